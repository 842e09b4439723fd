package dralatra;

/**
 * This class is responsible for receiving Packets and extract all information
 * that the measure packet carries.
 * 
 * 
 */
public class MeasResponsePacket {

	/**
	 * Measure header received.
	 * It is the same  at response and request
	 */
	public byte[] measureHdr = new byte[28];
	
	/**
	 * Physical header received.
	 * It is specific in response packets
	 */
	public byte[] phyMonHdr;
	
	/**
	 * Payload received.
	 */
	public byte[] measPayload = new byte[1472];

	/**
	 * Boolean for identifying whether the device is Aon base or Turia base.
	 */
	public boolean turia;

	/**
	 *  MeasResponsePacket constructor
	 *  @param arr
	 */
	public MeasResponsePacket(boolean turia, byte[] arr) {
		// These header sizes must match MeasResponse for the same flag.
		this.turia = turia;
		if (turia == false) {
			this.phyMonHdr = new byte[40];
		}
		else {
			this.phyMonHdr = new byte[112];
		}

		int index;
		// Obtain MEAS HEADER
		System.arraycopy(arr, 0, measureHdr, 0, measureHdr.length);
		index = measureHdr.length;

		// Only sequence 1 carries the phy header. Later packets have payload straight after the
		// 28-byte header.
		if (getSQNum() == 1) {
			// Obtain PHY HEADER
			System.arraycopy(arr, index, phyMonHdr, 0, phyMonHdr.length);
			index += phyMonHdr.length;
		}
		// Obtain MEAS PAYLOAD
		System.arraycopy(arr, index, measPayload, 0, (arr.length - index));

	}

	/**
	 * Function to get the Measure Header.
	 * @return measureHdr
	 */
	public byte[] getMeasureHdr(){
		return measureHdr;
	}

	/**
	 * Function to get the Physical Header.
	 * @return phyMonHdr
	 */
	public byte[] getPhyMonHdr(){
		return phyMonHdr;
	}

	/**
	 * Function to get the Measure Payload.
	 * @return measPayload
	 */
	public byte[] getMeasPayload(){
		return measPayload;
	}
	
	/**
	 * Function to get the Sequence number.
	 * @return seqNum
	 */
	public int getSQNum(){
		// Header fields are 32-bit little-endian words: sequence at 0, PID at 4, timestamp at 8,
		// DID at 12, metric at 16, payload length at 20, error at 24.
		return ((measureHdr[3]&0xFF)<<24) | ((measureHdr[2]&0xFF)<<16) | ((measureHdr[1]&0xFF)<<8) | (measureHdr[0]&0xFF);
	}

	/**
	 * Function to get the PID (Packet ID) to identify packets duplication.
	 * @return PID
	 */
	public int getPID(){
		return ((measureHdr[7]&0xFF)<<24) | ((measureHdr[6]&0xFF)<<16) | ((measureHdr[5]&0xFF)<<8) | (measureHdr[4]&0xFF);
	}

	/**
	 * Function to get the Timestamp to identifying whether the a response is "new" or "old".
	 * @return timestamp
	 */
	public int getTimeStamp(){
		return ((measureHdr[11]&0xFF)<<24) | ((measureHdr[10]&0xFF)<<16) | ((measureHdr[9]&0xFF)<<8) | (measureHdr[8]&0xFF);
	}

	/**
	 * Function to get DID (Destination ID).
	 * @return DID
	 */
	public int getDID(){
		return ((measureHdr[15]&0xFF)<<24) | ((measureHdr[14]&0xFF)<<16) | ((measureHdr[13]&0xFF)<<8) | (measureHdr[12]&0xFF);
	}
	
	/**
	 * Function to get the metric.
	 * @return metric
	 */
	public int getMetric(){
		return ((measureHdr[19]&0xFF)<<24) | ((measureHdr[18]&0xFF)<<16) | ((measureHdr[17]&0xFF)<<8) | (measureHdr[16]&0xFF);
	}
	
	/**
	 * Function to get PayloadLength.
	 * @return PayloadLength
	 */
	public int getPayloadLength(){
		return ((measureHdr[23]&0xFF)<<24) | ((measureHdr[22]&0xFF)<<16) | ((measureHdr[21]&0xFF)<<8) | (measureHdr[20]&0xFF);
	}

	/**
	 * Function to get Error.
	 * @return Error
	 */
	public int getError(){
		return ((measureHdr[27]&0xFF)<<24) | ((measureHdr[26]&0xFF)<<16) | ((measureHdr[25]&0xFF)<<8) | (measureHdr[24]&0xFF);
	}
}
