package network;

import CustomTypes.NodeElement;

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

	// Advanced parameters

	// VLAN, QoS, IGMP, traffic filtering, access list, bridge table

	// IPv6, NTP, TR-069, log file, neighbor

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
		String[] macs = macsValue.toUpperCase().replace(":", "").split(",");
		String[] parents = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.PARENT_MACS").toUpperCase().replace(":", "").split(",");
		String[] hops = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.HOPS").split(",");
		String[] relays = getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.RELAYS").split(",");
		for (int i = 0; i < macs.length; i++) {
			NodeElement node = new NodeElement();
			node.nodeMAC = macs[i];
			node.parentMAC = parents[i];
			node.numHops = Integer.parseInt(hops[i]);
			node.isMPR = relays[i].contentEquals("1");
			topology.put(macs[i], node);
			if (parents[i].contentEquals("000000000000"))
				topNode.append(macs[i]);
		}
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

	public String getPhyModeIDStored() {
		return getStoredConfigLayerParamValue("PHY.GENERAL.PHY_MODE_ID");
	}

	// Firmware upgrade and recovery

	// HTTP transport

}
