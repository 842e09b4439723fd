/*
 * Tracks one TFTP transfer of a whole file to a single remote address and port. The constructor
 * loads the whole file into memory. send builds the data packet for the current block from offset
 * bytesSent and hands it to TftpServer. receiveAck moves the block and offset forward only when
 * the acknowledged number matches. A caller alternates send and receiveAck, so an unmatched ack
 * makes the next send repeat the same block.
 */
package elrotra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPPacket;

public class TftpConnection {
	public int blockNum;
	public long fileSize;
	public long bytesSent;
	public int lastSent;
	public String fileName;
	public File file;
	public byte[] inputBuf;
	public InetAddress addr;
	public int port;
	
	public TftpConnection(File file, InetAddress RemoteAddr, int remotePort){
		addr = RemoteAddr;
		port = remotePort;
		bytesSent = 0;
		this.file = file;
		blockNum = 1;
		try {
			// A read failure leaves inputBuf null.
			inputBuf = getBytesFromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unreadable file has no size: send refuses it
		fileSize = inputBuf == null ? -1 : inputBuf.length;
	}
	
	public boolean receiveAck(InetAddress rAddr, int rPort,int RemoteNum){
		
		if (addr.equals(rAddr) && port == rPort){
			// Only the low 16 bits are compared, so block 65537 matches ack 1; a stale ack from
			// the peer returns true without advancing.
			if (RemoteNum == (blockNum & 0xffff)){
				blockNum++;
				bytesSent += lastSent;
			}
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean equals(String url){
		if (addr.getHostAddress().contentEquals(url)){
			return true;
		}
		else{
			return false;
		}
	}

	public boolean send(TftpServer tftpserver){
		int bytesToSend=TFTPPacket.SEGMENT_SIZE;
		
		// The last block is shorter: 1100 bytes at 512 go as 512, 512, 76. A 1024-byte file ends
		// with an empty block, and fileSize -1 gives a negative count that is refused.
		if (bytesSent+TFTPPacket.SEGMENT_SIZE>fileSize){
			bytesToSend = (int) (fileSize-bytesSent);
		}
		
		if (bytesToSend >= 0){
			TFTPDataPacket packetS = new TFTPDataPacket(addr, port, blockNum, inputBuf, (int)bytesSent, bytesToSend);
			try {
				tftpserver.send(packetS);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// Remembered so receiveAck can add it to the offset once the ack arrives.
			this.lastSent = bytesToSend;
		}
		else{
			return false;
		}
		return true;
	}

	static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        byte[] bytes = new byte[(int)file.length()];

        int offset = 0;
        int numRead = 0;
        
        // read may return fewer bytes than asked, so the loop repeats until the array is full or
        // the stream ends.
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }

        is.close();
        
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " 
                + file.getName());
        }

        return bytes;
    }
	
}
