/*
 * Checks MeasClient's UDP measurement exchange against the nodes that DekHost answers for on port
 * 40004, in both the turia and the other packet layout. One DekHost runs for the whole class, and
 * each request opens and closes its own client.
 */
package melnolin;

import static org.junit.Assert.*;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dralatra.MeasRequest;
import dralatra.MeasResponse;
import testsupport.StandIn;

public class MeasClientTest {

	static StandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	/** 4 bands of 512 bins, one value a bin: 2048 values */
	static MeasRequest request(int did, int bandWidth) {
		MeasRequest request = new MeasRequest();
		request.setPID(7);
		request.setDID(did);
		request.setFreqAvg(1);
		request.setBandReq(4);
		request.setBandWidth(bandWidth);
		// Only the first four starts are used, since BandReq is 4. For DID 1, DekHost sends 60 - 2
		// - (start + bin) / 100 for each value: 57 at bin 100, and 34 at bin 1900 + 511, so the
		// first value exceeds the last.
		request.setBandStarts(new int[] { 100, 700, 1300, 1900, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		return request;
	}

	static MeasResponse meas(boolean turia, String ip, MeasRequest request) throws Exception {
		MeasClient client = new MeasClient(turia);
		try {
			return client.getMeas(InetAddress.getByName(ip), request);
		} finally {
			// Closed in finally, so the socket is released even when getMeas throws.
			client.closeSocket();
		}
	}

	@Test
	public void aNodeAnswersItsDidsInSeveralPacketsAndAnErrorForAnotherDid() throws Exception {
		for (boolean turia : new boolean[] { false, true }) {
			String ip = turia ? "127.0.0.13" : "127.0.0.11";
			MeasResponse resp = meas(turia, ip, request(1, 4));
			assertEquals(0, resp.getErrorMeas());
			assertEquals(0, resp.getLastMeasPacket().getError());
			// Each packet holds at most 1472 minus a 28-byte header, so 1444 bytes of data. The
			// non-turia data, 40 + 2048 bytes, splits into 1444 and 644; the turia data, 112 +
			// 2048, splits into 1444 and 716.
			assertEquals(2, resp.getNumRxPackets());
			assertEquals(2048, resp.getMeasPayloadLength());
			assertEquals(2048, resp.getNValues());
			assertEquals(4, resp.getNBands());
			assertEquals(7, resp.getLastMeasPacket().getPID());
			assertTrue(resp.getMeasPayload()[0] > resp.getMeasPayload()[2047]);

			// DID 9 is expected to be outside the node's DIDs, so DekHost sends no bands and error
			// 1.
			resp = meas(turia, ip, request(9, 4));
			assertNotEquals(0, resp.getLastMeasPacket().getError());
			assertEquals(0, resp.getMeasPayloadLength());
		}
	}

	@Test
	public void noAnswerAndTooManyPacketsAreErrors() throws Exception {
		// No node is expected at .16, so the request times out, which is reported as -2.
		assertEquals(-2, meas(false, "127.0.0.16", request(1, 4)).getErrorMeas());
		// 4 bands of 4096 bins: more packets than a response holds
		assertEquals(-1, meas(false, "127.0.0.11", request(1, 7)).getErrorMeas());
	}
}
