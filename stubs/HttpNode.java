/*
 * HTTP node stand-in. This is not a real node (whose web server is part of
 * its firmware); it is a plain replacement that lets Coax Configurator run
 * in `http` mode on a computer without nodes.
 *
 * It is the web server of one node of the DekHost stand-in: the node, its
 * parameters from stubs/data/*.txt, its password and the rest are those of
 * stubs/DekHost.java, compiled beside this file. stubs/httpnode.sh compiles
 * both and runs it in a network namespace of its own; by hand, from the
 * project's root:
 *   javac -d DIR stubs/DekHost.java stubs/HttpNode.java
 *   java -cp DIR HttpNode MAC [ADDRESS [PORT]]      (127.0.0.1, 80)
 * It answers elrotra.HttpCommands:
 *   GET  /password.html      the login page
 *   GET  /getall.html        NAME=VALUE lines of every parameter (after login)
 *   POST /                   form: .PASSWORD logs in, other fields are sets
 * On UPGRADE.TFTP.START it reads the file UPGRADE.TFTP.FILE_NAME from the TFTP
 * server at UPGRADE.TFTP.SERVER_IP and reports UPGRADE.GENERAL.STATUS; as
 * with an L2 upgrade of the DekHost stand-in, the node runs the version of a
 * firmware file (placeholder format: see stubs/DekHost.java) after its next
 * reboot, and refuses any other file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class HttpNode {

	static DekHost.Node node;
	static String address;
	/** The password each client logged in with */
	static Map<String, String> sessions = new HashMap<>();

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("usage: java -cp DIR HttpNode MAC [ADDRESS [PORT]]");
			return;
		}
		address = args.length > 1 ? args[1] : "127.0.0.1";
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		DekHost.load(Paths.get("stubs", "data"));
		node = DekHost.nodes.get(args[0].replace(":", "").toUpperCase());
		if (node == null) {
			System.out.println("no node " + args[0] + " in stubs/data");
			return;
		}
		// the node's address is the one it answers on
		if (node.defaults.containsKey("TCPIP.IPV4.IP_ADDRESS")) {
			node.defaults.put("TCPIP.IPV4.IP_ADDRESS", address);
			DekHost.resetParams(node);
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 50);
		} catch (IOException e) {
			System.out.println("bind failed");
			return;
		}
		server.createContext("/", HttpNode::serve);
		server.start();
		System.out.println("HTTP node stand-in " + node.params.get("NODE.GENERAL.DEVICE_NAME") + " (" + args[0] + ") listening on "
				+ address + " port " + port);
	}

	/** A DekHost request to the node; null when it does not answer */
	static byte[] request(byte type, String password, List<String> lines) {
		List<String> f = new ArrayList<>(Arrays.asList(password, node.mac, node.attr("vlan", "0")));
		f.addAll(lines);
		synchronized (DekHost.nodes) {
			return DekHost.handle(type, f.toArray(new String[0]));
		}
	}

	static void serve(HttpExchange ex) throws IOException {
		try (HttpExchange x = ex) {
			String client = ex.getRemoteAddress().getAddress().getHostAddress();
			String path = ex.getRequestURI().getPath();
			String password = sessions.get(client);
			int code = 200;
			String body;
			if (ex.getRequestMethod().equals("GET") && path.equals("/password.html"))
				body = "<html><body><form method=\"post\" action=\"/\">Password: <input type=\"password\" name=\".PASSWORD\">"
						+ "<input type=\"submit\" value=\"Login\"></form></body></html>\n";
			else if (ex.getRequestMethod().equals("GET") && path.equals("/getall.html")) {
				byte[] r = password == null ? new byte[] { DekHost.MSG_REFUSED } : request(DekHost.MSG_GET, password, List.of());
				if (r == null)
					return; // rebooting: no answer
				code = r[0] == DekHost.MSG_GET ? 200 : 403;
				body = code == 200 ? new String(r, 1, r.length - 1, StandardCharsets.UTF_8) + "\n" : "login first\n";
			}
			else if (ex.getRequestMethod().equals("POST")) {
				body = post(client, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (body == null)
					return;
				if (!body.equals("OK\n"))
					code = body.startsWith("ERROR") ? 400 : 403;
			}
			else {
				code = 404;
				body = "not found\n";
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			ex.getResponseBody().write(b);
		}
	}

	/** A form: .PASSWORD logs the client in, the other fields are set; null when the node does not answer */
	static String post(String client, String form) {
		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String password = fields.remove(".PASSWORD");
		if (password != null) {
			byte[] r = request(DekHost.MSG_TYPE, password, List.of());
			if (r == null)
				return null;
			if (r[0] == DekHost.MSG_REFUSED) {
				sessions.remove(client);
				return "wrong password\n";
			}
			sessions.put(client, password);
		}
		password = sessions.get(client);
		if (password == null)
			return "login first\n";
		String section = fields.remove("UPGRADE.TFTP.START");
		if (section != null && !Arrays.asList("OSUP", "Flash", "RAW").contains(section))
			return "ERROR UPGRADE.TFTP.START=ERROR unknown section\n";
		if (!fields.isEmpty()) {
			List<String> lines = new ArrayList<>();
			fields.forEach((k, v) -> lines.add(k + "=" + v));
			byte[] r = request(DekHost.MSG_SET, password, lines);
			if (r == null)
				return null;
			if (r[0] != DekHost.MSG_SET)
				return "login first\n";
			StringJoiner errors = new StringJoiner("\n", "", "\n");
			for (String result : new String(r, 1, r.length - 1, StandardCharsets.UTF_8).split("\n"))
				if (!result.endsWith("=OK"))
					errors.add(result);
			if (errors.length() > 1)
				return "ERROR " + errors;
		}
		if (section != null)
			startUpgrade(section);
		return "OK\n";
	}

	/** The node fetches the firmware file from the PC's TFTP server */
	static void startUpgrade(String section) {
		String server = node.params.get("UPGRADE.TFTP.SERVER_IP");
		String file = node.params.get("UPGRADE.TFTP.FILE_NAME");
		synchronized (DekHost.nodes) {
			node.params.put("UPGRADE.GENERAL.STATUS", "Running");
		}
		new Thread(() -> {
			String[] h = null;
			try {
				byte[] data = tftpRead(server, file);
				h = DekHost.header(data);
				System.out.println(section + " upgrade: received " + data.length + " bytes from " + server);
			} catch (IOException e) {
				System.out.println(section + " upgrade failed: " + e.getMessage());
			}
			// the node gives up on a file that is not a firmware
			boolean firmware = h != null && h[1].equals("FIRMWARE");
			synchronized (DekHost.nodes) {
				node.params.put("UPGRADE.GENERAL.STATUS", firmware ? "finished" : "failed");
				if (firmware)
					node.newVersion = h[2];
			}
		}).start();
	}

	/** A minimal TFTP read (RFC 1350, octet mode) */
	static byte[] tftpRead(String server, String file) throws IOException {
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(address))) {
			s.setSoTimeout(5000);
			ByteArrayOutputStream rrq = new ByteArrayOutputStream();
			rrq.write(0);
			rrq.write(1);
			rrq.write(file.getBytes(StandardCharsets.US_ASCII));
			rrq.write(0);
			rrq.write("octet".getBytes(StandardCharsets.US_ASCII));
			rrq.write(0);
			s.send(new DatagramPacket(rrq.toByteArray(), rrq.size(), InetAddress.getByName(server), 69));
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int expected = 1;
			byte[] buf = new byte[516];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				int op = ((buf[0] & 0xff) << 8) | (buf[1] & 0xff);
				if (op == 5)
					throw new IOException("TFTP error " + new String(buf, 4, Math.max(0, p.getLength() - 5), StandardCharsets.US_ASCII));
				if (op != 3)
					continue;
				int block = ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
				if (block == (expected & 0xffff)) {
					data.write(buf, 4, p.getLength() - 4);
					expected++;
				}
				byte[] ack = { 0, 4, buf[2], buf[3] };
				s.send(new DatagramPacket(ack, ack.length, p.getAddress(), p.getPort()));
				if (block == ((expected - 1) & 0xffff) && p.getLength() < 516)
					return data.toByteArray();
			}
		}
	}
}
