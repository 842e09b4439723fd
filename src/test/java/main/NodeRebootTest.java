/*
 * Runs the Basic Configuration and Coax PHY jobs that end in a reboot of the local node, Office,
 * and checks both the redrawn tab and the raw value stored on the node. Each test keeps the node
 * shown before the click so afterReboot can wait for the re-discovered one.
 */
package main;

import static main.Tabs.*;
import static org.junit.Assert.*;
import static testsupport.Gui.type;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import network.MarvellNet;
import network.SctDevice;
import testsupport.Gui;
import testsupport.ProgramTest;

/**
 * The node tab jobs that reboot the local node (Office); the program then finds the network again.
 */
public class NodeRebootTest extends ProgramTest {

	/**
	 * Office's MAC, used to read values straight from its configuration layer.
	 */
	static final String OFFICE = "BC:22:FB:C1:00:01";

	@Test
	public void discoveryPassThroughIsAppliedWithAReboot() throws Exception {
		Container p = tab(0, "Basic Configuration");
		JComboBox<?> passThrough = right(p, "Discovery pass-through:", JComboBox.class);
		assertEquals("Disabled", passThrough.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> passThrough.setSelectedItem("Enabled"));
		SctDevice before = w().shownNode;
		Gui.later(() -> Gui.button(p, "Apply & Reboot").doClick());
		afterReboot(before);
		Container after = tab(0, "Basic Configuration");
		assertEquals("Enabled", right(after, "Discovery pass-through:", JComboBox.class).getSelectedItem());
		// Enabling pass-through is stored as ITU_MAC_INSERT = NO, so the screen and the node use
		// opposite senses.
		assertEquals("NO", onNode(OFFICE, "NODE.GENERAL.ITU_MAC_INSERT"));
	}

	@Test
	public void factoryResetNeedsItsPasswordAndBringsTheOldNameBack() throws Exception {
		Container p = tab(0, "Basic Configuration");
		type(right(p, "Node Name:", JTextField.class), "Desk");
		SwingUtilities.invokeAndWait(() -> right(p, "Node Name:", JButton.class).doClick());
		assertEquals("Desk", onNode(OFFICE, "NODE.GENERAL.DEVICE_NAME"));

		String password = MarvellNet.frstPassword;
		// A wrong factory-reset password makes the reset fail, leaving the name Desk on the node.
		MarvellNet.frstPassword = "wrong";
		Gui.later(() -> Gui.button(p, "Factory Reset").doClick());
		Gui.answer("factory settings", "Yes");
		Gui.answer("Factory Reset failed", JOptionPane.OK_OPTION);
		assertEquals("Desk", onNode(OFFICE, "NODE.GENERAL.DEVICE_NAME"));

		// Restoring the real password before the second reset lets that reset succeed.
		MarvellNet.frstPassword = password;
		SctDevice before = w().shownNode;
		Gui.later(() -> Gui.button(p, "Factory Reset").doClick());
		Gui.answer("factory settings", "Yes");
		afterReboot(before);
		// The reset brings back the node's factory name Office, undoing the rename to Desk.
		assertEquals("Office", field(tab(0, "Basic Configuration"), "Node Name:"));
	}

	@Test
	public void txGainAndRxEqualiserAreAppliedWithAReboot() throws Exception {
		Container p = tab(0, "Coax PHY");
		JButton update = Gui.find(p, JButton.class, x -> x.getText().equals("Update & Reboot")).get(0);
		// Update & Reboot stays disabled until a PHY setting differs from what was read.
		assertFalse("nothing changed yet", update.isEnabled());
		SwingUtilities.invokeAndWait(() -> {
			right(p, "TX gain:", JComboBox.class).setSelectedItem("-2 dB");
			right(p, "RX equaliser:", JComboBox.class).setSelectedItem("On");
		});
		assertTrue(update.isEnabled());
		SctDevice before = w().shownNode;
		Gui.later(() -> update.doClick());
		afterReboot(before);
		Container after = tab(0, "Coax PHY");
		assertEquals("-2 dB", right(after, "TX gain:", JComboBox.class).getSelectedItem());
		assertEquals("On", right(after, "RX equaliser:", JComboBox.class).getSelectedItem());
		// The -2 dB item is stored on the node as 3.
		assertEquals("3", onNode(OFFICE, "PHY.GENERAL.TX_GAIN_CH1"));
	}
}
