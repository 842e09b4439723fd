/*
 * HTTP node stand-in. This is not a real node (whose web server is part of
 * its firmware); it is a plain replacement that lets Coax Configurator run
 * in `http` mode on a computer without nodes.
 *
 * Run it from the project's root:  java stubs/HttpNode.java MAC [ADDRESS [PORT]]
 * (ADDRESS defaults to 127.0.0.1, PORT to 80). stubs/httpnode.sh runs it in a
 * network namespace of its own, so that the program finds an address of this
 * computer beside the node's. It simulates the node MAC of the data files
 * stubs/data/*.txt (read as stubs/DekHost.java reads them) and answers
 * elrotra.HttpCommands:
 *   GET  /password.html      the login page
 *   GET  /getall.html        NAME=VALUE lines of every parameter (after login)
 *   POST /                   form: .PASSWORD logs in, other fields are sets
 * On UPGRADE.TFTP.START it reads the file UPGRADE.TFTP.FILE_NAME from the TFTP
 * server at UPGRADE.TFTP.SERVER_IP and reports UPGRADE.GENERAL.STATUS.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class HttpNode {

	static final long REBOOT_MS = 4000;

	static String mac;
	static String address;
	static Map<String, String> attr = new LinkedHashMap<>();
	static Map<String, String> params = new TreeMap<>();
	static long downUntil = 0;
	/** Addresses of the clients that gave the password */
	static Set<String> loggedIn = new HashSet<>();

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("usage: java stubs/HttpNode.java MAC [ADDRESS [PORT]]");
			return;
		}
		mac = args[0].replace(":", "").toUpperCase();
		address = args.length > 1 ? args[1] : "127.0.0.1";
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		if (!load(Paths.get("stubs", "data"))) {
			System.out.println("no node " + args[0] + " in stubs/data");
			return;
		}
		if (params.containsKey("TCPIP.IPV4.IP_ADDRESS"))
			params.put("TCPIP.IPV4.IP_ADDRESS", address);
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 50);
		} catch (IOException e) {
			System.out.println("bind failed");
			return;
		}
		server.createContext("/", HttpNode::serve);
		server.start();
		System.out.println("HTTP node stand-in " + params.get("NODE.GENERAL.DEVICE_NAME") + " (" + args[0] + ") listening on "
				+ address + " port " + port);
	}

	/** Reads the [*] sections and the node's own sections; returns false if the node is not there */
	static boolean load(Path dir) throws IOException {
		Map<String, String> common = new LinkedHashMap<>();
		Map<String, String> own = null;
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.txt")) {
			ds.forEach(files::add);
		}
		files.sort(Comparator.comparing((Path f) -> !f.getFileName().toString().equals("nodes.txt")).thenComparing(f -> f));
		Map<String, String> mine = new LinkedHashMap<>();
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
					else if (name.equals(mac))
						section = own = mine;
					else
						section = new LinkedHashMap<>();
					continue;
				}
				int eq = line.indexOf('=');
				section.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		if (own == null)
			return false;
		Map<String, String> all = new LinkedHashMap<>(common);
		all.putAll(own);
		for (Map.Entry<String, String> e : all.entrySet())
			if (Character.isLowerCase(e.getKey().charAt(0)))
				attr.put(e.getKey(), e.getValue());
			else
				params.put(e.getKey(), e.getValue());
		return true;
	}

	static void serve(HttpExchange ex) throws IOException {
		try (HttpExchange x = ex) {
			String client = ex.getRemoteAddress().getAddress().getHostAddress();
			int code = 200;
			String body;
			synchronized (params) {
				if (System.currentTimeMillis() < downUntil)
					return; // rebooting: no answer
				String path = ex.getRequestURI().getPath();
				if (ex.getRequestMethod().equals("GET") && path.equals("/password.html"))
					body = "<html><body><form method=\"post\" action=\"/\">Password: <input type=\"password\" name=\".PASSWORD\">"
							+ "<input type=\"submit\" value=\"Login\"></form></body></html>\n";
				else if (ex.getRequestMethod().equals("GET") && path.equals("/getall.html")) {
					if (loggedIn.contains(client)) {
						StringBuilder sb = new StringBuilder();
						params.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
						body = sb.toString();
					}
					else {
						code = 403;
						body = "login first\n";
					}
				}
				else if (ex.getRequestMethod().equals("POST")) {
					body = post(client, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					if (!body.equals("OK\n"))
						code = body.startsWith("ERROR") ? 400 : 403;
				}
				else {
					code = 404;
					body = "not found\n";
				}
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			ex.getResponseBody().write(b);
		}
	}

	/** A form: .PASSWORD logs the client in; the other fields are set when every one is known */
	static String post(String client, String form) {
		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String password = fields.remove(".PASSWORD");
		if (password != null) {
			if (!password.equals(attr.getOrDefault("password", ""))) {
				loggedIn.remove(client);
				return "wrong password\n";
			}
			loggedIn.add(client);
		}
		if (!loggedIn.contains(client))
			return "login first\n";
		for (String name : fields.keySet())
			if (!params.containsKey(name) && !name.equals("SYSTEM.GENERAL.HW_RESET") && !name.equals("UPGRADE.TFTP.START"))
				return "ERROR unknown parameter " + name + "\n";
		for (Map.Entry<String, String> e : fields.entrySet())
			if (params.containsKey(e.getKey()))
				params.put(e.getKey(), e.getValue());
		if (fields.containsKey("UPGRADE.TFTP.START"))
			startUpgrade(fields.get("UPGRADE.TFTP.START"));
		if (fields.containsKey("SYSTEM.GENERAL.HW_RESET")) {
			downUntil = System.currentTimeMillis() + REBOOT_MS;
			loggedIn.clear();
		}
		return "OK\n";
	}

	/** The node fetches the firmware file from the PC's TFTP server */
	static void startUpgrade(String section) {
		String server = params.getOrDefault("UPGRADE.TFTP.SERVER_IP", "");
		String file = params.getOrDefault("UPGRADE.TFTP.FILE_NAME", "");
		params.put("UPGRADE.GENERAL.STATUS", "Running");
		new Thread(() -> {
			String status;
			try {
				byte[] data = tftpRead(server, file);
				System.out.println(section + " upgrade: received " + data.length + " bytes from " + server);
				status = "finished";
			} catch (IOException e) {
				System.out.println(section + " upgrade failed: " + e.getMessage());
				status = "failed";
			}
			synchronized (params) {
				params.put("UPGRADE.GENERAL.STATUS", status);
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
