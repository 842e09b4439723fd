/*
 * Draws a fixed-height gray status bar summarising the current coax network: domain name, node
 * count, master MAC, domain ID and, for some modes, the extended seed. The constructor places
 * white labels at absolute positions. update() refreshes them from the MarvellNet's local node.
 * changeNetwork() swaps the source without repainting, so a new network appears only on the next
 * update() call.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import network.MarvellNet;

public class JPanelNetworkInfo extends JUpdatablePanel {
	
	/**
	 * May be null, in which case update() shows the empty state.
	 */
	MarvellNet net = null;
	
	JLabel lblMyNetwork;
	JLabel lblDomainName;
	JLabel lblNNodes;
	JLabel lblMasterMAC;
	JLabel lblDomainId;
	JLabel lblExtendedSeedI;
	JLabel lblExtendedSeed;

	public JPanelNetworkInfo(MarvellNet net) {
		this.setBackground(Color.GRAY);
		this.setBorder(new LineBorder(Color.GRAY));
		// Preferred, minimum and maximum heights are all 56, so a parent layout that honours these
		// sizes can stretch the bar's width but keeps its height fixed.
		this.setPreferredSize(new Dimension(900, 56));
		this.setMaximumSize(new Dimension(32767, 56));
		this.setMinimumSize(new Dimension(10, 56));
		this.setLayout(null);
		
		this.lblMyNetwork = new JLabel("Coax segment");
		this.lblMyNetwork.setForeground(Color.WHITE);
		this.lblMyNetwork.setFont(new Font("Tahoma", Font.BOLD, 18));
		this.lblMyNetwork.setBounds(10, 7, 235, 25);
		this.add(this.lblMyNetwork);
		
		JLabel labelDomainNameTitle = new JLabel("Domain Name:");
		labelDomainNameTitle.setForeground(Color.WHITE);
		labelDomainNameTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
		labelDomainNameTitle.setBounds(267, 7, 112, 16);
		this.add(labelDomainNameTitle);
		
		this.lblDomainName = new JLabel("");
		this.lblDomainName.setForeground(Color.WHITE);
		this.lblDomainName.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.lblDomainName.setBounds(381, 7, 426, 16);
		this.add(this.lblDomainName);
		
		this.lblNNodes = new JLabel("0 nodes");
		this.lblNNodes.setForeground(Color.WHITE);
		this.lblNNodes.setFont(new Font("Tahoma", Font.BOLD, 12));
		this.lblNNodes.setBounds(20, 32, 104, 16);
		this.add(this.lblNNodes);

		JLabel labelMasterNode = new JLabel("Master Node:");
		labelMasterNode.setForeground(Color.WHITE);
		labelMasterNode.setFont(new Font("Tahoma", Font.BOLD, 12));
		labelMasterNode.setBounds(437, 32, 100, 16);
		this.add(labelMasterNode);

		this.lblMasterMAC = new JLabel("");
		this.lblMasterMAC.setForeground(Color.WHITE);
		this.lblMasterMAC.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.lblMasterMAC.setBounds(538, 32, 140, 16);
		this.add(this.lblMasterMAC);
		
		JLabel labelDomainId = new JLabel("Domain ID:");
		labelDomainId.setForeground(Color.WHITE);
		labelDomainId.setFont(new Font("Tahoma", Font.BOLD, 12));
		labelDomainId.setBounds(267, 32, 90, 16);
		this.add(labelDomainId);
		
		this.lblDomainId = new JLabel("");
		this.lblDomainId.setForeground(Color.WHITE);
		this.lblDomainId.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.lblDomainId.setBounds(381, 32, 46, 16);
		this.add(lblDomainId);

		// Unlike the other titles, this title is kept in a field because update() toggles its
		// visibility together with the seed value.
		this.lblExtendedSeedI = new JLabel("Extended Seed:");
		this.lblExtendedSeedI.setForeground(Color.WHITE);
		this.lblExtendedSeedI.setFont(new Font("Tahoma", Font.BOLD, 12));
		this.lblExtendedSeedI.setBounds(680, 32, 112, 16);
		this.add(lblExtendedSeedI);

		this.lblExtendedSeed = new JLabel("");
		this.lblExtendedSeed.setForeground(Color.WHITE);
		this.lblExtendedSeed.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.lblExtendedSeed.setBounds(796, 32, 69, 16);
		this.add(lblExtendedSeed);
		
		this.net = net;
	}

	@Override
	public void update() {
		// Requires a network with at least one node. A null network or zero nodes falls through to
		// the clearing branch.
		if(net!=null && net.getNumberofNodes()>=1){
			this.lblMyNetwork.setText("Coax segment");
			this.lblDomainName.setText(net.getLocalNode().getDomainNameStored());
			this.lblDomainId.setText(net.getLocalNode().getDomainIDStored());
			if(net.getNumberofNodes()>=1){
				// Uses the singular only for exactly one node, e.g. 1 gives "1 node" and 3 gives
				// "3 nodes".
				this.lblNNodes.setText(net.getNumberofNodes() + (net.getNumberofNodes()==1 ? " node" : " nodes"));
				this.lblMasterMAC.setText(net.getLocalNode().getDomainMasterMACStored());
				String domainIDModeStored = net.getLocalNode().getDomainIDModeStored();
				// The extended seed and its title are shown only for stored modes "3" or "5". Any
				// other mode hides both but leaves the last seed text in place.
				if (domainIDModeStored.contentEquals("3") || domainIDModeStored.contentEquals("5")) {
					this.lblExtendedSeed.setText(net.getLocalNode().getExtendedSeedStored());
					this.lblExtendedSeedI.setVisible(true);
					this.lblExtendedSeed.setVisible(true);
				} else{
					this.lblExtendedSeedI.setVisible(false);
					this.lblExtendedSeed.setVisible(false);
				}
			}
		} else{
			// Resets each value label to its initial text and hides the seed pair, while
			// lblMyNetwork keeps its text.
			this.lblDomainName.setText("");
			this.lblNNodes.setText("0 nodes");
			this.lblMasterMAC.setText("");
			this.lblDomainId.setText("");
			this.lblExtendedSeedI.setVisible(false);
			this.lblExtendedSeed.setVisible(false);
			this.lblExtendedSeed.setText("");


		}
	}
	
	/**
	 * Only replaces the reference, so callers must invoke update() to refresh the labels.
	 */
	public void changeNetwork(MarvellNet net){
		this.net = net;
	}
}
