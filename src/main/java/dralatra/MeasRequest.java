package dralatra;

import java.nio.ByteBuffer;

/**
 * This class instantiates the request of Meas packets.
 * 
 * 
 */
public class MeasRequest {

	/**
	 * The 93-byte request image. Fields are little-endian at fixed offsets. Bytes 22-23 and 88-91
	 * are never written by any setter and stay zero.
	 */
	private byte[] measRequestPacket;

	public MeasRequest() {
		super();
		measRequestPacket = new byte[93];
	}

	/**
	 * Function to set the PID of the packet.
	 * 
	 * @param PID
	 */
	public void setPID(int PID) {
		// ByteBuffer writes big-endian, so the bytes are stored in reverse to give little-endian:
		// 0x01020304 becomes 04 03 02 01 at offsets 0-3.
		byte[] bytes = ByteBuffer.allocate(4).putInt(PID).array();

		measRequestPacket[0] = bytes[3];
		measRequestPacket[1] = bytes[2];
		measRequestPacket[2] = bytes[1];
		measRequestPacket[3] = bytes[0];
	}

	/**
	 * Function to set the timestamp of the packet.
	 * 
	 * @param timestamp
	 */
	public void setTimeStamp(int timestamp) {
		byte[] bytes = ByteBuffer.allocate(4).putInt(timestamp).array();

		measRequestPacket[4] = bytes[3];
		measRequestPacket[5] = bytes[2];
		measRequestPacket[6] = bytes[1];
		measRequestPacket[7] = bytes[0];
	}

	/**
	 * Set destination ID to the measurement packet
	 * 
	 * @param DID
	 */
	public void setDID(int DID) {
		byte[] bytes = ByteBuffer.allocate(4).putInt(DID).array();

		measRequestPacket[8] = bytes[3];
		measRequestPacket[9] = bytes[2];
		measRequestPacket[10] = bytes[1];
		measRequestPacket[11] = bytes[0];
	}

	/**
	 * Set measurement type to the measurement packet
	 * 
	 * @param measType
	 */
	public void setMeasType(int measType) {
		byte[] bytes = ByteBuffer.allocate(4).putInt(measType).array();

		measRequestPacket[12] = bytes[3];
		measRequestPacket[13] = bytes[2];
		measRequestPacket[14] = bytes[1];
		measRequestPacket[15] = bytes[0];
	}

	/**
	 * Set the number of samples that the averaging filter in the frequency
	 * domain will average over.
	 * 
	 * @param freqAvg
	 */
	public void setFreqAvg(int freqAvg) {
		// Only the low 8 bits are kept, so 300 is sent as 44. The same applies to the other
		// one-byte setters.
		measRequestPacket[16] = (byte) freqAvg;
	}

	/**
	 * Set the number of samples that the averaging filter in the time domain
	 * will average over.
	 * 
	 * @param timeAvg
	 */
	public void setTimeAvg(int timeAvg) {
		measRequestPacket[17] = (byte) timeAvg;
	}

	/**
	 * Ask Probe or Data
	 * 
	 * @param askProbe
	 */
	public void setAskProbe(int askProbe) {
		measRequestPacket[18] = (byte) askProbe;
	}

	/**
	 * Remove AGC offset from AGC measurements.
	 * 
	 * @param removeAGC
	 */
	public void setRemoveAGC(int removeAGC) {
		measRequestPacket[19] = (byte) removeAGC;
	}

	/**
	 * Bandwidth requested in the measurement command.
	 * 
	 * @param bandReq
	 */
	public void setBandReq(int bandReq) {
		measRequestPacket[20] = (byte) bandReq;
	}

	/**
	 * Bandwidth requested in the measurement command. Relative to INT_FREQ_BW.
	 * 
	 * @param bandWidth
	 */
	public void setBandWidth(int bandWidth) {
		measRequestPacket[21] = (byte) bandWidth;
	}

	/**
	 * Starting frequency (bin) for every band.
	 * 
	 * @param bandStarts
	 */
	public void setBandStarts(int[] bandStarts) {
		// bandStarts needs at least 16 entries or this throws ArrayIndexOutOfBoundsException, and
		// extra entries are ignored. Band i fills offsets 24+4i to 27+4i, so the last band ends at
		// 87.
		for (int i = 0; i < 16; i++) {
			byte[] bytes = ByteBuffer.allocate(4).putInt(bandStarts[i]).array();
			measRequestPacket[24 + i * 4] = bytes[3];
			measRequestPacket[24 + i * 4 + 1] = bytes[2];
			measRequestPacket[24 + i * 4 + 2] = bytes[1];
			measRequestPacket[24 + i * 4 + 3] = bytes[0];
		}
	}

	/**
	 * IF the measure request need a MAT BUFFER (generally not).
	 * 
	 * @param matId
	 */
	public void setBMATId(byte matId) {
		measRequestPacket[92] = matId;
	}

	/**
	 * @return measRequestPacket as byte[]
	 */
	public byte[] getPayload() {
		// Returns the internal array, so later setter calls change bytes already handed out.
		return measRequestPacket;
	}

}
