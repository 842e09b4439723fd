package elrotra;

/**
 * Client for DekHost's layer-2 firmware server; every call is one request through Command. status,
 * uploaded and total change only in refresh.
 */
public class DekL2FwServer {
	String iface;
	int vlanid=0;
	byte[] mac;
	String file;
	String ethloader;
	
	public enum Status {
		IDLE, WAITING,UPLOADING,DONE,ERROR
	}

	public Status status = Status.IDLE;
	public int uploaded = 0;
	public int total = 0;
	
	private static final int TIMEOUT = 5;
	
	/**
	 * Initializes a L2FwServer
	 * @param iface Interface: e.g. eth1
	 * @param vlanid Vlan tag or 0 for untagged
	 * @param EthLoader Path and filename of the EthLoader to upload
	 * @param file Path and filename of the file to serve
	 */
	public DekL2FwServer(String iface, int vlanid,String EthLoader, String file) {
		this.iface = iface;
		this.vlanid = vlanid;
		// Without a client MAC, a zeroed 6-byte MAC is sent along with the EthLoader path.
		this.mac = new byte[6];
		this.file = file;
		this.ethloader = EthLoader;
	}	

	/**
	 * Initializes a L2FwServer
	 * @param iface Interface: e.g. eth1
	 * @param EthLoader Path and filename of the EthLoader to upload
	 * @param file Path and filename of the file to serve
	 */	
	public DekL2FwServer(String iface,String EthLoader, String file) {
		this.iface = iface;
		this.vlanid = 0;
		this.mac = new byte[6];
		this.file = file;
		this.ethloader = EthLoader;
	}

	
	/**
	 * Initializes a L2FwServer for specific client MAC address
	 * @param iface Interface to listen: e.g. eth1
	 * @param vlanid Vlan tag or 0 for untagged
	 * @param mac MAC address
	 * @param file Path and filename of the file to serve
	 */
	public DekL2FwServer(String iface, int vlanid, byte[] mac,String file) {
		this.iface = iface;
		this.vlanid = vlanid;
		// The caller's array is stored by reference, so later changes to it reach the next
		// start().
		this.mac = mac;
		this.file = file;
		// With a client MAC, no EthLoader is sent.
		this.ethloader = null;
	}

	
	/**
	 * Initializes a L2FwServer for specific client MAC address
	 * @param iface Interface to listen: e.g. eth1
	 * @param mac MAC address
	 * @param file Path and filename of the file to serve
	 */
	public DekL2FwServer(String iface, byte[] mac,String file) {
		this.iface = iface;
		this.vlanid = 0;
		this.mac = mac;
		this.file = file;
		this.ethloader = null;
	}
	
	/**
	 * Start the configured L2FwServer
	 * @return true if DekHost accepted the request, false otherwise
	 */
	public boolean start(){
		byte[] reply = null;
		boolean ret = false;
		
		// false covers both no reply and a reply other than accepted.
		reply = Command.sendMsg(Command.buildStartL2FwServerMsg(iface, vlanid, mac, file,ethloader), TIMEOUT);
		
		if (reply != null) { 
			// Message type 1: request accepted
			if (Command.getMsgType(reply) == Command.MSG_ACCEPTED) {
				ret = true;
			}
			else{
				System.err.println("ElroTra: Error: invalid reply from DekHost (L2FwServerStart).");
			}
		}
		return ret;
	}

	/**
	 * Stops the running L2FwServer
	 * @return true if DekHost accepted the request, false otherwise
	 */
	public boolean stop(){
		byte[] reply = null;
		boolean ret = false;
		
		reply = Command.sendMsg(Command.buildStopL2FwServerMsg(), TIMEOUT);
		
		if (reply != null) { 
			if (Command.getMsgType(reply) == Command.MSG_ACCEPTED) {
				ret = true;
			}
			else{
				System.err.println("ElroTra: Error: invalid reply from DekHost (L2FwServerStop).");
			}
		}
		return ret;
	}

	/**
	 * Refresh L2FwServer status and progress
	 * @return true if a status reply was received, false otherwise
	 */
	public boolean refresh(){
		byte[] reply = null;
		boolean ret = false;
		int MsgStatus;

		reply = Command.sendMsg(Command.buildGetStatusL2FwServerMsg(), TIMEOUT);
		
		if (reply != null) { 
			// Message type 8: status reply
			if (Command.getMsgType(reply) == Command.MSG_L2FW_STATUS) {
				MsgStatus = Command.getMsgL2FwServerStatus(reply);
				// Codes 2, 3 and 4 all map to UPLOADING. Any code outside 0 to 5 becomes ERROR.
				switch(MsgStatus){
					case 0: 
						status=Status.IDLE;
						break;
					case 1: 
						status=Status.WAITING;
						break;
					case 2: 
						status=Status.UPLOADING;
						break;
					case 3: 
						status=Status.UPLOADING;
						break;
					case 4: 
						status=Status.UPLOADING;
						break;
					case 5: 
						status=Status.DONE;
						break;
					default:
						status=Status.ERROR;
						break;			
				}
				
				// Both counts come from the same reply; e.g. uploaded 65536 of total 262144 is 25
				// %.
				uploaded = Command.getMsgL2FwServerStatusUploadedBytes(reply);
				total = Command.getMsgL2FwServerStatusTotalBytes(reply);
				
				ret = true;
			}
			else{
				System.err.println("ElroTra: Error: invalid reply from DekHost  (L2FwServerStatus).");
			}
		}
		return ret;
	}
}
