package CustomTypes;

import java.util.ArrayList;
import java.util.Hashtable;

import network.SctDevice;

/**
 * this class defines the info of a node, extracted by the MIBs information that are generated in the topology:
 * known attributes are IP address, RX and TX rates, parent and child nodes activated during topology creation
 * Parameters are shown in the graph node custom renderer
 */
public class NodeElement
{
	
	//remember: set the following array as the parameter you want to load
	final static String[]topology_params={"TCPIP.IPV4.IP_ADDRESS", "TCPIP.IPV6.IP_ADDRESS","DIDMNG.GENERAL.MACS","DIDMNG.GENERAL.TX_BPS","DIDMNG.GENERAL.RX_BPS"};
	

	/**
	 * Stored without colons, upper case, because it is compared against entries of the uppercased,
	 * colon-stripped DIDMNG.GENERAL.MACS list.
	 */
	public String nodeMAC= "";			//node MAC address
	public String parentMAC= "";		//parent MAC address
	public ArrayList<String> childMACs= new ArrayList<String>();		//node childs MACS
	public int numHops; 		//this node number of hops
	public boolean isMPR;		//this node is MPR for another node or not
	public String ipAddr= ""; //IP address of this node
	public int phyTx=0; //physic speed rate for output traffic
	public int phyRx=0;//physic speed rate for input traffic
	
	private SctDevice sctDevice;
	private boolean initialized;

	//================================================================================================================= constructor
	public NodeElement()
	{
	numHops=0;
	isMPR=false;
	initialized = false;
	}//end constructor


	//================================================================================================================= object methods
	/**
	 * this method populate this object variables with compliant info from the attached SCT device
	 */
	public boolean processParameters(boolean startWithReset)
	{
		boolean retval = false;

		
		Hashtable<String,String> infoTable = new Hashtable<String,String>();

		// Data is loaded once unless startWithReset is true. initialized is set before the query,
		// so a failed query is not retried without a reset.
		if ((sctDevice != null) && (initialized == false || startWithReset == true)){
			initialized = true;
			if (sctDevice.getTopologyInformation(startWithReset, topology_params, infoTable) == true)
			{
				retval = true;
				//in case od 0.0.0.0 we take ipv6
				if (!infoTable.get("TCPIP.IPV4.IP_ADDRESS").equals("0.0.0.0"))
					ipAddr=infoTable.get("TCPIP.IPV4.IP_ADDRESS");
				else
					ipAddr=infoTable.get("TCPIP.IPV6.IP_ADDRESS");
				// An all-zero parent MAC marks the root node. It skips rate parsing and keeps its
				// current phyRx and phyTx.
				if(!this.parentMAC.equals("000000000000"))
				{
					String[] macs_arr;
					if(infoTable.get("DIDMNG.GENERAL.MACS")!=null)
						macs_arr = infoTable.get("DIDMNG.GENERAL.MACS").toUpperCase().replace(":", "").split(",");
					else
						macs_arr=new String[0];
					String[] tx_arr;
					if(infoTable.get("DIDMNG.GENERAL.TX_BPS")!=null)
						tx_arr = infoTable.get("DIDMNG.GENERAL.TX_BPS").toUpperCase().split(",");
					else
						tx_arr=new String[0];
					String[] rx_arr;
					if(infoTable.get("DIDMNG.GENERAL.RX_BPS")!=null)
						rx_arr = infoTable.get("DIDMNG.GENERAL.RX_BPS").toUpperCase().split(",");
					else
						rx_arr=new String[0];
					if(macs_arr.length>0)
					{	
						for (int i=0;i<macs_arr.length;i++)
						{
							// MACs, TX and RX lists are parallel by index, and only the entry for
							// the parent MAC is used. If the parent is not listed, the previous
							// rates stay.
							if (this.parentMAC.equals(macs_arr[i]) && i < rx_arr.length && i < tx_arr.length)
							{
								// Multiplies before the integer division, e.g. 12500 gives
								// 12500*32/1000 = 400, which is the renderer's Smax.
								this.phyRx=Integer.parseInt(rx_arr[i])*32/1000;
								this.phyTx=Integer.parseInt(tx_arr[i])*32/1000;
							}
						}
					}
					else
					{
						// An empty MAC list means no link to the parent, so both rates drop to
						// zero.
						this.phyRx=0;
						this.phyTx=0;
					}
				}

			}
		} 
		
		return retval;
	}//end processParameters()
	
	public void setSctDeviceObject(SctDevice sctDevice){
		this.sctDevice = sctDevice;
	}
}//end NodeElement
