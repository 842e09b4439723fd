/*
 * Form that reads and writes a device's TR069 management settings and STUN settings, with every
 * component placed by absolute coordinates. update() copies the modem's stored values into the
 * text fields and into the two YES/NO combo boxes. Each of the two buttons sends its group's
 * current texts to the modem in one call and then asks for a hardware-reset reboot. When that
 * request returns true, the reboot wait screen is shown. isSupported() lets a caller check that a
 * stored periodic-inform setting exists. The constructor only builds and places components, so
 * update() must run before the form shows device values.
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import network.SctDevice;

public class JPanelTR069Config extends JUpdatablePanel {

	// *************************************************
	// * GUI VARIABLES *
	// *************************************************
	
	private JLabel lblTR069config;

	/**
	 * ACS URL, read by the TR069 button and sent as the second argument of setTR069Config.
	 */
	private JTextField jftACSurl;
	/**
	 * Its selected string, "YES" or "NO", is the first argument of setTR069Config.
	 */
	private JComboBox<String> comboBoxPeriodic;
	/**
	 * Its selected string is the first argument of setSTUNConfig.
	 */
	private JComboBox<String> comboBoxStun;
	/**
	 * Sends the TR069 group and then requests a reboot.
	 */
	private JButton buttonUpdate;

	private JTextField jtfUsername;
	private JTextField jtfPassword;
	/**
	 * Sent as raw text; the "seconds" label to its right shows the unit.
	 */
	private JTextField jtfPeriodicInterval;
	
	/**
	 * The STUN text fields are read by btnUpdateStunConfig in this order: address, port, username,
	 * password, then maximum and minimum keep-alive.
	 */
	private JTextField jtfStunserveraddress;
	private JTextField jtfStunserverport;
	private JTextField jtfStunusername;
	private JTextField jtfStunpassword;
	private JTextField jtfStunmaximumkeepaliveperiod;
	private JTextField jtfStunminimumkeepaliveperiod;

	/**
	 * Option list shared by both combo boxes, so their entries and their order are always the
	 * same.
	 */
	private String[] sEnable = {"YES", "NO"};
	/**
	 * Unit labels beside the periodic interval field and the two keep-alive fields.
	 */
	private JLabel lblSeconds1;
	private JLabel lblSeconds2;
	private JLabel lblSeconds3;
	private JButton btnUpdateStunConfig;
	private JLabel lblSTUNconfig;


	/**
	 * Device whose stored values fill the form and which receives new settings; the anonymous
	 * button listeners also use it.
	 */
	private SctDevice modem;

	// *************************************************
	// * INITIALIZERS *
	// *************************************************
	/** Construct the GUI from scratch. 
	 * @wbp.parser.constructor
	 */
	public JPanelTR069Config(SctDevice modem) {
		// Sized to contain the absolutely placed components; the lowest is the STUN button, which
		// ends at y 425.
		this.setPreferredSize(new Dimension(700, 440));
		this.modem = modem;
		
		//-----------------------------------------------------
		lblTR069config = new JLabel("TR069 Configuration");
		// Every component gets explicit bounds because the panel has no layout manager. Labels sit
		// at x 34 and inputs at x 208, with rows 25 pixels apart.
		lblTR069config.setBounds(34, 27, 307, 15);
		lblTR069config.setName("lblTR069config");
		lblTR069config.setForeground(Color.BLUE);
		lblTR069config.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblTR069config.setHorizontalAlignment(SwingConstants.LEFT);
		
		//-----------------------------------------------------
		JLabel lblACSURL = new JLabel("ACS url:");
		lblACSURL.setBounds(34, 53, 153, 14);
		lblACSURL.setName("lblACSURL");
		lblACSURL.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jftACSurl = new JTextField();
		jftACSurl.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jftACSurl.setBounds(208, 50, 386, 20);
		jftACSurl.setName("jftACSurl");
		// With no layout manager, the bounds set the field's width, not the column count.
		jftACSurl.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblUsername = new JLabel("Username:");
		lblUsername.setBounds(34, 78, 153, 14);
		lblUsername.setName("lblUsername");
		lblUsername.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfUsername = new JTextField();
		jtfUsername.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfUsername.setBounds(208, 75, 386, 20);
		jtfUsername.setName("jtfUsername");
		jtfUsername.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblPassword = new JLabel("Password:");
		lblPassword.setBounds(34, 103, 153, 14);
		lblPassword.setName("lblPassword");
		lblPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfPassword = new JTextField();
		jtfPassword.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfPassword.setBounds(208, 100, 386, 20);
		jtfPassword.setName("jtfPassword");
		jtfPassword.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblPeriodicInformStatus = new JLabel("PeriodicInformEnable:");
		lblPeriodicInformStatus.setBounds(34, 128, 162, 14);
		lblPeriodicInformStatus.setName("lblPeriodicInformStatus");
		lblPeriodicInformStatus.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfPeriodicInterval = new JTextField();
		jtfPeriodicInterval.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Shares the row of the enable combo box, to the right of its own label at x 293.
		jtfPeriodicInterval.setBounds(448, 125, 76, 20);
		jtfPeriodicInterval.setName("jtfPeriodicInterval");
		jtfPeriodicInterval.setColumns(20);
		
		//-----------------------------------------------------
		comboBoxPeriodic = new JComboBox<String>(sEnable);
		comboBoxPeriodic.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxPeriodic.setBounds(208, 125, 73, 20);
		// Starts the combo box at "YES" until update() selects the stored value.
		comboBoxPeriodic.setSelectedIndex(0);
		comboBoxPeriodic.setName("comboBoxPeriodic");
		
		//-----------------------------------------------------
		JLabel lblPeriodicinforminterval = new JLabel("PeriodicInformInterval:");
		lblPeriodicinforminterval.setBounds(293, 128, 153, 14);
		lblPeriodicinforminterval.setName("lblPeriodicinforminterval");
		lblPeriodicinforminterval.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		JLabel lblStunserveraddress = new JLabel("STUNServerAddress:");
		// The STUN rows run from y 224 (enable) to y 374 (minimum keep-alive), below the STUN
		// heading at y 201, although they are created here out of row order.
		lblStunserveraddress.setBounds(34, 252, 116, 14);
		lblStunserveraddress.setName("lblStunserveraddress");
		lblStunserveraddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfStunserveraddress = new JTextField();
		jtfStunserveraddress.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfStunserveraddress.setBounds(208, 249, 386, 20);
		jtfStunserveraddress.setName("jtfStunserveraddress");
		jtfStunserveraddress.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblStunenable = new JLabel("STUNEnable:");
		lblStunenable.setBounds(34, 227, 162, 14);
		lblStunenable.setName("lblStunenable");
		lblStunenable.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		comboBoxStun = new JComboBox<String>(sEnable);
		comboBoxStun.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxStun.setBounds(208, 224, 73, 20);
		// Starts at "YES" like the periodic combo box, until update() changes it.
		comboBoxStun.setSelectedIndex(0);
		comboBoxStun.setName("comboBoxStun");
		
		//-----------------------------------------------------
		JLabel lblStunserverport = new JLabel("STUNServerPort:");
		lblStunserverport.setBounds(34, 277, 134, 14);
		lblStunserverport.setName("lblStunserverport");
		lblStunserverport.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfStunserverport = new JTextField();
		jtfStunserverport.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The port field is narrow and, like every STUN value, is sent as text.
		jtfStunserverport.setBounds(208, 274, 73, 20);
		jtfStunserverport.setName("jtfStunserverport");
		jtfStunserverport.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblStunusername = new JLabel("STUNUsername:");
		lblStunusername.setBounds(34, 302, 147, 14);
		lblStunusername.setName("lblStunusername");
		lblStunusername.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfStunusername = new JTextField();
		jtfStunusername.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfStunusername.setBounds(208, 299, 386, 20);
		jtfStunusername.setName("jtfStunusername");
		jtfStunusername.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblStunpassword = new JLabel("STUNPassword:");
		lblStunpassword.setBounds(34, 327, 151, 14);
		lblStunpassword.setName("lblStunpassword");
		lblStunpassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfStunpassword = new JTextField();
		jtfStunpassword.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfStunpassword.setBounds(208, 324, 386, 20);
		jtfStunpassword.setName("jtfStunpassword");
		jtfStunpassword.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblStunmaximumkeepaliveperiod = new JLabel("STUNMaxKeepAlivePeriod:");
		lblStunmaximumkeepaliveperiod.setBounds(34, 352, 173, 14);
		lblStunmaximumkeepaliveperiod.setName("lblStunmaximumkeepaliveperiod");
		lblStunmaximumkeepaliveperiod.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfStunmaximumkeepaliveperiod = new JTextField();
		jtfStunmaximumkeepaliveperiod.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The two keep-alive fields are shortened to make room for their "seconds" labels at x
		// 303.
		jtfStunmaximumkeepaliveperiod.setBounds(208, 349, 85, 20);
		jtfStunmaximumkeepaliveperiod.setName("jtfStunmaximumkeepaliveperiod");
		jtfStunmaximumkeepaliveperiod.setColumns(20);
		
		//-----------------------------------------------------
		JLabel lblStunminimumkeepaliveperiod = new JLabel("STUNMinKeepAlivePeriod:");
		lblStunminimumkeepaliveperiod.setBounds(34, 377, 173, 14);
		lblStunminimumkeepaliveperiod.setName("lblStunminimumkeepaliveperiod");
		lblStunminimumkeepaliveperiod.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		//-----------------------------------------------------
		jtfStunminimumkeepaliveperiod = new JTextField();
		jtfStunminimumkeepaliveperiod.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfStunminimumkeepaliveperiod.setBounds(208, 374, 85, 20);
		jtfStunminimumkeepaliveperiod.setName("jtfStunminimumkeepaliveperiod");
		jtfStunminimumkeepaliveperiod.setColumns(20);
		
		//-----------------------------------------------------
		
		buttonUpdate = new JButton("Update TR069 config & reboot");
		buttonUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// Placed under the TR069 rows at y 153, above the STUN heading.
		buttonUpdate.setBounds(34, 153, 260, 23);
		buttonUpdate.setName("buttonUpdate");
		
		//-----------------------------------------------------
		
		buttonUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Sends the periodic choice, URL, username, password and interval in that order,
				// with no checks here. The reboot is requested only after this call returns, and
				// the wait screen appears only if rebootByHWReset returns true.
				modem.setTR069Config(
						(String) comboBoxPeriodic.getSelectedItem(),
						jftACSurl.getText(), 
						jtfUsername.getText(), 
						jtfPassword.getText(),
						jtfPeriodicInterval.getText());
				if (modem.rebootByHWReset()) {
					WaitScreen.reboot(true);
				}
			}
		});

		//-----------------------------------------------------
		
		lblSeconds1 = new JLabel("seconds");
		lblSeconds1.setBounds(534, 128, 60, 14);
		lblSeconds1.setName("lblSeconds1");
		lblSeconds1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		//-----------------------------------------------------
		
		lblSeconds2 = new JLabel("seconds");
		lblSeconds2.setBounds(303, 352, 189, 14);
		lblSeconds2.setName("lblSeconds2");
		lblSeconds2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		//-----------------------------------------------------
		
		lblSeconds3 = new JLabel("seconds");
		lblSeconds3.setBounds(303, 377, 189, 14);
		lblSeconds3.setName("lblSeconds3");
		lblSeconds3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		//-----------------------------------------------------
		
		btnUpdateStunConfig = new JButton("Update STUN config & reboot");
		btnUpdateStunConfig.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnUpdateStunConfig.setBounds(34, 402, 260, 23);
		
		//-----------------------------------------------------
		
		btnUpdateStunConfig.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Mirrors the TR069 handler: seven values in the order of the form rows, then the
				// same reboot and wait-screen step.
				modem.setSTUNConfig(
						(String) comboBoxStun.getSelectedItem(),
						jtfStunserveraddress.getText(), 
						jtfStunserverport.getText(),
						jtfStunusername.getText(),
						jtfStunpassword.getText(),
						jtfStunmaximumkeepaliveperiod.getText(),
						jtfStunminimumkeepaliveperiod.getText());
				if (modem.rebootByHWReset()) {
						WaitScreen.reboot(true);
				}
			}
		});
		btnUpdateStunConfig.setName("buttonUpdate");
		// With no layout manager, the explicit bounds are the only placement. The add calls below
		// follow no row order, which affects only painting order.
		setLayout(null);
		
		//-----------------------------------------------------
		
		lblSTUNconfig = new JLabel("STUN Configuration");
		// The heading at y 201 separates the TR069 group above from the STUN group below.
		lblSTUNconfig.setBounds(34, 201, 307, 15);
		lblSTUNconfig.setName("lblSTUNconfig");
		lblSTUNconfig.setHorizontalAlignment(SwingConstants.LEFT);
		lblSTUNconfig.setForeground(Color.BLUE);
		lblSTUNconfig.setFont(new Font("Tahoma", Font.BOLD, 12));
		add(lblSTUNconfig);
		
		//-----------------------------------------------------
		add(buttonUpdate);
		add(lblTR069config);
		add(lblStunmaximumkeepaliveperiod);
		add(lblStunminimumkeepaliveperiod);
		add(jtfStunmaximumkeepaliveperiod);
		add(jtfStunminimumkeepaliveperiod);
		add(lblSeconds2);
		add(lblSeconds3);
		add(lblStunpassword);
		add(jtfStunpassword);
		add(lblUsername);
		add(lblPassword);
		add(lblACSURL);
		add(lblPeriodicInformStatus);
		add(lblStunenable);
		add(lblStunserveraddress);
		add(lblStunserverport);
		add(jtfStunserverport);
		add(jtfUsername);
		add(comboBoxPeriodic);
		add(lblPeriodicinforminterval);
		add(jtfPeriodicInterval);
		add(lblSeconds1);
		add(jtfPassword);
		add(comboBoxStun);
		add(btnUpdateStunConfig);
		add(jtfStunserveraddress);
		add(jftACSurl);
		add(jtfStunusername);
		add(lblStunusername);
		
	}

	//*************************************************
	//*                   METHODS *
	//*************************************************
	/**
	 * Renew the panel with the TR069 and STUN values stored in the modem.
	 */
	@Override
	public void update() {
		// Copies each stored value into its field; a null text clears the field.
		jftACSurl.setText(this.modem.getTR069UrlStored());
		jtfUsername.setText(this.modem.getTR069UsernameStored());
		jtfPassword.setText(this.modem.getTR069PasswordStored());
		// A stored value equal to "YES" or "NO" selects that entry; any other value leaves the
		// current selection unchanged.
		comboBoxPeriodic.setSelectedItem(this.modem.getTR069PeriodicEnableStored());
		jtfPeriodicInterval.setText(this.modem.getTR069PeriodicIntervalStored());
		// Uses the same matching rule for the STUN enable value.
		comboBoxStun.setSelectedItem(this.modem.getStunEnableStored());
		jtfStunserveraddress.setText(this.modem.getStunAddressStored());
		jtfStunserverport.setText(this.modem.getStunPortStored());
		jtfStunusername.setText(this.modem.getStunUsernameStored());
		jtfStunpassword.setText(this.modem.getStunPasswordStored());
		jtfStunmaximumkeepaliveperiod.setText(this.modem.getStunMaxKeepAliveStored());
		jtfStunminimumkeepaliveperiod.setText(this.modem.getStunMinKeepAliveStored());
	}
	
	/** Check if the modem reports a stored TR069 periodic inform setting.
	 */
	public boolean isSupported() {

		// Support is judged from the periodic-enable value alone; any non-null string counts, even
		// one that is not in sEnable.
		if ( this.modem.getTR069PeriodicEnableStored() != null ) {
			return true;
		}
		return false;
	}

}
