package testsupport;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import elrotra.DekDevice;
import elrotra.DekParameter;
import main.Branding.Vendor;

/**
 * A test class that runs the program against the DekHost stand-in: both start once before its tests, the stand-in
 * stops after them. A class that starts the program with other arguments declares a start() of its own, which JUnit
 * then runs instead of this one (it shadows it).
 */
public abstract class ProgramTest {

	protected static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		// No vendor and no arguments.
		start(Vendor.NONE);
	}

	/** Starts the stand-in, then the program with the arguments of its command line */
	protected static void start(Vendor vendor, String... args) throws Exception {
		// The StandIn points Command at its port, so it must be running before the program starts.
		standIn = new StandIn();
		Gui.start(vendor, args);
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	/** The values the stand-in's node has now, separated by spaces, or null while it does not answer */
	public static String onNode(String mac, String... names) {
		// A node that does not answer discovery is skipped, so the method gives null.
		DekDevice[] nodes = DekDevice.discover(0);
		for (int i = 0; nodes != null && i < nodes.length; i++)
			if (nodes[i].getMacAsString().equals(mac)) {
				// Reads with the fixed password coaxcfg, whatever password the program is set to.
				DekParameter[] p = nodes[i].getConfiglayer("coaxcfg", names);
				return p == null ? null : String.join(" ", Arrays.stream(p).map(x -> x.value).toArray(String[]::new));
			}
		return null;
	}
}
