package gui;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import testsupport.Gui;
import testsupport.ProgramTest;

/**
 * Starts the program against the stand-in for the tests of the IPv6, NTP, TR-069, log file and neighbor tabs.
 * A test class reboots a node once at most: the reboot screen is modal for 35 s, so a user can't ask for a
 * second reboot while it shows (and WaitScreen's progress thread would then work on the second screen).
 */
public abstract class NetworkServicesTabs extends ProgramTest {

	/**
	 * These MACs match the node's getMacAsString form, colon-separated.
	 */
	static final String OFFICE = "BC:22:FB:C1:00:01", BASEMENT = "BC:22:FB:C2:00:02", LIVING_ROOM = "BC:22:FB:C3:00:03";

	/** Types the values into the panel's fields, given as name, value, name, value ... */
	static void type(Container panel, String... fields) throws Exception {
		// The fields are set on the event thread, and the call returns only once all are set.
		// Arguments come in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < fields.length; i += 2)
				Gui.named(panel, JTextField.class, fields[i]).setText(fields[i + 1]);
		});
	}

	static void choose(Container panel, String combo, Object item) throws Exception {
		SwingUtilities.invokeAndWait(() -> Gui.named(panel, JComboBox.class, combo).setSelectedItem(item));
	}

	/** Clicks, waits for the reboot screen and then for the node to answer again */
	static void clickAndReboot(AbstractButton button, String mac) throws Exception {
		// The previous wait screen is kept so that only a screen opened by this click counts.
		JDialogWait before = WaitScreen.dlg1;
		// The click is posted, not awaited, because the reboot screen it opens is modal and would
		// block the test thread.
		Gui.later(button::doClick);
		Gui.waitFor(() -> WaitScreen.dlg1 != before && WaitScreen.dlg1.isVisible(), 10);
		// The node counts as back once it answers its DEVICE_NAME again.
		Gui.waitFor(() -> onNode(mac, "NODE.GENERAL.DEVICE_NAME") != null, 15);
	}
}
