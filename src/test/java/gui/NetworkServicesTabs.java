package gui;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import elrotra.DekDevice;
import elrotra.DekParameter;
import main.Branding.Vendor;
import main.InitApp;
import testsupport.Gui;
import testsupport.StandIn;

/**
 * Starts the program against the stand-in for the tests of the IPv6, NTP, TR-069, log file and neighbor tabs.
 * A test class reboots a node once at most: the reboot screen is modal for 35 s, so a user can't ask for a
 * second reboot while it shows (and WaitScreen's progress thread would then work on the second screen).
 */
public abstract class NetworkServicesTabs {

	static final String OFFICE = "BC:22:FB:C1:00:01", BASEMENT = "BC:22:FB:C2:00:02", LIVING_ROOM = "BC:22:FB:C3:00:03";
	static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
		Gui.start(Vendor.NONE);
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	/** Selects the node in the list and returns its tab of that type, or null if it has none */
	static <P extends Container> P show(int node, Class<P> tab) throws Exception {
		JListNetwork list = Gui.find(InitApp.mainWindow, JListNetwork.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			list.clearSelection();
			list.setSelectedIndex(node);
		});
		return Gui.find(InitApp.mainWindow, tab, x -> true).stream().findFirst().orElse(null);
	}

	static <T extends Component> T named(Container panel, Class<T> type, String name) {
		return Gui.find(panel, type, x -> name.equals(x.getName())).get(0);
	}

	/** Types the values into the panel's fields, given as name, value, name, value ... */
	static void type(Container panel, String... fields) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < fields.length; i += 2)
				named(panel, JTextField.class, fields[i]).setText(fields[i + 1]);
		});
	}

	static void choose(Container panel, String combo, Object item) throws Exception {
		SwingUtilities.invokeAndWait(() -> named(panel, JComboBox.class, combo).setSelectedItem(item));
	}

	/** Clicks, waits for the reboot screen and then for the node to answer again */
	static void clickAndReboot(AbstractButton button, String mac) throws Exception {
		JDialogWait before = WaitScreen.dlg1;
		Gui.later(button::doClick);
		Gui.waitFor(() -> WaitScreen.dlg1 != before && WaitScreen.dlg1.isVisible(), 10);
		Gui.waitFor(() -> onNode(mac, "NODE.GENERAL.DEVICE_NAME") != null, 15);
	}

	/** The values the node has now, separated by spaces, or null while it does not answer */
	static String onNode(String mac, String... names) {
		DekDevice[] nodes = DekDevice.discover(0);
		for (int i = 0; nodes != null && i < nodes.length; i++)
			if (nodes[i].getMacAsString().equals(mac)) {
				DekParameter[] p = nodes[i].getConfiglayer("coaxcfg", names);
				return p == null ? null : String.join(" ", Arrays.stream(p).map(x -> x.value).toArray(String[]::new));
			}
		return null;
	}
}
