/*
 * Checks that the program in http mode shows its no-connection panel when no node answers at the
 * typed address.
 */
package network;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gui.JPanelNoConnection;
import main.InitApp;
import main.Branding.Vendor;
import testsupport.Gui;
import testsupport.HttpStandIn;

/**
 * Not a subclass of HttpNodeRunning, because the typed address must differ from the node process's
 * own address.
 */
public class HttpWrongAddressTest {

	static HttpStandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new HttpStandIn();
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	@Test
	public void aWrongAddressShowsTheNodeUnreachable() throws Exception {
		// beside the stand-in's address, where no node answers
		HttpStandIn.typeAddress(standIn.address.replaceAll("\\d+$", "3"));
		// typeAddress's thread polls for the HTTP window, so it can start before the program does.
		// An address ending in 2 is typed as one ending in 3.
		Gui.start(Vendor.NONE, "http");
		assertTrue(Gui.find(InitApp.mainWindow.getContentPane(), JPanelNoConnection.class, x -> x.isShowing()).size() == 1);
	}
}
