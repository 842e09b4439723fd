package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import network.SctDevice;

/**
 * Non-modal tree of stored multicast routes: video source at the root, channels below it,
 * destination nodes under each channel; built once, and update changes nothing.
 */
public class JDialogMulticastInfo extends JDialog {

	JPanel panel;
	private JTree tree;
	
	/** Local Coax device */
	SctDevice modem;

	public JDialogMulticastInfo(SctDevice device) {
		setMinimumSize(new Dimension(200, 200));
		setModal(false);
		setTitle("Multicast Routes");
		setBounds(100, 100, 500, 600);
		modem = device;
		panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		
		tree = new JTree();
		tree.setModel(new DefaultTreeModel(
			new DefaultMutableTreeNode("Video Source Node: "+ didToMacString(modem.getVideoSourceStored())) {
				{
					// Runs in the root node's initializer; a null channel or destination list
					// leaves that level empty.
					String[] videoChn = modem.getVideoMacsListStored();
					if (videoChn!=null) {
						for (int i=0; i< videoChn.length;i++) {
							DefaultMutableTreeNode channel=new DefaultMutableTreeNode("Channel: "+ videoChn[i] +" ("+multicastMacToIp(videoChn[i])+ ")");
							String[] dests = modem.setVideoMacInfoGet(videoChn[i]);
							if (dests != null) {
								for (int j=0; j< dests.length;j++) {
									channel.add(new DefaultMutableTreeNode("Destination Node: "+ didToMacString(dests[j])));
								}
							}
							add(channel);
						}
					}
				}
			}
		));
		// getRowCount is re-read on each pass and grows as rows open, so every level ends up
		// expanded.
		for (int i = 0; i < tree.getRowCount(); i++) {
		     tree.expandRow(i);
		}
		JScrollPane scroll = new JScrollPane(tree);
		panel.add(scroll, BorderLayout.CENTER);
	}
	
	/** Returns the MAC address of the node with the given did
	 * 
	 * @param did will be converted to a MAC address
	 * @return the MAC of the node with the given did
	 */
	public String didToMacString(String did) {
		// A null result, from no map or an unknown did, appears as "null" in the label text.
		Hashtable<String,String> map = modem.getNodeMACsStored();
		if (map!=null)
			return map.get(did);
		else return null;
	}

	/** Return the 8 bit value of a hexadecimal pair of nibbles
	 * 
	 * @param s must be a string with 2 characters
	 * @return converts the hexadecimal string to a decimal integer value
	 */
	public int hexToDec(String s) {
	    // e.g. "e0" gives (14 << 4) + 0 = 224.
	    int d = Character.digit(s.toLowerCase().charAt(0), 16);
	    int u = Character.digit(s.toLowerCase().charAt(1), 16);
	    return (d << 4) + u;
	}

	/** Returns the multicast IP corresponding to the give MAC address
	 * 
	 * @param mac - Multicast MAC. The 2 last octets will be converted to the multicast IP
	 * @return the multicast IP, dropping the first 2 decimal octets of a multicast IP address
	 */
	public String multicastMacToIp(String mac) {
		// Needs at least six colon-separated octets; e.g. "01:00:5e:01:02:03" gives "2.3".
		String[] hex=mac.split(":");
		return hexToDec(hex[4])+"."+hexToDec(hex[5]);
	}

	public void update() {
	}
}
