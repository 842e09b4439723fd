package gui;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

import testsupport.Gui;

public class Ipv6AndTr069TabsTest extends NetworkServicesTabs {

	@Test
	public void fixedIpv6AndThenDhcpv6AreSetAndTheNodeReboots() throws Exception {
		JPanelIpv6Config p = show(1, JPanelIpv6Config.class);
		assertEquals("2001:db8:1::12", named(p, JTextField.class, "jtfIPv6Address").getText());
		type(p, "jtfIPv6Address", "2001:db8:2::12", "jtfPrefix1", "48", "jtfDGWAddress", "2001:db8:2::1", "jtfDnsAddress", "2001:db8:2::53",
				"jtfIpv6ManualAddress2", "2001:db8:3::12", "jtfPrefixA2", "56");
		clickAndReboot(Gui.button(p, "Update & Reboot"), BASEMENT);
		assertEquals("NO 2001:db8:2::12 48 2001:db8:2::1 2001:db8:2::53 ,2001:db8:3::12,, ,56,,", onNode(BASEMENT, "TCPIP.IPV6.DHCP_CLIENT", "TCPIP.IPV6.IP_ADDRESS",
				"TCPIP.IPV6.PREFIX", "TCPIP.IPV6.GATEWAY", "TCPIP.IPV6.DNS_ADDRESS", "TCPIP.IPV6.MANUAL_ADDRESSES", "TCPIP.IPV6.MANUAL_PREFIXES"));

		p = show(1, JPanelIpv6Config.class);
		assertEquals("2001:db8:3::12", named(p, JTextField.class, "jtfIpv6ManualAddress2").getText());
		choose(p, "cbIpv6DHCPClient", "DHCPv6");
		assertFalse("fixed fields are locked", named(p, JTextField.class, "jtfIPv6Address").isEditable());
		clickAndReboot(Gui.button(p, "Update & Reboot"), BASEMENT);
		assertEquals("YES 2001:db8:2::12", onNode(BASEMENT, "TCPIP.IPV6.DHCP_CLIENT", "TCPIP.IPV6.IP_ADDRESS"));
	}

	@Test
	public void tr069AndStunAreSetAndTheNodeReboots() throws Exception {
		assertNull("the living room has no TR-069 client", show(2, JPanelTR069Config.class));
		JPanelTR069Config p = show(0, JPanelTR069Config.class);
		assertEquals("http://acs.example.com:7547", named(p, JTextField.class, "jftACSurl").getText());
		type(p, "jftACSurl", "https://acs.isp.net/cwmp", "jtfUsername", "office", "jtfPassword", "s3cret", "jtfPeriodicInterval", "600");
		choose(p, "comboBoxPeriodic", "NO");
		clickAndReboot(Gui.button(p, "Update TR069 config & reboot"), OFFICE);
		assertEquals("https://acs.isp.net/cwmp office s3cret NO 600", onNode(OFFICE, "TR069.GENERAL.ACS_URL", "TR069.GENERAL.USERNAME", "TR069.GENERAL.PASSWORD",
				"TR069.GENERAL.PERIODIC_INFORM_ENABLE", "TR069.GENERAL.PERIODIC_INFORM_INTERVAL"));

		type(p, "jtfStunserveraddress", "stun.isp.net", "jtfStunserverport", "3479", "jtfStunusername", "u", "jtfStunpassword", "p",
				"jtfStunmaximumkeepaliveperiod", "300", "jtfStunminimumkeepaliveperiod", "30");
		choose(p, "comboBoxStun", "YES");
		clickAndReboot(Gui.button(p, "Update STUN config & reboot"), OFFICE);
		assertEquals("YES stun.isp.net 3479 u p 300 30", onNode(OFFICE, "TR069.STUN.ENABLE", "TR069.STUN.SERVER_ADDRESS", "TR069.STUN.SERVER_PORT",
				"TR069.STUN.USERNAME", "TR069.STUN.PASSWORD", "TR069.STUN.MAX_KEEPALIVE_PERIOD", "TR069.STUN.MIN_KEEPALIVE_PERIOD"));
	}
}
