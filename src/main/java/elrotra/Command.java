package elrotra;

import conversion.convert;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Client of DekHost, the process that talks raw Ethernet to the nodes.
 * A message is a 4-byte length followed by the payload: one type byte,
 * then UTF-8 text whose fields are separated by new lines.
 */
public class Command {

	public static String serverUrl = "127.0.0.1";
	public static int serverPort = 55567;

	public static final byte MSG_VERSION = 0;
	public static final byte MSG_ACCEPTED = 1;
	public static final byte MSG_REFUSED = 2;
	public static final byte MSG_DISCOVER = 3;
	public static final byte MSG_GET = 4;
	public static final byte MSG_SET = 5;
	public static final byte MSG_L2FW_START = 6;
	public static final byte MSG_L2FW_STOP = 7;
	public static final byte MSG_L2FW_STATUS = 8;
	public static final byte MSG_L2FW_GET_STATUS = 9;
	public static final byte MSG_TYPE = 10;

	private static final int TIMEOUT = 2;

	/**
	 * Send a message to DekHost and wait for its reply
	 * @param msg Message built by one of the build functions
	 * @param timeout Seconds to wait for the reply
	 * @return The reply, or null if DekHost does not answer
	 */
	public static byte[] sendMsg(byte[] msg, int timeout) {
		Socket socket = new Socket();
		try {
			// The timeout is in seconds and is used for both the connect and each read, so 2 gives
			// 2000 ms each.
			socket.connect(new InetSocketAddress(serverUrl, serverPort), timeout * 1000);
			socket.setSoTimeout(timeout * 1000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// DataOutputStream writes the length big-endian, and the length counts the type byte
			// too.
			out.writeInt(msg.length);
			out.write(msg);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return reply;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	public static byte[] buildMsg(byte type, String... fields) {
		// With no fields the message is the type byte alone. A field that holds a new line arrives
		// as two fields.
		byte[] text = String.join("\n", fields).getBytes(StandardCharsets.UTF_8);
		byte[] msg = new byte[text.length + 1];
		msg[0] = type;
		System.arraycopy(text, 0, msg, 1, text.length);
		return msg;
	}

	public static int getMsgType(byte[] reply) {
		// The byte is signed, so types above 127 come back negative. An empty reply throws.
		return reply[0];
	}

	/**
	 * @return The text fields of a message
	 */
	public static String[] getMsgFields(byte[] reply) {
		String text = new String(reply, 1, reply.length - 1, StandardCharsets.UTF_8);
		// A type byte alone gives no fields rather than one empty field. The -1 keeps trailing
		// empty fields, so "a\n" gives two.
		return text.isEmpty() ? new String[0] : text.split("\n", -1);
	}

	/**
	 * @return The DekHost version, or -1 if DekHost does not answer
	 */
	public static int getDekHostVersion() {
		byte[] reply = sendMsg(buildMsg(MSG_VERSION), TIMEOUT);
		if (reply == null || getMsgType(reply) != MSG_VERSION)
			return -1;
		// Throws NumberFormatException if the first field is not a number.
		return Integer.parseInt(getMsgFields(reply)[0]);
	}

	public static byte[] buildStartL2FwServerMsg(String iface, int vlanid, byte[] mac, String file, String ethloader) {
		// A null ethloader is sent as an empty field, so there are always five fields.
		return buildMsg(MSG_L2FW_START, iface, String.valueOf(vlanid), convert.macInBytesToString(mac),
				file, ethloader == null ? "" : ethloader);
	}

	public static byte[] buildStopL2FwServerMsg() {
		return buildMsg(MSG_L2FW_STOP);
	}

	public static byte[] buildGetStatusL2FwServerMsg() {
		return buildMsg(MSG_L2FW_GET_STATUS);
	}

	public static int getMsgL2FwServerStatus(byte[] reply) {
		return Integer.parseInt(getMsgFields(reply)[0]);
	}

	public static int getMsgL2FwServerStatusUploadedBytes(byte[] reply) {
		return Integer.parseInt(getMsgFields(reply)[1]);
	}

	public static int getMsgL2FwServerStatusTotalBytes(byte[] reply) {
		return Integer.parseInt(getMsgFields(reply)[2]);
	}
}
