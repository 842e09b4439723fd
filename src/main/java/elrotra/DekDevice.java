package elrotra;

import conversion.convert;

import java.util.ArrayList;

/**
 * A node reached through DekHost
 */
public class DekDevice {

	public byte[] mac = new byte[6];
	public String iface = "";
	public String ipv4 = "";
	public int vlanId = 0;
	/** True when the node is the one cabled to this computer */
	public boolean local = false;
	boolean legacy = false;

	private static final int TIMEOUT = 5;

	public DekDevice() {
	}

	public DekDevice(DekDevice dev) {
		// The MAC array is shared with the source device, not copied.
		mac = dev.mac;
		iface = dev.iface;
		ipv4 = dev.ipv4;
		vlanId = dev.vlanId;
		local = dev.local;
		legacy = dev.legacy;
	}

	/**
	 * Discover the nodes that answer on a management VLAN
	 * @param vlanId Vlan tag or 0 for untagged
	 * @return The nodes found, or null if none answers
	 */
	public static DekDevice[] discover(int vlanId) {
		byte[] reply = Command.sendMsg(Command.buildMsg(Command.MSG_DISCOVER, String.valueOf(vlanId)), TIMEOUT);
		if (reply == null || Command.getMsgType(reply) != Command.MSG_DISCOVER)
			return null;
		ArrayList<DekDevice> devices = new ArrayList<DekDevice>();
		for (String line : Command.getMsgFields(reply)) {
			// MAC interface IPv4 local
			String[] f = line.split(" ");
			DekDevice dev = new DekDevice();
			dev.mac = convert.macHexStringToByteArray(f[0]);
			dev.iface = f[1];
			dev.ipv4 = f[2];
			dev.local = f[3].contentEquals("1");
			dev.vlanId = vlanId;
			devices.add(dev);
		}
		// An answer that lists no nodes also gives null.
		return devices.isEmpty() ? null : devices.toArray(new DekDevice[0]);
	}

	/**
	 * Every request starts with the password, the MAC and the VLAN id, then the lines. A reply of
	 * another type, such as MSG_REFUSED, gives null.
	 */
	private byte[] request(byte type, String password, String[] lines) {
		String[] fields = new String[lines.length + 3];
		fields[0] = password;
		fields[1] = convert.macInBytesToString(mac);
		fields[2] = String.valueOf(vlanId);
		System.arraycopy(lines, 0, fields, 3, lines.length);
		byte[] reply = Command.sendMsg(Command.buildMsg(type, fields), TIMEOUT);
		if (reply == null || Command.getMsgType(reply) != type)
			return null;
		return reply;
	}

	private static DekParameter[] toParameters(byte[] reply) {
		if (reply == null)
			return null;
		ArrayList<DekParameter> params = new ArrayList<DekParameter>();
		for (String line : Command.getMsgFields(reply)) {
			// The name ends at the first '=', so the value may itself contain '='.
			int eq = line.indexOf('=');
			DekParameter param = new DekParameter();
			param.name = line.substring(0, eq);
			param.value = line.substring(eq + 1);
			// Counts the comma-separated elements: an empty value counts 1 and "a,,b" counts 3.
			param.nElem = param.value.split(",", -1).length;
			params.add(param);
		}
		return params.toArray(new DekParameter[0]);
	}

	/**
	 * Read parameters of the node
	 * @param password Configuration password
	 * @param names Names of the parameters, none for all of them
	 * @return The parameters the node has, or null if it does not answer or refuses the password
	 */
	public DekParameter[] getConfiglayer(String password, String[] names) {
		return toParameters(request(Command.MSG_GET, password, names));
	}

	public DekParameter getConfiglayer(String password, String name) {
		DekParameter[] params = getConfiglayer(password, new String[] { name });
		// Takes the first parameter only. It is null when the node does not answer, refuses, or
		// returns nothing.
		return (params == null || params.length == 0) ? null : params[0];
	}

	/**
	 * Write parameters of the node
	 * @return For each parameter, value "OK" on success; null if the node does not answer or refuses the password
	 */
	public DekParameter[] setConfiglayer(String password, String[] names, String[] values) {
		// values must be at least as long as names; any extra values are ignored.
		String[] lines = new String[names.length];
		for (int i = 0; i < names.length; i++)
			lines[i] = names[i] + "=" + values[i];
		return toParameters(request(Command.MSG_SET, password, lines));
	}

	public DekParameter setConfiglayer(String password, String name, String value) {
		DekParameter[] params = setConfiglayer(password, new String[] { name }, new String[] { value });
		return (params == null || params.length == 0) ? null : params[0];
	}

	/**
	 * Ask the node for its type (G.hn or legacy SDK 6.2)
	 * @return true if the node answers and accepts the password
	 */
	public boolean checkType(String password) {
		byte[] reply = request(Command.MSG_TYPE, password, new String[0]);
		if (reply == null)
			return false;
		// Any first field other than "legacy" counts as G.hn.
		legacy = Command.getMsgFields(reply)[0].contentEquals("legacy");
		return true;
	}

	public boolean isLegacy() {
		return legacy;
	}

	public String getMacAsString() {
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	}
}
