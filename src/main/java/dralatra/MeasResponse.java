package dralatra;

/**
 *  This class is responsible for storing the HEADER, PHY and Payload of the Measure information
 * 
 *
 */
public class MeasResponse {
	
	/**
	 * MeasResponsePacket list received.
	 */
	public MeasResponsePacket[] measResponsePacketList = new MeasResponsePacket[5];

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
	public byte[] measPayload = new byte[10000];
	
	/**
	 * Number of packets stored so far. It is also the next free slot in measResponsePacketList.
	 */
	public int numRxPackets = 0;
	
	/**
	 * Bytes of payload assembled in measPayload so far, and the offset of the next write.
	 */
	public int indexPayload = 0;
	
	/**
	 * 0 while all is well. -1 after a rejected packet, or the receive code passed to setErrorMeas.
	 */
	public int errorMeas = 0;

	/**
	 * Boolean for identifying whether the device is Aon base or Turia base.
	 */
	public boolean turia;

	/**
	 * Constructor of the MeasResponse
	 */
	public MeasResponse(boolean turia) {
		// The header size must match the one MeasResponsePacket uses for the same flag: 40 bytes,
		// or 112 when turia.
		this.turia = turia;
		if (turia == false) {
			this.phyMonHdr = new byte[40];
		}
		else {
			this.phyMonHdr = new byte[112];
		}

	}
	
	/**
	 * Function to add MeasResponse to the list.
	 * @param pkt
	 */
	public void addMeasPacket(MeasResponsePacket pkt){
		// On sequence 1 the header's length also counts the phy header, which the packet keeps
		// outside measPayload, so that size is subtracted. A non-turia length of 1000 copies 960
		// bytes.
		int copyLength = pkt.getPayloadLength();
		if (pkt.getSQNum() == 1){
			copyLength -= pkt.getPhyMonHdr().length;
		}
		// Rejects the packet when five are already held or the copy would run past either buffer.
		// State is left untouched and errorMeas becomes -1.
		if (numRxPackets < 0 || numRxPackets >= measResponsePacketList.length
				|| copyLength < 0 || copyLength > pkt.getMeasPayload().length
				|| indexPayload < 0 || copyLength > measPayload.length - indexPayload) {
			errorMeas = -1;
			return;
		}

		measResponsePacketList[numRxPackets] = pkt;
		
		// Every packet overwrites this, so it always holds the last packet's header.
		measureHdr = pkt.getMeasureHdr();
		
		if (pkt.getSQNum() == 1){
			// Sequence 1 sets the count to 1 instead of adding to it.
			numRxPackets = 1;
			phyMonHdr = pkt.getPhyMonHdr();
			System.arraycopy(pkt.getMeasPayload(), 0, measPayload, indexPayload, copyLength);
			indexPayload += copyLength;
		} else {
			numRxPackets++;
			System.arraycopy(pkt.getMeasPayload(), 0, measPayload, indexPayload, copyLength);
			indexPayload += copyLength;
		}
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
	
	public int getNumRxPackets(){
		return numRxPackets;
	}
	
	public int getMeasPayloadLength(){
		return indexPayload;
	}
	
	/**
	 * Function to get the last MeasResponse packet received.
	 * @return measResponsePacketList[numRxPackets-1]
	 */
	public MeasResponsePacket getLastMeasPacket(){
		// Throws ArrayIndexOutOfBoundsException when no packet has been added.
		return measResponsePacketList[numRxPackets-1];
	}
	
	/**
	 * Function to get the error in the measure.
	 * @return errorMeas
	 */
	public int getErrorMeas(){
		return errorMeas;
	}
	
	/**
	 * Function to set the error in the measure.
	 * @param error
	 */
	public void setErrorMeas(int error){
		errorMeas = error;
	}
	
	/**
	 * Function to get the Frame time
	 * @return FrameTime
	 */
	public int getFrameTime(){
		// Little-endian 32-bit value from bytes 0-3.
		return ((phyMonHdr[3]&0xFF)<<24) | ((phyMonHdr[2]&0xFF)<<16) | ((phyMonHdr[1]&0xFF)<<8) | (phyMonHdr[0]&0xFF);
	}
	
	/**
	 * Function to get the phy metric
	 * @return phyMetric
	 */
	public int getPhyMetric(){
		return (phyMonHdr[28] & 0x1F);
	}
	
	/**
	 * Function to get the AGC 1
	 * @return AGC1
	 */
	public int getAGC1(){
		if (turia == true) {
			return (phyMonHdr[76] & 0x1F);
		}
		else {
			// Bits 5-9 of the little-endian word in bytes 28-29. For example, 0xE0 then 0x03 gives
			// 0x03E0, and 0x03E0 >> 5 = 31.
			return ((((phyMonHdr[29]&0xFF)<<8) | (phyMonHdr[28]&0xFF)) >> 5)& 0x1F;
		}
	}
	
	/**
	 * Function to get the AGC 2
	 * @return AGC2
	 */
	public int getAGC2(){
		if (turia == true) {
			return (phyMonHdr[80] & 0x1F);
		}
		else {
			return (phyMonHdr[32] & 0x1F);
		}
	}
	
	/**
	 * Function to get the AGC 3
	 * @return AGC3
	 */
	public int getAGC3(){
		if (turia == true) {
			return (phyMonHdr[84] & 0x1F);
		}
		else {
			// Without turia only two AGC values exist, so this returns 0.
			return 0;
		}
	}
	
	/**
	 * Function to get the AGC 4
	 * @return AGC4
	 */
	public int getAGC4(){
		if (turia == true) {
			return (phyMonHdr[88] & 0x1F);
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Function to get the FreqAvg
	 * @return FreqAvg
	 */
	public int getFreqAvg(){
		if (turia == true) {
			return (((phyMonHdr[33]&0xFF)<<8) | (phyMonHdr[32]&0xFF));
		}
		else {
			// Bits 10-12 of the same word as AGC1. getTimeAvg takes bits 13-15.
			return ((((phyMonHdr[29]&0xFF)<<8) | (phyMonHdr[28]&0xFF)) >> 10)& 0x7;
		}
	}
	
	/**
	 * Function to get the TimeAvg
	 * @return TimeAvg
	 */
	public int getTimeAvg(){
		if (turia == true) {
			return (((phyMonHdr[37]&0xFF)<<8) | (phyMonHdr[36]&0xFF));
		}
		else {
			return ((((phyMonHdr[29]&0xFF)<<8) | (phyMonHdr[28]&0xFF)) >> 13)& 0x7;
		}
	}

	/**
	 * Function to get the BandSize
	 * @return BandSize
	 */
	public int getBandSize(){
		return (((phyMonHdr[30])) & 0x7);
	}
	
	/**
	 * Function to get the NBands
	 * @return NBands
	 */
	public int getNBands(){
		return (((((phyMonHdr[31]&0xFF)<<8) | (phyMonHdr[30]&0xFF)) >> 3)& 0x3F);
	}

	/**
	 * Function to get the BandProc
	 * @return BandProc
	 */
	public int getBandProc(){
		return (((((phyMonHdr[31]&0xFF)<<8) | (phyMonHdr[30]&0xFF)) >> 9)& 0x1);
	}

	/**
	 * Function to get the NCaptures
	 * @return NCaptures
	 */
	public int getNCaptures(){
		if (turia == true) {
			return (((phyMonHdr[61]&0xFF)<<8) | (phyMonHdr[60]&0xFF));
		}
		else {
			return ((((phyMonHdr[33]&0xFF)<<8) | (phyMonHdr[32]&0xFF)) >> 5)& 0x3F;
		}
	}

	/**
	 * Function to get the NValues
	 * @return NValues
	 */
	public int getNValues(){
		if (turia == true) {
			return (((phyMonHdr[66]&0xFF)<<16) | ((phyMonHdr[65]&0xFF)<<8) | (phyMonHdr[64]&0xFF));
		}
		else {
			// Bits 11-22 of the 24-bit little-endian value in bytes 32-34.
			return ((((phyMonHdr[34]&0xFF)<<16) | ((phyMonHdr[33]&0xFF)<<8) | (phyMonHdr[32]&0xFF)) >> 11)& 0xFFF;
		}
	}

	/**
	 * Function to get the NBandCaps
	 * @return NBandCaps
	 */
	public int getNBandCaps(){
		// Both device kinds use the same offsets here, so there is no turia branch.
		return ((((phyMonHdr[35]&0xFF)<<8) | (phyMonHdr[34]&0xFF)) >> 7)& 0x1FF;
	}
	
}
