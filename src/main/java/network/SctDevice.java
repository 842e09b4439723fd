package network;

import elrotra.DekDevice;
import elrotra.DekParameter;

import java.util.TreeMap;

import javax.swing.JOptionPane;

import main.InitApp;

/**
 * A G.hn node with the parameters read from it by the last refresh
 */
public class SctDevice extends DekDevice {

	public boolean isLocal = false;
	public boolean showSetErrorMessage = true;
	/** Address of the node when it is reached over HTTP instead of DekHost */
	String httpAddress = null;

	TreeMap<String, DekParameter> stored = new TreeMap<String, DekParameter>();

	public SctDevice(DekDevice dev) {
		super(dev);
	}

	/**
	 * Read all the parameters of the node
	 * @return true if the node replied
	 */
	public boolean refresh() {
		DekParameter[] params = getConfiglayer(MarvellNet.cfgPassword, new String[0]);
		if (params == null)
			return false;
		stored.clear();
		for (DekParameter p : params)
			stored.put(p.name, p);
		checkType(MarvellNet.cfgPassword);
		return true;
	}

	public boolean isHttp() {
		return httpAddress != null;
	}

	public DekParameter[] getAllStoredConfiglayer() {
		return stored.values().toArray(new DekParameter[0]);
	}

	/**
	 * @return The value read by the last refresh, or "" if the node does not have it
	 */
	public String getStoredConfigLayerParamValue(String name) {
		DekParameter p = stored.get(name);
		return p == null ? "" : p.value;
	}

	private void store(String name, String value) {
		DekParameter p = new DekParameter();
		p.name = name;
		p.value = value;
		p.nElem = value.split(",", -1).length;
		stored.put(name, p);
	}

	/**
	 * Write parameters of the node and store the new values
	 * @return true if the node accepted every value
	 */
	public boolean setParameters(String[] names, String[] values) {
		DekParameter[] result = setConfiglayer(MarvellNet.cfgPassword, names, values);
		boolean ok = result != null && result.length == names.length;
		for (int i = 0; ok && i < names.length; i++) {
			ok = result[i].value.contentEquals("OK");
		}
		if (ok) {
			for (int i = 0; i < names.length; i++)
				store(names[i], values[i]);
		}
		else if (showSetErrorMessage) {
			JOptionPane.showMessageDialog(InitApp.top, "Node " + getDisplayName() + " did not accept the new value of\n" + String.join("\n", names),
					"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
		}
		else {
			System.err.println("Node " + getDisplayName() + " did not accept " + String.join(", ", names));
		}
		return ok;
	}

	public boolean setParameter(String name, String value) {
		return setParameters(new String[] { name }, new String[] { value });
	}

	/**
	 * Reboot the node
	 * @return true if the node accepted the request
	 */
	public boolean rebootByHWReset() {
		DekParameter p = setConfiglayer(MarvellNet.cfgPassword, "SYSTEM.GENERAL.HW_RESET", "1");
		return p != null && p.value.contentEquals("OK");
	}

	public String getNodeNameStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DEVICE_NAME");
	}

	/**
	 * @return The node name, or its MAC address when it has none
	 */
	public String getDisplayName() {
		String name = getNodeNameStored();
		return name.isEmpty() ? getMacAsString() : name;
	}

	@Override
	public String toString() {
		return "<html><b>" + getDisplayName() + "</b>" + (isLocal ? " (local)" : "") + "<br>" + getMacAsString();
	}

	public String getDomainNameStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DOMAIN_NAME");
	}

	public String getDomainIDStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DOMAIN_ID");
	}

	public String getDomainMasterMACStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DM_MAC");
	}

	public String getDomainIDModeStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DOMAIN_ID_MODE");
	}

	public String getExtendedSeedStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.EXTENDED_SEED");
	}

	public String getGeneralNodeTypeStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.NODE_TYPE");
	}

	public String getAccessPolicyStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.ACCESS_POLICY");
	}

	// Basic configuration, HW information, Ethernet, coax PHY, G.now

	// Advanced parameters

	// VLAN, QoS, IGMP, traffic filtering, access list, bridge table

	// IPv6, NTP, TR-069, log file, neighbor

	/**
	 * @return The value read by the last refresh, or null if the node does not have it
	 */
	String getStoredOrNull(String name) {
		DekParameter p = stored.get(name);
		return p == null ? null : p.value;
	}

	public String getDHCPIpv6ClientStatusStored() {
		return getStoredOrNull("TCPIP.IPV6.DHCP_CLIENT");
	}

	public boolean setDhcpIpv6Config(boolean enable) {
		return setParameter("TCPIP.IPV6.DHCP_CLIENT", enable ? "YES" : "NO");
	}

	public String getIpv6AddressStored() {
		return getStoredOrNull("TCPIP.IPV6.IP_ADDRESS");
	}

	public String getIpv6PrefixStored() {
		return getStoredOrNull("TCPIP.IPV6.PREFIX");
	}

	public String getGWIpv6AddressStored() {
		return getStoredOrNull("TCPIP.IPV6.GATEWAY");
	}

	public String getLocalIpv6AddressStored() {
		return getStoredOrNull("TCPIP.IPV6.LINK_LOCAL_ADDRESS");
	}

	public String getLocalIpv6PrefixStored() {
		return getStoredOrNull("TCPIP.IPV6.LINK_LOCAL_PREFIX");
	}

	public String getIpv6SlaacAddressStored() {
		return getStoredOrNull("TCPIP.IPV6.SLAAC_ADDRESS");
	}

	public String getIpv6SlaacPrefixStored() {
		return getStoredOrNull("TCPIP.IPV6.SLAAC_PREFIX");
	}

	public String getManualIpv6AddressStored() {
		return getStoredOrNull("TCPIP.IPV6.MANUAL_ADDRESSES");
	}

	public String getManualIpv6PrefixStored() {
		return getStoredOrNull("TCPIP.IPV6.MANUAL_PREFIXES");
	}

	/**
	 * Set the fixed IPv6 configuration: four additional addresses, the address, the gateway,
	 * the prefixes of the four additional addresses and the prefix of the address
	 */
	public boolean setManualIpv6(String address1, String address2, String address3, String address4, String address, String gateway,
			String prefix1, String prefix2, String prefix3, String prefix4, String prefix) {
		return setParameters(new String[] { "TCPIP.IPV6.MANUAL_ADDRESSES", "TCPIP.IPV6.MANUAL_PREFIXES", "TCPIP.IPV6.IP_ADDRESS", "TCPIP.IPV6.GATEWAY", "TCPIP.IPV6.PREFIX" },
				new String[] { String.join(",", address1, address2, address3, address4), String.join(",", prefix1, prefix2, prefix3, prefix4), address, gateway, prefix });
	}

	public String getDnsIpv6AddressStored() {
		return getStoredOrNull("TCPIP.IPV6.DNS_ADDRESS");
	}

	public boolean setDnsIpv6Address(String address) {
		return setParameter("TCPIP.IPV6.DNS_ADDRESS", address);
	}

	public String getNtpClientStatusStored() {
		return getStoredOrNull("NTP.CLIENT.ENABLE");
	}

	public String getNtpResynchTimeStored() {
		return getStoredOrNull("NTP.CLIENT.RESYNC_TIME");
	}

	public String getNtpServerIpAddressStored() {
		return getStoredOrNull("NTP.CLIENT.SERVER_ADDRESS");
	}

	/**
	 * @param enable YES or NO
	 * @param resynchTime Minutes between two synchronizations
	 * @param server NTP server address
	 */
	public boolean setNtpClientAll(String enable, String resynchTime, String server) {
		return setParameters(new String[] { "NTP.CLIENT.ENABLE", "NTP.CLIENT.RESYNC_TIME", "NTP.CLIENT.SERVER_ADDRESS" },
				new String[] { enable, resynchTime, server });
	}

	/**
	 * @return The node's clock when it was read, as "Mon Jan  5 10:20:30 2024"
	 */
	public String getSytemClockTimeStored() {
		return getStoredOrNull("SYSTEM.CLOCK.TIME");
	}

	public boolean setSytemClockTime(String time) {
		return setParameter("SYSTEM.CLOCK.TIME", time);
	}

	/**
	 * @return Minutes from GMT
	 */
	public String getSytemTimeZoneStored() {
		return getStoredConfigLayerParamValue("SYSTEM.CLOCK.TIME_ZONE");
	}

	public boolean setSytemTimeZone(int minutes) {
		return setParameter("SYSTEM.CLOCK.TIME_ZONE", Integer.toString(minutes));
	}

	public String getTR069UrlStored() {
		return getStoredConfigLayerParamValue("TR069.GENERAL.ACS_URL");
	}

	public String getTR069UsernameStored() {
		return getStoredConfigLayerParamValue("TR069.GENERAL.USERNAME");
	}

	public String getTR069PasswordStored() {
		return getStoredConfigLayerParamValue("TR069.GENERAL.PASSWORD");
	}

	/**
	 * @return YES or NO, or null if the node has no TR-069 client
	 */
	public String getTR069PeriodicEnableStored() {
		return getStoredOrNull("TR069.GENERAL.PERIODIC_INFORM_ENABLE");
	}

	public String getTR069PeriodicIntervalStored() {
		return getStoredConfigLayerParamValue("TR069.GENERAL.PERIODIC_INFORM_INTERVAL");
	}

	public boolean setTR069Config(String periodicEnable, String url, String username, String password, String periodicInterval) {
		return setParameters(new String[] { "TR069.GENERAL.PERIODIC_INFORM_ENABLE", "TR069.GENERAL.ACS_URL", "TR069.GENERAL.USERNAME", "TR069.GENERAL.PASSWORD",
				"TR069.GENERAL.PERIODIC_INFORM_INTERVAL" }, new String[] { periodicEnable, url, username, password, periodicInterval });
	}

	public String getStunEnableStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.ENABLE");
	}

	public String getStunAddressStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.SERVER_ADDRESS");
	}

	public String getStunPortStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.SERVER_PORT");
	}

	public String getStunUsernameStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.USERNAME");
	}

	public String getStunPasswordStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.PASSWORD");
	}

	public String getStunMaxKeepAliveStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.MAX_KEEPALIVE_PERIOD");
	}

	public String getStunMinKeepAliveStored() {
		return getStoredConfigLayerParamValue("TR069.STUN.MIN_KEEPALIVE_PERIOD");
	}

	public boolean setSTUNConfig(String enable, String address, String port, String username, String password, String maxKeepAlive, String minKeepAlive) {
		return setParameters(new String[] { "TR069.STUN.ENABLE", "TR069.STUN.SERVER_ADDRESS", "TR069.STUN.SERVER_PORT", "TR069.STUN.USERNAME", "TR069.STUN.PASSWORD",
				"TR069.STUN.MAX_KEEPALIVE_PERIOD", "TR069.STUN.MIN_KEEPALIVE_PERIOD" }, new String[] { enable, address, port, username, password, maxKeepAlive, minKeepAlive });
	}

	public String getLogFileStatusStored() {
		return getStoredConfigLayerParamValue("LOGFILE.GENERAL.ENABLE");
	}

	public String getLogFileDataIntervalStored() {
		return getStoredConfigLayerParamValue("LOGFILE.GENERAL.CAPTURE_INTERVAL");
	}

	public String getLogFileDestinationStored() {
		return getStoredConfigLayerParamValue("LOGFILE.GENERAL.DESTINATION");
	}

	public String getLogFileFtpUrlStored() {
		return getStoredConfigLayerParamValue("LOGFILE.FTP.URL");
	}

	public String getLogFileFtpLoginStored() {
		return getStoredConfigLayerParamValue("LOGFILE.FTP.LOGIN");
	}

	public String getLogFileFtpPwStored() {
		return getStoredConfigLayerParamValue("LOGFILE.FTP.PASSWORD");
	}

	public String getLogFileFtpIntervalStored() {
		return getStoredConfigLayerParamValue("LOGFILE.FTP.UPLOAD_INTERVAL");
	}

	/**
	 * @param enable YES or NO
	 * @param dataInterval Seconds between two captures
	 * @param ftpInterval Minutes between two uploads to the FTP server
	 * @param destination LOCAL or FTP
	 */
	public boolean setLogFile(String enable, String dataInterval, String ftpUrl, String ftpLogin, String ftpPw, String ftpInterval, String destination) {
		return setParameters(new String[] { "LOGFILE.GENERAL.ENABLE", "LOGFILE.GENERAL.CAPTURE_INTERVAL", "LOGFILE.FTP.URL", "LOGFILE.FTP.LOGIN", "LOGFILE.FTP.PASSWORD",
				"LOGFILE.FTP.UPLOAD_INTERVAL", "LOGFILE.GENERAL.DESTINATION" }, new String[] { enable, dataInterval, ftpUrl, ftpLogin, ftpPw, ftpInterval, destination });
	}

	/**
	 * Set the neighbor domain identification
	 * @param mode Index of Manual, Automatic (for Home), Automatic (for Access): the node's modes 3, 1 and 5
	 */
	public boolean setNDIM(int mode, String domainName, String seed) {
		String[] modes = { "3", "1", "5" };
		return setParameters(new String[] { "NODE.GENERAL.DOMAIN_ID_MODE", "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED" },
				new String[] { modes[mode], domainName, seed });
	}

	// Topology, sync, notches, power mask

	// Firmware upgrade and recovery

	// HTTP transport

}
