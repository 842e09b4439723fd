package network;

import elrotra.DekDevice;
import elrotra.DekParameter;

import java.util.Hashtable;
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

	public boolean setNodeName(String name) {
		return setParameter("NODE.GENERAL.DEVICE_NAME", name);
	}

	public boolean setDomainName(String name) {
		return setParameter("NODE.GENERAL.DOMAIN_NAME", name);
	}

	/**
	 * @return The role the node is forced to: DOMAIN_MASTER, END_POINT, or AUTO
	 */
	public String getForceNodeTypeStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.FORCE_NODE_TYPE");
	}

	public boolean setNodeType(String role) {
		return setParameter("NODE.GENERAL.FORCE_NODE_TYPE", role);
	}

	/**
	 * @return YES when the node inserts its ITU MAC header (discovery pass-through disabled), NO otherwise
	 */
	public String getItuMacInsertStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.ITU_MAC_INSERT");
	}

	public boolean setItuMacInsert(String value) {
		return setParameter("NODE.GENERAL.ITU_MAC_INSERT", value);
	}

	/**
	 * @return Coax throughput indicator in Mbps, 0 when not connected
	 */
	public String getXputIndicatorStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.XPUT_INDICATOR");
	}

	public String getDeviceIDStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DEVICE_ID");
	}

	public boolean setExtendedSeedIdx(String seed) {
		return setParameter("NODE.GENERAL.EXTENDED_SEED", seed);
	}

	public String getDsUsRateStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.DS_US_RATE");
	}

	public String getWireLengthStored() {
		return getStoredConfigLayerParamValue("NODE.GENERAL.WIRE_LENGTH");
	}

	public String getPhyModeIDStored() {
		return getStoredConfigLayerParamValue("PHY.GENERAL.PHY_MODE_ID");
	}

	public boolean setPhyModeID(String id) {
		return setParameter("PHY.GENERAL.PHY_MODE_ID", id);
	}

	/**
	 * @return The PHY mode ids the node can use
	 */
	public String[] getSupportedPhyModeIDsStored() {
		return getStoredConfigLayerParamValue("PHY.GENERAL.SUPPORTED_PHY_MODE_IDS").split(",");
	}

	public String getTXGainCH1Stored() {
		return getStoredConfigLayerParamValue("PHY.GENERAL.TX_GAIN_CH1");
	}

	public boolean setTXGainCH1(String gain) {
		return setParameter("PHY.GENERAL.TX_GAIN_CH1", gain);
	}

	public String getAfeRxeqModeStored() {
		return getStoredConfigLayerParamValue("PHY.GENERAL.AFE_RXEQ_MODE");
	}

	public boolean setAfeRxeqMode(String mode) {
		return setParameter("PHY.GENERAL.AFE_RXEQ_MODE", mode);
	}

	public String getVelocityFactorStored() {
		return getStoredConfigLayerParamValue("PHY.GENERAL.VELOCITY_FACTOR");
	}

	/**
	 * @return The uptime of the node as days and hh:mm:ss
	 */
	public String getSystemUptime() {
		String value = getStoredConfigLayerParamValue("SYSTEM.GENERAL.UPTIME");
		if (value.isEmpty())
			return "";
		long s = Long.parseLong(value);
		return String.format("%d days %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
	}

	public String getAsicStored() {
		return getStoredConfigLayerParamValue("SYSTEM.GENERAL.ASIC");
	}

	public String getASICVersionStored() {
		return getStoredConfigLayerParamValue("SYSTEM.GENERAL.ASIC_VERSION");
	}

	public String getChipsetStored() {
		return getStoredConfigLayerParamValue("SYSTEM.GENERAL.CHIPSET");
	}

	public String getFactoryProfileId() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.FACTORY_PROFILE_ID");
	}

	public String getDeviceNameStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.DEVICE_NAME");
	}

	public String getSerialNumberStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.SERIAL_NUMBER");
	}

	public String getHWProductStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.HW_PRODUCT");
	}

	public String getHWRevisionStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.HW_REVISION");
	}

	public String getDeviceDescriptionStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.DEVICE_DESCRIPTION");
	}

	public String getDeviceManufacturerStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.DEVICE_MANUFACTURER");
	}

	/**
	 * Restore the factory configuration; the node then reboots
	 * @return true if the node accepted the factory reset password
	 */
	public boolean factoryReset() {
		DekParameter p = setConfiglayer(MarvellNet.cfgPassword, "SYSTEM.GENERAL.FACTORY_RESET", MarvellNet.frstPassword);
		return p != null && p.value.contentEquals("OK");
	}

	public String getPWSavingStatusStored() {
		return getStoredConfigLayerParamValue("ETHIFDRIVER.POWERSAVING.MODE");
	}

	public String getPWSavingTimerStored() {
		return getStoredConfigLayerParamValue("ETHIFDRIVER.POWERSAVING.TIMER");
	}

	/**
	 * @param mode 0 disabled, 1 based on the Ethernet link, 2 based on the Ethernet activity
	 */
	public boolean setPowersaving(int mode, String timer) {
		return setParameters(new String[] { "ETHIFDRIVER.POWERSAVING.MODE", "ETHIFDRIVER.POWERSAVING.TIMER" }, new String[] { String.valueOf(mode), timer });
	}

	/**
	 * @return Element i of an array parameter, or null if the node does not have it
	 */
	private String getStoredElement(String name, int i) {
		String[] values = getStoredConfigLayerParamValue(name).split(",");
		return (i < values.length && !values[i].isEmpty()) ? values[i] : null;
	}

	public String getEthEnabledStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.ENABLED", port);
	}

	public String getEthLinkStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.LINK", port);
	}

	public String getEthAutonegotationStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.AUTONEGOTIATION", port);
	}

	public String getEthSpeedStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.SPEED", port);
	}

	public String getEthDuplexStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.DUPLEX", port);
	}

	public String getEthTypeStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.TYPE", port);
	}

	public String getEthModeStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.MODE", port);
	}

	public String getEthInternalPhyStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.INTERNAL_PHY", port);
	}

	public String getEthCapabilitiesStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.CAPABILITIES", port);
	}

	public String getEthPhyAddrStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.PHY_ADDR", port);
	}

	public String getEthPhyIdStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.PHY_ID", port);
	}

	public String getEthMiimIfaceStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.MIIM_IFACE", port);
	}

	public String getEthPhyModeStored(int port) {
		return getStoredElement("ETHIFDRIVER.GENERAL.PHY_MODE", port);
	}

	/**
	 * @return The device id of each node of the domain by MAC address
	 */
	public Hashtable<String, Integer> getDIDSTableStored() {
		Hashtable<String, Integer> table = new Hashtable<String, Integer>();
		Hashtable<Integer, String> macs = getStoredByDID("DIDMNG.GENERAL.MACS");
		for (Integer did : macs.keySet())
			table.put(macs.get(did), did);
		return table;
	}

	/**
	 * @return The values of an array parallel to DIDMNG.GENERAL.DIDS by device id
	 */
	private Hashtable<Integer, String> getStoredByDID(String name) {
		Hashtable<Integer, String> table = new Hashtable<Integer, String>();
		String[] values = getStoredConfigLayerParamValue(name).split(",");
		String[] dids = getStoredConfigLayerParamValue("DIDMNG.GENERAL.DIDS").split(",");
		if (!values[0].isEmpty())
			for (int i = 0; i < dids.length; i++)
				table.put(Integer.valueOf(dids[i]), values[i]);
		return table;
	}

	/**
	 * @return The TX PHY rate to each node (units of 32 kbps) by device id
	 */
	public Hashtable<Integer, String> getTxPHYStored() {
		return getStoredByDID("DIDMNG.GENERAL.TX_BPS");
	}

	public Hashtable<Integer, String> getRxPHYStored() {
		return getStoredByDID("DIDMNG.GENERAL.RX_BPS");
	}

	/**
	 * @return The wire delay to each node by device id (the domain master measures it)
	 */
	public Hashtable<Integer, String> getWireLengthTableStored() {
		return getStoredByDID("DIDMNG.GENERAL.WIRE_DELAY");
	}

	/**
	 * @return For each device id: the timestamp (ms), the received blocks and the RX errors (%)
	 */
	public Hashtable<Integer, String[]> getRxTxputAndErrorsStored() {
		Hashtable<Integer, String[]> table = new Hashtable<Integer, String[]>();
		Hashtable<Integer, String> blocks = getStoredByDID("DIDMNG.STATS.RX_BLOCKS");
		Hashtable<Integer, String> errors = getStoredByDID("DIDMNG.STATS.RX_ERRORS");
		String timestamp = getStoredConfigLayerParamValue("DIDMNG.STATS.TIMESTAMP");
		for (Integer did : blocks.keySet())
			table.put(did, new String[] { timestamp, blocks.get(did), errors.get(did) });
		return table;
	}

	// Advanced parameters

	// VLAN, QoS, IGMP, traffic filtering, access list, bridge table

	// IPv6, NTP, TR-069, log file, neighbor

	// Topology, sync, notches, power mask

	// Firmware upgrade and recovery

	public String getFWVariantAndVersionStored() {
		return getStoredConfigLayerParamValue("SYSTEM.GENERAL.FW_VERSION");
	}

	public String getMACAddrStored() {
		return getStoredConfigLayerParamValue("SYSTEM.PRODUCTION.MAC_ADDR");
	}

	/**
	 * Write the MAC address of the node; the node takes it at the next reboot.
	 * A node with a production-unlock password accepts it only after setProductionUnlock0Password.
	 */
	public boolean setMacAddr(String mac) {
		return setParameter("SYSTEM.PRODUCTION.MAC_ADDR", mac);
	}

	/**
	 * @return null if the node has no production-unlock password
	 */
	public String getProductionUnlock0PasswordStored() {
		DekParameter p = stored.get("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD");
		return p == null ? null : p.value;
	}

	public boolean setProductionUnlock0Password(String password) {
		return setParameter("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD", password);
	}

	/**
	 * The node fetches the file from the TFTP server of the computer and writes it to the section
	 * @param section OSUP, Flash or RAW
	 */
	public boolean setStartTFTPUpgrade(String section, String pcIp, String file) {
		return setParameters(new String[] { "UPGRADE.TFTP.SERVER_IP", "UPGRADE.TFTP.FILE_NAME", "UPGRADE.TFTP.START" }, new String[] { pcIp, file, section });
	}

	/**
	 * The node fetches the file from the L2 firmware server of DekHost and writes it to the section
	 * @param section OSUP, Flash or RAW
	 */
	public boolean setStartL2Upgrade(String section) {
		return setParameter("UPGRADE.L2.START", section);
	}

	/**
	 * @return initial status, Running, finished or failed, as read by the last refresh
	 */
	public String getUpgradeStatus() {
		return getStoredConfigLayerParamValue("UPGRADE.GENERAL.STATUS");
	}

	/**
	 * Ask the node how the upgrade it is writing goes
	 * @return The node's message (it starts with Failed when the upgrade failed), or null if the node does not answer
	 */
	public String getRuntimeUpgradeStatus() {
		DekParameter p = getConfiglayer(MarvellNet.cfgPassword, "UPGRADE.GENERAL.RUNTIME_STATUS");
		return p == null ? null : p.value;
	}

	/**
	 * Discover the nodes and take the first one that answers to the configuration password
	 * (a recovered node answers only to the recovery one)
	 * @return The node, or null if none answers
	 */
	public static SctDevice createFromDiscover(int vlanId) {
		DekDevice[] devices = DekDevice.discover(vlanId);
		if (devices != null)
			for (DekDevice dev : devices) {
				SctDevice node = new SctDevice(dev);
				if (node.refresh())
					return node;
			}
		return null;
	}

	/**
	 * @return true if the node runs the EthLoader it booted from Ethernet, not a firmware
	 */
	public boolean ethBoot() {
		return getStoredConfigLayerParamValue("SYSTEM.GENERAL.ETH_BOOT").contentEquals("1");
	}

	// HTTP transport

}
