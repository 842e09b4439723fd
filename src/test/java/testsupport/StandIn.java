/*
 * Starts DekHost as a child Java process on a free loopback port and waits until it reports
 * listening. It then points the static Command settings at that process, so every Command use in
 * this JVM goes to the StandIn created last.
 */
package testsupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import elrotra.Command;

/**
 * Starts the DekHost stand-in (stubs/DekHost.java) on a free loopback port
 * and points Command at it.
 */
public class StandIn {

	public final Process process;
	public final int port;

	public StandIn() throws Exception {
		// Port 0 lets the system pick a free port, and the socket is closed at once so that
		// DekHost can bind it.
		port = freePort();
		process = new ProcessBuilder("java", "stubs/DekHost.java", String.valueOf(port)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// DekHost prints "bind failed" and exits if it cannot bind, so readLine then ends with
		// null.
		while ((line = out.readLine()) != null && !line.contains("listening"))
			;
		if (line == null || !line.contains("listening"))
			throw new IllegalStateException("DekHost stand-in did not start: " + line);
		// Keeps reading the child's output so the child never blocks on a full pipe.
		new Thread(() -> {
			try {
				while (out.readLine() != null)
					;
			} catch (Exception e) {
			}
		}).start();
		Command.serverUrl = "127.0.0.1";
		Command.serverPort = port;
	}

	public void stop() {
		process.destroy();
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
