/*
 * DekHost stand-in. This is not the real DekHost (a native program of the
 * node maker that talks raw Ethernet to the G.hn nodes); it is a plain
 * replacement that lets Coax Configurator run on a computer without nodes.
 *
 * Run it from the project's root:  java stubs/DekHost.java [PORT]
 * It answers elrotra.Command's messages on loopback and simulates the nodes
 * described by the data files stubs/data/*.txt:
 *   [*]                      values for every node
 *   [00:50:43:00:00:01]      one node (a later section adds to an earlier one)
 *   key=value                lower case keys describe the node (iface, ipv4,
 *                            local, legacy, vlan, password, frpassword,
 *                            video.MAC: DIDs the video channel MAC goes to),
 *                            upper case dotted keys are its parameters
 *
 * Firmware files (a placeholder format of this stand-in, the real ones are the
 * node maker's): the file starts with one text line "COAXFW KIND VERSION",
 * KIND being FIRMWARE or ETHLOADER. A node takes a FIRMWARE file from the L2
 * firmware server once UPGRADE.L2.START is set, and runs VERSION after its
 * next reboot; it refuses any other file as soon as it reads the first line.
 * Node attributes of the upgrade and the recovery:
 *   unlock=P            SYSTEM.PRODUCTION.MAC_ADDR is accepted only after
 *                       SYSTEM.PRODUCTION.UNLOCK0_PASSWORD has been set to P
 *                       (a reboot locks it again); the new MAC address is the
 *                       node's from its next reboot
 *   ethboot=1, rom=N    the flash is broken: the node boots from its ROM
 *                       (version N) and does not answer; it takes from an L2
 *                       firmware server started for any MAC an EthLoader
 *                       "ETHLOADER N" and a firmware, then runs the firmware
 *                       from RAM and answers to the password recoverypassword
 *                       (SYSTEM.GENERAL.ETH_BOOT=1 if only the EthLoader runs);
 *                       a RAW upgrade then writes the flash, and after the
 *                       reboot the node is an ordinary one
 *
 * Each node also answers melnolin.MeasClient's measurement requests on UDP
 * port 40004 of its ipv4 address (node keys turia, dids; see measurement.txt).
 */
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.util.*;

public class DekHost {

	static final byte MSG_VERSION = 0, MSG_ACCEPTED = 1, MSG_REFUSED = 2, MSG_DISCOVER = 3, MSG_GET = 4,
			MSG_SET = 5, MSG_L2FW_START = 6, MSG_L2FW_STOP = 7, MSG_L2FW_STATUS = 8, MSG_L2FW_GET_STATUS = 9,
			MSG_TYPE = 10;
	static final int VERSION = 0x20026;
	static final long REBOOT_MS = 4000;
	static final long START = System.currentTimeMillis();
	static final String CLOCK = "SYSTEM.CLOCK.TIME";
	/** The node clock as ctime() writes it; a set gives the weekday too, which is ignored */
	static final DateTimeFormatter CLOCK_OUT = DateTimeFormatter.ofPattern("EEE MMM ppd HH:mm:ss yyyy", Locale.US),
			CLOCK_IN = DateTimeFormatter.ofPattern("MMM d H:m:s yyyy", Locale.US);

	static class Node {
		String mac;
		Map<String, String> attr = new LinkedHashMap<>();
		Map<String, String> defaults = new LinkedHashMap<>();
		Map<String, String> params = new TreeMap<>();
		long downUntil = 0;
		/** Node clock minus this computer's clock, in seconds */
		long clockOffset = 0;
		long upSince = System.currentTimeMillis();
		/** flash, rom (booting from the ROM) or ram (running what the L2 firmware server gave) */
		String boot = "flash";
		/** Section of the L2 upgrade the node waits for, and the version written by the last one */
		String l2Section = null, newVersion = null;

		String attr(String key, String def) {
			return attr.getOrDefault(key, def);
		}

		boolean answers(int vlan) {
			return !boot.equals("rom") && System.currentTimeMillis() >= downUntil && Integer.parseInt(attr("vlan", "0")) == vlan;
		}

		String password() {
			return boot.equals("flash") ? attr("password", "") : attr("recoverypassword", "");
		}

		void reboot() {
			downUntil = System.currentTimeMillis() + REBOOT_MS;
			upSince = downUntil;
			String newMac = params.get("SYSTEM.PRODUCTION.MAC_ADDR");
			if (newVersion != null) {
				if (!boot.equals("flash")) {
					boot = "flash";
					resetParams(this);
				}
				params.put("SYSTEM.GENERAL.FW_VERSION", newVersion);
				newVersion = null;
			}
			else if (boot.equals("ram"))
				boot = "rom"; // the flash is still broken
			if (newMac != null)
				params.put("SYSTEM.PRODUCTION.MAC_ADDR", newMac);
			if (newMac != null && !newMac.replace(":", "").equalsIgnoreCase(mac)) {
				nodes.remove(mac);
				mac = newMac.replace(":", "").toUpperCase();
				nodes.put(mac, this);
			}
			params.replace("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD", "");
			params.replace("UPGRADE.GENERAL.STATUS", "initial status");
			params.replace("UPGRADE.GENERAL.RUNTIME_STATUS", "Idle");
		}
	}

	static final Map<String, Node> nodes = new LinkedHashMap<>();

	// L2 firmware server
	static volatile int l2Status = 0, l2Uploaded = 0, l2Total = 0;
	static Thread l2Thread;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 55567;
		load(args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "data"));
		ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			System.out.println("bind failed");
			return;
		}
		startMeasurements();
		System.out.println("DekHost stand-in listening on port " + port + " with " + nodes.size() + " nodes");
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static void load(Path dir) throws IOException {
		Map<String, String> common = new LinkedHashMap<>();
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.txt")) {
			ds.forEach(files::add);
		}
		// nodes.txt first: it gives the nodes and their order
		files.sort(Comparator.comparing((Path f) -> !f.getFileName().toString().equals("nodes.txt")).thenComparing(f -> f));
		for (Path f : files) {
			Map<String, String> section = null;
			for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (line.startsWith("[")) {
					String name = line.substring(1, line.length() - 1).replace(":", "").toUpperCase();
					if (name.equals("*"))
						section = common;
					else
						section = nodes.computeIfAbsent(name, n -> {
							Node node = new Node();
							node.mac = n;
							return node;
						}).defaults;
					continue;
				}
				int eq = line.indexOf('=');
				section.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		for (Node node : nodes.values()) {
			Map<String, String> all = new LinkedHashMap<>(common);
			all.putAll(node.defaults);
			node.defaults = all;
			for (Map.Entry<String, String> e : all.entrySet())
				if (Character.isLowerCase(e.getKey().charAt(0)))
					node.attr.put(e.getKey(), e.getValue());
			resetParams(node);
			if (node.attr("ethboot", "0").equals("1"))
				node.boot = "rom";
			node.upSince -= Long.parseLong(node.params.getOrDefault("SYSTEM.GENERAL.UPTIME", "0")) * 1000;
		}
	}

	/** Loads the node's parameters from its data file values */
	static void resetParams(Node node) {
		node.params.clear();
		for (Map.Entry<String, String> e : node.defaults.entrySet())
			if (!Character.isLowerCase(e.getKey().charAt(0)))
				node.params.put(e.getKey(), e.getValue());
		if (node.params.containsKey(CLOCK))
			setClock(node, node.params.get(CLOCK));
	}

	/** Sets the node clock from "Mon Jan 6 9:00:00 2025"; false if the time can't be read */
	static boolean setClock(Node node, String time) {
		try {
			String[] f = time.trim().split(" +");
			LocalDateTime t = LocalDateTime.parse(f[1] + " " + f[2] + " " + f[3] + " " + f[4], CLOCK_IN);
			node.clockOffset = t.toEpochSecond(ZoneOffset.UTC) - System.currentTimeMillis() / 1000;
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] msg = new byte[in.readInt()];
			in.readFully(msg);
			String text = new String(msg, 1, msg.length - 1, StandardCharsets.UTF_8);
			String[] fields = text.isEmpty() ? new String[0] : text.split("\n", -1);
			byte[] reply;
			synchronized (nodes) {
				reply = handle(msg[0], fields);
			}
			if (reply == null)
				return; // nobody answers: the client times out
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(reply.length);
			out.write(reply);
			out.flush();
		} catch (IOException e) {
		}
	}

	static byte[] reply(byte type, String text) {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[t.length + 1];
		r[0] = type;
		System.arraycopy(t, 0, r, 1, t.length);
		return r;
	}

	static byte[] handle(byte type, String[] f) {
		switch (type) {
		case MSG_VERSION:
			return reply(MSG_VERSION, String.valueOf(VERSION));
		case MSG_DISCOVER: {
			StringJoiner sj = new StringJoiner("\n");
			for (Node n : nodes.values())
				if (n.answers(Integer.parseInt(f[0])))
					sj.add(n.mac + " " + n.attr("iface", "eth0") + " " + n.attr("ipv4", "127.0.0.1") + " " + n.attr("local", "0"));
			return reply(MSG_DISCOVER, sj.toString());
		}
		case MSG_GET:
		case MSG_SET:
		case MSG_TYPE:
			return nodeRequest(type, f);
		case MSG_L2FW_START:
			return startL2(f[0], Integer.parseInt(f[1]), f[2], f[3], f[4]);
		case MSG_L2FW_STOP:
			if (l2Thread != null)
				l2Thread.interrupt();
			l2Status = 0;
			return reply(MSG_ACCEPTED, "");
		case MSG_L2FW_GET_STATUS:
			return reply(MSG_L2FW_STATUS, l2Status + "\n" + l2Uploaded + "\n" + l2Total);
		}
		return reply(MSG_REFUSED, "unknown message");
	}

	/** password, MAC, VLAN, then the request's lines */
	static byte[] nodeRequest(byte type, String[] f) {
		Node node = nodes.get(f[1]);
		if (node == null || !node.answers(Integer.parseInt(f[2])))
			return null;
		String[] lines = Arrays.copyOfRange(f, 3, f.length);
		if (!f[0].equals(node.password()))
			return reply(MSG_REFUSED, "wrong password");
		StringJoiner sj = new StringJoiner("\n");
		if (type == MSG_TYPE)
			return reply(MSG_TYPE, node.attr("legacy", "0").equals("1") ? "legacy" : "ghn");
		if (type == MSG_GET) {
			if (lines.length == 0)
				node.params.keySet().forEach(k -> sj.add(k + "=" + get(node, k)));
			for (String name : lines)
				if (node.params.containsKey(name))
					sj.add(name + "=" + get(node, name));
			return reply(MSG_GET, sj.toString());
		}
		for (String line : lines) {
			int eq = line.indexOf('=');
			String name = line.substring(0, eq);
			sj.add(name + "=" + set(node, name, line.substring(eq + 1)));
		}
		return reply(MSG_SET, sj.toString());
	}

	/** Reads a parameter; a traffic counter's data value is its mean growth per second, and it grows as time passes */
	static String get(Node node, String name) {
		String value = node.params.get(name);
		if (name.startsWith("ETHIFDRIVER.STATS.INFO.") || name.startsWith("QOS.STATS.G9962.")) {
			double t = (System.currentTimeMillis() - START) / 1000.0;
			return String.valueOf((long) (Long.parseLong(value) * (t + 5 * (1 - Math.cos(t / 5)))));
		}
		// the uptime, and the coax receive counters at 60 % of the RX PHY rate, run from the node's start
		long ms = System.currentTimeMillis() - node.upSince;
		if (name.equals("SYSTEM.GENERAL.UPTIME"))
			return String.valueOf(ms / 1000);
		if (name.equals("DIDMNG.STATS.TIMESTAMP"))
			return String.valueOf(ms);
		if (name.equals("DIDMNG.STATS.RX_BLOCKS")) {
			StringJoiner blocks = new StringJoiner(",");
			for (String rate : node.params.get("DIDMNG.GENERAL.RX_BPS").split(","))
				blocks.add(String.valueOf(Long.parseLong(rate) * 32000 * 6 / 10 / (535 * 8) * ms / 1000));
			return blocks.toString();
		}
		// the node clock runs from the time that was set
		if (name.equals(CLOCK))
			return LocalDateTime.ofEpochSecond(System.currentTimeMillis() / 1000 + node.clockOffset, 0, ZoneOffset.UTC).format(CLOCK_OUT);
		return value;
	}

	/** Sets a parameter; returns "OK" or an error */
	static String set(Node node, String name, String value) {
		switch (name) {
		case "SYSTEM.GENERAL.HW_RESET":
			node.reboot();
			return "OK";
		case "UPGRADE.L2.START":
			if (!Arrays.asList("OSUP", "Flash", "RAW").contains(value))
				return "ERROR unknown section";
			node.l2Section = value;
			node.params.put("UPGRADE.GENERAL.STATUS", "Running");
			node.params.put("UPGRADE.GENERAL.RUNTIME_STATUS", "Waiting for the file");
			return "OK";
		case "SYSTEM.PRODUCTION.MAC_ADDR":
			if (!node.attr("unlock", "").isEmpty() && !node.attr("unlock", "").equals(node.params.get("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD")))
				return "ERROR locked";
			break;
		case "SYSTEM.LED.MODES":
			if (value.split(",", -1).length != 8)
				return "ERROR wrong number of elements";
			break;
		case "MCAST.VIDEO.MAC_INFO_GET":
			// the destinations of the video channel are read next from MCAST.VIDEO.MAC_INFO
			node.params.put("MCAST.VIDEO.MAC_INFO", node.attr("video." + value, ""));
			break;
		case CLOCK:
			if (!setClock(node, value))
				return "ERROR invalid time";
			break;
		case "SYSTEM.GENERAL.FACTORY_RESET":
			if (!value.equals(node.attr("frpassword", "")))
				return "ERROR wrong factory reset password";
			resetParams(node);
			node.reboot();
			return "OK";
		}
		if (!node.params.containsKey(name))
			return "ERROR unknown parameter";
		node.params.put(name, value);
		return "OK";
	}

	/** KIND and VERSION of a firmware file (see the top of this file), or null if it is not one */
	static String[] header(byte[] data) {
		String[] h = new String(data, 0, Math.min(data.length, 80), StandardCharsets.ISO_8859_1).split("\n")[0].split(" ");
		return h.length == 3 && h[0].equals("COAXFW") ? h : null;
	}

	/** The node that takes the file: the one with the MAC that waits for an L2 upgrade, or for any MAC a node booting from its ROM */
	static Node taker(String iface, int vlan, String mac) {
		synchronized (nodes) {
			for (Node n : nodes.values())
				if (n.attr("iface", "eth0").equals(iface) && Integer.parseInt(n.attr("vlan", "0")) == vlan
						&& (n.mac.equals(mac) ? n.l2Section != null : mac.equals("000000000000") && n.boot.equals("rom")))
					return n;
		}
		return null;
	}

	/** A node booting from its ROM runs the EthLoader for its ROM, and the firmware the EthLoader loads */
	static void bootFromL2(Node node, String[] loader, String[] firmware) {
		if (loader == null || !loader[1].equals("ETHLOADER") || !loader[2].equals(node.attr("rom", "")))
			return;
		boolean runs = firmware != null && firmware[1].equals("FIRMWARE");
		node.boot = "ram";
		node.downUntil = System.currentTimeMillis() + REBOOT_MS;
		node.upSince = node.downUntil;
		node.params.clear();
		node.params.put("SYSTEM.GENERAL.ETH_BOOT", runs ? "0" : "1");
		node.params.put("SYSTEM.GENERAL.FW_VERSION", runs ? firmware[2] : "");
		node.params.put("SYSTEM.PRODUCTION.MAC_ADDR", node.defaults.get("SYSTEM.PRODUCTION.MAC_ADDR"));
		node.params.put("SYSTEM.PRODUCTION.UNLOCK0_PASSWORD", "");
		node.params.put("UPGRADE.GENERAL.STATUS", "initial status");
		node.params.put("UPGRADE.GENERAL.RUNTIME_STATUS", "Idle");
	}

	static byte[] startL2(String iface, int vlan, String mac, String file, String ethloader) {
		if (l2Thread != null)
			l2Thread.interrupt();
		l2Status = 1;
		l2Uploaded = 0;
		l2Total = 0;
		l2Thread = new Thread(() -> {
			try {
				Thread.sleep(1000);
				byte[] loader = ethloader.isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(ethloader));
				byte[] data = Files.readAllBytes(Paths.get(file));
				Node node;
				while ((node = taker(iface, vlan, mac)) == null)
					Thread.sleep(100);
				l2Total = loader.length + data.length;
				l2Uploaded = Math.min(l2Total, 4096);
				l2Status = 2;
				String[] h = header(data);
				boolean upgrade = !node.boot.equals("rom");
				synchronized (nodes) {
					if (upgrade) {
						// an upgrade: the node reads the first line, and gives up on a file that is not a firmware
						boolean firmware = h != null && h[1].equals("FIRMWARE");
						node.params.put("UPGRADE.GENERAL.STATUS", firmware ? "Running" : "failed");
						node.params.put("UPGRADE.GENERAL.RUNTIME_STATUS", firmware ? "Writing " + node.l2Section : "Failed: not a firmware image");
						if (!firmware)
							node.l2Section = null;
					}
				}
				if (upgrade && node.l2Section == null) {
					Thread.sleep(2000);
					l2Status = 6;
					return;
				}
				for (int i = 3; i <= 4; i++) {
					Thread.sleep(300);
					l2Uploaded = Math.min(l2Total, l2Uploaded + l2Total / 3 + 1);
					l2Status = i;
				}
				Thread.sleep(300);
				synchronized (nodes) {
					if (upgrade) {
						node.newVersion = h[2];
						node.l2Section = null;
						node.params.put("UPGRADE.GENERAL.STATUS", "finished");
						node.params.put("UPGRADE.GENERAL.RUNTIME_STATUS", "Done");
					}
					else
						bootFromL2(node, header(loader), h);
				}
				l2Uploaded = l2Total;
				l2Status = 5;
			} catch (InterruptedException e) {
			} catch (IOException e) {
				l2Status = 6;
			}
		});
		l2Thread.start();
		return reply(MSG_ACCEPTED, "");
	}

	// PHY measurements: dralatra.MeasRequest in, dralatra.MeasResponsePacket out (little endian)
	static final int MEAS_PORT = 40004, MEAS_MAX_PACKET = 1472, MEAS_HDR = 28, MEAS_ERR_UNKNOWN_DID = 1;

	static void startMeasurements() {
		for (Node node : nodes.values()) {
			String ip = node.attr("ipv4", "127.0.0.1");
			DatagramSocket socket;
			try {
				socket = new DatagramSocket(new InetSocketAddress(ip, MEAS_PORT));
			} catch (IOException e) {
				System.out.println("measurements: bind failed on " + ip + ":" + MEAS_PORT + " (" + e.getMessage() + ")");
				continue;
			}
			new Thread(() -> {
				byte[] buf = new byte[MEAS_MAX_PACKET];
				while (true) {
					DatagramPacket request = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(request);
						for (byte[] packet : measure(node, ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN)))
							socket.send(new DatagramPacket(packet, packet.length, request.getSocketAddress()));
					} catch (IOException e) {
					}
				}
			}).start();
		}
	}

	/**
	 * The response packets to a request: measurement header on each, PHY header
	 * on the first, then the values (one byte each, an SNR-like dB curve of the
	 * bin and the DID). Bands: bandReq bands of 32 << bandWidth bins from their
	 * start bins, one value per freqAvg bins. A DID not in the node's dids
	 * answers MEAS_ERR_UNKNOWN_DID with no values.
	 */
	static List<byte[]> measure(Node node, ByteBuffer req) {
		boolean turia = node.attr("turia", "0").equals("1");
		int did = req.getInt(8), metric = req.getInt(12), freqAvg = Math.max(1, req.get(16) & 0xFF),
				timeAvg = Math.max(1, req.get(17) & 0xFF), bandSize = req.get(21) & 7;
		boolean known = Arrays.asList(node.attr("dids", "").split(",")).contains(String.valueOf(did));
		int nBands = known ? Math.min(16, req.get(20) & 0xFF) : 0;
		int perBand = (32 << bandSize) / freqAvg, nValues = nBands * perBand, phyLength = turia ? 112 : 40;
		ByteBuffer data = ByteBuffer.allocate(phyLength + nValues).order(ByteOrder.LITTLE_ENDIAN);
		if (turia)
			data.putInt(28, metric & 0x1F | bandSize << 16 | nBands << 19).putShort(32, (short) freqAvg)
					.putShort(34, (short) (nBands << 7)).putShort(36, (short) timeAvg).putShort(60, (short) timeAvg)
					.putInt(64, nValues);
		else
			data.putInt(28, metric & 0x1F | (freqAvg & 7) << 10 | (timeAvg & 7) << 13 | bandSize << 16 | nBands << 19)
					.putInt(32, (timeAvg & 0x3F) << 5 | (nValues & 0xFFF) << 11 | nBands << 23);
		data.position(phyLength);
		for (int b = 0; b < nBands; b++)
			for (int i = 0; i < perBand; i++)
				data.put((byte) Math.max(0, 60 - 2 * did - (req.getInt(24 + 4 * b) + i * freqAvg) / 100));
		List<byte[]> packets = new ArrayList<>();
		for (int seq = 1, off = 0;; seq++) {
			int n = Math.min(MEAS_MAX_PACKET - MEAS_HDR, data.capacity() - off);
			ByteBuffer packet = ByteBuffer.allocate(MEAS_HDR + n).order(ByteOrder.LITTLE_ENDIAN);
			packet.putInt(seq).putInt(req.getInt(0)).putInt(req.getInt(4)).putInt(did).putInt(metric).putInt(n)
					.putInt(known ? 0 : MEAS_ERR_UNKNOWN_DID).put(data.array(), off, n);
			packets.add(packet.array());
			off += n;
			// MeasClient takes a packet shorter than a full one as the last
			if ((seq == 1 ? 68 : MEAS_HDR) + n < MEAS_MAX_PACKET)
				return packets;
		}
	}
}
