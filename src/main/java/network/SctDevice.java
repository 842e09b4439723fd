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
		if (p == null || !p.value.contentEquals(value)) {
			System.err.println("Node " + getDisplayName() + " does not keep the new value of " + name);
			return false;
		}
		return true;
	}

	// VLAN, QoS, IGMP, traffic filtering, access list, bridge table

	// IPv6, NTP, TR-069, log file, neighbor

	// Topology, sync, notches, power mask

	// Firmware upgrade and recovery

	// HTTP transport

}
