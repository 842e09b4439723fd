/*
 * Drives the IPv6 and NTP panels through their fields and buttons, then reads back what reached
 * each node as space-joined parameter values. The IPv6 tests use node 1 (Basement) and node 2. The
 * first writes through the panel and waits for the reboot. The second writes to the node directly
 * and refreshes the main window so the panel follows. The NTP test works on node 0 (Office) and
 * confirms the error dialog that a refused year raises.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.named;
import static testsupport.Gui.show;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import elrotra.DekDevice;
import main.InitApp;
import testsupport.Gui;

public class Ipv6FixedAndNtpTest extends NetworkServicesTabs {

	@Test
	public void fixedIpv6AddressesAreSetAndTheNodeReboots() throws Exception {
		JPanelIpv6Config p = show(1, JPanelIpv6Config.class);
		assertEquals("2001:db8:1::12", named(p, JTextField.class, "jtfIPv6Address").getText());
		// Address 2 and prefix A2 fill only the second manual slot, so slots 1, 3 and 4 stay
		// empty.
		type(p, "jtfIPv6Address", "2001:db8:2::12", "jtfPrefix1", "48", "jtfDGWAddress", "2001:db8:2::1", "jtfDnsAddress", "2001:db8:2::53",
				"jtfIpv6ManualAddress2", "2001:db8:3::12", "jtfPrefixA2", "56");
		clickAndReboot(Gui.button(p, "Update & Reboot"), BASEMENT);
		// The manual lists keep four comma-separated slots, so ",2001:db8:3::12,," has only slot 2
		// filled and ",56,," does the same for its prefix; DHCP_CLIENT reads NO for fixed
		// addressing.
		assertEquals("NO 2001:db8:2::12 48 2001:db8:2::1 2001:db8:2::53 ,2001:db8:3::12,, ,56,,", onNode(BASEMENT, "TCPIP.IPV6.DHCP_CLIENT", "TCPIP.IPV6.IP_ADDRESS",
				"TCPIP.IPV6.PREFIX", "TCPIP.IPV6.GATEWAY", "TCPIP.IPV6.DNS_ADDRESS", "TCPIP.IPV6.MANUAL_ADDRESSES", "TCPIP.IPV6.MANUAL_PREFIXES"));
		// A freshly shown panel proves the value is read back from the node and is not left over
		// in the typed field.
		assertEquals("2001:db8:3::12", named(show(1, JPanelIpv6Config.class), JTextField.class, "jtfIpv6ManualAddress2").getText());
	}

	@Test
	public void manualAddressesTheNodeNoLongerHasAreCleared() throws Exception {
		JPanelIpv6Config p = show(2, JPanelIpv6Config.class);
		assertEquals("2001:db8:1::13", named(p, JTextField.class, "jtfIPv6Address").getText());
		String[] names = { "TCPIP.IPV6.MANUAL_ADDRESSES", "TCPIP.IPV6.MANUAL_PREFIXES" };
		// Writes four manual addresses straight to node 2's coaxcfg layer, bypassing the panel;
		// the refresh makes the panel pick them up, so field 4 shows the fourth address.
		DekDevice.discover(0)[2].setConfiglayer("coaxcfg", names, new String[] { "2001:db8:4::1,2001:db8:4::2,2001:db8:4::3,2001:db8:4::4", "48,48,48,48" });
		InitApp.mainWindow.refresh();
		assertEquals("2001:db8:4::4", named(p, JTextField.class, "jtfIpv6ManualAddress4").getText());
		// Shrinking the list to two entries must blank the slots the node no longer reports;
		// otherwise fields 3 and 4 would keep the old addresses.
		DekDevice.discover(0)[2].setConfiglayer("coaxcfg", names, new String[] { "2001:db8:4::1,2001:db8:4::2", "48,48" });
		InitApp.mainWindow.refresh();
		// The field name is the assertion message, so a failure names the field that kept its
		// text.
		for (String field : new String[] { "jtfIpv6ManualAddress3", "jtfIpv6ManualAddress4", "jtfPrefixA3", "jtfPrefixA4" })
			assertEquals(field, "", named(p, JTextField.class, field).getText());
		assertEquals("2001:db8:4::2", named(p, JTextField.class, "jtfIpv6ManualAddress2").getText());
	}

	@Test
	public void ntpClientClockAndTimeZoneAreSetAndAYearOutOfRangeIsRefused() throws Exception {
		JPanelNTPConfig p = show(0, JPanelNTPConfig.class);
		type(p, "jtfResynchTime", "30", "jtfServerIpAddress", "ntp.isp.net");
		choose(p, "cbNtpClient", "YES");
		// Gui.later clicks without waiting, so the test can poll the node while the update runs.
		Gui.later(named(p, JButton.class, "btnNtpUpdate")::doClick);
		Gui.waitFor(() -> "YES 30 ntp.isp.net".equals(onNode(OFFICE, "NTP.CLIENT.ENABLE", "NTP.CLIENT.RESYNC_TIME", "NTP.CLIENT.SERVER_ADDRESS")), 10);

		// The clock panel does not accept a year of 1969; the click raises an error dialog that
		// the next line confirms.
		type(p, "jtfYearValue", "1969");
		Gui.later(named(p, JButton.class, "btnClockUpdate")::doClick);
		Gui.answer("Error in year", JOptionPane.OK_OPTION);
		// The refused update leaves the node's clock with its earlier year.
		assertTrue(onNode(OFFICE, "SYSTEM.CLOCK.TIME").endsWith("2025"));

		type(p, "jtfYearValue", "2030", "jtfHourValue", "10", "jtfMinutesValue", "20", "jtfSecondsValue", "30");
		choose(p, "comboBoxMonth", "Jul");
		choose(p, "comboBoxDayOfMonth", "14");
		choose(p, "comboBoxTimeZone", "GMT+2");
		Gui.later(named(p, JButton.class, "btnClockUpdate")::doClick);
		// Choosing GMT+2 reaches the node as TIME_ZONE 120; the wait ends once that value is
		// written.
		Gui.waitFor(() -> "120".equals(onNode(OFFICE, "SYSTEM.CLOCK.TIME_ZONE")), 10);
		// Showing the tab again rebuilds the panel from the node, so the label and combo below
		// reflect stored values.
		p = show(0, JPanelNTPConfig.class);
		// The clock keeps running after being set to 10:20:30, so minutes and seconds are matched
		// loosely: any time from 10:20:00 to 10:29:59 passes.
		assertTrue(named(p, JLabel.class, "lblCurrentTimeValue").getText().matches("Sun Jul 14 10:2\\d:\\d\\d 2030"));
		assertEquals("GMT+2", named(p, JComboBox.class, "comboBoxTimeZone").getSelectedItem());
	}
}
