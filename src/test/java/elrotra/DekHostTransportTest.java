/*
 * Exercises the DekHost client layer: finding and version-checking the running DekHost,
 * discovering nodes per VLAN, reading and writing config-layer parameters under a password, and
 * uploading firmware through DekL2FwServer. One StandIn is created before all tests and stopped
 * after them. Every test shares it, so a value written by one test stays visible to the others.
 * node() resolves a device by its MAC text, so each test talks to a known node.
 */
package elrotra;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.StandIn;

public class DekHostTransportTest {

	/**
	 * Shared by every test: created once in start and stopped once in stop.
	 */
	static StandIn standIn;
	static final String PASSWORD = "coaxcfg";

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	/**
	 * Runs a fresh discovery on VLAN 0 for each call and compares MAC strings exactly. A missing
	 * node fails the test with its MAC rather than returning null.
	 */
	static DekDevice node(String mac) {
		for (DekDevice d : DekDevice.discover(0))
			if (d.getMacAsString().equals(mac))
				return d;
		throw new AssertionError("no node " + mac);
	}

	@Test
	public void launchFindsTheRunningDekHostAndChecksItsVersion() {
		// launch succeeds without starting anything of its own because a DekHost already answers
		// on the port, so myProcess is left null.
		assertTrue(DekBin.launch());
		assertNull("no DekHost process is started", DekBin.myProcess);
		assertTrue(DekBin.checkVersion());
	}

	@Test
	public void nothingOnThePortFailsTheVersionCheck() throws Exception {
		int port = Command.serverPort;
		// Points the client at a port with nothing listening. The old port is restored in finally
		// so later tests still reach the running host.
		Command.serverPort = StandIn.freePort();
		try {
			// -1 is the version reported when no DekHost answers.
			assertEquals(-1, Command.getDekHostVersion());
			assertFalse(DekBin.checkVersion());
		} finally {
			Command.serverPort = port;
		}
	}

	@Test
	public void discoveryReturnsTheNodesOfTheManagementVlan() {
		DekDevice[] nodes = DekDevice.discover(0);
		// Five nodes are expected, and the first in the array is the local one. For a VLAN without
		// nodes, discover returns null rather than an empty array.
		assertEquals(5, nodes.length);
		assertEquals("BC:22:FB:C1:00:01", nodes[0].getMacAsString());
		assertTrue(nodes[0].local);
		assertFalse(nodes[1].local);
		assertEquals("127.0.0.12", nodes[1].ipv4);
		assertNull("no node is on VLAN 5", DekDevice.discover(5));
	}

	@Test
	public void aSetValueIsReadBackAndTheLegacyNodeIsTold() {
		DekDevice node = node("BC:22:FB:C3:00:03");
		// A successful set answers "OK". For an unknown name, get gives null, while set gives a
		// result that is not "OK".
		assertEquals("OK", node.setConfiglayer(PASSWORD, "NODE.GENERAL.DEVICE_NAME", "Kitchen").value);
		assertEquals("Kitchen", node.getConfiglayer(PASSWORD, "NODE.GENERAL.DEVICE_NAME").value);
		assertNull("unknown parameter", node.getConfiglayer(PASSWORD, "NODE.GENERAL.NO_SUCH"));
		assertNotEquals("OK", node.setConfiglayer(PASSWORD, "NODE.GENERAL.NO_SUCH", "1").value);
		assertTrue(node.checkType(PASSWORD));
		assertFalse(node.isLegacy());
		DekDevice legacy = node("BC:22:FB:C5:00:04");
		assertTrue(legacy.checkType(PASSWORD));
		assertTrue(legacy.isLegacy());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		DekDevice node = node("BC:22:FB:C2:00:02");
		// With a wrong password, get and set both return null and checkType is false. The
		// unchanged name on the next line shows the refused set wrote nothing.
		assertNull(node.getConfiglayer("wrong", "NODE.GENERAL.DEVICE_NAME"));
		assertNull(node.setConfiglayer("wrong", "NODE.GENERAL.DEVICE_NAME", "x"));
		assertFalse(node.checkType("wrong"));
		assertEquals("Basement", node.getConfiglayer(PASSWORD, "NODE.GENERAL.DEVICE_NAME").value);
	}

	@Test
	public void theL2FirmwareServerUploadsTheFile() throws Exception {
		// A 5000-byte file of zeros serves as the image, so total and uploaded can be checked
		// against its size.
		File file = File.createTempFile("firmware", ".ftp");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[5000]);
		DekL2FwServer server = new DekL2FwServer("eth0", 0, new byte[6], file.getAbsolutePath());
		assertTrue(server.start());
		assertTrue(server.refresh());
		assertEquals(DekL2FwServer.Status.WAITING, server.status);
		// Polls every 100 ms for up to 10 s, and each refresh must succeed. uploading records
		// whether UPLOADING was seen on at least one poll before DONE.
		long end = System.currentTimeMillis() + 10000;
		boolean uploading = false;
		while (server.status != DekL2FwServer.Status.DONE && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			assertTrue(server.refresh());
			uploading |= server.status == DekL2FwServer.Status.UPLOADING;
		}
		assertTrue(uploading);
		assertEquals(DekL2FwServer.Status.DONE, server.status);
		assertEquals(5000, server.total);
		assertEquals(5000, server.uploaded);
		assertTrue(server.stop());
	}
}
