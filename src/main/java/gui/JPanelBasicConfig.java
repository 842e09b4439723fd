/*
 * A Swing panel with absolute positioning that shows one device's basic settings and lets the user
 * edit them: node name, node role, domain name, discovery pass-through, coax profile, firmware
 * upgrade and factory reset. The constructor builds every widget and wires listeners that write to
 * the device through its setters. update() reloads every field from the device's stored getters,
 * and several handlers call it after a change so the panel shows the new values. checkDomainName
 * and checkDeviceName enable each Apply button only while its text differs from the stored value,
 * and changesNotAppliedYet reports edits that have not been written yet.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import main.InitApp;

import network.DigitalDriftDeviceType;
import network.DigitalDriftHelper;
import network.MarvellNet;
import network.SctDevice;

/**
 * update() is the single refresh entry point; handlers in the constructor call it after role, name
 * and profile changes.
 */
public class JPanelBasicConfig extends JUpdatablePanel {
	private JLabel lblFirmwareVersion;
	private JLabel lblFactoryProfile;
	private JButton btnFactory;
	private JLabel lblNodeBasicInformation;
	private JTextField jtfDomainName;
	private JButton btnUpdateDN;
	private JLabel lblCurrentRole;
	private JTextArea jtaRoleWarningHeading;
	private JTextArea jtaRoleWarningBody;

	/**
	 * Every value shown is read from this device and every change is written to it; the panel
	 * keeps no copy of its own besides the widget contents.
	 */
	private SctDevice modem;
	private JComboBox<String> cbDiscoveryPassThrough;
	/**
	 * The order matters: the code treats getSelectedIndex() > 0 as "Enabled", so swapping these
	 * entries would invert every read and write of the setting.
	 */
	private String[] sDiscoveryPassThroughOptions = new String[] {"Disabled", "Enabled"};
	/**
	 * Shown in place of the combo box, at the same bounds, whenever the device reports no stored
	 * ITU MAC insert value.
	 */
	private JLabel lblDiscoveryPassThroughUnknown;
	private JButton btnDiscoveryPassThroughUpdate;
	private JTextField textFwVer;
	private JTextField textFactoryProfile;
	private JTextField textNodeRole;
	private JTextField textGhnStatus;
	private JTextField jtfDeviceName;
	private JLabel lblDeviceType;
	private JTextField textDeviceType;
	private JLabel lblInternalSwitchMac;
	private JTextField textInternalSwitchMac;
	private JButton btnUpdateDeviceName;
	private JButton btnProfile;
	private JLabel lblClickHereTo;
	private JTextField textUptime;
	private JButton btnChangeNodeRole;
	private JButton btnUpgrade;

	public JPanelBasicConfig(SctDevice modem) {
		this.modem = modem;
		setPreferredSize(new Dimension(700, 440));
		
		lblFirmwareVersion = new JLabel("Firmware:");
		lblFirmwareVersion.setBounds(34, 320, 133, 23);
		lblFirmwareVersion.setName("lblFirmwareVersion");
		lblFirmwareVersion.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblFirmwareVersion.setHorizontalAlignment(SwingConstants.LEFT);
		
		lblFactoryProfile = new JLabel("Factory Profile Id:");
		lblFactoryProfile.setBounds(34, 350, 133, 23);
		lblFactoryProfile.setName("lblFactoryProfile");
		lblFactoryProfile.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblFactoryProfile.setHorizontalAlignment(SwingConstants.LEFT);

		btnFactory = new JButton("Factory Reset");
		btnFactory.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnFactory.setBounds(34, 429, 141, 25);
		btnFactory.setName("btnFactory");
		btnFactory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String reset_message = "<html>" +
						"Press <b>Yes</b> to continue.<br>" +
						"The node configuration will be restored to the <b>factory settings</b>.";
				int choice = JOptionPane.showOptionDialog(null,
						reset_message,
						"Confirm Factory Reset",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						new Object[] { "Yes", "No" }, "No");
				// showOptionDialog returns the index of the chosen option; "Yes" sits at index 0,
				// which equals YES_OPTION, so only that button resets. Closing the dialog returns
				// CLOSED_OPTION and is treated like No.
				if (choice == JOptionPane.YES_OPTION) {
					if (modem.factoryReset()) {
						WaitScreen.reboot(true);
					} else {
						JOptionPane.showMessageDialog(null, "Factory Reset failed. Please check the password.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		// With the null layout set below, setBounds alone places the button, so these size hints
		// do not change where or how large it is drawn.
		btnFactory.setMinimumSize(new Dimension(50,23));
		btnFactory.setMaximumSize(new Dimension(50,23));
		btnFactory.setPreferredSize(new Dimension(50,23));

		lblNodeBasicInformation = new JLabel("Node basic configuration");
		lblNodeBasicInformation.setBounds(34, 27, 263, 20);
		lblNodeBasicInformation.setName("lblNodeBasicInformation");
		lblNodeBasicInformation.setForeground(Color.BLUE);
		lblNodeBasicInformation.setFont(new Font("Tahoma", Font.BOLD, 14));

		JLabel lblDomainName = new JLabel("Domain Name:");
		lblDomainName.setBounds(34, 120, 138, 23);
		lblDomainName.setName("lblDN");
		lblDomainName.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		jtfDomainName = new JTextField();
		// The 32-character cap matches the 1 to 32 length check in the Apply handler.
		jtfDomainName.setDocument(new LimitedDocument(32));
		jtfDomainName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Re-evaluates the Apply button after every key release, so it tracks typing
				// against the stored domain name.
				checkDomainName();
			}
		});
		
		jtfDomainName.setFont(new Font("Tahoma", Font.PLAIN, 12));
		jtfDomainName.setBounds(182, 120, 250, 23);
		jtfDomainName.setName("jtfDomainName");
		jtfDomainName.setColumns(20);
		
		btnUpdateDN = new JButton("Apply");
		btnUpdateDN.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnUpdateDN.setBounds(442, 119, 101, 25);
		btnUpdateDN.setName("btnUpdateDN");
		btnUpdateDN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Local nodes skip the prompt; for a remote node any answer but Yes aborts before
				// anything is written.
				if (!modem.isLocal) {
					String message = "Are you sure?\n" +
							"This is a remote node. Changing the Domain Name could cause this node to lose connectivity.";
					if (JOptionPane.showOptionDialog(InitApp.top,
							message,
							"Confirm command",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							new Object[] { "Yes", "No" }, "No") != JOptionPane.YES_OPTION) {
						return;
					}
				}
				// Accepts lengths 1 through 32; an empty field shows the error instead of sending
				// anything.
				if ((jtfDomainName.getText().length() > 0) && (jtfDomainName.getText().length() < 33)) {
					modem.setDomainName(jtfDomainName.getText());
				} else {
					JOptionPane.showMessageDialog(null, "Domain Name string length must be from 1 up to 32 characters.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
				}
				// Runs after both branches, so the button is disabled even after a length error;
				// the next key release or an update() with access policy "HN" enables it again.
				btnUpdateDN.setEnabled(false);
			}			
		});
		
		jtaRoleWarningHeading = new JTextArea("WARNING:");
		jtaRoleWarningHeading.setBounds(560, 85, 133, 23);
		jtaRoleWarningHeading.setName("jtaRoleWarningHeading");
		jtaRoleWarningHeading.setForeground(Color.RED);
		jtaRoleWarningHeading.setFont(new Font("Tahoma", Font.BOLD, 12));
		jtaRoleWarningHeading.setOpaque(false);

		jtaRoleWarningBody = new JTextArea();
		jtaRoleWarningBody.setBounds(560, 100, 133, 46);
		jtaRoleWarningBody.setName("jtaRoleWarningBody");
		jtaRoleWarningBody.setForeground(Color.RED);
		jtaRoleWarningBody.setFont(new Font("Tahoma", Font.PLAIN, 12));
		jtaRoleWarningBody.setOpaque(false);

		lblCurrentRole = new JLabel("Node Role:");
		lblCurrentRole.setBounds(34, 90, 133, 23);
		lblCurrentRole.setName("lblCurrentRole");
		lblCurrentRole.setHorizontalAlignment(SwingConstants.LEFT);
		lblCurrentRole.setFont(new Font("Tahoma", Font.BOLD, 12));
		// Absolute layout: every setBounds value is a pixel position inside this panel, and
		// components added after this line keep those positions.
		setLayout(null);

		add(lblNodeBasicInformation);
		add(lblFirmwareVersion);
		add(lblFactoryProfile);
		add(lblCurrentRole);
		
		add(jtaRoleWarningHeading);
		add(jtaRoleWarningBody);
		
		add(lblDomainName);
		add(jtfDomainName);

		add(btnFactory);
		add(btnUpdateDN);
		
		btnUpgrade = new JButton("Upgrade");
		btnUpgrade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog gets this device and the "OSUP" argument, and is filled by its own
				// update() before it is shown.
				JDialogUpgrade d= new JDialogUpgrade(modem,"OSUP");
				d.update();
				d.setLocationRelativeTo(null);
				d.setVisible(true);
			}
		});
		btnUpgrade.setName("btnUpdateDN");
		btnUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnUpgrade.setBounds(506, 319, 101, 25);
		add(btnUpgrade);
		
		textFwVer = new JTextField();
		textFwVer.setEditable(false);
		textFwVer.setName("jtfDomainName");
		textFwVer.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textFwVer.setColumns(20);
		textFwVer.setBounds(182, 320, 314, 23);
		add(textFwVer);
		
		textFactoryProfile = new JTextField();
		textFactoryProfile.setEditable(false);
		textFactoryProfile.setName("textFactoryProfile");
		textFactoryProfile.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textFactoryProfile.setColumns(20);
		textFactoryProfile.setBounds(182, 350, 60, 23);
		add(textFactoryProfile);
		
		textNodeRole = new JTextField();
		textNodeRole.setName("jtfDomainName");
		textNodeRole.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textNodeRole.setEditable(false);
		textNodeRole.setColumns(20);
		textNodeRole.setBounds(182, 90, 250, 23);
		add(textNodeRole);
		
		
		btnChangeNodeRole = new JButton("Change");
		btnChangeNodeRole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog starts from the stored forced node type; d.ok and d.role are read
				// once setVisible returns.
				JDialogNodeRoleSelect d = new JDialogNodeRoleSelect(modem.getForceNodeTypeStored());
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				
				if (d.ok) {
					// A refresh follows the write so the role text and the QuadPort warning
					// reflect the new forced type.
					modem.setNodeType(d.role);
					update();
				}
			}
		});
		btnChangeNodeRole.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnChangeNodeRole.setBounds(442, 89, 101, 25);		
		add(btnChangeNodeRole);
		
		JLabel lblCoaxStatus = new JLabel("Coax status:");
		lblCoaxStatus.setName("lblPWString");
		lblCoaxStatus.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblCoaxStatus.setBounds(34, 250, 138, 23);
		add(lblCoaxStatus);
		
		textGhnStatus = new JTextField();
		textGhnStatus.setName("jtfDomainName");
		textGhnStatus.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textGhnStatus.setEditable(false);
		textGhnStatus.setColumns(20);
		textGhnStatus.setBounds(182, 250, 314, 23);
		add(textGhnStatus);
		
		JLabel lblNodeName = new JLabel("Node Name:");
		lblNodeName.setName("lblDeviceName");
		lblNodeName.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNodeName.setBounds(34, 60, 138, 23);
		add(lblNodeName);
		
		jtfDeviceName = new JTextField();
		jtfDeviceName.setDocument(new LimitedDocument(64));
		jtfDeviceName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkDeviceName();
			}
		});
		jtfDeviceName.setFont(new Font("Tahoma", Font.PLAIN, 12));
		jtfDeviceName.setBounds(182, 60, 250, 23);
		jtfDeviceName.setName("jtfDeviceName");
		jtfDeviceName.setColumns(64);
		add(jtfDeviceName);
		
		JLabel lblDiscoveryPassThrough = new JLabel("Discovery pass-through:");
		lblDiscoveryPassThrough.setName("lblDiscoveryPassThrough");
		lblDiscoveryPassThrough.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblDiscoveryPassThrough.setBounds(34, 150, 350, 23);
		add(lblDiscoveryPassThrough);
		
		// The combo box and its Apply button are not added here;
		// updateDiscoveryPassThroughComboBoxValue adds them once a stored value is known.
		this.cbDiscoveryPassThrough = new JComboBox<String>(sDiscoveryPassThroughOptions);
		this.cbDiscoveryPassThrough.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.cbDiscoveryPassThrough.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				// Filtering on SELECTED skips the DESELECTED event for the old item, so the button
				// state is checked once per change.
				if (arg0.getStateChange() == ItemEvent.SELECTED) {
					// update the button state
					updateDiscoveryPassThroughButtonState();
				}
			}
		});
		this.cbDiscoveryPassThrough.setBounds(240, 151, 125, 20);
		this.cbDiscoveryPassThrough.setName("cbDiscoveryPassThrough");
		
		lblDiscoveryPassThroughUnknown = new JLabel("Unknown");
		lblDiscoveryPassThroughUnknown.setBounds(240, 151, 125, 20);
		lblDiscoveryPassThroughUnknown.setName("lblDiscoveryPassThroughUnknown");
		lblDiscoveryPassThroughUnknown.setHorizontalAlignment(SwingConstants.LEFT);
		lblDiscoveryPassThroughUnknown.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(lblDiscoveryPassThroughUnknown);
		
		this.btnDiscoveryPassThroughUpdate = new JButton("Apply & Reboot");
		this.btnDiscoveryPassThroughUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.btnDiscoveryPassThroughUpdate.setBounds(402, 149, 141, 25);
		// Starts disabled and is enabled only while getDiscoveryPassThroughChangesPending reports
		// a difference.
		this.btnDiscoveryPassThroughUpdate.setEnabled(false);
		this.btnDiscoveryPassThroughUpdate.setName("btnDiscoveryPassThroughUpdate");
		this.btnDiscoveryPassThroughUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The mapping is inverted: "Enabled" (index 1) writes "NO" and "Disabled" (index
				// 0) writes "YES", matching how updateDiscoveryPassThroughComboBoxValue reads the
				// stored value.
				String newValue = (cbDiscoveryPassThrough.getSelectedIndex() > 0) ? "NO" : "YES";
				if(modem.setItuMacInsert(newValue)) {
					// The reboot is only attempted after the write succeeds, and the wait screen
					// appears only when the reboot call returns true.
					if (modem.rebootByHWReset()) {
						WaitScreen.reboot(true);
					}
				} else {
					// When the write fails, the combo box is reset to the stored value; that
					// selection change also disables the Apply button through the item listener.
					updateDiscoveryPassThroughComboBoxValue();
				}
			}
		});
		
		lblDeviceType = new JLabel("Device Type:");
		lblDeviceType.setBounds(34, 220, 133, 23);
		lblDeviceType.setName("lblDeviceType");
		lblDeviceType.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceType.setFont(new Font("Tahoma", Font.BOLD, 12));
		add(lblDeviceType);
		
		textDeviceType = new JTextField();
		textDeviceType.setName("textDeviceType");
		textDeviceType.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textDeviceType.setEditable(false);
		textDeviceType.setColumns(20);
		textDeviceType.setBounds(182, 220, 250, 23);
		add(textDeviceType);
		
		textInternalSwitchMac = new JTextField();
		textInternalSwitchMac.setName("textInternalSwitchMac");
		textInternalSwitchMac.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textInternalSwitchMac.setEditable(false);
		textInternalSwitchMac.setColumns(20);
		textInternalSwitchMac.setBounds(200, 280, 232, 23);
		add(textInternalSwitchMac);
		
		lblInternalSwitchMac = new JLabel("Internal switch MAC:");
		lblInternalSwitchMac.setBounds(34, 280, 197, 23);
		lblInternalSwitchMac.setName("lblInternalSwitchMac");
		lblInternalSwitchMac.setHorizontalAlignment(SwingConstants.LEFT);
		lblInternalSwitchMac.setFont(new Font("Tahoma", Font.BOLD, 12));
		add(lblInternalSwitchMac);
		
		btnUpdateDeviceName = new JButton("Apply");
		btnUpdateDeviceName.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnUpdateDeviceName.setBounds(442, 59, 101, 25);
		btnUpdateDeviceName.setName("btnUpdateDeviceName");
		btnUpdateDeviceName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The name is sent as typed, with no length or empty check here; update() then
				// reloads the field from the device.
				modem.setNodeName(jtfDeviceName.getText());
				update();
			}

		});
		add(btnUpdateDeviceName);
		
		btnProfile = new JButton("Change Profile");
		btnProfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Same remote-node confirmation as the domain name: any answer but Yes returns
				// before the profile dialog opens.
				if (!modem.isLocal) {
					String message = "Are you sure?\n" +
							"This is a remote node. Changing the Profile could cause this node to lose connectivity.";
					if (JOptionPane.showOptionDialog(InitApp.top,
							message,
							"Confirm command",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							new Object[] { "Yes", "No" }, "No") != JOptionPane.YES_OPTION) {
						return;
					}
				}

				// The dialog lists the profiles available for this device and preselects the
				// profile name derived from the stored PHY mode id.
				JDialogProfileSelect d = new JDialogProfileSelect(MarvellNet.getProfiles(modem), MarvellNet.phyModeIdToProfile(modem.getPhyModeIDStored()).toString());
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				
				if(d.ok) {
					// The chosen profile name is converted back to a PHY mode id for this device
					// before it is written.
					modem.setPhyModeID(MarvellNet.profileStrToPhyModeId(d.profile, modem));
					update();
				}
			}
		});
		btnProfile.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnProfile.setBounds(506, 249, 133, 25);
		add(btnProfile);
		
		lblClickHereTo = new JLabel("Click here to restore the factory default configuration:");
		lblClickHereTo.setName("lblMacAddr");
		lblClickHereTo.setHorizontalAlignment(SwingConstants.LEFT);
		lblClickHereTo.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblClickHereTo.setBounds(34, 392, 353, 23);
		add(lblClickHereTo);
		
		textUptime = new JTextField();
		textUptime.setName("jtfDomainName");
		textUptime.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textUptime.setEditable(false);
		textUptime.setColumns(20);
		textUptime.setBounds(436, 429, 230, 23);
		add(textUptime);
		
		JLabel lblUptime = new JLabel("Uptime:");
		lblUptime.setHorizontalAlignment(SwingConstants.LEFT);
		lblUptime.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblUptime.setBounds(436, 403, 133, 23);
		add(lblUptime);
	}
	
	/**
	 * Empty text always disables Apply; otherwise Apply is enabled only when the text differs from
	 * the stored name. For example, with "home" stored, typing "home2" enables it and deleting
	 * back to "home" disables it.
	 */
	protected void checkDomainName() {
		if (jtfDomainName.getText().length() == 0) {
			btnUpdateDN.setEnabled(false);
		} else if (!jtfDomainName.getText().contentEquals(this.modem.getDomainNameStored())) {
			btnUpdateDN.setEnabled(true);
		} else {
			btnUpdateDN.setEnabled(false);
		}
	}

	/**
	 * Unlike the domain check, there is no empty-text case, so clearing the field enables Apply
	 * whenever the stored name is not empty.
	 */
	protected void checkDeviceName() {
		if (!jtfDeviceName.getText().contentEquals(this.modem.getNodeNameStored())) {
			btnUpdateDeviceName.setEnabled(true);
		} else {
			btnUpdateDeviceName.setEnabled(false);
		}
	}

	/**
	 * Compares the domain name, the node name and the discovery pass-through selection with the
	 * stored values; a difference in any one of them makes the result true.
	 */
	public boolean changesNotAppliedYet() {
		boolean pendingChanges = false;
		if (!jtfDomainName.getText().contentEquals(this.modem.getDomainNameStored())) {
			pendingChanges = true;
		}
		if (!jtfDeviceName.getText().contentEquals(this.modem.getNodeNameStored())) {
			pendingChanges = true;
		}
		if (getDiscoveryPassThroughChangesPending()) {
			pendingChanges = true;
		}
		
		return pendingChanges;
	}

	public void update() {
		// Runs first so the combo box or the "Unknown" label is in place before the rest is
		// filled; a selection change here also resets the pass-through Apply button.
		updateDiscoveryPassThroughComboBoxValue();
		
		String PHYStatus = null;
		String PeerCount = null;
		String PeerList = null;
		String XPuts = null;
		
		this.modem.getMACAddrStored();
		textFwVer.setText(this.modem.getFWVariantAndVersionStored());
		// A null factory profile is treated as empty so that the checks below and setText do not
		// have to handle null.
		String factoryProfile = this.modem.getFactoryProfileId();
		if (factoryProfile == null) {
			factoryProfile = "";
		}
		// The Upgrade button is hidden when the profile is empty or "0"; every other value reaches
		// the second branch and shows it.
		if( factoryProfile.isEmpty() || factoryProfile.equals("0") ) {
			btnUpgrade.setVisible(false);
		}
		else if(!factoryProfile.isEmpty() || !factoryProfile.equals("0") ) {
			btnUpgrade.setVisible(true);
		}
		textFactoryProfile.setText(factoryProfile);
		
		// The device type is derived from the MAC address and decides both whether the internal
		// switch MAC row is shown and whether the role warning appears.
		DigitalDriftDeviceType type = DigitalDriftDeviceType.lookupByMacAddress(modem.mac);
		if (type.getCode().equals("QUADPORT")) {
			String deviceName = this.modem.getDeviceNameStored();
			// A QuadPort whose stored device name is "CCM320A" hides the internal switch MAC row.
			if(deviceName.equals("CCM320A")) {
				lblInternalSwitchMac.setVisible(false);
				textInternalSwitchMac.setVisible(false);
			} else {
				lblInternalSwitchMac.setVisible(true);
				textInternalSwitchMac.setVisible(true);		

				// The helper extracts the devices attached to Ethernet A from the stored MACS_INFO
				// parameter. After sorting, the lexicographically smallest entry is shown, so
				// ["B", "A"] displays "A"; an empty list displays "N/A".
				String macsInfo = this.modem.getStoredConfigLayerParamValue("BFT.GENERAL.MACS_INFO");
				ArrayList<String> devices = DigitalDriftHelper.getCTCUnionDevicesAttachedToEthernetA(macsInfo);
				if (devices.size() == 0) {
					textInternalSwitchMac.setText("N/A");					
				} else {
					Collections.sort(devices);
					textInternalSwitchMac.setText(devices.get(0));
				}
			}
		} else {
			lblInternalSwitchMac.setVisible(false);
			textInternalSwitchMac.setVisible(false);
		}
		
		// A forced node type takes priority over the current one. If the forced value is neither
		// DOMAIN_MASTER nor END_POINT, the text reads "Automatic", and any current type other than
		// DOMAIN_MASTER is shown as END_POINT.
		String generalNodeType = this.modem.getGeneralNodeTypeStored();
		String storedNodeType = this.modem.getForceNodeTypeStored();

		if (storedNodeType.contentEquals("DOMAIN_MASTER")) {
			textNodeRole.setText("Always DOMAIN_MASTER");
		} else if (storedNodeType.contentEquals("END_POINT")) {
			textNodeRole.setText("Always END_POINT");
		} else if (generalNodeType.contentEquals("DOMAIN_MASTER")) {
			textNodeRole.setText("Automatic (now DOMAIN_MASTER)");
		} else {
			textNodeRole.setText("Automatic (now END_POINT)");
		}

		// QuadPort devices show the red warning unless their forced role is END_POINT; all other
		// device types never show it.
		if(type.getCode().equals("QUADPORT")) {
			if (storedNodeType.contentEquals("END_POINT")) {				
				jtaRoleWarningHeading.setVisible(false);
				jtaRoleWarningBody.setVisible(false);
			} else {
				jtaRoleWarningHeading.setVisible(true);
				jtaRoleWarningBody.setText("QuadPort role should\nbe \"Always End Point\"");
				jtaRoleWarningBody.setVisible(true);
			}

		} else {
			jtaRoleWarningHeading.setVisible(false);
			jtaRoleWarningBody.setVisible(false);
		}
		
		// Only with access policy "HN" can the role be changed and domain Apply starts enabled.
		// Under other policies the field stays editable, and checkDomainName can still enable
		// Apply on the next key release.
		if (this.modem.getAccessPolicyStored().contentEquals("HN")) {
			btnChangeNodeRole.setVisible(true);
			jtfDomainName.setEnabled(true);
			jtfDomainName.setEditable(true);
			btnUpdateDN.setEnabled(true);
		} else {
			btnChangeNodeRole.setVisible(false);			
			jtfDomainName.setEnabled(true);
			jtfDomainName.setEditable(true);
			btnUpdateDN.setEnabled(false);			
		}
		
		
		// setText does not fire the key listener, so the Apply state set just above is kept until
		// the user types.
		jtfDomainName.setText(this.modem.getDomainNameStored());
		
		// An indicator of "0" means no link; any other value is shown as a rate, so "120" produces
		// "<profile> - Connected 120 Mbps".
		String cxPuts = this.modem.getXputIndicatorStored();
		if(cxPuts.contentEquals("0")) {
			textGhnStatus.setText(MarvellNet.phyModeIdToProfile(this.modem.getPhyModeIDStored()) + " - No connection");				
		} else {
			textGhnStatus.setText(MarvellNet.phyModeIdToProfile(this.modem.getPhyModeIDStored()) + " - Connected " + this.modem.getXputIndicatorStored()+" Mbps");
		}
		
		jtfDeviceName.setText(this.modem.getNodeNameStored());
		
		// This second lookup by MAC supplies the display name, whereas the earlier one was only
		// used for its code.
		textDeviceType.setText(DigitalDriftDeviceType.lookupByMacAddress(modem.mac).getName());	
		textUptime.setText(this.modem.getSystemUptime());
	}
	
	/**
	 * The combo box is in the inverted sense, so a change is pending exactly when the selection
	 * implies the other stored value. For example, "Enabled" selected with "YES" stored returns
	 * true, and "Disabled" with "YES" stored returns false. A null stored value never counts as
	 * pending.
	 */
	private boolean getDiscoveryPassThroughChangesPending() {
		String currentAppliedValue = this.modem.getItuMacInsertStored();
		boolean selectedValueEnabled = (cbDiscoveryPassThrough.getSelectedIndex() > 0);
		
		if (currentAppliedValue == null) {
			return false;
		}
		if (selectedValueEnabled) {
			return currentAppliedValue.equals("YES");
		} else {
			return currentAppliedValue.equals("NO");
		}
	}

	private void updateDiscoveryPassThroughButtonState() {
		this.btnDiscoveryPassThroughUpdate.setEnabled(getDiscoveryPassThroughChangesPending());
	}
	
	/**
	 * With a known value the combo box is set (index 0 for "YES", index 1 otherwise) and the combo
	 * box and button replace the label. With null the "Unknown" label replaces both at the same
	 * position.
	 */
	private void updateDiscoveryPassThroughComboBoxValue() {
		String currentAppliedValue = this.modem.getItuMacInsertStored();
		if (currentAppliedValue != null) {
			this.cbDiscoveryPassThrough.setSelectedIndex(currentAppliedValue.equals("YES") ? 0 : 1);
			this.remove(this.lblDiscoveryPassThroughUnknown);
			this.add(cbDiscoveryPassThrough);
			this.add(btnDiscoveryPassThroughUpdate);
		} else {
			this.remove(this.btnDiscoveryPassThroughUpdate);
			this.remove(this.cbDiscoveryPassThrough);
			this.add(this.lblDiscoveryPassThroughUnknown);
		}
	}
}
