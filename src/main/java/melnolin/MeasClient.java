package melnolin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import dralatra.MeasRequest;
import dralatra.MeasResponse;
import dralatra.MeasResponsePacket;

/**
 * This Class define a Client in order to open 
 * a socket and manage it. 
 *
 */
public class MeasClient {

    /**
     * Private DatagramSocket for UDP test
     */
    private DatagramSocket clientSocket;

	/**
	 * Private int for receiving error.
	 */
	private int rxError = 0;

	/**
	 * Private boolean for identifying whether the device is Aon base or Turia base.
	 */
	private boolean turia;
    
    /**
     * Constructor of the MeasClient
     */
    public MeasClient(boolean turia) {
		this.turia = turia;
    	try {
            clientSocket = new DatagramSocket();
            // Each receive waits at most 500 ms before throwing SocketTimeoutException.
            clientSocket.setSoTimeout(500);
        } catch (SocketException ex) {
        	
        }
    }

	/**
	 *  Function send packets from a buffer with a specified IP address
	 *  and port.
	 * @param dstIp
	 * @param buffer
	 */
	public void sendPacket(InetAddress dstIp, byte[] buffer){
		// measurement port of the device
		DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, dstIp, 40004);
		// send request
		try {
			clientSocket.send(sendPacket);
		} catch (IOException e) {
		}
	}
	
	/**
	 * Function receive packet on a socket
	 * @return buffer[]
	 */
	public byte[] receivePacket(){
		// 1472 bytes is the largest UDP payload in a 1500-byte Ethernet frame, and the same size
		// as MeasResponsePacket.measPayload.
		byte[] receiveData = new byte[1472];
		DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
		// Cleared on each call, so rxError reflects only this receive: -2 on timeout, -1 on any
		// other I/O error.
		rxError = 0;
		try {
			clientSocket.receive(receivePacket);
		} catch (SocketTimeoutException e) {
			rxError = -2;
		} catch (IOException e) {
			rxError = -1;
		}
		
		// Returns the whole 1472-byte buffer, not the received length. Bytes past the datagram
		// stay zero.
		return receivePacket.getData();
	}
	
	/**
	 * Function to close the socket
	 */
	public void closeSocket(){
		clientSocket.close();
	}

	/**
	 * Function to statistics depending on phy metric chosen.
	 * @param dstIp
	 * @param meas
	 * @return MeasResponse
	 */
	public MeasResponse getMeas(InetAddress dstIp, MeasRequest meas){
		byte res[];

		byte[] payloadMeas = meas.getPayload();

		MeasResponse measResp = new MeasResponse(turia);

		boolean flagLast = false;
		
		int payloadLength;
		sendPacket(dstIp,payloadMeas);
		while (!flagLast){
			res = receivePacket();
			if (rxError != 0) {
				measResp.setErrorMeas(rxError);
				break;
			}

			MeasResponsePacket measRespPacket = new MeasResponsePacket(turia, res);
			measResp.addMeasPacket(measRespPacket);
			if (measResp.getErrorMeas() != 0) {
				break;
			}

			// A packet that fills the datagram means more packets follow, and a shorter one ends
			// the loop. 68 is the 28-byte header plus the 40-byte phy header. For example, 28+1444
			// continues and 28+500 stops.
			if (measRespPacket.getSQNum() == 1){
				payloadLength = 68;
				if ((payloadLength+measRespPacket.getPayloadLength()) < 1472) flagLast = true;
			} else {
				payloadLength = 28;
				if ((payloadLength+measRespPacket.getPayloadLength()) < 1472) flagLast = true;
			}

		}
		return measResp;
	}
    
}
