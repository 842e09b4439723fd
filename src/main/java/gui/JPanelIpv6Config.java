/*
 * Swing panel that shows a modem's stored IPv6 settings and lets the user either submit a fixed
 * configuration or switch the modem to DHCPv6, then reboot it. The constructor places every
 * component at absolute coordinates and puts the editable fixed-configuration fields into one
 * inner panel, so a single loop can make them editable or read-only together. update() copies the
 * stored values from the SctDevice into the fields, and its combo selection fires the combo's
 * listener, which sets that editability. The Update & Reboot button reads the fields back, passes
 * them to the same device, and then asks it to reboot.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import network.SctDevice;

/**
 * The panel is refreshed through the update() override below; it keeps no copy of the device data
 * beyond what the text fields show.
 */
public class JPanelIpv6Config extends JUpdatablePanel {
	
	/* Labels  */
	JPanel fixedConfiguration;
	private JLabel lblIpv6DHCPClient; 
	private JLabel lblIPv6address; 
	private JLabel lblLinkLocalAddress; 
	/* Combo box  */
	private JComboBox<String> cbIpv6DHCPClient;
	/* Text fields */
	private JTextField jtfIPv6Address;
	/**
	 * Holds the link-local address; it is read-only and sits outside the inner panel, so the combo
	 * toggle never makes it editable.
	 */
	private JTextField jtfLinkLocalAddress;
	
	/**
	 * Placeholder written into a field whenever the device returns null for that value.
	 */
	private String sNotAvailable = "N/A";
	/* buttons  */
	private JButton btnIPv6Update;
	
	/**
	 * The four additional static addresses; each is paired by index with one of jtfPrefixA1 to
	 * jtfPrefixA4 in update() and in the update button handler.
	 */
	private JTextField jtfIpv6ManualAddress1;
	private JTextField jtfIpv6ManualAddress2;
	private JTextField jtfIpv6ManualAddress3;
	private JTextField jtfIpv6ManualAddress4;

	private JLabel lblDnsv6ManualAddress; 
	private JTextField jtfDnsAddress;
	/**
	 * Prefix of the main address, placed on the same row as jtfIPv6Address.
	 */
	private JTextField jtfPrefix1;
	private JTextField jtfDGWAddress;
	private JTextField jtfSlaacAddress;
	/**
	 * Prefix of the link-local address; read-only like its address field.
	 */
	private JTextField jtfPrefix2;
	/**
	 * Prefix of the SLAAC address; read-only like its address field.
	 */
	private JTextField jtfPrefix3;
	/**
	 * Prefixes of the four additional addresses, each on the same row as its address field.
	 */
	private JTextField jtfPrefixA1;
	private JTextField jtfPrefixA2;
	private JTextField jtfPrefixA3;
	private JTextField jtfPrefixA4;
	/**
	 * Device shared by the constructor's listeners and update(); every read and write in this
	 * panel goes through it.
	 */
	private SctDevice modem;

	private JLabel lblIpvConfiguration;
	
	/**
	 * Panel that shows the Ipv6 configuration for the modem
	 * @param modem reference to the device
	 */
	public JPanelIpv6Config(SctDevice modem) {
		this.modem = modem;
		
		/* Set the size of this panel */
		this.setPreferredSize(new Dimension(900, 440));	

		
		// Container for every field that only applies to a fixed configuration;
		// fixedConfigurationEnable walks only its direct children.
		fixedConfiguration = new JPanel();
		fixedConfiguration.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		// The panel uses a null layout, so these bounds are the final position and size; the child
		// bounds below are relative to this box.
		fixedConfiguration.setBounds(34, 88, 556, 201);
		

		lblIpvConfiguration = new JLabel("IPv6 Configuration");
		lblIpvConfiguration.setBounds(34, 27, 388, 15);
		lblIpvConfiguration.setName("lblTab");
		lblIpvConfiguration.setHorizontalAlignment(SwingConstants.LEFT);
		lblIpvConfiguration.setForeground(Color.BLUE);
		lblIpvConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		
		lblIPv6address = new JLabel("IPv6 address/Prefix:");
		lblIPv6address.setBounds(10, 11, 150, 14);
		lblIPv6address.setName("lblIPv6address");
		lblIPv6address.setFont(new Font("Tahoma", Font.BOLD, 11));
		

		/* IPv6DHCPClient */
		String[] IPv6DHCPClientOptions = new String[]{"NO","YES"};
		

		/* IPv6Address */
		jtfIPv6Address = new JTextField();
		jtfIPv6Address.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfIPv6Address.setBounds(164, 8, 306, 20);
		jtfIPv6Address.setName("jtfIPv6Address");
		// Columns is only a preferred-width hint; the bounds set just above fix the actual width
		// of 306 pixels.
		jtfIPv6Address.setColumns(10);
		
		JLabel lblAdditionalAddress1 = new JLabel("Additional Address 1:");
		lblAdditionalAddress1.setBounds(10, 99, 150, 14);
		lblAdditionalAddress1.setName("lblIpv6ManualAddress1");
		lblAdditionalAddress1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfIpv6ManualAddress1 = new JTextField();
		jtfIpv6ManualAddress1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfIpv6ManualAddress1.setBounds(164, 96, 306, 20);
		jtfIpv6ManualAddress1.setName("jtfIpv6ManualAddress1");
		jtfIpv6ManualAddress1.setColumns(10);
		
		JLabel lblAdditionalAddress2 = new JLabel("Additional Address 2:");
		lblAdditionalAddress2.setBounds(10, 124, 150, 14);
		lblAdditionalAddress2.setName("lblIpv6ManualAddress2");
		lblAdditionalAddress2.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfIpv6ManualAddress2 = new JTextField();
		jtfIpv6ManualAddress2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfIpv6ManualAddress2.setBounds(164, 121, 306, 20);
		jtfIpv6ManualAddress2.setName("jtfIpv6ManualAddress2");
		jtfIpv6ManualAddress2.setColumns(10);
		
		JLabel lblAdditionalAddress3 = new JLabel("Additional Address 3:");
		lblAdditionalAddress3.setBounds(10, 149, 150, 14);
		lblAdditionalAddress3.setName("lblIpv6ManualAddress3");
		lblAdditionalAddress3.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfIpv6ManualAddress3 = new JTextField();
		jtfIpv6ManualAddress3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfIpv6ManualAddress3.setBounds(164, 146, 306, 20);
		jtfIpv6ManualAddress3.setName("jtfIpv6ManualAddress3");
		jtfIpv6ManualAddress3.setColumns(10);
		
		JLabel lblAdditionalAddress4 = new JLabel("Additional Address 4:");
		lblAdditionalAddress4.setBounds(10, 174, 150, 14);
		lblAdditionalAddress4.setName("lblIpv6ManualAddress4");
		lblAdditionalAddress4.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfIpv6ManualAddress4 = new JTextField();
		jtfIpv6ManualAddress4.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfIpv6ManualAddress4.setBounds(164, 171, 306, 20);
		jtfIpv6ManualAddress4.setName("jtfIpv6ManualAddress4");
		jtfIpv6ManualAddress4.setColumns(10);
		
		lblDnsv6ManualAddress = new JLabel("DNS");
		lblDnsv6ManualAddress.setBounds(10, 61, 150, 14);
		lblDnsv6ManualAddress.setName("lblDnsv6ManualAddress");
		lblDnsv6ManualAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfDnsAddress = new JTextField();
		jtfDnsAddress.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfDnsAddress.setBounds(164, 58, 306, 20);
		jtfDnsAddress.setName("jtfDnsAddress");
		jtfDnsAddress.setColumns(10);
		
		jtfPrefix1 = new JTextField();
		jtfPrefix1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// x=476 puts the prefix box just right of the address field, which spans x=164 to 470; the
		// A1 to A4 prefix boxes reuse that column.
		jtfPrefix1.setBounds(476, 8, 37, 20);
		jtfPrefix1.setName("jtfPrefix1");
		jtfPrefix1.setColumns(10);
		
		JLabel lblDefaultGateway = new JLabel("Default Gateway:");
		lblDefaultGateway.setBounds(10, 36, 150, 14);
		lblDefaultGateway.setName("lblDefaultGateway");
		lblDefaultGateway.setFont(new Font("Tahoma", Font.BOLD, 11));

		jtfDGWAddress = new JTextField();
		jtfDGWAddress.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfDGWAddress.setBounds(164, 33, 306, 20);
		jtfDGWAddress.setName("jtfDGWAddress");
		jtfDGWAddress.setColumns(10);
		
		JSeparator separatorTop = new JSeparator();
		// Divides the main address, gateway and DNS rows from the four additional-address rows, at
		// y=86 between the DNS row (58) and the first additional row (96).
		separatorTop.setBounds(10, 86, 530, 2);
		
		JSeparator separatorBottom = new JSeparator();
		separatorBottom.setBounds(0, 302, 0, 2);
		
		jtfPrefixA1 = new JTextField();
		jtfPrefixA1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPrefixA1.setBounds(476, 96, 37, 20);
		jtfPrefixA1.setName("jtfPrefixA1");
		jtfPrefixA1.setColumns(10);
		
		jtfPrefixA2 = new JTextField();
		jtfPrefixA2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPrefixA2.setBounds(476, 121, 37, 20);
		jtfPrefixA2.setName("jtfPrefixA2");
		jtfPrefixA2.setColumns(10);
		
		jtfPrefixA3 = new JTextField();
		jtfPrefixA3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPrefixA3.setBounds(476, 146, 37, 20);
		jtfPrefixA3.setName("jtfPrefixA3");
		jtfPrefixA3.setColumns(10);
		
		jtfPrefixA4 = new JTextField();
		jtfPrefixA4.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPrefixA4.setBounds(476, 171, 37, 20);
		jtfPrefixA4.setName("jtfPrefixA4");
		jtfPrefixA4.setColumns(10);
		
		/*
		 * Layout 
		 * * */
		this.setLayout(null);
		this.add(lblIpvConfiguration);
		this.add(fixedConfiguration);
		// The inner panel also has a null layout, so its children need the explicit bounds set
		// above.
		fixedConfiguration.setLayout(null);
		fixedConfiguration.add(lblDnsv6ManualAddress);
		fixedConfiguration.add(lblDefaultGateway);
		fixedConfiguration.add(lblIPv6address);
		fixedConfiguration.add(jtfDGWAddress);
		fixedConfiguration.add(jtfDnsAddress);
		fixedConfiguration.add(jtfIPv6Address);
		fixedConfiguration.add(jtfPrefix1);
		fixedConfiguration.add(lblAdditionalAddress1);
		fixedConfiguration.add(lblAdditionalAddress3);
		fixedConfiguration.add(lblAdditionalAddress2);
		fixedConfiguration.add(lblAdditionalAddress4);
		fixedConfiguration.add(jtfIpv6ManualAddress4);
		fixedConfiguration.add(jtfIpv6ManualAddress3);
		fixedConfiguration.add(jtfIpv6ManualAddress2);
		fixedConfiguration.add(jtfIpv6ManualAddress1);
		fixedConfiguration.add(jtfPrefixA3);
		fixedConfiguration.add(jtfPrefixA2);
		fixedConfiguration.add(jtfPrefixA1);
		fixedConfiguration.add(jtfPrefixA4);
		fixedConfiguration.add(separatorBottom);
		fixedConfiguration.add(separatorTop);
		
		lblIpv6DHCPClient = new JLabel("Type of IPv6 configuration:");
		lblIpv6DHCPClient.setBounds(34, 60, 183, 14);
		this.add(lblIpv6DHCPClient);
		lblIpv6DHCPClient.setName("lblIpv6DHCPClient");
		lblIpv6DHCPClient.setFont(new Font("Tahoma", Font.BOLD, 11));
		

		// The NO/YES items given here are replaced by the model set after the listener, so the
		// combo offers Fixed and DHCPv6.
		cbIpv6DHCPClient = new JComboBox<String>(IPv6DHCPClientOptions);
		cbIpv6DHCPClient.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cbIpv6DHCPClient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The text fields become editable only for "Fixed"; "DHCPv6" makes them read-only.
				// JComboBox.setSelectedItem fires an action event, so the selections made in
				// update() also run this handler.
				if (cbIpv6DHCPClient.getSelectedItem().toString().contentEquals("Fixed")) 
					fixedConfigurationEnable(true);
				else 
					fixedConfigurationEnable(false);	
			}
		});
		// DefaultComboBoxModel selects its first item, so "Fixed" is shown until update() selects
		// from the stored status.
		cbIpv6DHCPClient.setModel(new DefaultComboBoxModel<String>(new String[]{"Fixed","DHCPv6"}));
		cbIpv6DHCPClient.setBounds(242, 57, 90, 20);
		this.add(cbIpv6DHCPClient);
		cbIpv6DHCPClient.setName("cbIpv6DHCPClient");
		

		
		btnIPv6Update = new JButton("Update & Reboot");
		btnIPv6Update.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnIPv6Update.setBounds(34, 300, 164, 23);
		this.add(btnIPv6Update);
		btnIPv6Update.setName("btnIPv6Update");
		
		/* IPv6 link-local Address */
		lblLinkLocalAddress = new JLabel("IPv6 link-local Address");
		lblLinkLocalAddress.setBounds(34, 346, 147, 14);
		this.add(lblLinkLocalAddress);
		lblLinkLocalAddress.setName("lblLinkLocalAddress");
		lblLinkLocalAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfLinkLocalAddress = new JTextField();
		jtfLinkLocalAddress.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfLinkLocalAddress.setBounds(191, 343, 308, 20);
		this.add(jtfLinkLocalAddress);
		jtfLinkLocalAddress.setName("jtfLinkLocalAddress");
		// The link-local, SLAAC and prefix fields below are display-only: the update button
		// handler never reads them.
		jtfLinkLocalAddress.setEditable(false);
		jtfLinkLocalAddress.setColumns(10);
		
		jtfPrefix2 = new JTextField();
		jtfPrefix2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPrefix2.setBounds(509, 343, 38, 20);
		this.add(jtfPrefix2);
		jtfPrefix2.setName("jtfPrefix2");
		jtfPrefix2.setEditable(false);
		jtfPrefix2.setColumns(10);
		
		JLabel lblIpv6SlaacAddress = new JLabel("IPv6 SLAAC Address:");
		lblIpv6SlaacAddress.setBounds(34, 377, 147, 14);
		this.add(lblIpv6SlaacAddress);
		lblIpv6SlaacAddress.setName("lblIpvSlaacAddress:");
		lblIpv6SlaacAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfSlaacAddress = new JTextField();
		jtfSlaacAddress.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfSlaacAddress.setBounds(191,374, 308, 20);
		this.add(jtfSlaacAddress);
		jtfSlaacAddress.setName("jtfSlaacAddress");
		jtfSlaacAddress.setEditable(false);
		jtfSlaacAddress.setColumns(10);
		
		jtfPrefix3 = new JTextField();
		jtfPrefix3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPrefix3.setBounds(509, 374, 38, 20);
		this.add(jtfPrefix3);
		jtfPrefix3.setName("jtfPrefix3");
		jtfPrefix3.setEditable(false);
		jtfPrefix3.setColumns(10);
		
		/*
		 * Actions
		 * *****
		 */
		
		
		/* IPv6 Update & Reboot */
		btnIPv6Update.addActionListener(new ActionListener() {
			// Sends either the DHCP flag alone or the full fixed configuration, then triggers the
			// reboot.
			public void actionPerformed(ActionEvent e) {
				/* IPv6 DHCP */
				if (((String) cbIpv6DHCPClient.getSelectedItem()).contains("DHCP")) {
					modem.setDhcpIpv6Config(true);
				} else {
					// In fixed mode the DNS address is sent first, then all addresses and prefixes
					// in one call. The argument order is the four additional addresses, the main
					// address, the gateway, the four additional prefixes and, last, the main
					// prefix, so reordering the fields here changes what the device receives.
					modem.setDhcpIpv6Config(false);
					/* DNS IPv6    */
					modem.setDnsIpv6Address(jtfDnsAddress.getText());
										/* additional static addresses */
					modem.setManualIpv6(jtfIpv6ManualAddress1.getText(),
										jtfIpv6ManualAddress2.getText(),
										jtfIpv6ManualAddress3.getText(),
										jtfIpv6ManualAddress4.getText(),
										jtfIPv6Address.getText(),
										jtfDGWAddress.getText(),
										jtfPrefixA1.getText(),
										jtfPrefixA2.getText(),
										jtfPrefixA3.getText(),
										jtfPrefixA4.getText(),
										jtfPrefix1.getText()
										);
				}
				// WaitScreen.reboot is called only when rebootByHWReset returns true; on false the
				// settings have been passed to the device but no reboot screen is shown.
				if (modem.rebootByHWReset())
					WaitScreen.reboot(true);
			}
		});

	}

	
	/**
	 * Enable static IPv6 configuration
	 * @param enable enable flag
	 */
	private void fixedConfigurationEnable(boolean enable) {
		// Only direct children of fixedConfiguration are checked; labels and separators fail the
		// class-name test. getClass().toString() gives "class javax.swing.JTextField", which
		// contains the text searched for. Fields placed directly on this panel are not affected.
		for(int j=0; j<fixedConfiguration.getComponentCount();j++)
			if (fixedConfiguration.getComponent(j).getClass().toString().contains("JTextField")) {
				((JTextField)fixedConfiguration.getComponent(j)).setEditable(enable);
			}
		
	}
	
	/**
	 * Function called to update this panel content
	 */
	@Override
	public void update() {
		// Reused for each stored value read from the device in turn.
		String	sTemp;
		String	sPrefixes;
		/* DHCPClient */
		sTemp = modem.getDHCPIpv6ClientStatusStored();
		if (sTemp != null) {
			// "YES" selects DHCPv6, which through the listener makes the fixed fields read-only;
			// any other non-null value selects Fixed.
			if (sTemp.contentEquals("YES")==true) 
				cbIpv6DHCPClient.setSelectedItem("DHCPv6");
			else  
				cbIpv6DHCPClient.setSelectedItem("Fixed");
		} else {
			// With no stored status the combo is disabled and keeps its current selection.
			cbIpv6DHCPClient.setEnabled(false);
		}
		/* Ipv6Address */
		sTemp = modem.getIpv6AddressStored();
		if (sTemp != null) 
			jtfIPv6Address.setText(sTemp);
		else 
			jtfIPv6Address.setText(sNotAvailable);

		/* Prefix */
		sTemp = modem.getIpv6PrefixStored();
		if (sTemp != null) 
			jtfPrefix1.setText(sTemp);
		else {
			jtfPrefix1.setText(sNotAvailable);
			// A missing prefix shows "N/A" and is also made read-only so the placeholder is not
			// edited.
			jtfPrefix1.setEditable(false);
		}

		/* Gateway */
		sTemp = modem.getGWIpv6AddressStored();
		if (sTemp != null) 
			jtfDGWAddress.setText(sTemp);
		else {
			jtfDGWAddress.setText(sNotAvailable);
			jtfDGWAddress.setEditable(false);
		}
		
		/* local address */
		sTemp = modem.getLocalIpv6AddressStored();
		if (sTemp != null) 
			jtfLinkLocalAddress.setText(sTemp);
		else 
			jtfLinkLocalAddress.setText(sNotAvailable);
		/* Prefix link-local */
		sTemp = modem.getLocalIpv6PrefixStored();
		if (sTemp != null) 
			jtfPrefix2.setText(sTemp);
		else 
			jtfPrefix2.setText(sNotAvailable);
		
		/* Ipv6SlaacAddress */
		sTemp = modem.getIpv6SlaacAddressStored();
		if (sTemp != null) 
			jtfSlaacAddress.setText(sTemp);
		else 
			jtfSlaacAddress.setText(sNotAvailable);
		/* Prefix SLAAC */
		sTemp = modem.getIpv6SlaacPrefixStored();
		if (sTemp != null) 
			jtfPrefix3.setText(sTemp);
		else 
			jtfPrefix3.setText(sNotAvailable);
		
		/* manual addresses */
		sTemp = modem.getManualIpv6AddressStored();
		// Both strings hold comma-separated lists whose entries are matched by position.
		sPrefixes = modem.getManualIpv6PrefixStored();
		// When no manual addresses are stored, the eight manual fields keep whatever they showed
		// before.
		if (sTemp != null) {
			// the fields of addresses the node does not have are empty
			jtfIpv6ManualAddress2.setText("");
			jtfIpv6ManualAddress3.setText("");
			jtfIpv6ManualAddress4.setText("");
			jtfPrefixA2.setText("");
			jtfPrefixA3.setText("");
			jtfPrefixA4.setText("");
			if (sTemp.contains(",")) {
				// A limit of -1 keeps trailing empty entries, so "a,b," splits into three items
				// (a, b and an empty one), which fill fields 1 to 3 with field 3 left blank.
				String [] itemAddresses = sTemp.split(",", -1);
				String [] itemPrefixes = sPrefixes.split(",", -1);
				// The branches pick how many fields to fill from the item count: for "a,b" with
				// prefixes "64,48", the length is 2, so address fields 1 and 2 get a and b and
				// prefix fields 1 and 2 get 64 and 48. Items beyond the fourth are ignored.
				if (itemAddresses.length>=4)  {
					jtfIpv6ManualAddress1.setText(itemAddresses[0]);
					jtfIpv6ManualAddress2.setText(itemAddresses[1]);
					jtfIpv6ManualAddress3.setText(itemAddresses[2]);
					jtfIpv6ManualAddress4.setText(itemAddresses[3]);
					jtfPrefixA1.setText(itemPrefixes[0]);
					jtfPrefixA2.setText(itemPrefixes[1]);
					jtfPrefixA3.setText(itemPrefixes[2]);
					jtfPrefixA4.setText(itemPrefixes[3]);
				} else if (itemAddresses.length>=3)  {
					jtfIpv6ManualAddress1.setText(itemAddresses[0]);
					jtfIpv6ManualAddress2.setText(itemAddresses[1]);
					jtfIpv6ManualAddress3.setText(itemAddresses[2]);
					jtfPrefixA1.setText(itemPrefixes[0]);
					jtfPrefixA2.setText(itemPrefixes[1]);
					jtfPrefixA3.setText(itemPrefixes[2]);
				} else if (itemAddresses.length>=2)  {
					jtfIpv6ManualAddress1.setText(itemAddresses[0]);
					jtfIpv6ManualAddress2.setText(itemAddresses[1]);
					jtfPrefixA1.setText(itemPrefixes[0]);
					jtfPrefixA2.setText(itemPrefixes[1]);
				} else if (itemAddresses.length>=1)  {
					jtfIpv6ManualAddress1.setText(itemAddresses[0]);
					jtfPrefixA1.setText(itemPrefixes[0]);
				}
				} else { 
					// Without a comma the whole stored string is a single address, so it and the
					// whole prefix string go into the first pair of fields.
					jtfIpv6ManualAddress1.setText(modem.getManualIpv6AddressStored());
					jtfPrefixA1.setText(modem.getManualIpv6PrefixStored());
				}
		
		}
		
		/* DNS address */
		sTemp = modem.getDnsIpv6AddressStored();
		if (sTemp != null) {
			jtfDnsAddress.setText(sTemp);
		} else {
			jtfDnsAddress.setText(sNotAvailable);
			// As with the gateway and prefix, a missing DNS value is shown as "N/A" and made
			// read-only.
			jtfDnsAddress.setEditable(false);
		}
	}
}
