/*
 * Tests two network-services panels through helpers inherited from NetworkServicesTabs. On tab 1,
 * choosing DHCPv6 for Basement locks the fixed IPv6 fields, and the update reboots the node. On
 * tab 0, the log-file panel refuses an empty capture interval, then stores all of Office's log
 * settings.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.named;
import static testsupport.Gui.show;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import testsupport.Gui;

public class Ipv6DhcpAndLogFileTest extends NetworkServicesTabs {

	@Test
	public void dhcpv6IsSetAndTheNodeReboots() throws Exception {
		JPanelIpv6Config p = show(1, JPanelIpv6Config.class);
		choose(p, "cbIpv6DHCPClient", "DHCPv6");
		assertFalse("fixed fields are locked", named(p, JTextField.class, "jtfIPv6Address").isEditable());
		clickAndReboot(Gui.button(p, "Update & Reboot"), BASEMENT);
		// onNode with several names returns their values joined by single spaces.
		assertEquals("YES 2001:db8:1::12", onNode(BASEMENT, "TCPIP.IPV6.DHCP_CLIENT", "TCPIP.IPV6.IP_ADDRESS"));
		assertEquals("DHCPv6", named(show(1, JPanelIpv6Config.class), JComboBox.class, "cbIpv6DHCPClient").getSelectedItem());
	}

	@Test
	public void logFileIsSetAndAnEmptyIntervalIsRefused() throws Exception {
		JPanelLogFileConfig p = show(0, JPanelLogFileConfig.class);
		// Leaving the capture interval empty makes Update refuse with "Values are not correct".
		// The upload interval on Office stays 60.
		type(p, "jftDataInterval", "", "jtfServerInterval", "15");
		Gui.later(Gui.button(p, "Update")::doClick);
		Gui.answer("Values are not correct", JOptionPane.OK_OPTION);
		assertEquals("60", onNode(OFFICE, "LOGFILE.FTP.UPLOAD_INTERVAL"));

		type(p, "jftDataInterval", "10", "jtfFtpUrl", "ftp://logs.isp.net/in", "jtfFtpLogin", "node", "jtfFtpPw", "pw");
		choose(p, "comboBox1", "YES");
		choose(p, "comboBox2", "FTP");
		Gui.later(Gui.button(p, "Update")::doClick);
		// Update runs through Gui.later, so the test polls the node until the new upload interval
		// of 15 arrives.
		Gui.waitFor(() -> "15".equals(onNode(OFFICE, "LOGFILE.FTP.UPLOAD_INTERVAL")), 10);
		assertEquals("YES 10 FTP ftp://logs.isp.net/in node pw", onNode(OFFICE, "LOGFILE.GENERAL.ENABLE", "LOGFILE.GENERAL.CAPTURE_INTERVAL",
				"LOGFILE.GENERAL.DESTINATION", "LOGFILE.FTP.URL", "LOGFILE.FTP.LOGIN", "LOGFILE.FTP.PASSWORD"));
	}
}
