/*
 * Builds a fixed, absolutely positioned notice panel for a node running old firmware. It shows a
 * heading, a message that the version is unsupported, and the product and serial number read from
 * the device. Only when the device's isLocal flag is set does it add two upgrade buttons. Each
 * button opens a dialog in a different mode. Nothing is refreshed later.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import network.SctDevice;

public class JPanelSpirit62Config extends JUpdatablePanel{

	private JLabel lblNodeBasicInformation;
	private SctDevice modem;

	/**
	 * Create the panel.
	 */
	public JPanelSpirit62Config(SctDevice modem) {
		
		this.modem = modem;
		
		// Set default size.
		setPreferredSize(new Dimension(700, 440));
		
		//==========================
		//Create components (BEGIN)
		//==========================
		
		// Create label information.
		lblNodeBasicInformation = new JLabel("SDK 6.2 node detected");
		// Explicit bounds are required for every component here because the panel uses a null
		// layout, set below; without them components get zero size and don't appear.
		lblNodeBasicInformation.setBounds(34, 27, 299, 20);
		lblNodeBasicInformation.setName("lblNodeBasicInformation");
		lblNodeBasicInformation.setForeground(Color.BLUE);
		lblNodeBasicInformation.setFont(new Font("Tahoma", Font.BOLD, 14));
		
		//================================
		//Create components layout (BEGIN)
		//================================

		// Set panel layout.
		setLayout(null);

		// Add label information.
		add(lblNodeBasicInformation);
		
		JLabel lblNodeInfo = new JLabel("<html>This node has been detected as an <b>SDK 6.2</b> node.<br>\r\n<br>\r\nThis old firmware version is no longer supported by this tool.<br>\r\nPlease upgrade to a newer version (only available if the node is connected by Ethernet).<br>");
		lblNodeInfo.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNodeInfo.setBounds(34, 62, 626, 88);
		add(lblNodeInfo);
		
		// Product and serial are read once, at construction; since update does nothing, later
		// changes on the device are not reflected.
		JLabel lblNodeDetails = new JLabel("<html>This node is a <b>" + this.modem.getHWProductStored() + "</b> with S/N <b>" + this.modem.getSerialNumberStored() + "</b>.");
		lblNodeDetails.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNodeDetails.setBounds(34, 157, 626, 43);
		add(lblNodeDetails);
		
		// For a non-local device the panel shows only the three labels and offers no upgrade
		// action.
		if(this.modem.isLocal) {

			
			JButton btnRAWUpgrade = new JButton("RAW Upgrade");
			// Each click builds a new dialog with the mode string "RAW", calls its update before
			// showing it, and centers it on screen via the null location reference.
			btnRAWUpgrade.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Create dialog.
					JDialogUpgrade dlg = new JDialogUpgrade(JPanelSpirit62Config.this.modem, "RAW");
					dlg.update();
					dlg.setLocationRelativeTo(null);
					dlg.setVisible(true);
				}
			});
			btnRAWUpgrade.setName("btnPowerSaving");
			btnRAWUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
			btnRAWUpgrade.setBounds(34, 308, 165, 23);
			add(btnRAWUpgrade);
			
			JButton btnFullFlashUpgrade = new JButton("Full Flash Upgrade");
			btnFullFlashUpgrade.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Create dialog.
					JDialogUpgrade dlg = new JDialogUpgrade(JPanelSpirit62Config.this.modem, "Flash");
					dlg.update();
					dlg.setLocationRelativeTo(null);
					dlg.setVisible(true);
				}
			});
			btnFullFlashUpgrade.setName("btnPowerSaving");
			btnFullFlashUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
			// Vertical order is label at 207, Flash button at 240, label at 274, RAW button at
			// 308, so each button sits under its explanation.
			btnFullFlashUpgrade.setBounds(34, 240, 165, 23);
			add(btnFullFlashUpgrade);
			
			JLabel lblFullFlash = new JLabel("<html>Use Full Flash Upgrade if you want to keep the MAC address and Serial Number.");
			lblFullFlash.setFont(new Font("Tahoma", Font.PLAIN, 12));
			lblFullFlash.setBounds(34, 207, 626, 32);
			add(lblFullFlash);
			
			JLabel lblFullFlash_1 = new JLabel("<html>Use RAW Upgrade to replace the Sector 0.");
			lblFullFlash_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
			lblFullFlash_1.setBounds(34, 274, 626, 32);
			add(lblFullFlash_1);
			
		}

	}
	
	
	/**
	 * Intentionally empty: the panel holds no data that needs reloading.
	 */
	public void update(){
		
	}	

}
