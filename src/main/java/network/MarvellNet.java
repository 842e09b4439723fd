package network;

import conversion.convert;

import elrotra.DekDevice;

import java.util.ArrayList;

/**
 * The G.hn network found by discovery
 */
public class MarvellNet {

	public static String cfgPassword = "";
	public static String frstPassword = "";
	public static boolean scpAllowed = false;
	public static boolean lcmpAllowed = false;
	/** Management VLAN, 0 for untagged */
	public static int vlanId = 0;

	/** Access policy of the domain master: HN or G.now */
	public String accessPolicy = "";

	ArrayList<SctDevice> nodes = new ArrayList<SctDevice>();
	/** Address of the one node reached over HTTP, or null to discover through DekHost */
	String httpAddress = null;

	/**
	 * Make the network the one node reached over HTTP at this address
	 */
	public void setHttpNode(String address) {
		httpAddress = address;
	}

	/**
	 * Discover the nodes on the management VLAN and read their parameters
	 * @return true if a node was found
	 */
	public boolean discover() {
		// Cleared first, so after a failed discovery the network is empty.
		nodes.clear();
		DekDevice[] devices = DigitalDriftHelper.filterDigitalDriftDevices(
				httpAddress != null ? new DekDevice[] { new SctDevice(httpAddress) } : DekDevice.discover(vlanId));
		if (devices == null)
			return false;
		for (DekDevice dev : devices) {
			// Discovered devices are wrapped in an SctDevice; the HTTP node already is one.
			SctDevice node = (dev instanceof SctDevice) ? (SctDevice) dev : new SctDevice(dev);
			node.isLocal = dev.local;
			node.refresh();
			// an HTTP node tells its MAC address among its parameters
			if (node.isHttp() && checkMacAddressFormat(node.getMACAddrStored()))
				node.mac = convert.macHexStringToByteArray(node.getMACAddrStored().replace(":", ""));
			// The local node is put first, so row 0 of the list is the node cabled to this
			// computer.
			if (node.isLocal)
				nodes.add(0, node);
			else
				nodes.add(node);
		}
		if (getMasterNode() != null)
			accessPolicy = getMasterNode().getAccessPolicyStored();
		return true;
	}

	/**
	 * Refresh the parameters of every node
	 * @return true if every node replied
	 */
	public boolean refreshAll() {
		boolean ok = true;
		// &= does not short-circuit, so every node is read even after one fails.
		for (SctDevice node : nodes)
			ok &= node.refresh();
		return ok;
	}

	public int getNumberofNodes() {
		return nodes.size();
	}

	public SctDevice getNodeAt(int i) {
		return nodes.get(i);
	}

	/**
	 * @return The node cabled to this computer
	 */
	public SctDevice getLocalNode() {
		for (SctDevice node : nodes)
			if (node.isLocal)
				return node;
		// With no node flagged local, the first node is returned; with no nodes, null.
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * @return The domain master, or null
	 */
	public SctDevice getMasterNode() {
		for (SctDevice node : nodes)
			if (node.getGeneralNodeTypeStored().contentEquals("DOMAIN_MASTER"))
				return node;
		return null;
	}

	/**
	 * @return Every node but the local one
	 */
	public ArrayList<SctDevice> getRemoteNodes() {
		ArrayList<SctDevice> remote = new ArrayList<SctDevice>(nodes);
		// remove drops the first equal element. With no nodes, getLocalNode is null and nothing is
		// removed.
		remote.remove(getLocalNode());
		return remote;
	}

	/**
	 * @param mac MAC address, with or without colons
	 * @param refresh Read the node's parameters again
	 * @return The node with that MAC address, or null
	 */
	public SctDevice getNodeWithMac(String mac, boolean refresh) {
		for (SctDevice node : nodes)
			if (node.getMacAsString().replace(":", "").equalsIgnoreCase(mac.replace(":", ""))) {
				if (refresh)
					node.refresh();
				return node;
			}
		return null;
	}

	/**
	 * @return true if the MAC address is written as XX:XX:XX:XX:XX:XX
	 */
	public static boolean checkMacAddressFormat(String mac) {
		// Only colons are accepted as separators, and the whole string must match, 17 characters.
		return mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
	}

	/** Profile of each PHY mode id: id, name (the modes JPanelPowerMask tells apart) */
	static final String[][] PHY_MODE_PROFILES = {
		{ "1", "Hybrid" }, { "23", "Hybrid" }, { "4", "Super Lite Hybrid" }, { "5", "Lite Hybrid" },
		{ "7", "Fast" }, { "8", "Fast" }, { "9", "Robust Hybrid" }, { "18", "Fast Hybrid" },
		{ "10", "Cenelec A" }, { "11", "Cenelec A" }, { "24", "Cenelec A" }, { "25", "Super FEC Cenelec A" },
		{ "20", "Cenelec B" }, { "22", "Cenelec B" }, { "26", "Robust" }, { "28", "Robust" }, { "29", "Master" } };

	/**
	 * @return The name of the profile of a PHY mode id, or Unknown
	 */
	public static String phyModeIdToProfile(String phyModeId) {
		// The ids are compared as text, so "01" does not match "1".
		for (String[] p : PHY_MODE_PROFILES)
			if (p[0].contentEquals(phyModeId))
				return p[1];
		return "Unknown";
	}

	/**
	 * @return The names of the profiles the node can use
	 */
	public static String[] getProfiles(SctDevice node) {
		ArrayList<String> profiles = new ArrayList<String>();
		for (String id : node.getSupportedPhyModeIDsStored()) {
			String profile = phyModeIdToProfile(id);
			// Each name is kept once, in the order its first id appears, and "Unknown" is included
			// if any id is not listed.
			if (!profiles.contains(profile))
				profiles.add(profile);
		}
		return profiles.toArray(new String[0]);
	}

	/**
	 * @return The PHY mode id of the node for a profile (several ids can have the same profile)
	 */
	public static String profileStrToPhyModeId(String profile, SctDevice node) {
		// Returns the first of the node's ids that has this profile, or null if none does.
		for (String id : node.getSupportedPhyModeIDsStored())
			if (phyModeIdToProfile(id).contentEquals(profile))
				return id;
		return null;
	}
}
