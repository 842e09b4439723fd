/*
 * Runs one TFTP server on a background thread that answers read requests by streaming a file to
 * each requesting host, built on the Apache Commons Net TFTP client socket. start() creates the
 * thread and busy-waits until run() moves status out of INITIALIZING, so the caller learns at once
 * whether port 69 could be bound. run() then calls checkForRequests() while keepAlive holds. Each
 * call takes one packet and either opens a TftpConnection for a read request or advances the
 * connection that accepts an acknowledgement. stop() clears keepAlive and closes the socket, so
 * the blocked receive fails and the loop ends; the static query methods read the shared
 * connections list from other threads.
 */
package elrotra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPClient;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPRequestPacket;

public class TftpServer extends TFTPClient implements Runnable {

	/**
	 * run() stores only INITIALIZING, WAITING, BIND_ERROR and DEAD in status; SENDING and
	 * NOT_FOUND are only ever returned by getStatus.
	 */
	public enum Status {
		INITIALIZING, WAITING, BIND_ERROR, DEAD, SENDING, NOT_FOUND
	}
	/**
	 * Volatile so the serve thread sees the write made by stop() on another thread, and start()
	 * can tell a stopped server from a live one.
	 */
	public volatile boolean keepAlive = true;
	/**
	 * Volatile because start() spins on this field from the calling thread while run() sets it on
	 * the serve thread.
	 */
	public volatile Status status;
	public ArrayList<TftpConnection> connections;
	/**
	 * When non-null, every read request is answered with this file, whatever name the client asked
	 * for.
	 */
	public String filename = null;
	static TftpServer server = null;
	static Thread serverThread;

	/**
	 * Reuses a live server and reports true only if it is WAITING; otherwise it builds a fresh
	 * one, and a failed bind drops that instance so the next call tries again.
	 */
	public static boolean start() {
		if (server == null || !server.keepAlive) {
			server = new TftpServer();
			serverThread = new Thread(server);
			serverThread.start();
			// Ends as soon as run() sets WAITING or BIND_ERROR; this works only because status is
			// volatile.
			while (server.status == Status.INITIALIZING) /* wait */
				;
			if (server.status == Status.WAITING)
				return true;
			else {
				server = null;
				return false;
			}
		} else {
			if (server.status == Status.WAITING)
				return true;
		}
		return false;
	}

	public static void stop() {
		server.keepAlive = false;
		// Lets go of port 69 and ends the receive the serve loop waits in
		server.close();
	}

	@Override
	public void run() {
		try {
			System.out.println("Starting TFTP server in port 69...");
			// 150000 ms is 150 s; a receive that times out throws and is swallowed in
			// checkForRequests, so keepAlive is rechecked at least that often.
			setDefaultTimeout(150000);
			// DEFAULT_PORT is the standard TFTP port 69; if the bind fails because the port is in
			// use or not permitted, run() sets BIND_ERROR and returns.
			open(DEFAULT_PORT);
			status = Status.WAITING;
		} catch (Exception e) {
			status = Status.BIND_ERROR;
			System.out.println("Bind error");
			return;
		}

		System.out.println("TFTPServer running...");

		while (keepAlive)
			checkForRequests();

		System.out.println("TFTPServer dead.");

		status = Status.DEAD;

		beginBufferedOps();

	}

	public TftpServer() {
		status = Status.INITIALIZING;
		connections = new ArrayList<TftpConnection>();
	}

	public static void setFileToSend(String filename) {
		if (server != null)
			server.filename = filename;
	}

	/**
	 * Handles exactly one packet per call, so run() can check keepAlive between packets.
	 */
	private void checkForRequests() {
		TFTPRequestPacket req = null;
		TFTPPacket packet;

		try {
			// Timeouts and the socket closed by stop() both land here and return quietly, which
			// lets run() notice keepAlive turning false.
			packet = receive();
		} catch (Exception e) {
			// Do not print the error!
			return;
		}

		try {
			switch (packet.getType()) {
			case TFTPPacket.READ_REQUEST:

				req = (TFTPRequestPacket) packet;

				File path = null;
				
				// A fixed file set through setFileToSend takes precedence over the requested name;
				// otherwise the name is resolved under the working directory.
				if (filename!=null)
					path = new File(filename);
				else
					path = resolveRequestedFile(req.getFilename());
				
				if (path == null)
					System.out.println("File " + req.getFilename() + " is outside the served folder");
				else if (path.exists()) {
					// Remove connection with the same IP
					for (int i = 0; i < connections.size(); i++)
						if (connections.get(i).equals(req.getAddress().getHostAddress())) {
							connections.remove(i);
							System.out.println("TFTP Server already sent a file to this device. Removing connection!");
							break;
						}

					TftpConnection newConnection = new TftpConnection(path, packet.getAddress(), packet.getPort());

					// When even the first block cannot be sent, the break leaves the switch and
					// the connection is never added.
					if (!newConnection.send(this)) {
						System.out.println("TFTP Server cannot send this file to this device!");
						break;
					}

					connections.add(newConnection);
				} else
					System.out.println("File " + path.getAbsolutePath() + " does not exist");

				break;
			case TFTPPacket.WRITE_REQUEST:

				req = (TFTPRequestPacket) packet;
				System.out.println(
						"Write request received for file " + req.getFilename() + " from address " + req.getPort());
				break;

			case TFTPPacket.ACKNOWLEDGEMENT:

				TFTPAckPacket ack = (TFTPAckPacket) packet;

				for (int i = 0; i < connections.size(); i++) {
					TftpConnection c = connections.get(i);

					// Only the connection that accepts this ack's address, port and block number
					// is advanced, and the loop stops there, so removing index i inside it cannot
					// skip an entry.
					if (c.receiveAck(ack.getAddress(), ack.getPort(), ack.getBlockNumber())) {
						// A full 512-byte block means more data follows
						if (c.lastSent == TFTPPacket.SEGMENT_SIZE) {
							if (!c.send(this)) {
								connections.remove(i);
								System.out.println("TFTP Server cannot send more packets!");
							}

						} else {
							// A last block shorter than SEGMENT_SIZE ends the transfer: a
							// 1300-byte file goes out as 512, 512 and 276 bytes, and the ack for
							// the 276-byte block lands here.
							connections.remove(i);
							System.out.println("TFTP Server sent all the file!");
						}
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the name against the working directory and returns null when the result falls
	 * outside it.
	 */
	private static File resolveRequestedFile(String name) throws IOException {
		File base = new File("").getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		// Canonical paths remove ".." and symlinks, so "../x" ends up outside base and gives null;
		// Path.startsWith compares whole name elements, so "/srv/data2" does not count as inside
		// "/srv/data".
		if (!file.toPath().startsWith(base.toPath()))
			return null;
		return file;
	}

	/**
	 * Returns SENDING when any connection equals the address string, NOT_FOUND when none does, and
	 * DEAD when there is no server object, which also covers a failed bind because start() nulls
	 * it.
	 */
	public static Status getStatus(String ipv4) {

		if (server != null) {
			for (int i = 0; i < server.connections.size(); i++) {
				if (server.connections.get(i).equals(ipv4))
					return Status.SENDING;
			}
			return Status.NOT_FOUND;
		} else {
			return Status.DEAD;
		}

	}

	/**
	 * Returns 0 both with no server and with no matching connection, so callers cannot tell those
	 * cases from an empty file.
	 */
	public static long getFileSize(String ipv4) {

		if (server != null) {
			for (int i = 0; i < server.connections.size(); i++) {

				TftpConnection c = server.connections.get(i);

				if (c.equals(ipv4)) {

					return c.fileSize;
				}
			}
		}

		return 0;

	}
	
	/**
	 * Same lookup as getFileSize, but returns the matching connection's bytesSent counter.
	 */
	public static long getBytesSent(String ipv4) {

		if (server != null) {
			for (int i = 0; i < server.connections.size(); i++) {

				TftpConnection c = server.connections.get(i);

				if (c.equals(ipv4)) {

					return c.bytesSent;
				}
			}
		}

		return 0;

	}

}
