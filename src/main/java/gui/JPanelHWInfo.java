/*
 * Shows a modem's hardware identity (MAC, serial, product, revision, ASIC, version, chipset, name,
 * description, manufacturer) in read-only fields, and offers Ethernet power-saving settings plus
 * firmware-upgrade dialogs. The constructor places every component at fixed coordinates with
 * placeholder text; update() fills them from the SctDevice getters, writing "Unknown" for null,
 * sets the power-saving combo and timer, and picks which of the Full Flash and OSUP buttons is
 * visible from the factory profile id. The RAW upgrade button is shown or hidden only by
 * setFactoryMode, so the upgrade buttons' visibility is split between these two methods. Every
 * button handler works directly on the shared modem.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import main.InitApp;

import network.SctDevice;

/*************************************************************************************************************
 * Hardware Info Panel.
 * 
 *************************************************************************************************************/
public class JPanelHWInfo extends JUpdatablePanel 
{
	private JLabel   lblMacAddr;
	/**
	 * Despite the lbl prefix, the value widgets are non-editable text fields, so the user can
	 * select and copy a value but not type into it.
	 */
	private JTextField    lblMacAddrValue;
	private JLabel   lblHWInfoNode;
	
	private JLabel   lblSerialNumber;
	private JTextField    lblSNValue;
	
	private JLabel   lblHwProduct;
	private JTextField    lblHWProductValue;
	
	private JLabel   lblHwRevision;
	private JTextField    lblHWRevisionValue;
	
	private JLabel   lblAsic;
	private JTextField    lblAsicValue;
	
	private JLabel   lblChipset;
	private JTextField    lblChipsetValue;

	private JLabel   lblVersion;
	private JTextField    lblVersionValue;

	private JLabel   lblPowersavingConfiguration;
	private JLabel   lblEnablePowersaving;
	/**
	 * The selected index is what setPowersaving receives and what update() sets from the device,
	 * so the option order matters.
	 */
	private JComboBox<String>  comboBoxPowerSaving;
	private JButton  btnPowerSaving;
	private JLabel   lblPowersavingTimer;
	/**
	 * Editable; its text is passed to the device as typed, with no parsing here.
	 */
	private JTextField    tfTimer;
	
	private SctDevice modem;
	private JLabel lblFullFlashUpgrade;
	private JButton  btnFullFlashUpgrade;
	/**
	 * Visible by default, like any added Swing component, until setFactoryMode is called.
	 */
	private JButton  btnRawUpgrade;
	private JButton  btnOsupUpgrade;
	
	private JLabel   lblDeviceName;
	private JTextField    lblDeviceNameValue;
	
	private JLabel   lblDescription;
	
	private JLabel   lblManufacturer;
	private JTextField    lblDeviceManufacturerValue;
	private JTextField    lblDeviceDescriptionValue;
	
	public JPanelHWInfo(SctDevice modem)
	{
		// 900x440 covers the fixed layout, whose lowest components end at y 399 (376 + 23).
		setPreferredSize(new Dimension(900, 440));
		
		this.modem = modem;
		
		// Setting up MAC Address fields
		lblMacAddr = new JLabel("MAC Address:");
		// Labels are 15 px tall and fields 20 px, so each label sits 3 px below its field's top to
		// line up; rows step by 26 px: 60, 86, 112, 138, 164, 190, 216.
		lblMacAddr.setBounds(34, 63, 119, 15);
		lblMacAddr.setName("lblMacAddr");
		lblMacAddr.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMacAddr.setHorizontalAlignment(SwingConstants.LEFT);
		
		lblMacAddrValue = new JTextField("New label");
		lblMacAddrValue.setEditable(false);
		lblMacAddrValue.setBounds(163, 60, 140, 20);
		lblMacAddrValue.setName("lblMacAddrValue");
		lblMacAddrValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblMacAddrValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Setting up HW Info node label
		lblHWInfoNode = new JLabel("HW Information");
		lblHWInfoNode.setBounds(34, 27, 165, 15);
		lblHWInfoNode.setName("lblHWInfoNode");
		lblHWInfoNode.setForeground(Color.BLUE);
		lblHWInfoNode.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblHWInfoNode.setHorizontalAlignment(SwingConstants.LEFT);
		
		// Setting up Serial Number fields
		lblSerialNumber = new JLabel("Serial Number:");
		// Serial number is the bottom row at y 216; its width of 509 ends at x 672 (163 + 509),
		// the same right edge as the right-hand column (469 + 203).
		lblSerialNumber.setBounds(34, 219, 119, 15);
		lblSerialNumber.setName("lblSerialNumber");
		lblSerialNumber.setHorizontalAlignment(SwingConstants.LEFT);
		lblSerialNumber.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		lblSNValue = new JTextField("New label");
		lblSNValue.setEditable(false);
		lblSNValue.setBounds(163, 216, 509, 20);
		lblSNValue.setName("lblSNValue");
		lblSNValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblSNValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Setting up HW Product
		lblHwProduct = new JLabel("HW Product:");
		lblHwProduct.setBounds(34, 89, 119, 15);
		lblHwProduct.setName("lblHwProduct");
		lblHwProduct.setHorizontalAlignment(SwingConstants.LEFT);
		lblHwProduct.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		lblHWProductValue = new JTextField("New label");
		lblHWProductValue.setEditable(false);
		lblHWProductValue.setBounds(163, 86, 140, 20);
		lblHWProductValue.setName("lblHWProductValue");
		lblHWProductValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblHWProductValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Setting up HW Revision
		lblHwRevision = new JLabel("HW Revision:");
		lblHwRevision.setBounds(34, 115, 119, 15);
		lblHwRevision.setName("lblHwRevision");
		lblHwRevision.setHorizontalAlignment(SwingConstants.LEFT);
		lblHwRevision.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblHWRevisionValue = new JTextField("New label");
		lblHWRevisionValue.setEditable(false);
		lblHWRevisionValue.setBounds(163, 112, 140, 20);
		lblHWRevisionValue.setName("lblHWRevisionValue");
		lblHWRevisionValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblHWRevisionValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Setting up ASIC
		lblAsic = new JLabel("ASIC:");
		lblAsic.setBounds(34, 141, 119, 15);
		lblAsic.setName("lblAsic");
		lblAsic.setHorizontalAlignment(SwingConstants.LEFT);
		lblAsic.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblAsicValue = new JTextField("New label");
		lblAsicValue.setEditable(false);
		lblAsicValue.setBounds(163, 138, 140, 20);
		lblAsicValue.setName("lblAsicValue");
		lblAsicValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblAsicValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
				
		// Setting up Chipset
		lblChipset = new JLabel("Chipset:");
		lblChipset.setBounds(34, 193, 119, 15);
		lblChipset.setName("lblChipset");
		lblChipset.setHorizontalAlignment(SwingConstants.LEFT);
		lblChipset.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblChipsetValue = new JTextField("New label");
		lblChipsetValue.setEditable(false);
		lblChipsetValue.setBounds(163, 190, 140, 20);
		lblChipsetValue.setName("lblChipsetValue");
		lblChipsetValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblChipsetValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Setting up Revision
		lblVersion = new JLabel("Revision:");
		// Revision sits at y 164 and Chipset at y 190, so on screen Revision comes before Chipset
		// even though Chipset is built first.
		lblVersion.setBounds(34, 167, 119, 15);
		lblVersion.setName("lblVersion");
		lblVersion.setHorizontalAlignment(SwingConstants.LEFT);
		lblVersion.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblVersionValue = new JTextField("New label");
		lblVersionValue.setEditable(false);
		lblVersionValue.setBounds(163, 164, 140, 20);
		lblVersionValue.setName("lblVersionValue");
		lblVersionValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblVersionValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
				
		//----------------------------------------------------------------------------------------------------------------------------------------
		lblPowersavingConfiguration = new JLabel("Ethernet Powersaving Configuration");
		lblPowersavingConfiguration.setBounds(34, 260, 269, 15);
		lblPowersavingConfiguration.setName("lblPowersavingConfiguration");
		lblPowersavingConfiguration.setHorizontalAlignment(SwingConstants.LEFT);
		lblPowersavingConfiguration.setForeground(Color.BLUE);
		lblPowersavingConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		lblEnablePowersaving = new JLabel("Powersaving mode:");
		lblEnablePowersaving.setBounds(34, 286, 145, 15);
		lblEnablePowersaving.setName("lblEnablePowersaving");
		lblEnablePowersaving.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Index 0 is "Disabled", 1 the link-based mode and 2 the activity-based mode; update()
		// maps the device value back onto these same indices.
		String[] powerSavingOptions = { "Disabled", "Enabled based on ETH link", "Enabled based on ETH activity"};
		comboBoxPowerSaving = new JComboBox<String>(powerSavingOptions);
		comboBoxPowerSaving.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxPowerSaving.setBounds(189, 283, 244, 21);
		comboBoxPowerSaving.setName("comboBoxPowerSaving");
		
		lblPowersavingTimer = new JLabel("Powersaving timer:");
		lblPowersavingTimer.setBounds(34, 311, 131, 15);
		lblPowersavingTimer.setName("lblPowersavingTimer");
		lblPowersavingTimer.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		tfTimer = new JTextField();
		tfTimer.setBounds(189, 308, 66, 20);
		tfTimer.setName("tfTimer");
		tfTimer.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// With the null layout, setBounds fixes the width at 66 px; the column count only changes
		// the preferred size.
		tfTimer.setColumns(20);
		
		btnPowerSaving = new JButton("Update");
		btnPowerSaving.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnPowerSaving.setBounds(443, 282, 93, 23);
		btnPowerSaving.setName("btnPowerSaving");
		btnPowerSaving.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					// Settings are sent only when the stored ASIC version string is exactly "0",
					// "15" or "16"; any other value shows an error and leaves the device
					// untouched. That same version string fills the Revision field.
					if (modem.getASICVersionStored().equals("0") || modem.getASICVersionStored().equals("15") || modem.getASICVersionStored().equals("16")) 
						modem.setPowersaving(comboBoxPowerSaving.getSelectedIndex(), tfTimer.getText());
					else
						JOptionPane.showMessageDialog(InitApp.top, "Feature not supported by this IC version.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
				}
			});
		
		// Null layout again, so every setBounds call in this constructor is the final position.
		setLayout(null);
		add(lblHWInfoNode);
		add(lblChipset);
		add(lblAsic);
		add(lblHwRevision);
		add(lblHwProduct);
		add(lblMacAddr);
		add(lblVersion);
		add(lblHWProductValue);
		add(lblMacAddrValue);
		add(lblHWRevisionValue);
		add(lblAsicValue);
		add(lblChipsetValue);
		add(lblVersionValue);
		add(lblSerialNumber);
		add(lblSNValue);
		add(lblPowersavingConfiguration);
		add(lblEnablePowersaving);
		add(comboBoxPowerSaving);
		add(lblPowersavingTimer);
		add(tfTimer);
		add(btnPowerSaving);
		
		lblFullFlashUpgrade = new JLabel("Flash Upgrade");
		// Component names are reused across this panel (four buttons are all "btnPowerSaving"), so
		// getName cannot tell these components apart.
		lblFullFlashUpgrade.setName("lblHWInfoNode");
		lblFullFlashUpgrade.setHorizontalAlignment(SwingConstants.LEFT);
		lblFullFlashUpgrade.setForeground(Color.BLUE);
		lblFullFlashUpgrade.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblFullFlashUpgrade.setBounds(34, 350, 165, 15);
		add(lblFullFlashUpgrade);
		
		btnFullFlashUpgrade = new JButton("Full Flash Upgrade");
		btnFullFlashUpgrade.addActionListener(new ActionListener() 
		{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// A fresh dialog per click; update() runs before setVisible so the dialog
						// shows current data, and setLocationRelativeTo(null) centres it on the
						// screen.
						JDialogUpgrade upgrade = new JDialogUpgrade(modem,"Flash");
						upgrade.update();
						upgrade.setLocationRelativeTo(null);
						upgrade.setVisible(true);
					}
				}
		);
		btnFullFlashUpgrade.setName("btnPowerSaving");
		btnFullFlashUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnFullFlashUpgrade.setBounds(209, 376, 165, 23);
		add(btnFullFlashUpgrade);
		
		btnRawUpgrade = new JButton("RAW Upgrade");
		btnRawUpgrade.addActionListener(new ActionListener() 
		{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						JDialogUpgrade upgrade;
						// A non-null stored production password means the user must prove it
						// before a RAW upgrade, since that upgrade changes the MAC address.
						if( modem.getProductionUnlock0PasswordStored() != null ) {
							JDialogGetPassword dlg = null;
							dlg = new JDialogGetPassword("RAW upgrade password","<html>Password is required because MAC Address will be changed.");
							dlg.setLocationRelativeTo(null);
							dlg.setVisible(true);
							
							// dlg.ok is read as soon as setVisible returns, so the dialog must
							// block until closed for the answer to be known; if the user did not
							// confirm, nothing further happens.
							if( dlg.ok ) {
								String strPassword = new String(dlg.password);
								// The entered password is stored on the device and then tested by
								// writing back the current MAC address unchanged; success of that
								// write is taken as proof of the password.
								modem.setProductionUnlock0Password(strPassword);
								// Device error popups are turned off around the test write so a
								// failure shows only the "Invalid password!" message below; the
								// flag must be set back to true on every path, which the
								// next-but-one line does before any return.
								modem.showSetErrorMessage = false;
								boolean result = modem.setMacAddr( modem.getMacAsString() );
								modem.showSetErrorMessage = true;
								// A rejected write ends the handler here, so no upgrade dialog
								// opens.
								if( result == false ) {
									JOptionPane.showMessageDialog(InitApp.top, "Invalid password!", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
									return;
								}
								upgrade = new JDialogUpgrade(modem,"RAW");
								upgrade.update();
								upgrade.setLocationRelativeTo(null);
								upgrade.setVisible(true);
							}
						} else {
							// With no stored password the RAW dialog opens directly, with the same
							// setup as the other upgrade buttons.
							upgrade = new JDialogUpgrade(modem,"RAW");
							upgrade.update();
							upgrade.setLocationRelativeTo(null);
							upgrade.setVisible(true);
						}
					}
				}
		);
		btnRawUpgrade.setName("btnPowerSaving");
		btnRawUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnRawUpgrade.setBounds(384, 376, 165, 23);
		add(btnRawUpgrade);
		
		btnOsupUpgrade = new JButton("OSUP Upgrade");
		btnOsupUpgrade.addActionListener(new ActionListener() 
		{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						JDialogUpgrade upgrade = new JDialogUpgrade(modem, "OSUP");
						upgrade.update();
						upgrade.setLocationRelativeTo(null);
						upgrade.setVisible(true);
					}
				}
		);
		btnOsupUpgrade.setName("btnPowerSaving");
		btnOsupUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// OSUP shares x 34 on row 376 with nothing else, while Full Flash is at x 209 and RAW at
		// 384; update() shows only one of OSUP or Full Flash at a time.
		btnOsupUpgrade.setBounds(34, 376, 165, 23);
		add(btnOsupUpgrade);
		
		lblDeviceName = new JLabel("Device Name:");
		lblDeviceName.setName("lblMacAddr");
		lblDeviceName.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceName.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Right-hand column: labels at x 340 and values at x 469, on the same 26 px row step as
		// the left column.
		lblDeviceName.setBounds(340, 61, 119, 15);
		add(lblDeviceName);
		
		lblDeviceNameValue = new JTextField("New label");
		lblDeviceNameValue.setName("lblMacAddrValue");
		lblDeviceNameValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceNameValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDeviceNameValue.setEditable(false);
		lblDeviceNameValue.setBounds(469, 58, 203, 20);
		add(lblDeviceNameValue);
		
		lblDescription = new JLabel("Description:");
		lblDescription.setName("lblHwProduct");
		lblDescription.setHorizontalAlignment(SwingConstants.LEFT);
		lblDescription.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDescription.setBounds(340, 87, 119, 15);
		add(lblDescription);
		
		lblManufacturer = new JLabel("Manufacturer:");
		lblManufacturer.setName("lblHwRevision");
		lblManufacturer.setHorizontalAlignment(SwingConstants.LEFT);
		lblManufacturer.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblManufacturer.setBounds(340, 113, 119, 15);
		add(lblManufacturer);
		
		lblDeviceManufacturerValue = new JTextField("New label");
		lblDeviceManufacturerValue.setName("lblHWRevisionValue");
		lblDeviceManufacturerValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceManufacturerValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDeviceManufacturerValue.setEditable(false);
		lblDeviceManufacturerValue.setBounds(469, 110, 203, 20);
		add(lblDeviceManufacturerValue);
		
		lblDeviceDescriptionValue = new JTextField("New label");
		lblDeviceDescriptionValue.setName("lblHWProductValue");
		lblDeviceDescriptionValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceDescriptionValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDeviceDescriptionValue.setEditable(false);
		lblDeviceDescriptionValue.setBounds(469, 84, 203, 20);
		add(lblDeviceDescriptionValue);
	}

	@Override
	public void update()
	{
		// Retrieve current HW values from SctDevice class and display them
		String valueString;
		
		// Each value below follows one pattern: a null from the device getter shows "Unknown" and
		// never leaves the placeholder text.
		valueString = modem.getMACAddrStored();
		if (valueString != null)
			lblMacAddrValue.setText(valueString);
		else
			lblMacAddrValue.setText("Unknown");

		valueString = modem.getSerialNumberStored();
		if (valueString != null)
			lblSNValue.setText(valueString);
		else
			lblSNValue.setText("Unknown");

		valueString = modem.getHWProductStored();
		if (valueString != null)
			lblHWProductValue.setText(valueString);
		else
			lblHWProductValue.setText("Unknown");

		valueString = modem.getHWRevisionStored();
		if (valueString != null)
			lblHWRevisionValue.setText(valueString);
		else
			lblHWRevisionValue.setText("Unknown");

		valueString = modem.getAsicStored();
		if (valueString != null)
			lblAsicValue.setText(valueString);
		else
			lblAsicValue.setText("Unknown");
		
		// The ASIC version is the value shown under "Revision" and the one the power-saving button
		// checks.
		valueString = modem.getASICVersionStored();
		if (valueString != null)
			lblVersionValue.setText(valueString);
		else
			lblVersionValue.setText("Unknown");

		valueString = modem.getChipsetStored();
		if (valueString != null)
			lblChipsetValue.setText(valueString);
		else
			lblChipsetValue.setText("Unknown");
		
		valueString = modem.getDeviceNameStored();
		if (valueString != null)
			lblDeviceNameValue.setText(valueString);
		else
			lblDeviceNameValue.setText("Unknown");
		
		valueString = modem.getDeviceDescriptionStored();
		if (valueString != null)
			lblDeviceDescriptionValue.setText(valueString);
		else
			lblDeviceDescriptionValue.setText("Unknown");
		
		valueString = modem.getDeviceManufacturerStored();
		if (valueString != null)
			lblDeviceManufacturerValue.setText(valueString);
		else
			lblDeviceManufacturerValue.setText("Unknown");
		
		//----------------------------------------------------------------------------------------------------
		valueString = modem.getPWSavingStatusStored();
		if( valueString != null ) {
			// Substring tests, checked in order, first match wins: "2" selects index 2, "12"
			// selects 1 (it has no "0" but has "1"), "20" selects 0 because "0" is tested first; a
			// value with none of these digits selects 0.
			if( valueString.contains("0") )
				comboBoxPowerSaving.setSelectedIndex(0);
			else if( valueString.contains("1") )
				comboBoxPowerSaving.setSelectedIndex(1);
			else if( valueString.contains("2") )
				comboBoxPowerSaving.setSelectedIndex(2);
			else
				comboBoxPowerSaving.setSelectedIndex(0);
		} else {
			// A missing power-saving status shows as Disabled.
			comboBoxPowerSaving.setSelectedIndex(0);
		}
		
		// A missing timer shows "N/A" in the editable field.
		valueString = modem.getPWSavingTimerStored();
		if( valueString != null )
			tfTimer.setText(valueString);
		else
			tfTimer.setText("N/A");
		
		// A non-null profile id other than "0" shows OSUP and hides Full Flash; null or "0" does
		// the opposite. After every update exactly one of the two is visible.
		if( modem.getFactoryProfileId() != null && (modem.getFactoryProfileId().equals("0")==false) ) {
			btnFullFlashUpgrade.setVisible(false);
			btnOsupUpgrade.setVisible(true);
		}
		else {
			btnFullFlashUpgrade.setVisible(true);
			btnOsupUpgrade.setVisible(false);
		}
	}
	
	
	public void setFactoryMode( boolean factoryMode )
	{
		// Works independently of update(), which never touches the RAW button, so its visibility
		// stays as last set here.
		btnRawUpgrade.setVisible( factoryMode );
	}
}
