/*
 * Drives the running program through its OSUP upgrade dialog, its Management VLAN... dialog and
 * its Options... password, against the DekHost process that ProgramTest starts once for the class.
 * Each step clicks Swing components through Gui and then polls with Gui.waitFor until the program
 * reacts. All the tests share one program and one node set, so a test that changes the VLAN or the
 * password ends with it set back to 0 or coaxcfg.
 */
package main;

import static main.Tabs.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import gui.JPanelNoConnection;
import gui.JPanelNoDetection;
import network.SctDevice;
import testsupport.Gui;
import testsupport.ProgramTest;

/**
 * OSUP upgrade over L2, and the Network menu's Management VLAN... and Options...
 */
public class UpgradeTest extends ProgramTest {

	@Test
	public void osupUpgradeFromTheBasicTabRebootsTheNodeOnTheNewVersion() throws Exception {
		Container p = tab(0, "Basic Configuration");
		// Clicked through invokeLater because the dialog it opens is modal, and a blocking call
		// would hang the test until the dialog closed.
		Gui.later(() -> Gui.button(p, "Upgrade").doClick());
		JDialog d = Gui.dialog("OSUP Upgrade", 20);
		// The listeners are attached before any upgrade step, so every later property change made
		// outside the event thread lands in this list.
		List<String> offEventThread = Gui.offEventThread(d.getContentPane());
		browse(d, firmware("not a firmware"));
		JButton start = (JButton) Gui.button(d, "Start Upgrade");
		Gui.later(() -> start.doClick());
		// DekHost reads only the first line of the file, and a first line other than "COAXFW
		// FIRMWARE version" fails at once with this runtime status, which the dialog must show.
		Gui.waitFor(() -> Gui.find(d.getContentPane(), JLabel.class, x -> x.getText().contains("Failed: not a firmware image")).size() == 1, 20);
		// The button must come back as Start Upgrade and enabled, or the second upgrade could not
		// be started.
		Gui.waitFor(() -> start.getText().equals("Start Upgrade") && start.isEnabled(), 20);

		// With a valid header, DekHost keeps COAX_EP-2.5.0 as the node's next version and applies
		// it only at the node's reboot.
		upgrade("OSUP Upgrade", firmware("COAXFW FIRMWARE COAX_EP-2.5.0"));
		assertEquals("the dialog changes its components on the event thread only", "[]", offEventThread.toString());
		SctDevice before = w().shownNode;
		Gui.later(() -> start.doClick());
		afterReboot(before);
		// The field is read from the rebooted node, whose FW_VERSION DekHost replaced at the
		// reboot with the version the upgrade wrote.
		assertEquals("COAX_EP-2.5.0", field(tab(0, "Basic Configuration"), "Firmware:"));
	}

	/** Sets the management VLAN through its dialog */
	static void vlan(String id) throws Exception {
		Gui.menu(w(), "Management VLAN...");
		JDialog d = Gui.dialog("Change Management VLAN", 20);
		JTextField field = Gui.find(d.getContentPane(), JTextField.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			field.setText(id);
			Gui.button(d, "OK").doClick();
		});
		// Only 1 and 4096 are checked as refused. For them the dialog stays open with a red field
		// and is cancelled, and any other id is left for the program to apply.
		if (id.equals("1") || id.equals("4096")) {
			assertTrue("VLAN " + id + " is refused", d.isVisible());
			assertEquals(Color.RED, field.getBackground());
			SwingUtilities.invokeAndWait(() -> Gui.button(d, "Cancel").doClick());
		}
	}

	@Test
	public void managementVlanWithoutNodesShowsNoneAndBackShowsThemAgain() throws Exception {
		vlan("1");
		vlan("4096");
		// DekHost nodes answer only the VLAN given in their data (0 unless set), so with 7 the
		// program is expected to find no node.
		vlan("7");
		Gui.waitFor(() -> shown() instanceof JPanelNoDetection, 20);
		JDialog wait = Gui.dialog("Nothing detected yet", 20);
		Gui.waitFor(() -> Gui.button(wait, "Cancel").isEnabled(), 20);
		SwingUtilities.invokeAndWait(() -> Gui.button(wait, "Cancel").doClick());
		// Back to VLAN 0, where the test expects the four nodes again.
		vlan("0");
		Gui.waitFor(() -> w().listNetwork.getModel().getSize() == 4 && shown() == w().tabs, 20);
	}

	/** Sets the configuration password through Options... */
	static void password(String password) throws Exception {
		Gui.menu(w(), "Options...");
		JDialog d = Gui.dialog("Coax Configurator Options", 20);
		SwingUtilities.invokeAndWait(() -> {
			Gui.find(d.getContentPane(), JTextField.class, x -> true).get(0).setText(password);
			Gui.button(d, "OK").doClick();
		});
	}

	@Test
	public void aWrongConfigurationPasswordMakesTheValuesUnavailableAndTheRightOneBringsThemBack() throws Exception {
		password("wrong");
		Gui.waitFor(() -> shown() instanceof JPanelNoConnection, 20);
		assertFalse(w().listNetwork.getModel().getElementAt(0).toString().contains("Office"));
		password("coaxcfg");
		Gui.waitFor(() -> shown() == w().tabs, 20);
		assertTrue(w().listNetwork.getModel().getElementAt(0).toString().contains("Office"));
	}
}
