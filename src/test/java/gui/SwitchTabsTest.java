/*
 * Checks the switch-related tabs by editing their Swing controls and reading values straight from
 * the device list of DekDevice.discover, indexed 0 to 2 as Office, Basement and Living room.
 * Updates run through Gui.later so refusal dialogs can be answered, and waitParam then polls until
 * the node holds the expected value. Several tests also check what a refused update left
 * untouched. The access list test uses FutureTask to wait for a click handler to return after its
 * dialog is answered.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.named;
import static testsupport.Gui.show;
import static testsupport.Gui.type;

import java.awt.Color;
import java.awt.Component;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import elrotra.DekDevice;
import testsupport.Gui;
import testsupport.ProgramTest;

/** VLAN, QoS, multicast, traffic filtering, access list and bridge table tabs */
public class SwitchTabsTest extends ProgramTest {

	/**
	 * Indexes into DekDevice.discover(0) and into the node argument of show, in that order.
	 */
	static final int OFFICE = 0, BASEMENT = 1, LIVING_ROOM = 2;
	static void edt(Runnable r) throws Exception {
		// Runs the task on the event thread and waits for it; an exception inside arrives wrapped
		// and fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/** The value the stand-in node holds */
	static String param(int node, String name) {
		// Reads the coaxcfg layer value of the device at that index in the discovery list.
		return DekDevice.discover(0)[node].getConfiglayer("coaxcfg", name).value;
	}

	static void waitParam(int node, String name, String value) throws Exception {
		// Polls until the node holds exactly this value, and fails once Gui.waitFor's limit of 10
		// has passed.
		Gui.waitFor(() -> value.equals(param(node, name)), 10);
	}

	@Test
	public void vlanSettingsAreValidatedSavedAndApplied() throws Exception {
		JPanelVLANConfig vlan = show(OFFICE, JPanelVLANConfig.class);
		assertEquals("Combined", named(vlan, JTextField.class, "jtfSwitchModeValue").getText());
		assertEquals("1, 10, 20, 30", named(vlan, JTextField.class, "jtfAllowedVlanIds").getText());
		JTextField mgmt = named(vlan, JTextField.class, "jtfMgmtVlanIdValue");
		AbstractButton apply = Gui.button(vlan, "Apply changes");
		assertEquals("1", mgmt.getText());
		// Nothing has changed yet, so Apply starts disabled.
		assertFalse(apply.isEnabled());

		type(mgmt, "99");
		// Typing alone marks the panel as having unapplied changes.
		assertTrue(vlan.changesNotAppliedYet());
		Gui.later(apply::doClick);
		// 99 is not among 1, 10, 20 and 30, so the apply is refused and the node keeps VLAN 1.
		Gui.answer("Management VLAN 99 is not in the list of allowed VLANs.", JOptionPane.OK_OPTION);
		assertEquals("1", param(OFFICE, "SWITCHMGR.VLAN.MGMT_VLAN_ID"));

		type(mgmt, "20");
		Gui.later(apply::doClick);
		// The APPLY flag turning 1 shows the write went through; the management VLAN and GE port
		// modes are checked after it.
		waitParam(OFFICE, "SWITCHMGR.VLAN.APPLY", "1");
		assertEquals("20", param(OFFICE, "SWITCHMGR.VLAN.MGMT_VLAN_ID"));
		assertEquals("0,1,0,0", param(OFFICE, "SWITCHMGR.GE_PORTS.VLAN_MODE"));
		// After a successful apply the button goes back to disabled.
		Gui.waitFor(() -> !apply.isEnabled(), 5);
	}

	@Test
	public void aGeNativeVlanIsCheckedAsItIsTyped() throws Exception {
		JPanelVLANConfig vlan = show(OFFICE, JPanelVLANConfig.class);
		JTextField ge1 = named(vlan, JTextField.class, "jtfGe1nativeVlanId");
		AbstractButton apply = Gui.button(vlan, "Apply changes");
		// Gui.type types into one field, unlike the name-value type of the network services tests.
		type(ge1, " 10 ");
		// Surrounding spaces are ignored when comparing with the stored VLAN, so nothing counts as
		// changed.
		assertFalse("the stored VLAN, with spaces", apply.isEnabled());
		type(ge1, "2x");
		// Any text that differs enables Apply, even text that is not a number.
		assertTrue(apply.isEnabled());
		type(ge1, "20");
		assertTrue(apply.isEnabled());
	}

	@Test
	public void vlanTabOfANodeWithoutManagementOrAllowedVlans() throws Exception {
		// The node's private stored map is reached by reflection so that one parameter can be
		// taken away.
		java.lang.reflect.Field stored = network.SctDevice.class.getDeclaredField("stored");
		stored.setAccessible(true);
		for (String missing : new String[] { "SWITCHMGR.VLAN.MGMT_VLAN_ID", "SWITCHMGR.VLAN.ALLOWED_VLAN_IDS" }) {
			// Each round builds a fresh device object, so it removes only one parameter and the
			// other stays.
			network.SctDevice node = new network.SctDevice(DekDevice.discover(0)[OFFICE]);
			assertTrue(node.refresh());
			((java.util.Map<?, ?>) stored.get(node)).remove(missing);
			// A one-element array carries the panel out of the lambda run on the event thread.
			JPanelVLANConfig[] vlan = new JPanelVLANConfig[1];
			edt(() -> {
				vlan[0] = new JPanelVLANConfig(node);
				vlan[0].update();
			});
			// Without either parameter the panel offers nothing to apply.
			assertFalse(missing, Gui.button(vlan[0], "Apply changes").isEnabled());
		}
	}

	@Test
	public void vlanTabFollowsTheSwitchFabric() throws Exception {
		JPanelVLANConfig split = show(BASEMENT, JPanelVLANConfig.class);
		assertEquals("Split", named(split, JTextField.class, "jtfSwitchModeValue").getText());
		// In Split mode the VLAN enable box is disabled.
		assertFalse(named(split, Component.class, "cbVlansEnabled").isEnabled());
		assertFalse(split.changesNotAppliedYet());
		// show returns null when the node has no such tab.
		assertNull("no switch manager, no VLAN tab", show(LIVING_ROOM, JPanelVLANConfig.class));
	}

	@Test
	public void qosCriterionPrioritiesAndCustomRulesAreUpdated() throws Exception {
		JPanelQoSConfigWave2 qos = show(OFFICE, JPanelQoSConfigWave2.class);
		assertEquals("CUSTOM -> 802.1p", qos.comboBoxQoSRulesPrecedence.getSelectedItem());
		assertEquals("0x00FF", qos.jtfRuleBit[0].getText());
		assertEquals("5", qos.comboBoxRuleprio[0].getSelectedItem());
		assertEquals("2", named(qos, javax.swing.JComboBox.class, "comboBoxVLANPrio4").getSelectedItem());

		edt(() -> {
			// Adds DSCP to the precedence and raises the fifth 802.1p priority from 2 to 6.
			qos.comboBoxQoSRulesPrecedence.setSelectedItem("CUSTOM -> 802.1p -> DSCP");
			named(qos, javax.swing.JComboBox.class, "comboBoxVLANPrio4").setSelectedItem("6");
		});
		Gui.later(qos.buttonUpdateQoS::doClick);
		// Waiting for the rules order shows the update arrived before the other values are read.
		waitParam(OFFICE, "QOS.GENERAL.RULES_ORDER", "VLAN_DSCP");
		assertEquals("YES", param(OFFICE, "QOS.GENERAL.ENABLE"));
		assertEquals("YES", param(OFFICE, "QOS.DSCP.CLASS_MAP_ENABLE"));
		// The fifth entry, at index 4, is the 6 chosen for comboBoxVLANPrio4.
		assertEquals("1,0,0,1,6,2,3,3", param(OFFICE, "QOS.8021P.PRIOS"));
		// The rule bitmask 0x00FF appears as 255, the second value of the first rule.
		assertTrue(param(OFFICE, "QOS.CLASSIFIER.RULES").startsWith("23,255,17,1,0,0,0,0,"));

		// without custom rules their enables stay as they are
		edt(() -> qos.comboBoxQoSRulesPrecedence.setSelectedItem("802.1p"));
		Gui.later(qos.buttonUpdateQoS::doClick);
		waitParam(OFFICE, "QOS.GENERAL.RULES_ORDER", "VLAN");
		// Without CUSTOM in the precedence, QoS enable reads NO while the rule prefix stays.
		assertEquals("NO", param(OFFICE, "QOS.GENERAL.ENABLE"));
		assertTrue(param(OFFICE, "QOS.CLASSIFIER.RULES").startsWith("23,255,17,1,"));

		edt(() -> {
			qos.comboBoxQoSRulesPrecedence.setSelectedItem("CUSTOM");
			// A zero bitmask with only custom rules must be refused.
			qos.jtfRuleBit[0].setText("0x0000");
		});
		Gui.later(qos.buttonUpdateQoS::doClick);
		Gui.answer("At least a Packet Classification Rule bitmask should be non zero", JOptionPane.OK_OPTION);
		// After the refusal is confirmed, the rules order reads VLAN_DSCP while the enable stays
		// NO.
		waitParam(OFFICE, "QOS.GENERAL.RULES_ORDER", "VLAN_DSCP");
		assertEquals("custom rules refused", "NO", param(OFFICE, "QOS.GENERAL.ENABLE"));
	}

	@Test
	public void multicastSettingsAreUpdatedAndRoutesShown() throws Exception {
		JPanelIGMP igmp = show(OFFICE, JPanelIGMP.class);
		assertEquals("IGMP", igmp.comboBoxType.getSelectedItem());
		assertEquals("232", igmp.jtfRange21.getText());
		edt(() -> {
			// Enables MLD as well and fills the third range from fields 31, 32, 35 and 36.
			igmp.comboBoxType.setSelectedItem("IGMP + MLD");
			igmp.jtfRange31.setText("225");
			igmp.jtfRange32.setText("1");
			igmp.jtfRange35.setText("225");
			igmp.jtfRange36.setText("2");
			igmp.tfBcastLimit.setText("50");
		});
		Gui.later(igmp.btnUpdateIGMP::doClick);
		waitParam(OFFICE, "MCAST.MLD.ENABLE", "YES");
		// Ranges hold four values each: the third, 225,1,225,2, comes from the fields just typed,
		// and the fourth stays all zero.
		assertEquals("224,0,224,255,232,0,239,255,225,1,225,2,0,0,0,0", param(OFFICE, "MCAST.IGMP.IP_RANGES"));
		assertEquals("50", param(OFFICE, "BFT.GENERAL.BCAST_LIMIT"));

		edt(() -> {
			// A non-number limit with fast leave set to YES; the click runs inside edt because no
			// dialog is expected.
			igmp.tfBcastLimit.setText("lots");
			igmp.comboBoxFastLeave.setSelectedItem("YES");
			igmp.btnUpdateIGMP.doClick();
		});
		// The bad field turns red and nothing is written, not even the fast leave change.
		assertEquals(Color.RED, igmp.tfBcastLimit.getBackground());
		assertEquals("NO", param(OFFICE, "MCAST.GENERAL.FAST_LEAVE"));
		assertEquals("50", param(OFFICE, "BFT.GENERAL.BCAST_LIMIT"));

		Gui.later(igmp.btnViewMulticastRoutes::doClick);
		JDialog routes = Gui.dialog("Multicast Routes", 10);
		JTree tree = Gui.find(routes.getContentPane(), JTree.class, x -> true).get(0);
		StringBuilder rows = new StringBuilder();
		// JTree.getRowCount counts only visible rows, so the listing follows the tree as expanded
		// when the dialog opens.
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.append(tree.getPathForRow(i).getLastPathComponent()).append('\n');
		assertEquals("Video Source Node: BC:22:FB:C2:00:02\nChannel: 01:00:5E:01:02:03 (2.3)\n"
				+ "Destination Node: BC:22:FB:C1:00:01\nDestination Node: BC:22:FB:C3:00:03\n"
				+ "Channel: 01:00:5E:0A:00:01 (0.1)\nDestination Node: BC:22:FB:C3:00:03\n", rows.toString());
		// Disposes the dialog so it does not stay open for later tests.
		edt(routes::dispose);
	}

	@Test
	public void broadcastLimitIsSet() throws Exception {
		JPanelTrafficFiltering traffic = show(LIVING_ROOM, JPanelTrafficFiltering.class);
		JTextField limit = named(traffic, JTextField.class, "tfBcastLimit");
		// Living room starts with a limit of 0.
		assertEquals("0", limit.getText());
		edt(() -> limit.setText("75"));
		Gui.later(Gui.button(traffic, "Update")::doClick);
		waitParam(LIVING_ROOM, "BFT.GENERAL.BCAST_LIMIT", "75");
		edt(() -> limit.setText("7.5"));
		Gui.later(Gui.button(traffic, "Update")::doClick);
		// 7.5 is refused as not a number, and the node keeps 75.
		Gui.answer("Please write a number.", JOptionPane.OK_OPTION);
		assertEquals("75", param(LIVING_ROOM, "BFT.GENERAL.BCAST_LIMIT"));
	}

	@Test
	public void accessListMacIsAddedAndRemovedAndControlToggled() throws Exception {
		JPanelAccessList access = show(BASEMENT, JPanelAccessList.class);
		assertEquals("BC:22:FB:C7:00:07", access.listRequestAccessList.getModel().getElementAt(1));
		// Selects the first pending request before Add.
		edt(() -> access.listRequestAccessList.setSelectedIndex(0));
		Gui.later(Gui.button(access, "Add MAC address")::doClick);
		// Add asks for the MAC in a dialog, and OK confirms it as shown.
		JDialog ask = Gui.dialog("Indicate the MAC Address of the End Point:", 10);
		Gui.later(Gui.button(ask, "OK")::doClick);
		// The three earlier MACs stay in front, and the fourth position now begins with 00:.
		Gui.waitFor(() -> param(BASEMENT, "NODE.ACCESS_LIST.MACS").startsWith("BC:22:FB:C1:00:01,BC:22:FB:C3:00:03,BC:22:FB:C6:00:06,00:"), 10);

		edt(() -> access.list.setSelectedIndex(0));
		// Removes the first entry, so the rest move up one position.
		Gui.later(access.btnRemoveSelected::doClick);
		Gui.waitFor(() -> param(BASEMENT, "NODE.ACCESS_LIST.MACS").startsWith("BC:22:FB:C3:00:03,BC:22:FB:C6:00:06,00:"), 10);
		// The panel's list follows the node.
		Gui.waitFor(() -> "BC:22:FB:C3:00:03".equals(access.list.getModel().getElementAt(0)), 5);

		edt(() -> access.comboBoxAccessControlList.setSelectedItem("NO"));
		Gui.later(access.buttonBoxAccessControlList::doClick);
		waitParam(BASEMENT, "NODE.ACCESS_LIST.ENABLE", "NO");

		// all 16 positions taken: the add is refused and the list stays as it was
		String full = String.join(",", java.util.Collections.nCopies(16, "BC:22:FB:C1:00:01"));
		// Written straight to the node; the tab is then shown again so it reads the full list.
		DekDevice.discover(0)[BASEMENT].setConfiglayer("coaxcfg", "NODE.ACCESS_LIST.MACS", full);
		JPanelAccessList fullList = show(BASEMENT, JPanelAccessList.class);
		// The FutureTask wraps the click, so get below returns only after the click handler, which
		// waits on the dialog, has finished.
		FutureTask<Void> add = new FutureTask<Void>(Gui.button(fullList, "Add MAC address")::doClick, null);
		Gui.later(add);
		JDialog askFull = Gui.dialog("Indicate the MAC Address of the End Point:", 10);
		Gui.later(Gui.button(askFull, "OK")::doClick);
		// Throws TimeoutException if the handler is still busy after 10 seconds.
		add.get(10, TimeUnit.SECONDS);
		assertEquals(full, param(BASEMENT, "NODE.ACCESS_LIST.MACS"));

		// a position left empty stays a position: Remove all clears all 16
		DekDevice.discover(0)[BASEMENT].setConfiglayer("coaxcfg", "NODE.ACCESS_LIST.MACS", full.substring(0, full.lastIndexOf(',') + 1));
		JPanelAccessList emptyLast = show(BASEMENT, JPanelAccessList.class);
		FutureTask<Void> removeAll = new FutureTask<Void>(emptyLast.btnRemoveAll::doClick, null);
		Gui.later(removeAll);
		removeAll.get(10, TimeUnit.SECONDS);
		// All 16 positions, the empty one included, come back as 00:00:00:00:00:00.
		assertEquals(String.join(",", java.util.Collections.nCopies(16, "00:00:00:00:00:00")), param(BASEMENT, "NODE.ACCESS_LIST.MACS"));
	}

	@Test
	public void bridgeTableIsListed() throws Exception {
		JTable table = Gui.find(show(OFFICE, JPanelBridgeConfig.class), JTable.class, x -> true).get(0);
		// Office lists four bridge entries; rows 0 and 3 are checked column by column.
		assertEquals(4, table.getRowCount());
		assertEquals("00:02:AB:10:20:30 0 NO NO", row(table, 0));
		assertEquals("01:00:5E:01:02:03 2 YES YES", row(table, 3));
	}

	static String row(JTable t, int r) {
		// Joins the first four columns of a row with spaces.
		return t.getValueAt(r, 0) + " " + t.getValueAt(r, 1) + " " + t.getValueAt(r, 2) + " " + t.getValueAt(r, 3);
	}
}
