package network;

import CustomTypes.NodeElement;

import elrotra.DekDevice;
import elrotra.DekParameter;
import elrotra.HttpCommands;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import main.InitApp;

/**
 * A G.hn node with the parameters read from it by the last refresh
 */
public class SctDevice extends DekDevice {

	/**
	 * Only adds "(local)" to toString in this class.
	 */
	public boolean isLocal = false;
	/**
	 * Cleared to report refusals on stderr instead of in a dialog.
	 */
	public boolean showSetErrorMessage = true;
	/** Address of the node when it is reached over HTTP instead of DekHost */
	String httpAddress = null;

	/**
	 * Sorted by name, so getAllStoredConfiglayer returns parameters in name order. Each successful
	 * refresh replaces it, and each accepted write updates it.
	 */
	TreeMap<String, DekParameter> stored = new TreeMap<String, DekParameter>();

	public SctDevice(DekDevice dev) {
		super(dev);
	}

	/**
	 * Read all the parameters of the node
	 * @return true if the node replied
	 */
	public boolean refresh() {
		// An empty name list asks for every parameter. A null result means the node did not reply.
		DekParameter[] params = getConfiglayer(MarvellNet.cfgPassword, new String[0]);
		if (params == null)
			return false;
		// Cleared only after a successful read, so a node that does not reply keeps the values of
		// the previous refresh.
		stored.clear();
		for (DekParameter p : params)
			stored.put(p.name, p);
		// Runs after the new values are stored. Its result does not change the return value.
		checkType(MarvellNet.cfgPassword);
		return true;
	}

	public boolean isHttp() {
		return httpAddress != null;
	}

	/**
	 * Gives a new array at each call, in name order.
	 */
	public DekParameter[] getAllStoredConfiglayer() {
		return stored.values().toArray(new DekParameter[0]);
	}

	/**
	 * @return The value read by the last refresh, or "" if the node does not have it
	 */
	public String getStoredConfigLayerParamValue(String name) {
		DekParameter p = stored.get(name);
		// Also gives "" when the node has the parameter with an empty value. getStoredOrNull tells
		// the two cases apart.
		return p == null ? "" : p.value;
	}

	private void store(String name, String value) {
		DekParameter p = new DekParameter();
		p.name = name;
		p.value = value;
		// Limit -1 keeps trailing empty elements: "a,,b," counts 4, and an empty value counts 1.
		p.nElem = value.split(",", -1).length;
		stored.put(name, p);
	}

	/**
	 * Write parameters of the node and store the new values
	 * @return true if the node accepted every value
	 */
	public boolean setParameters(String[] names, String[] values) {
		DekParameter[] result = setConfiglayer(MarvellNet.cfgPassword, names, values);
		// Entry i of the reply is checked against name i, so the reply must hold one entry per
		// name, in the same order. The loop stops at the first entry that is not exactly "OK".
		boolean ok = result != null && result.length == names.length;
		for (int i = 0; ok && i < names.length; i++) {
			ok = result[i].value.contentEquals("OK");
		}
		// All or nothing: one refused value leaves every stored value as it was, so the stored map
		// changes only for a batch the node accepted in full.
		if (ok) {
			for (int i = 0; i < names.length; i++)
				store(names[i], values[i]);
		}
		else if (showSetErrorMessage) {
			// The dialog is modal and blocks the calling thread until it is closed.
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
		// The reboot is not stored, and nothing is read back.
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
		// A node without a name shows its MAC address.
		return name.isEmpty() ? getMacAsString() : name;
	}

	@Override
	public String toString() {
		// HTML, so Swing components show the name in bold with the MAC address on a second line.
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
		// An absent parameter gives a one-element array holding "", not an empty array.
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
		// A value that is not a whole number throws NumberFormatException.
		long s = Long.parseLong(value);
		// Example: 90061 s gives "1 days 01:01:01".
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
		// The configuration password authenticates the request, and the factory reset password is
		// the value written.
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
		// Mode and timer go in one batch, so both are stored or neither is.
		return setParameters(new String[] { "ETHIFDRIVER.POWERSAVING.MODE", "ETHIFDRIVER.POWERSAVING.TIMER" }, new String[] { String.valueOf(mode), timer });
	}

	/**
	 * @return Element i of an array parameter, or null if the node does not have it
	 */
	private String getStoredElement(String name, int i) {
		// Without a limit, split drops trailing empty elements, and an absent parameter gives one
		// empty element. So a port past the end, or a port with an empty value, gives null.
		// Example: "1,,0" gives null for port 1 and "0" for port 2. A negative port throws
		// ArrayIndexOutOfBoundsException.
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
		// The map is inverted to MAC → DID, so if two DIDs share a MAC only one of them is kept,
		// in Hashtable order.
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
		// An absent or empty values list gives an empty table. Otherwise values must have at least
		// as many elements as DIDS, and each DID must be an integer, or this throws.
		if (!values[0].isEmpty())
			for (int i = 0; i < dids.length; i++)
				table.put(Integer.valueOf(dids[i]), values[i]);
		return table;
	}

	/**
	 * @return The TX PHY rate to each node (units of 32 kbps) by device id
	 */
	public Hashtable<Integer, String> getTxPHYStored() {
		// Example: 3125 means 3125 × 32 = 100000 kbps, that is 100 Mbps.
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
		// The one timestamp applies to every DID. A DID that has blocks but no errors gets null as
		// its third value.
		for (Integer did : blocks.keySet())
			table.put(did, new String[] { timestamp, blocks.get(did), errors.get(did) });
		return table;
	}

	// Advanced parameters

	/**
	 * Write a parameter, then read it back and store the value the node keeps
	 * @return true if the node accepted the value and keeps it
	 */
	public boolean setAndCheckAndStoreParameter(String name, String value) {
		if (!setParameter(name, value))
			return false;
		DekParameter p = getConfiglayer(MarvellNet.cfgPassword, name);
		if (p != null)
			store(p.name, p.value);
		// The value read back is stored even when it differs, so the stored map shows what the
		// node keeps. Any difference in the text, even in case or spacing, counts as not kept.
		if (p == null || !p.value.contentEquals(value)) {
			System.err.println("Node " + getDisplayName() + " does not keep the new value of " + name);
			return false;
		}
		return true;
	}

	// VLAN, QoS, IGMP, traffic filtering, access list, bridge table

	/**
	 * @return The value read by the last refresh, or null if the node does not have it
	 */
	private String getStoredOrNull(String name) {
		// Unlike getStoredConfigLayerParamValue, a null result separates an absent parameter from
		// an empty one.
		DekParameter p = stored.get(name);
		return p == null ? null : p.value;
	}

	public String getSwitchMgrPassThroughEnabledStored() {
		return getStoredOrNull("SWITCHMGR.GENERAL.PASSTHROUGH_ENABLED");
	}

	public String getSwitchMgrVlansEnabledStored() {
		return getStoredOrNull("SWITCHMGR.VLAN.ENABLED");
	}

	public boolean setSwitchMgrVlansEnabled(String enabled) {
		return setParameter("SWITCHMGR.VLAN.ENABLED", enabled);
	}

	public String getSwitchMgrAllowedVlansStored() {
		return getStoredOrNull("SWITCHMGR.VLAN.ALLOWED_VLAN_IDS");
	}

	public String getSwitchMgrMgmtVlanIdStored() {
		return getStoredOrNull("SWITCHMGR.VLAN.MGMT_VLAN_ID");
	}

	public String getSwitchMgrEocPortsVlanIngressSecurityStored() {
		return getStoredOrNull("SWITCHMGR.EOC_PORTS.VLAN_INGRESS_SECURITY");
	}

	public String getSwitchMgrEocPortsTaggedVlanIdsStored() {
		return getStoredOrNull("SWITCHMGR.EOC_PORTS.TAGGED_VLAN_IDS");
	}

	/**
	 * Write the allowed VLANs, the management VLAN and the EoC ports' VLAN settings
	 */
	public boolean setSwitchMgrCoreVlanSettings(String allowedVlans, String mgmtVlanId, String eocIngressSecurity, String eocTaggedVlans) {
		return setParameters(new String[] { "SWITCHMGR.VLAN.ALLOWED_VLAN_IDS", "SWITCHMGR.VLAN.MGMT_VLAN_ID",
				"SWITCHMGR.EOC_PORTS.VLAN_INGRESS_SECURITY", "SWITCHMGR.EOC_PORTS.TAGGED_VLAN_IDS" },
				new String[] { allowedVlans, mgmtVlanId, eocIngressSecurity, eocTaggedVlans });
	}

	public String getSwitchMgrGePortCountStored() {
		return getStoredConfigLayerParamValue("SWITCHMGR.GE_PORTS.COUNT");
	}

	public String getSwitchMgrGePortsVlanModeStored() {
		return getStoredOrNull("SWITCHMGR.GE_PORTS.VLAN_MODE");
	}

	public String getSwitchMgrGePortsVlanIngressSecurityStored() {
		return getStoredOrNull("SWITCHMGR.GE_PORTS.VLAN_INGRESS_SECURITY");
	}

	public String getSwitchMgrGePortsNativeVlanIdStored() {
		return getStoredOrNull("SWITCHMGR.GE_PORTS.NATIVE_VLAN_ID");
	}

	public String getSwitchMgrGePortsTaggedVlanIdsStored() {
		return getStoredOrNull("SWITCHMGR.GE_PORTS.TAGGED_VLAN_IDS");
	}

	/**
	 * Write the VLAN settings of the GE ports
	 */
	public boolean setSwitchMgrGePortVlanSettings(String vlanModes, String ingressSecurity, String nativeVlans, String taggedVlans) {
		return setParameters(new String[] { "SWITCHMGR.GE_PORTS.VLAN_MODE", "SWITCHMGR.GE_PORTS.VLAN_INGRESS_SECURITY",
				"SWITCHMGR.GE_PORTS.NATIVE_VLAN_ID", "SWITCHMGR.GE_PORTS.TAGGED_VLAN_IDS" },
				new String[] { vlanModes, ingressSecurity, nativeVlans, taggedVlans });
	}

	/**
	 * Make the switch use the VLAN settings written
	 */
	public boolean applyVlanSettings() {
		return setParameter("SWITCHMGR.VLAN.APPLY", "1");
	}

	public String getQoSEnabledStored() {
		return getStoredConfigLayerParamValue("QOS.GENERAL.ENABLE");
	}

	public boolean setQoSEnable(String enable) {
		return setParameter("QOS.GENERAL.ENABLE", enable);
	}

	public String get8021pEnabledStored() {
		return getStoredConfigLayerParamValue("QOS.8021P.ENABLE");
	}

	public boolean setQoS8021p(String enable) {
		return setParameter("QOS.8021P.ENABLE", enable);
	}

	public String getQoSDSCPClassMapEnabledStored() {
		return getStoredConfigLayerParamValue("QOS.DSCP.CLASS_MAP_ENABLE");
	}

	public boolean setQoSDSCPClassMapEnabled(String enable) {
		return setParameter("QOS.DSCP.CLASS_MAP_ENABLE", enable);
	}

	public String getQoSRulesOrderStored() {
		return getStoredConfigLayerParamValue("QOS.GENERAL.RULES_ORDER");
	}

	public boolean setQoSRulesOrder(String order) {
		return setParameter("QOS.GENERAL.RULES_ORDER", order);
	}

	public String[] getQoSClassifierPriosStored() {
		// An absent parameter gives one element holding "".
		return getStoredConfigLayerParamValue("QOS.CLASSIFIER.PRIOS").split(",");
	}

	public boolean setQoSClassifierPriosString(String prios) {
		return setParameter("QOS.CLASSIFIER.PRIOS", prios);
	}

	public String[] get8021pClassifierPriosStored() {
		return getStoredConfigLayerParamValue("QOS.8021P.PRIOS").split(",");
	}

	public boolean set8021pClassifierPriosString(String prios) {
		return setParameter("QOS.8021P.PRIOS", prios);
	}

	public String[] getQoSDSCPClassMapListStored() {
		return getStoredConfigLayerParamValue("QOS.DSCP.CLASS_MAP").split(",");
	}

	public boolean setQoSDSCPClassMapList(String prios) {
		return setParameter("QOS.DSCP.CLASS_MAP", prios);
	}

	public String getQoSDefaultPrioStored() {
		return getStoredConfigLayerParamValue("QOS.GENERAL.DEFAULT_PRIO");
	}

	public boolean setQoSDefaultPrio(String prio) {
		return setParameter("QOS.GENERAL.DEFAULT_PRIO", prio);
	}

	public String getQoSARPClassMapStored() {
		return getStoredConfigLayerParamValue("QOS.ARP.CLASS_MAP");
	}

	public boolean setQoSARPClassMap(String prio) {
		return setParameter("QOS.ARP.CLASS_MAP", prio);
	}

	public String getQoSARPClassMapEnabledStored() {
		return getStoredConfigLayerParamValue("QOS.ARP.CLASS_MAP_ENABLE");
	}

	public boolean setQoSARPClassMapEnabled(String enable) {
		return setParameter("QOS.ARP.CLASS_MAP_ENABLE", enable);
	}

	public String getQoSTCPIPv4ClassMapStored() {
		return getStoredConfigLayerParamValue("QOS.TCP_ACK_IPV4.CLASS_MAP");
	}

	public boolean setQoSTCPIPv4ClassMap(String prio) {
		return setParameter("QOS.TCP_ACK_IPV4.CLASS_MAP", prio);
	}

	public String getQoSTCPIPv4ClassMapEnabledStored() {
		return getStoredConfigLayerParamValue("QOS.TCP_ACK_IPV4.CLASS_MAP_ENABLE");
	}

	public boolean setQoSTCPIPv4ClassMapEnabled(String enable) {
		return setParameter("QOS.TCP_ACK_IPV4.CLASS_MAP_ENABLE", enable);
	}

	public boolean setQoSTCPIPv6ClassMap(String prio) {
		return setParameter("QOS.TCP_ACK_IPV6.CLASS_MAP", prio);
	}

	public boolean setQoSTCPIPv6ClassMapEnabled(String enable) {
		return setParameter("QOS.TCP_ACK_IPV6.CLASS_MAP_ENABLE", enable);
	}

	public boolean setQoSFrameType(String frameType) {
		return setParameter("QOS.GENERAL.FRAME_TYPE", frameType);
	}

	/**
	 * @return Offset, bitmask, pattern and enable of packet detection 1, then of packet detection 2
	 */
	public String[] getQoSPacketDetectorStored() {
		return getStoredConfigLayerParamValue("QOS.PACKET_DETECTOR.RULES").split(",");
	}

	/**
	 * @param detector Offset, bitmask, pattern and enable of packet detection 1, then of packet detection 2
	 */
	public boolean setQoSPacketDetector(String... detector) {
		return setParameter("QOS.PACKET_DETECTOR.RULES", String.join(",", detector));
	}

	/**
	 * @return Offset, bitmask, pattern and enable of each of the 8 classifier rules
	 */
	public String[] getQoSClassifierRuleStored() {
		return getStoredConfigLayerParamValue("QOS.CLASSIFIER.RULES").split(",");
	}

	/**
	 * @param rules Offset, bitmask, pattern and enable of each of the 8 classifier rules;
	 * an enable left null keeps the rule's current state
	 */
	public boolean setQoSClassifierRule(String... rules) {
		// The enable is every fourth value, at 3, 7, 11 and so on. A null there takes the stored
		// value at the same index, so the stored rules must have at least as many values as are
		// given. The caller's array is changed in place, and a null in any other slot would be
		// written as the text null.
		String[] current = getQoSClassifierRuleStored();
		for (int i = 3; i < rules.length; i += 4)
			if (rules[i] == null)
				rules[i] = current[i];
		return setParameter("QOS.CLASSIFIER.RULES", String.join(",", rules));
	}

	public String getIGMPEnableValueStored() {
		return getStoredOrNull("MCAST.IGMP.ENABLE");
	}

	public String getMLDStatusValueStored() {
		return getStoredOrNull("MCAST.MLD.ENABLE");
	}

	public String getReportBroadcastAllowedStored() {
		return getStoredOrNull("MCAST.REPORT.BCAST_ALLOWED");
	}

	public String getReportBroadcastModeStored() {
		return getStoredOrNull("MCAST.REPORT.BCAST_MODE");
	}

	public String getMcastFilteringEnabledStored() {
		return getStoredOrNull("MCAST.GENERAL.FILTER_UNKNOWN");
	}

	/**
	 * @return The 4 IGMP ranges: first two octets of the minimum address, then of the maximum address
	 */
	public String getIGMPIPRangesDefinedStored() {
		return getStoredConfigLayerParamValue("MCAST.IGMP.IP_RANGES");
	}

	public String getMcastFastleaveModeEnabledStored() {
		return getStoredOrNull("MCAST.GENERAL.FAST_LEAVE");
	}

	public String getMcastVideoSourceModeStored() {
		return getStoredOrNull("MCAST.VIDEO.SOURCE_MODE");
	}

	/**
	 * Write the multicast settings
	 */
	public boolean setIGMP(String igmpEnable, String mldEnable, String bcastAllowed, String bcastMode, String filtering,
			String ipRanges, String fastLeave, String videoSourceMode) {
		return setParameters(new String[] { "MCAST.IGMP.ENABLE", "MCAST.MLD.ENABLE", "MCAST.REPORT.BCAST_ALLOWED",
				"MCAST.REPORT.BCAST_MODE", "MCAST.GENERAL.FILTER_UNKNOWN", "MCAST.IGMP.IP_RANGES", "MCAST.GENERAL.FAST_LEAVE",
				"MCAST.VIDEO.SOURCE_MODE" },
				new String[] { igmpEnable, mldEnable, bcastAllowed, bcastMode, filtering, ipRanges, fastLeave, videoSourceMode });
	}

	/**
	 * @return The DID of the node that is the video source
	 */
	public String getVideoSourceStored() {
		return getStoredOrNull("MCAST.VIDEO.SOURCE");
	}

	/**
	 * @return The multicast MAC addresses of the video channels, or null if there is none
	 */
	public String[] getVideoMacsListStored() {
		String macs = getStoredConfigLayerParamValue("MCAST.VIDEO.MACS");
		// An empty value gives null rather than an array holding "".
		return macs.isEmpty() ? null : macs.split(",");
	}

	/**
	 * Ask the node where a video channel goes
	 * @param mac Multicast MAC address of the channel
	 * @return The DIDs of the destination nodes, or null if there is none
	 */
	public String[] setVideoMacInfoGet(String mac) {
		// The MAC must be written first. The answer is then read live from MAC_INFO, not from the
		// stored values, and is not stored.
		if (!setParameter("MCAST.VIDEO.MAC_INFO_GET", mac))
			return null;
		DekParameter p = getConfiglayer(MarvellNet.cfgPassword, "MCAST.VIDEO.MAC_INFO");
		return (p == null || p.value.isEmpty()) ? null : p.value.split(",");
	}

	/**
	 * @return DID -> MAC address of the nodes of the domain
	 */
	public Hashtable<String, String> getNodeMACsStored() {
		Hashtable<String, String> map = new Hashtable<String, String>();
		Hashtable<String, Integer> dids = getDIDSTableStored();
		// Reverses getDIDSTableStored, so a DID lost there to a repeated MAC is missing here too.
		// The keys are the DIDs as decimal text.
		for (String mac : dids.keySet())
			map.put(String.valueOf(dids.get(mac)), mac);
		return map;
	}

	public String getBcastSuppressionStored() {
		return getStoredOrNull("BFT.GENERAL.BCAST_LIMIT");
	}

	public boolean setBcastSuppression(String limit) {
		return setParameter("BFT.GENERAL.BCAST_LIMIT", limit);
	}

	public String getAccessListControlEnabledStored() {
		return getStoredConfigLayerParamValue("NODE.ACCESS_LIST.ENABLE");
	}

	public boolean setAccessListEnabled(String enable) {
		return setParameter("NODE.ACCESS_LIST.ENABLE", enable);
	}

	/**
	 * @return The 16 positions of the access list (00:00:00:00:00:00 when unused), or null if the node has none
	 */
	public String[] getNodeAccessListStored() {
		String list = getStoredConfigLayerParamValue("NODE.ACCESS_LIST.MACS");
		// Limit -1 keeps trailing empty positions, so every position of the list survives the
		// split.
		return list.isEmpty() ? null : list.split(",", -1);
	}

	/**
	 * Write a MAC address in a position of the access list
	 * @param position First position is 1
	 * @return false if the node refused it or there is no such position (the panel gives 0 when the list is full)
	 */
	public boolean setAccessListAddMac(String mac, int position) {
		// Position 0, given when the list is full, is refused here without contacting the node.
		if (position < 1)
			return false;
		// Limit -1 keeps empty positions, so the join writes back the same number of elements.
		// Position 3 replaces index 2. A position past the list throws
		// ArrayIndexOutOfBoundsException, and an absent list has only position 1.
		String[] list = getStoredConfigLayerParamValue("NODE.ACCESS_LIST.MACS").split(",", -1);
		list[position - 1] = mac;
		return setParameter("NODE.ACCESS_LIST.MACS", String.join(",", list));
	}

	/**
	 * Read from the node the end points that are asking to join the domain
	 * @return Their MAC addresses, or null if there is none
	 */
	public String[] getNodeRequestedAccessList() {
		// Read live from the node: no refresh is needed, and the stored map is not changed.
		DekParameter p = getConfiglayer(MarvellNet.cfgPassword, "NODE.ACCESS_LIST.REQUESTED_MACS");
		return (p == null || p.value.isEmpty()) ? null : p.value.split(",");
	}

	/**
	 * @return The bridge forwarding table: MAC address, port, MCSTI and multiport of each entry
	 */
	public String[][] getMacsInfoStored() {
		String info = getStoredConfigLayerParamValue("BFT.GENERAL.MACS_INFO");
		String[] v = info.isEmpty() ? new String[0] : info.split(",");
		// Each entry takes 11 values and leftovers at the end are dropped, so 23 values give 2
		// entries. Values 9 and 10 of each entry are not used.
		String[][] table = new String[v.length / 11][];
		for (int i = 0; i < table.length; i++) {
			int e = i * 11;
			// The first six values are the MAC bytes in decimal: 0,17,34,51,68,85 becomes
			// 00:11:22:33:44:55. For MCSTI and multiport, anything other than "0" shows as YES.
			table[i] = new String[] {
					String.format("%02X:%02X:%02X:%02X:%02X:%02X", Integer.parseInt(v[e]), Integer.parseInt(v[e + 1]),
							Integer.parseInt(v[e + 2]), Integer.parseInt(v[e + 3]), Integer.parseInt(v[e + 4]),
							Integer.parseInt(v[e + 5])),
					v[e + 6], v[e + 7].equals("0") ? "NO" : "YES", v[e + 8].equals("0") ? "NO" : "YES" };
		}
		return table;
	}

	// IPv6, NTP, TR-069, log file, neighbor

	public String getDHCPIpv6ClientStatusStored() {
		return getStoredOrNull("TCPIP.IPV6.DHCP_CLIENT");
	}

	public boolean setDhcpIpv6Config(boolean enable) {
		// The boolean is written as YES or NO.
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
		// Names and values are paired by position. The four addresses go as one comma-joined
		// value, and so do the four prefixes.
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
		// mode must be 0, 1 or 2, or this throws ArrayIndexOutOfBoundsException.
		String[] modes = { "3", "1", "5" };
		return setParameters(new String[] { "NODE.GENERAL.DOMAIN_ID_MODE", "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED" },
				new String[] { modes[mode], domainName, seed });
	}

	// Topology, sync, notches, power mask

	/**
	 * Build the topology of the domain as this node (the domain master) reports it
	 * @param topNode Filled in with the MAC address of the top node of the tree
	 * @return The nodes of the topology by MAC address (upper case, without colons)
	 */
	public Hashtable<String, NodeElement> getTopologyInfoStored(StringBuilder topNode) {
		Hashtable<String, NodeElement> topology = new Hashtable<String, NodeElement>();
		String macsValue = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.MACS");
		if (macsValue.isEmpty())
			return topology;
		// Upper case without colons, so the keys match the parent MACs: 00:0a:... becomes 000A....
		String[] macs = macsValue.toUpperCase().replace(":", "").split(",");
		String[] parents = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.PARENT_MACS").toUpperCase().replace(":", "").split(",");
		String[] hops = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.HOPS").split(",");
		String[] relays = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.RELAYS").split(",");
		// PARENT_MACS, HOPS and RELAYS are read at the same index, so each must have at least as
		// many elements as MACS. Every HOPS value must be an integer or this throws.
		for (int i = 0; i < macs.length; i++) {
			NodeElement node = new NodeElement();
			node.nodeMAC = macs[i];
			node.parentMAC = parents[i];
			node.numHops = Integer.parseInt(hops[i]);
			node.isMPR = relays[i].contentEquals("1");
			topology.put(macs[i], node);
			// A parent of all zeros marks the top node. Each such node is appended to topNode, one
			// MAC after another.
			if (parents[i].contentEquals("000000000000"))
				topNode.append(macs[i]);
		}
		// Children are linked in a second pass, so a parent listed after its child is already in
		// the table. A parent that is not in the table, such as the all-zero one, gets no link.
		for (int i = 0; i < macs.length; i++)
			if (topology.containsKey(parents[i]))
				topology.get(parents[i]).childMACs.add(macs[i]);
		return topology;
	}

	/**
	 * Put the values of the parameters in the table
	 * @param refresh Read the node's parameters again first
	 * @return true if the node replied
	 */
	public boolean getTopologyInformation(boolean refresh, String[] params, Hashtable<String, String> info) {
		// refresh() is called only when asked. If it fails, info is left untouched.
		if (refresh && !refresh())
			return false;
		for (String name : params)
			info.put(name, getStoredConfigLayerParamValue(name));
		return true;
	}

	/**
	 * @return Pairs of instantaneous and processed clock deviation (16.16 fixed point), ending at 0,0
	 */
	public String[] getSyncClockDeviationStored() {
		// 16.16 fixed point: 98304 stands for 98304 / 65536 = 1.5.
		return getStoredConfigLayerParamValue("SYNC.GENERAL.CLOCK_DEVIATION").split(",");
	}

	public String getPowerMaskRegulationNotchesStored() {
		return getStoredConfigLayerParamValue("PHY.POWER_MASK.REGULATION_NOTCHES");
	}

	public String getPowerMaskRegulationNotchesStatusStored() {
		return getStoredConfigLayerParamValue("PHY.POWER_MASK.REGULATION_NOTCHES_STATUS");
	}

	public String getPowerMaskVendorNotchesStored() {
		return getStoredConfigLayerParamValue("PHY.POWER_MASK.VENDOR_NOTCHES");
	}

	public String getPowerMaskVendorNotchesStatusStored() {
		return getStoredConfigLayerParamValue("PHY.POWER_MASK.VENDOR_NOTCHES_STATUS");
	}

	public String getPowerMaskUserNotchesStored() {
		return getStoredConfigLayerParamValue("PHY.POWER_MASK.USER_NOTCHES");
	}

	public String getPowerMaskUserNotchesStatusStored() {
		return getStoredConfigLayerParamValue("PHY.POWER_MASK.USER_NOTCHES_STATUS");
	}

	/**
	 * Write the user notches as start,stop,depth triples, the depth in half dB
	 * @param notches The notches, or null for none
	 */
	public boolean setUserNotches(Notch[] notches) {
		String value = "";
		// With null or an empty array the value written is empty, so the node is given no user
		// notches.
		if (notches != null)
			for (Notch notch : notches)
				value += (value.isEmpty() ? "" : ",") + notch.start + "," + notch.stop + "," + Integer.parseInt(notch.depth) * 2;
		return setParameter("PHY.POWER_MASK.USER_NOTCHES", value);
	}

	/**
	 * @return The power mask value of each carrier (8 bit), or null if the node has none
	 */
	public String[] getRawPowerMaskValuesStored() {
		String values = getStoredConfigLayerParamValue("PHY.POWER_MASK.RAW_VALUES");
		return values.isEmpty() ? null : values.split(",");
	}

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
		return getStoredOrNull("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD");
	}

	public boolean setProductionUnlock0Password(String password) {
		return setParameter("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD", password);
	}

	/**
	 * The node fetches the file from the TFTP server of the computer and writes it to the section
	 * @param section OSUP, Flash or RAW
	 */
	public boolean setStartTFTPUpgrade(String section, String pcIp, String file) {
		// The server address and file name are written in the same batch as START, which takes the
		// section as its value.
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
		// Read live at each call, unlike getUpgradeStatus, which gives the value of the last
		// refresh.
		DekParameter p = getConfiglayer(MarvellNet.cfgPassword, "UPGRADE.GENERAL.RUNTIME_STATUS");
		return p == null ? null : p.value;
	}

	/**
	 * Discover the nodes and take the first one that answers to the configuration password
	 * (a recovered node answers only to the recovery one)
	 * @return The node, or null if none answers
	 */
	public static SctDevice createFromDiscover(int vlanId) {
		// Candidates are refreshed one by one in discovery order, and the first successful read
		// wins. A null discovery result gives null.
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
		// Only the exact text "1" counts.
		return getStoredConfigLayerParamValue("SYSTEM.GENERAL.ETH_BOOT").contentEquals("1");
	}

	// HTTP transport

	/**
	 * A node reached over HTTP at its IP address instead of through DekHost
	 */
	public SctDevice(String address) {
		// This constructor does not copy a discovered DekDevice. ipv4 and local are set directly,
		// and every read and write of this node goes over HTTP.
		httpAddress = address;
		ipv4 = address;
		local = true;
	}

	@Override
	public DekParameter[] getConfiglayer(String password, String[] names) {
		if (!isHttp())
			return super.getConfiglayer(password, names);
		// Every read logs in first, and a failed login reads as no reply.
		if (!HttpCommands.login(httpAddress, password))
			return null;
		DekParameter[] all = HttpCommands.getAll(httpAddress);
		// An empty name list returns the whole set. Otherwise results follow the order of names,
		// and a name that is not found is left out, so the result can be shorter than names.
		if (all == null || names.length == 0)
			return all;
		// A name asked twice, or a parameter the node lists twice, gives more than one entry.
		ArrayList<DekParameter> params = new ArrayList<DekParameter>();
		for (String name : names)
			for (DekParameter p : all)
				if (p.name.contentEquals(name))
					params.add(p);
		return params.toArray(new DekParameter[0]);
	}

	@Override
	public DekParameter[] setConfiglayer(String password, String[] names, String[] values) {
		if (!isHttp())
			return super.setConfiglayer(password, names, values);
		if (!HttpCommands.login(httpAddress, password) || !HttpCommands.set(httpAddress, names, values))
			return null;
		// The HTTP set gives one answer for the whole batch, so each name gets its own "OK" here.
		// That keeps the length check and the per-entry check of setParameters working the same
		// way for both transports.
		DekParameter[] params = new DekParameter[names.length];
		for (int i = 0; i < names.length; i++) {
			params[i] = new DekParameter();
			params[i].name = names[i];
			params[i].value = "OK";
		}
		return params;
	}

	/**
	 * A node with a web server runs G.hn firmware: only the password is checked
	 */
	@Override
	public boolean checkType(String password) {
		if (!isHttp())
			return super.checkType(password);
		// Over HTTP only the login is checked.
		return HttpCommands.login(httpAddress, password);
	}

}
