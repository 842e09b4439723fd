package network;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import elrotra.DekParameter;
import elrotra.HttpCommands;
import gui.JListNetwork;
import main.InitApp;
import main.Branding.Vendor;
import testsupport.Gui;
import testsupport.HttpStandIn;

/**
 * Starts the HTTP node stand-in, then the program in http mode with the stand-in's address typed in.
 */
public abstract class HttpNodeRunning {

	static HttpStandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new HttpStandIn();
		// Typed in from a thread of its own that waits for the HTTP window. The window shows only
		// once the program below has started, so this call must come first.
		HttpStandIn.typeAddress(standIn.address);
		Gui.start(Vendor.NONE, "http");
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	static JListNetwork list() {
		return Gui.find(InitApp.mainWindow.getContentPane(), JListNetwork.class, x -> true).get(0);
	}

	/** The value the stand-in has now, or null while it does not answer */
	static String onNode(String name) {
		// Logs in with the program's current password before reading. When getAll gives null, the
		// loop ends and null is returned.
		HttpCommands.login(standIn.address, MarvellNet.cfgPassword);
		DekParameter[] all = HttpCommands.getAll(standIn.address);
		for (int i = 0; all != null && i < all.length; i++)
			if (all[i].name.equals(name))
				return all[i].value;
		return null;
	}
}
