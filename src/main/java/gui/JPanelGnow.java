/*
 * Shows a modem's G.now settings (seed, DS/US ratio and wire length) in read-only fields at fixed
 * pixel positions, and lets the user change the seed. The constructor builds the widgets once with
 * placeholder text, and update() then overwrites them from the SctDevice getters, so the fields
 * show device data only after update() has run. The Change button checks for an integer from 0 to
 * 299, sends it to the device, and refreshes the main window when the device reports success.
 * isSupported() reports whether the panel applies to the device.
 */
package gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import main.InitApp;

import network.SctDevice;

/*************************************************************************************************************
 * G.now Panel.
 * 
 *************************************************************************************************************/
public class JPanelGnow extends JUpdatablePanel 
{
	
	private JLabel   lblSeed;
	private JTextField seedValue;
	private JLabel   lblHWInfoNode;
	/**
	 * Device read by update() and changed by the seed button; the anonymous listener reaches it
	 * through this panel.
	 */
	private SctDevice modem;
	private JTextField dsRatio;
	private JLabel   lblCableLength;
	private JTextField cableLength;
	
	public JPanelGnow(SctDevice modem)
	{
		setPreferredSize(new Dimension(900, 440));
		
		this.modem = modem;
		
		// Setting up Seed fields
		lblSeed = new JLabel("Seed:");
		lblSeed.setBounds(34, 60, 119, 21);
		lblSeed.setName("lblMacAddr");
		lblSeed.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblSeed.setHorizontalAlignment(SwingConstants.LEFT);
		
		seedValue = new JTextField("New label");
		seedValue.setEditable(false);
		seedValue.setBounds(163, 60, 140, 21);
		seedValue.setName("lblMacAddrValue");
		seedValue.setHorizontalAlignment(SwingConstants.LEFT);
		seedValue.setFont(new Font("Tahoma", Font.PLAIN, 12));
		
		// Setting up panel title label
		lblHWInfoNode = new JLabel("G.now Configuration");
		lblHWInfoNode.setBounds(34, 27, 244, 15);
		lblHWInfoNode.setName("lblHWInfoNode");
		lblHWInfoNode.setForeground(Color.BLUE);
		lblHWInfoNode.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblHWInfoNode.setHorizontalAlignment(SwingConstants.LEFT);
		
		// With no layout manager, the setBounds coordinates given above and below are the final
		// positions; a layout manager would replace them.
		setLayout(null);
		add(lblHWInfoNode);
		add(lblSeed);
		add(seedValue);
		
		JButton button = new JButton("Change");
		button.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Prefilled with the device's current seed; returns null when the user cancels,
				// which skips all handling below.
				String ret = (String) JOptionPane.showInputDialog(InitApp.top, "Indicate the new Seed (0-299):",
				        "Change Seed", JOptionPane.QUESTION_MESSAGE, null, null, modem.getExtendedSeedStored());
				
				if (ret != null) 
				{
					try
					{
						// parseInt accepts an optional sign and digits only, so "abc", "" or " 5"
						// throw and reach the catch below, while "300" parses but fails the range
						// check; both paths show the same message.
						int aux = Integer.parseInt(ret);
						if (aux < 0 || aux > 299) {JOptionPane.showMessageDialog(InitApp.top, "The indicated seed value ("+ret+") is invalid.", "Coax Configurator Error", JOptionPane.INFORMATION_MESSAGE);}
						else
						{
							// Change cursor to hourglass
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							// The seed is re-serialised from the parsed int, so input "007" or
							// "+7" is sent as "7"; the main window is refreshed only when the
							// device call returns true.
							if (modem.setExtendedSeedIdx(Integer.toString(aux)))
								InitApp.mainWindow.refresh();
							
							// Switch cursor back to regular one
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
					catch (Exception e) 
					{
						// Covers input that is not a plain integer, so the user sees the same
						// wording as for an out-of-range number.
						JOptionPane.showMessageDialog(InitApp.top, "The indicated seed value ("+ret+") is invalid.", "Coax Configurator Error", JOptionPane.INFORMATION_MESSAGE);					
					}
				}
			}
		});
		
		button.setFont(new Font("Tahoma", Font.PLAIN, 12));
		button.setBounds(313, 59, 100, 23);
		add(button);
		
		//-------------------------------------------------------------------------------------------------------------------------------------
		JLabel lblDsUsRatio = new JLabel("DS/US Ratio:");
		lblDsUsRatio.setName("lblMacAddr");
		lblDsUsRatio.setHorizontalAlignment(SwingConstants.LEFT);
		lblDsUsRatio.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblDsUsRatio.setBounds(34, 92, 119, 21);
		add(lblDsUsRatio);
		
		dsRatio = new JTextField("New label");
		dsRatio.setName("lblMacAddrValue");
		dsRatio.setHorizontalAlignment(SwingConstants.LEFT);
		dsRatio.setFont(new Font("Tahoma", Font.PLAIN, 12));
		dsRatio.setEditable(false);
		dsRatio.setBounds(163, 92, 140, 21);
		add(dsRatio);
		
		lblCableLength = new JLabel("Wire Length:");
		lblCableLength.setName("lblMacAddr");
		lblCableLength.setHorizontalAlignment(SwingConstants.LEFT);
		lblCableLength.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblCableLength.setBounds(34, 124, 119, 21);
		add(lblCableLength);
		
		cableLength = new JTextField("New label");
		cableLength.setName("lblMacAddrValue");
		cableLength.setHorizontalAlignment(SwingConstants.LEFT);
		cableLength.setFont(new Font("Tahoma", Font.PLAIN, 12));
		cableLength.setEditable(false);
		cableLength.setBounds(163, 124, 140, 21);
		add(cableLength);
	}
	
	@Override
	public void update()
	{
		// Retrieve current G.now values from SctDevice class and display them
		seedValue.setText(modem.getExtendedSeedStored());
		// Units are appended here only for display; the device getters supply the bare numbers.
		dsRatio.setText(modem.getDsUsRateStored() + "%");
		cableLength.setText(modem.getWireLengthStored() + " m");
	}
	
	public boolean isSupported()
	{
		// True only when the node type is exactly "DOMAIN_MASTER" and the access policy is exactly
		// "G.now"; both comparisons are case-sensitive.
		if (modem.getGeneralNodeTypeStored().contentEquals("DOMAIN_MASTER")
		  && modem.getAccessPolicyStored().contentEquals("G.now") )
			return true;
		else
			return false;
	}
}
