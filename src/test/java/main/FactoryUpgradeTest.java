/*
 * Exercises the factory-mode upgrades on a program started once in factory mode for the whole
 * class: Flash and RAW upgrades from the HW Information tab, and the Recover Node menu. Each run
 * picks a firmware file through its dialog, waits for the Reboot offer and clicks it, then waits
 * in afterReboot for the re-discovered node. RAW upgrades and recovery also ask for the unlock
 * password, which unlock types in.
 */
package main;

import static main.Tabs.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Branding.Vendor;
import network.SctDevice;
import testsupport.Gui;
import testsupport.ProgramTest;

/**
 * The factory mode's upgrades: Flash and RAW from the HW tab, and Network / Recover Node...
 */
public class FactoryUpgradeTest extends ProgramTest {

	@BeforeClass
	public static void start() throws Exception {
		start(Vendor.NONE, "factory");
	}

	/**
	 * Waits up to 20 for the password dialog, then fills its first password field and presses OK
	 * in one event-thread task, so the click sees the text.
	 */
	static void unlock(String password) throws Exception {
		JDialog d = Gui.dialog("RAW upgrade password", 20);
		SwingUtilities.invokeAndWait(() -> {
			Gui.find(d.getContentPane(), JPasswordField.class, x -> true).get(0).setText(password);
			Gui.button(d, "OK").doClick();
		});
	}

	@Test
	public void flashUpgradeOfANodeWithoutFactoryProfile() throws Exception {
		// The node is looked up by MAC rather than by its position in the list.
		int unit = indexOf("00:02:AB:00:00:05");
		Container p = tab(unit, "HW Information");
		assertFalse(Gui.button(p, "OSUP Upgrade").isVisible());
		Gui.later(() -> Gui.button(p, "Full Flash Upgrade").doClick());
		JButton reboot = upgrade("Flash Upgrade", firmware("COAXFW FIRMWARE CES_EP-3.0.1"));
		// The shown node is captured before the reboot click so afterReboot can wait until a
		// different node object is shown.
		SctDevice before = w().shownNode;
		Gui.later(() -> reboot.doClick());
		afterReboot(before);
		assertEquals("CES_EP-3.0.1", field(tab(indexOf("00:02:AB:00:00:05"), "Basic Configuration"), "Firmware:"));
	}

	@Test
	public void rawUpgradeWritesANewMacWithTheUnlockPassword() throws Exception {
		Container p = tab(indexOf("BC:22:FB:C3:00:03"), "HW Information");
		Gui.later(() -> Gui.button(p, "RAW Upgrade").doClick());
		unlock("nope");
		Gui.answer("Invalid password!", JOptionPane.OK_OPTION);
		Gui.later(() -> w().shownNode.setMacAddr("BC:22:FB:C3:00:33"));
		Gui.answer("did not accept", JOptionPane.OK_OPTION); // a wrong password does not keep set errors quiet
		Gui.later(() -> Gui.button(p, "RAW Upgrade").doClick());
		unlock("coaxunlock");
		JButton reboot = upgrade("RAW Upgrade", firmware("COAXFW FIRMWARE COAX_EP-2.5.0"));
		JDialog d = Gui.dialog("RAW Upgrade", 20);
		// The MAC field is found by the node's current MAC, which the RAW dialog shows before any
		// edit.
		JTextField mac = Gui.find(d.getContentPane(), JTextField.class, x -> x.getText().equals("BC:22:FB:C3:00:03")).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Five octets make a malformed MAC; setting it and clicking in one task means the red
			// background is checked only after the click has been handled.
			mac.setText("BC:22:FB:C3:00");
			reboot.doClick();
		});
		assertEquals("a malformed MAC is refused", Color.RED, mac.getBackground());
		SctDevice before = w().shownNode;
		SwingUtilities.invokeAndWait(() -> mac.setText("BC:22:FB:C3:00:33"));
		Gui.later(() -> reboot.doClick());
		afterReboot(before);
		// After the re-discovery the old MAC is gone from the list, so indexOf gives -1.
		assertEquals(-1, indexOf("BC:22:FB:C3:00:03"));
		assertEquals("COAX_EP-2.5.0", field(tab(indexOf("BC:22:FB:C3:00:33"), "Basic Configuration"), "Firmware:"));
	}

	@Test
	public void recoverNodeRunsTheEthLoaderAndFirmwareAndWritesTheMac() throws Exception {
		Gui.menu(w(), "Recover Node...");
		JDialog iface = Gui.dialog("Network interface", 20);
		assertEquals("the local node's interface", "eth0", Gui.find(iface.getContentPane(), JTextField.class, x -> true).get(0).getText());
		SwingUtilities.invokeAndWait(() -> Gui.button(iface, "OK").doClick());
		JDialog rom = Gui.dialog("ROM version", 20);
		SwingUtilities.invokeAndWait(() -> Gui.button(rom, "OK").doClick());
		JDialog d = Gui.dialog("Node Recover", 20);
		// The recorder is attached before any button is pressed, so component changes made during
		// browsing and recovery are all caught.
		List<String> offEventThread = Gui.offEventThread(d.getContentPane());
		browse(d, firmware("COAXFW FIRMWARE COAX_EP-2.5.0"));
		JButton start = (JButton) Gui.button(d, "Start Recover");
		Gui.later(() -> start.doClick());
		// The same button turns into Reboot when the recovery finishes; it is clicked a second
		// time to reboot.
		Gui.waitFor(() -> start.getText().equals("Reboot") && start.isEnabled(), 60);
		assertEquals("the dialog changes its components on the event thread only", "[]", offEventThread.toString());
		JTextField mac = Gui.find(d.getContentPane(), JTextField.class, x -> x.getText().equals("BC:22:FB:C3:00:06")).get(0);
		SwingUtilities.invokeAndWait(() -> mac.setText("BC:22:FB:C3:00:16"));
		SctDevice before = w().shownNode;
		Gui.later(() -> start.doClick());
		// Rebooting the recovered node asks for the unlock password first.
		unlock("coaxunlock");
		afterReboot(before);
		// Six nodes are one more than the five a factory start lists: the recovered node has been
		// added.
		assertEquals(6, w().net.getNumberofNodes());
		Container p = tab(indexOf("BC:22:FB:C3:00:16"), "Basic Configuration");
		assertEquals("Workshop", field(p, "Node Name:"));
		assertEquals("COAX_EP-2.5.0", field(p, "Firmware:"));
	}
}
