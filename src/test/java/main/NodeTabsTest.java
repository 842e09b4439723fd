package main;

import static main.Tabs.*;
import static org.junit.Assert.*;
import static testsupport.Gui.type;

import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import elrotra.DekDevice;
import gui.JPanelSpirit62Config;
import testsupport.Gui;
import testsupport.ProgramTest;

/**
 * The node tabs: basic configuration, HW information, Ethernet, coax PHY, G.now, SDK 6.2.
 * Nodes of the list: 0 Office (local QuadPort), 1 Basement (domain master), 2 Living room, 3 Garage (SDK 6.2).
 */
public class NodeTabsTest extends ProgramTest {

	/** Picks an item of the combo box of the dialog and presses OK */
	static void choose(String title, String item) throws Exception {
		// Waits up to 20 for the dialog, then picks the item and presses OK in one event-thread
		// task so OK sees the choice.
		JDialog d = Gui.dialog(title, 20);
		SwingUtilities.invokeAndWait(() -> {
			Gui.find(d.getContentPane(), JComboBox.class, x -> true).get(0).setSelectedItem(item);
			Gui.button(d, "OK").doClick();
		});
	}

	@Test
	public void basicConfigurationShowsTheSelectedNode() throws Exception {
		Container p = tab(0, "Basic Configuration");
		assertEquals("Office", field(p, "Node Name:"));
		assertEquals("Automatic (now END_POINT)", field(p, "Node Role:"));
		assertEquals("HomeCoax", field(p, "Domain Name:"));
		assertEquals("Fast - Connected 880 Mbps", field(p, "Coax status:"));
		assertEquals("00:02:AB:10:20:30", field(p, "Internal switch MAC:"));
		assertEquals("COAX_EP-2.4.1", field(p, "Firmware:"));
		// Only the prefix of the uptime is fixed, so the last digit of the minutes may change
		// while the test runs.
		assertTrue(Gui.find(p, JTextField.class, x -> x.getText().startsWith("1 days 02:0")).size() == 1);
	}

	@Test
	public void nodeAndDomainNamesChangeAndAnEmptyDomainNameIsRefused() throws Exception {
		Container p = tab(2, "Basic Configuration");
		type(right(p, "Node Name:", JTextField.class), "Kitchen");
		SwingUtilities.invokeAndWait(() -> right(p, "Node Name:", JButton.class).doClick());
		// The name is written at once, without a confirmation, and the list entry follows.
		assertEquals("Kitchen", onNode("BC:22:FB:C3:00:03", "NODE.GENERAL.DEVICE_NAME"));
		assertTrue(w().listNetwork.getModel().getElementAt(2).toString().contains("Kitchen"));

		JButton apply = right(p, "Domain Name:", JButton.class);
		type(right(p, "Domain Name:", JTextField.class), "");
		// An empty domain name disables Apply, which is how it is refused.
		assertFalse(apply.isEnabled());
		type(right(p, "Domain Name:", JTextField.class), "Upstairs");
		Gui.later(() -> apply.doClick());
		JDialog confirm = Gui.dialog("This is a remote node", 20);
		// Closing the confirmation window with WINDOW_CLOSING, rather than a button, is the case
		// under test.
		SwingUtilities.invokeAndWait(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		Gui.later(() -> apply.doClick());
		// Waiting for the second confirmation shows the first closing has been handled, so the
		// node still holding HomeCoax proves that closing cancelled.
		Gui.dialog("This is a remote node", 20);
		assertEquals("closing the confirmation cancels", "HomeCoax", onNode("BC:22:FB:C3:00:03", "NODE.GENERAL.DOMAIN_NAME"));
		Gui.answer("This is a remote node", "Yes");
		// Apply becoming disabled again marks the write as done.
		Gui.waitFor(() -> !apply.isEnabled(), 20);
		assertEquals("Upstairs", onNode("BC:22:FB:C3:00:03", "NODE.GENERAL.DOMAIN_NAME"));
	}

	@Test
	public void nodeRoleChangesThroughItsDialog() throws Exception {
		Container p = tab(0, "Basic Configuration");
		JTextArea warning = Gui.find(p, JTextArea.class, x -> x.getText().equals("WARNING:")).get(0);
		// The warning is visible while the role of this QuadPort node is automatic.
		assertTrue("a QuadPort should always be an end point", warning.isVisible());
		Gui.later(() -> right(p, "Node Role:", JButton.class).doClick());
		choose("Change Node Role", "Always END_POINT");
		Gui.waitFor(() -> field(p, "Node Role:").equals("Always END_POINT"), 20);
		assertFalse(warning.isVisible());
		// Always END_POINT is stored as FORCE_NODE_TYPE END_POINT.
		assertEquals("END_POINT", onNode("BC:22:FB:C1:00:01", "NODE.GENERAL.FORCE_NODE_TYPE"));
		Gui.later(() -> right(p, "Node Role:", JButton.class).doClick());
		choose("Change Node Role", "Automatic");
		Gui.waitFor(() -> field(p, "Node Role:").equals("Automatic (now END_POINT)"), 20);
		assertTrue(warning.isVisible());
	}

	@Test
	public void profileChangesThroughItsDialog() throws Exception {
		Container p = tab(2, "Basic Configuration");
		Gui.later(() -> Gui.button(p, "Change Profile").doClick());
		// A connectivity warning must be accepted before the profile dialog opens.
		Gui.answer("Changing the Profile could cause this node to lose connectivity", "Yes");
		JDialog d = Gui.dialog("Change Profile", 20);
		JComboBox<?> profiles = Gui.find(d.getContentPane(), JComboBox.class, x -> true).get(0);
		assertEquals("the node's PHY modes 7, 9, 18, 26", 4, profiles.getItemCount());
		assertEquals("Fast", profiles.getSelectedItem());
		choose("Change Profile", "Robust");
		Gui.waitFor(() -> field(p, "Coax status:").equals("Robust - Connected 780 Mbps"), 20);
		// Robust is stored as PHY mode 26, the last of the four modes the dialog offered.
		assertEquals("26", onNode("BC:22:FB:C3:00:03", "PHY.GENERAL.PHY_MODE_ID"));
	}

	@Test
	public void hwInformationShowsTheNodesData() throws Exception {
		Container p = tab(1, "HW Information");
		assertEquals("BC:22:FB:C2:00:02", field(p, "MAC Address:"));
		assertEquals("CCM320B", field(p, "HW Product:"));
		assertEquals("RFI3200004502", field(p, "Serial Number:"));
		assertEquals("RFI Technology Solutions", field(p, "Manufacturer:"));
		assertTrue("a node with a factory profile upgrades by OSUP", Gui.button(p, "OSUP Upgrade").isVisible());
		assertFalse(Gui.button(p, "Full Flash Upgrade").isVisible());
		assertFalse("RAW upgrades are for factory mode", Gui.button(p, "RAW Upgrade").isVisible());
	}

	@Test
	public void hwInformationSetsEthernetPowerSaving() throws Exception {
		Container p = tab(1, "HW Information");
		SwingUtilities.invokeAndWait(() -> right(p, "Powersaving mode:", JComboBox.class).setSelectedItem("Enabled based on ETH link"));
		type(right(p, "Powersaving timer:", JTextField.class), "60");
		SwingUtilities.invokeAndWait(() -> Gui.button(p, "Update").doClick());
		// Enabled based on ETH link is stored as mode 1, and the timer is stored as typed.
		assertEquals("1 60", onNode("BC:22:FB:C2:00:02", "ETHIFDRIVER.POWERSAVING.MODE", "ETHIFDRIVER.POWERSAVING.TIMER"));
	}

	@Test
	public void ethernetShowsBothPorts() throws Exception {
		Container p = tab(1, "Ethernet");
		// The index picks the port column: labels with the same text are sorted by x, so 0 is the
		// left port and 1 the right.
		assertEquals("UP", right(p, "Link:", 0, JTextField.class).getText());
		assertEquals("DOWN", right(p, "Link:", 1, JTextField.class).getText());
		assertEquals("1000M", right(p, "Speed:", 0, JTextField.class).getText());
		assertEquals("0x02", right(p, "PHY Address:", 1, JTextField.class).getText());
		assertEquals("0x01410DD1", right(p, "PHY Id:", 0, JTextField.class).getText());
		assertEquals("1000BASE-X", field(p, "SGMII Mode:"));
	}

	@Test
	public void coaxPhyListsTheOtherNodesWithTheirRates() throws Exception {
		JTable table = Gui.find(tab(1, "Coax PHY"), JTable.class, x -> true).get(0);
		assertEquals("the other four nodes of the domain", 4, table.getRowCount());
		int row = 0;
		// The row order is not relied on; the row is found by the peer's MAC in column 1.
		while (!table.getValueAt(row, 1).equals("BC:22:FB:C1:00:01"))
			row++;
		assertEquals("900 Mbps", table.getValueAt(row, 2));
		assertEquals("880 Mbps", table.getValueAt(row, 3));
		assertEquals("the domain master measures the cable", "30 m", table.getValueAt(row, 6));
		// Column 4 shows - until a Refresh fills in a measured rate ending in Mb/s.
		assertEquals("-", table.getValueAt(row, 4));
		Gui.menu(w(), "Refresh");
		// r is a final copy of row for use in the lambda.
		int r = row;
		Gui.waitFor(() -> String.valueOf(table.getValueAt(r, 4)).endsWith("Mb/s"), 20);

		JTable endPoint = Gui.find(tab(0, "Coax PHY"), JTable.class, x -> true).get(0);
		assertEquals("only the domain master measures the cable", "-", endPoint.getValueAt(0, 6));
	}

	@Test
	public void coaxPhyShowsAnRxEqualiserModeWithoutAnItemAsUnknown() throws Exception {
		// Mode 5 has no item among the RX equaliser choices, so the tab must show Unknown.
		setOnNode("BC:22:FB:C3:00:03", "PHY.GENERAL.AFE_RXEQ_MODE", "5");
		try {
			// Selecting node 0 first makes tab(2) select node 2 afresh, so its tabs are built from
			// the changed value.
			select(0);
			Container p = tab(2, "Coax PHY");
			assertEquals("Unknown", right(p, "RX equaliser:", JLabel.class).getText());
			assertEquals(4, Gui.find(p, JTable.class, x -> true).get(0).getRowCount());
		} finally {
			// The finally block puts back mode 1 so later tests see the usual equaliser.
			setOnNode("BC:22:FB:C3:00:03", "PHY.GENERAL.AFE_RXEQ_MODE", "1");
		}
	}

	/**
	 * Writes with the password coaxcfg to each discovered device whose MAC matches; an unknown MAC
	 * writes nothing.
	 */
	static void setOnNode(String mac, String name, String value) {
		for (DekDevice d : DekDevice.discover(0))
			if (d.getMacAsString().equals(mac))
				d.setConfiglayer("coaxcfg", name, value);
	}

	/**
	 * Opens the seed dialog from the tab's Change button and submits the seed in one event-thread
	 * task.
	 */
	static void changeSeed(Container p, String seed) throws Exception {
		Gui.later(() -> Gui.button(p, "Change").doClick());
		JDialog d = Gui.dialog("Change Seed", 20);
		SwingUtilities.invokeAndWait(() -> {
			Gui.find(d.getContentPane(), JTextField.class, x -> true).get(0).setText(seed);
			Gui.button(d, "OK").doClick();
		});
	}

	@Test
	public void gnowShowsOnAGnowDomainMasterAndRefusesASeedOutsideTheRange() throws Exception {
		select(0);
		// No G.now tab is offered for node 0 before the policy changes.
		assertEquals(-1, w().tabs.indexOfTab("G.now"));
		for (DekDevice d : DekDevice.discover(0))
			if (d.getMacAsString().equals("BC:22:FB:C2:00:02"))
				d.setConfiglayer("coaxcfg", "NODE.GENERAL.ACCESS_POLICY", "G.now");
		Container p = tab(1, "G.now");
		assertEquals("17", field(p, "Seed:"));
		assertEquals("60%", field(p, "DS/US Ratio:"));
		assertEquals("100 m", field(p, "Wire Length:"));
		changeSeed(p, "300");
		// 300 is refused with a message naming the value; 42 is then accepted and written as
		// EXTENDED_SEED.
		Gui.answer("seed value (300) is invalid", JOptionPane.OK_OPTION);
		changeSeed(p, "42");
		Gui.waitFor(() -> field(p, "Seed:").equals("42"), 20);
		assertEquals("42", onNode("BC:22:FB:C2:00:02", "NODE.GENERAL.EXTENDED_SEED"));
	}

	@Test
	public void anSdk62NodeShowsItsOwnPanel() throws Exception {
		select(3);
		// An SDK 6.2 node replaces the tabs in the right-hand area with a panel of its own.
		assertTrue(shown() instanceof JPanelSpirit62Config);
		JPanelSpirit62Config p = (JPanelSpirit62Config) shown();
		// The panel's label names the product and serial number in bold HTML.
		assertEquals(1, Gui.find(p, JLabel.class, x -> x.getText().contains("<b>CCM220</b> with S/N <b>RFI0620000077</b>")).size());
	}
}
