/*
 * Builds a fixed-layout Swing panel that shows and edits a device's VLAN settings: the VLAN on/off
 * switch, the allowed and management VLANs, the EoC port ingress mode and tagged VLANs, and one
 * row of controls per GE port. update reads the stored settings from the SctDevice into the
 * widgets. Every edit re-runs changesNotAppliedYet, which rebuilds the comma-separated strings the
 * save path would send and compares them with the stored values to turn the Apply button on or
 * off. Pressing Apply runs validateForm, then saves the enabled flag, the core settings and the GE
 * port settings in that order, stopping at the first failure, and only then asks the device to
 * apply them. GE rows are created once in the constructor from the stored port count and kept in
 * gePortConfig, which update, validation and the CSV builders all read.
 */
package gui;

import CustomTypes.VlanIdListVerifier;
import CustomTypes.VlanIdVerifier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import main.InitApp;

import network.SctDevice;

/**
 * Panel state lives in two places, the widgets and the SctDevice's stored values; no copy of the
 * stored values is kept here, so every pending-change check asks the device again.
 */
public class JPanelVLANConfig extends JUpdatablePanel {
	/**
	 * Mode codes are both indices into sPortVlanModeOptions and the values stored per GE port: 0
	 * is Access and 1 is Trunk.
	 */
	private static final int VLAN_MODE_ACCESS = 0;
	private static final int VLAN_MODE_TRUNK = VLAN_MODE_ACCESS + 1;
	/**
	 * Both the most VLANs a list verifier accepts and the fixed width that every allowed or tagged
	 * VLAN list is padded to with zeros before it is saved or compared.
	 */
	private static final int MAX_TAGGED_VLANS = 16;
	/**
	 * Number of entries written into every GE port list, whatever number of rows the device
	 * reports; slots without a row are filled with default values.
	 */
	private static final int CFL_GE_PORT_COUNT = 4;
	
	private static final String COMBINED_STRING = "Combined";
	private static final String SPLIT_STRING = "Split";
	private static final String UNKNOWN_STRING = "Unknown";
	private static final String YES_STRING = "YES";
	private static final String NO_STRING = "NO";
	private static final String VLAN_MODE_STRING = "VLAN mode:";
	private static final String NATIVE_VLAN_ID_STRING = "Native VLAN:";
	private static final String VLAN_ID_STRING = "VLAN:";
	private static final String TAGGED_VLAN_IDS_STRING = "Tagged VLANs:";
	private static final String INGRESS_MODE_TOOLTIP_STRING = "<html>" +
			"<b>Fallback:</b> Accept frames from any VLAN. If the frame's VLAN is not in the 'Allowed VLANs' list it will be sent out all ports.<br>" +
			"<b>Check:</b> Accept frames from any VLAN in the 'Allowed VLANs' list, even if it is not in the port's list of allowed VLANs.<br>" +
			"<b>Secure:</b> Only accept frames from VLANs in the port's list of allowed VLANs." +
			"</html>";
	private static final String TRUNK_PORT_NATIVE_VLAN_TOOLTIP_STRING = "<html>" +
			"Empty if the port has no native VLAN.<br>" +
			"Range = 1 to 4094 otherwise." +
			"</html>";
	private static final String ACCESS_PORT_NATIVE_VLAN_TOOLTIP_STRING = "Range = 1 to 4094.";
	private static final String TAGGED_VLAN_IDS_TOOLTIP_STRING = "<html>Up to 16 comma separated values,<br>" +
			"with each value's range being 1 to 4094.</html>";
	private static final String CONFIGURATION_DATA_NOT_AVAILABLE = "Configuration data is not available";

	/**
	 * Source of every stored value read here and target of every save; set once in the constructor
	 * and never replaced.
	 */
	private SctDevice modem;
	
	/**
	 * Holds every control below the VLAN switch, including the GE rows, so a single setVisible
	 * call hides or shows the whole editable section.
	 */
	private JPanel jpVlanConfiguration;

	private JTextField jtfSwitchModeValue;
	private JButton btnApplyChanges;
	private JTextField jtfAllowedVlanIds;
	private JTextField jtfMgmtVlanIdValue;
	private JTextField jtfEocNativeVlanIdValue;
	private JTextField jtfEocTaggedVlanIdsValue;

	private JComboBox<String> cbVlansEnabled;
	private JComboBox<String> cbEocIngressSecurityMode;

	/**
	 * Keyed by zero-based row index; the row's port number is the key plus one, so key 0 is GE1.
	 */
	private Hashtable<Integer, GePortConfigGui> gePortConfig;
	
	/**
	 * Each verifier pair differs only by the flag passed in the constructor; the true variants go
	 * on the fields the form lets stay empty, the trunk native VLAN and the tagged lists.
	 */
	private VlanIdVerifier vlanIdVerifier;
	private VlanIdVerifier nullableVlanIdVerifier;
	private VlanIdListVerifier vlanIdListVerifier;
	private VlanIdListVerifier nullableVlanIdListVerifier;
	
	/**
	 * Index 1 is the Yes entry; getVlansEnabled upper-cases the selected text to compare it with
	 * YES_STRING.
	 */
	private String[] sYesNoOptions = new String[] {"No",
			"Yes"};

	/**
	 * The device stores ingress modes as the option index plus one, so Fallback is 1, Check is 2
	 * and Secure is 3.
	 */
	private String[] sIngressSecurityOptions = new String[] {"Fallback",
			"Check",
			"Secure"};

	private String[] sPortVlanModeOptions = new String[] {"Access",
			"Trunk"};

	/**
	 * Create the panel.
	 */
	public JPanelVLANConfig(SctDevice modem) {
		super();
		this.modem = modem;
		this.gePortConfig = new Hashtable<Integer, GePortConfigGui>();
		// The verifiers must exist before any widget is built, because the text fields and the GE
		// rows attach them as they are created.
		this.vlanIdVerifier = new VlanIdVerifier(false);
		this.nullableVlanIdVerifier = new VlanIdVerifier(true);
		this.vlanIdListVerifier = new VlanIdListVerifier(false, MAX_TAGGED_VLANS);
		this.nullableVlanIdListVerifier = new VlanIdListVerifier(true, MAX_TAGGED_VLANS);
		setPreferredSize(new Dimension(900, 440));

		// Absolute layout: every widget below is placed with setBounds, and the GE rows rely on
		// this when they are stacked by pixel offset.
		setLayout(null);

		JLabel lblVlanConf = new JLabel("VLAN Configuration");
		lblVlanConf.setBounds(34, 27, 334, 15);
		lblVlanConf.setName("lblVLANconf");
		lblVlanConf.setForeground(Color.BLUE);
		lblVlanConf.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblVlanConf.setHorizontalAlignment(SwingConstants.LEFT);
		add(lblVlanConf);

		JLabel lblSwitchMode = new JLabel("Switch fabric:");
		lblSwitchMode.setBounds(34, 53, 119, 14);
		lblSwitchMode.setName("lblSwitchMode");
		lblSwitchMode.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSwitchMode.setHorizontalAlignment(SwingConstants.LEFT);
		add(lblSwitchMode);

		jtfSwitchModeValue = new JTextField("");
		jtfSwitchModeValue.setBounds(160, 50, 90, 20);
		jtfSwitchModeValue.setName("jtfSwitchModeValue");
		jtfSwitchModeValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfSwitchModeValue.setHorizontalAlignment(SwingConstants.LEFT);
		jtfSwitchModeValue.setEditable(false);
		add(jtfSwitchModeValue);

		JLabel lblVlansEnabled = new JLabel("VLANs enabled:");
		lblVlansEnabled.setBounds(34, 77, 189, 14);
		lblVlansEnabled.setName("lblVlansEnabled");
		lblVlansEnabled.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblVlansEnabled.setHorizontalAlignment(SwingConstants.LEFT);
		add(lblVlansEnabled);
		
		this.cbVlansEnabled = new JComboBox<String>(sYesNoOptions);
		this.cbVlansEnabled.setBounds(160, 74, 90, 20);
		this.cbVlansEnabled.setName("cbVlansEnabled");
		this.cbVlansEnabled.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Shows or hides the whole editable section as VLANs are turned on or off; JComboBox also
		// fires this when update sets the index, so the section follows the stored value too.
		this.cbVlansEnabled.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				jpVlanConfiguration.setVisible(getVlansEnabled());
			}
		});
		// Only the SELECTED half of an item change is handled, so the button state is recomputed
		// once per change and not twice.
		this.cbVlansEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				if (arg0.getStateChange() == ItemEvent.SELECTED) {
					updateApplyChangesButtonState();
				}
			}
		});
		add(this.cbVlansEnabled);

		this.btnApplyChanges = new JButton("Apply changes");
		this.btnApplyChanges.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.btnApplyChanges.setBounds(320, 50, 166, 23);
		// Starts disabled; only updateApplyChangesButtonState turns it on, and only when
		// changesNotAppliedYet finds a difference.
		this.btnApplyChanges.setEnabled(false);
		this.btnApplyChanges.setName("btnApplyChanges");
		this.btnApplyChanges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing is sent unless validation passes; validateForm shows its own error
				// dialog and returns false.
				if (validateForm()) {
					// The enabled flag is saved first and on its own; when VLANs are off, it is
					// the only value written before applyVlanSettings runs.
					boolean saveSuccessful = modem.setSwitchMgrVlansEnabled(getVlansEnabled() ? YES_STRING : NO_STRING);
					if (saveSuccessful && getVlansEnabled()) {
						// Core settings are saved only when the flag was saved and VLANs are on.
						// The ingress mode is sent as index plus one, so Check goes out as 2, and
						// both lists go out as sixteen zero-padded values.
						saveSuccessful = modem.setSwitchMgrCoreVlanSettings(getAllowedVlansAsCsv(), 
								jtfMgmtVlanIdValue.getText().trim(), 
								String.valueOf(cbEocIngressSecurityMode.getSelectedIndex()+1), 
								getEocTaggedVlansAsCsv());
						if (saveSuccessful) {
							// GE settings follow only if the core save succeeded, so a failure at
							// any step skips the later saves and ends at the save-failed dialog.
							saveSuccessful = modem.setSwitchMgrGePortVlanSettings(getGeVlanModesAsCsv(), 
									getGeIngressModesAsCsv(), 
									getGeNativeVlansAsCsv(), 
									getGeTaggedVlansAsCsv());
						}
					}
					if (saveSuccessful) {
						// Applying is a separate device call that runs only after every save
						// succeeded, and its failure gets its own message.
						if (! modem.applyVlanSettings()) {
							JOptionPane.showMessageDialog(InitApp.top, "Applying the VLAN settings failed.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
						}
					}
					else {
						JOptionPane.showMessageDialog(InitApp.top, "Saving the VLAN settings failed.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
					}
					// Recomputed after saving because the stored values may now match the form,
					// which turns the button off.
					updateApplyChangesButtonState();
				}
			}
		});
		add(this.btnApplyChanges);

		// Everything added to this inner panel is hidden along with it when VLANs are disabled.
		this.jpVlanConfiguration = new JPanel();
		this.jpVlanConfiguration.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.jpVlanConfiguration.setBounds(28, 108, 573, 470);
		this.jpVlanConfiguration.setLayout(null);
		add(this.jpVlanConfiguration);

		JLabel lblAllowedVlanIds = new JLabel("Allowed VLANs:");
		lblAllowedVlanIds.setBounds(10, 10, 120, 14);
		lblAllowedVlanIds.setName("lblAllowedVlanIds");
		lblAllowedVlanIds.setFont(new Font("Tahoma", Font.BOLD, 11));
		this.jpVlanConfiguration.add(lblAllowedVlanIds);

		this.jtfAllowedVlanIds = new JTextField("");
		this.jtfAllowedVlanIds.setBounds(150, 7, 340, 20);
		this.jtfAllowedVlanIds.setName("jtfAllowedVlanIds");
		this.jtfAllowedVlanIds.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.jtfAllowedVlanIds.setHorizontalAlignment(SwingConstants.LEFT);
		this.jtfAllowedVlanIds.setToolTipText(TAGGED_VLAN_IDS_TOOLTIP_STRING);
		// Uses the list verifier that does not accept empty input; validateForm also needs this
		// list, because the management VLAN has to appear in it.
		this.jtfAllowedVlanIds.setInputVerifier(this.vlanIdListVerifier);
		this.jtfAllowedVlanIds.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				// Each key release re-runs the full pending-change check, which rebuilds every
				// list and reads every stored value again.
				updateApplyChangesButtonState();
			}
		});
		this.jpVlanConfiguration.add(this.jtfAllowedVlanIds);

		JLabel lblMgmtVlanId = new JLabel("Management VLAN:");
		lblMgmtVlanId.setBounds(10, 34, 130, 14);
		lblMgmtVlanId.setName("lblMgmtVlanId");
		lblMgmtVlanId.setFont(new Font("Tahoma", Font.BOLD, 11));
		this.jpVlanConfiguration.add(lblMgmtVlanId);

		this.jtfMgmtVlanIdValue = new JTextField("");
		this.jtfMgmtVlanIdValue.setBounds(150, 31, 60, 20);
		this.jtfMgmtVlanIdValue.setName("jtfMgmtVlanIdValue");
		this.jtfMgmtVlanIdValue.setToolTipText("<html>The management processor resides on this VLAN,<br>and EoC ports use this as their native VLAN.</html>");
		this.jtfMgmtVlanIdValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.jtfMgmtVlanIdValue.setHorizontalAlignment(SwingConstants.LEFT);
		this.jtfMgmtVlanIdValue.setInputVerifier(this.vlanIdVerifier);
		this.jtfMgmtVlanIdValue.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				// EoC ports always take the management VLAN as their native VLAN, so the read-only
				// EoC field is copied from this one on each key release, before the button state
				// is checked.
				jtfEocNativeVlanIdValue.setText(jtfMgmtVlanIdValue.getText());
				updateApplyChangesButtonState();
			}
		});
		this.jpVlanConfiguration.add(this.jtfMgmtVlanIdValue);

		JLabel lblEocHeading = new JLabel("EoC ports:");
		lblEocHeading.setBounds(10, 64, 90, 15);
		lblEocHeading.setName("lblEocHeading");
		lblEocHeading.setForeground(Color.BLUE);
		lblEocHeading.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblEocHeading.setHorizontalAlignment(SwingConstants.LEFT);
		this.jpVlanConfiguration.add(lblEocHeading);

		JLabel lblEocVlanMode = new JLabel(VLAN_MODE_STRING);
		lblEocVlanMode.setBounds(100, 65, 100, 14);
		lblEocVlanMode.setName("lblEocVlanMode");
		lblEocVlanMode.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEocVlanMode.setHorizontalAlignment(SwingConstants.LEFT);
		this.jpVlanConfiguration.add(lblEocVlanMode);

		// Display only: the text is fixed and this field is never read back when saving or
		// comparing.
		JTextField jtfEocVlanMode = new JTextField("Trunk");
		jtfEocVlanMode.setBounds(205, 62, 60, 20);
		jtfEocVlanMode.setName("jtfEocVlanMode");
		jtfEocVlanMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfEocVlanMode.setHorizontalAlignment(SwingConstants.LEFT);
		jtfEocVlanMode.setToolTipText("EoC ports always operate in Trunk mode");
		jtfEocVlanMode.setEditable(false);
		this.jpVlanConfiguration.add(jtfEocVlanMode);

		JLabel lblEocIngressSecurityMode = new JLabel("Ingress mode:");
		lblEocIngressSecurityMode.setBounds(320, 65, 100, 14);
		lblEocIngressSecurityMode.setName("lblEocIngressSecurityMode");
		lblEocIngressSecurityMode.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEocIngressSecurityMode.setHorizontalAlignment(SwingConstants.LEFT);
		this.jpVlanConfiguration.add(lblEocIngressSecurityMode);
		
		this.cbEocIngressSecurityMode = new JComboBox<String>(sIngressSecurityOptions);
		this.cbEocIngressSecurityMode.setBounds(420, 62, 90, 20);
		this.cbEocIngressSecurityMode.setName("cbEocIngressSecurityMode");
		this.cbEocIngressSecurityMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.cbEocIngressSecurityMode.setToolTipText(INGRESS_MODE_TOOLTIP_STRING);
		this.cbEocIngressSecurityMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				if (arg0.getStateChange() == ItemEvent.SELECTED) {
					updateApplyChangesButtonState();
				}
			}
		});
		this.jpVlanConfiguration.add(this.cbEocIngressSecurityMode);
		
		JLabel lblEocNativeVlanId = new JLabel(NATIVE_VLAN_ID_STRING);
		lblEocNativeVlanId.setBounds(100, 89, 150, 14);
		lblEocNativeVlanId.setName("lblEocNativeVlanId");
		lblEocNativeVlanId.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEocNativeVlanId.setHorizontalAlignment(SwingConstants.LEFT);
		this.jpVlanConfiguration.add(lblEocNativeVlanId);

		this.jtfEocNativeVlanIdValue = new JTextField();
		this.jtfEocNativeVlanIdValue.setBounds(205, 86, 60, 20);
		this.jtfEocNativeVlanIdValue.setName("jtfEocNativeVlanIdValue");
		this.jtfEocNativeVlanIdValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.jtfEocNativeVlanIdValue.setHorizontalAlignment(SwingConstants.LEFT);
		this.jtfEocNativeVlanIdValue.setToolTipText("Each EoC port's native VLAN is always set to the management VLAN.");
		// Read-only because it is filled only from the management VLAN field, both on key release
		// and in update.
		this.jtfEocNativeVlanIdValue.setEditable(false);
		this.jpVlanConfiguration.add(this.jtfEocNativeVlanIdValue);

		JLabel lblEocTaggedVlanIds = new JLabel(TAGGED_VLAN_IDS_STRING);
		lblEocTaggedVlanIds.setBounds(100, 113, 150, 14);
		lblEocTaggedVlanIds.setName("lblEocTaggedVlanIds");
		lblEocTaggedVlanIds.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEocTaggedVlanIds.setHorizontalAlignment(SwingConstants.LEFT);
		this.jpVlanConfiguration.add(lblEocTaggedVlanIds);

		this.jtfEocTaggedVlanIdsValue = new JTextField("");
		this.jtfEocTaggedVlanIdsValue.setBounds(205, 110, 340, 20);
		this.jtfEocTaggedVlanIdsValue.setName("jtfEocTaggedVlanIdsValue");
		this.jtfEocTaggedVlanIdsValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.jtfEocTaggedVlanIdsValue.setHorizontalAlignment(SwingConstants.LEFT);
		this.jtfEocTaggedVlanIdsValue.setToolTipText(TAGGED_VLAN_IDS_TOOLTIP_STRING);
		// Uses the list verifier that accepts empty input, so the EoC tagged list may be empty;
		// empty is saved as sixteen zeros.
		this.jtfEocTaggedVlanIdsValue.setInputVerifier(this.nullableVlanIdListVerifier);
		this.jtfEocTaggedVlanIdsValue.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				updateApplyChangesButtonState();
			}
		});
		this.jpVlanConfiguration.add(this.jtfEocTaggedVlanIdsValue);

		// Stays 0 when the stored count is missing or not a number, since Integer.parseInt throws
		// NumberFormatException for both. In that case no GE rows are built and the GE lists are
		// saved with default values in all four slots.
		int swMgrGePortCount = 0;
		String swMgrGePortCountStr = modem.getSwitchMgrGePortCountStored();
		try {
			swMgrGePortCount = Integer.parseInt(swMgrGePortCountStr);
		}
		catch (NumberFormatException nfe) {}
		
		for (int i=0; i<swMgrGePortCount; i++) {
			// Each row sits 82 pixels below the previous one, starting at 146, so index 2,
			// labelled GE3, is placed at 310. Rows are added to the inner panel so they are hidden
			// with it.
			GePortConfigGui gui = new GePortConfigGui(i+1, this.jpVlanConfiguration, 10, 146 + i*82);
			this.gePortConfig.put(i, gui);
		}
	}

	@Override
	public boolean changesNotAppliedYet() {
		// A change to the enabled flag alone is enough. The other sections only count while VLANs
		// are enabled, because only then does the Apply handler save them.
		if (this.getVlansEnabledChangePending()) {
			return true;
		}
		
		if (getVlansEnabled()) {
			if (getVtuChangesPending()) {
				return true;
			}
			if (getEocPortChangesPending()) {
				return true;
			}
			else if (getGePortChangesPending()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void update() {
		// The switch fabric state decides whether VLANs can be edited at all: YES shows Combined
		// and loads the enabled flag, and any other non-null value shows Split and forces VLANs
		// off.
		String swMgrPtEnabled = this.modem.getSwitchMgrPassThroughEnabledStored();
		// With no stored value the fabric shows Unknown, and the VLAN combo keeps whatever
		// selection and enabled state it already had.
		if (swMgrPtEnabled == null) {
			this.jtfSwitchModeValue.setText(UNKNOWN_STRING);
		}
		else if (swMgrPtEnabled.equals("YES")) {
			this.jtfSwitchModeValue.setText(COMBINED_STRING);
			
			String swMgrVlansEnabled = this.modem.getSwitchMgrVlansEnabledStored();
			if (swMgrVlansEnabled == null) {
				System.err.println("Could not find the config param: VLANs enabled");
			}
			else {
				if (swMgrVlansEnabled.equals(YES_STRING)) {
					// Any stored value other than the exact YES, including a lowercase yes,
					// selects No.
					this.cbVlansEnabled.setSelectedIndex(1);
				}
				else {
					this.cbVlansEnabled.setSelectedIndex(0);
				}
				this.cbVlansEnabled.setEnabled(true);
				this.cbVlansEnabled.setToolTipText("");
			}
		}
		else {
			this.jtfSwitchModeValue.setText(SPLIT_STRING);
			
			// Forcing No here also hides the editable section through the combo's action listener.
			this.cbVlansEnabled.setSelectedIndex(0);
			this.cbVlansEnabled.setEnabled(false);
			this.cbVlansEnabled.setToolTipText("VLANs are disabled when the switch fabric is split.");
		}
		
		String ingressSecurityModeStored = this.modem.getSwitchMgrEocPortsVlanIngressSecurityStored();
		if (ingressSecurityModeStored == null) {
			System.err.println("Could not find the config param: EoC port ingress mode");
		}
		else {
			try {
				int securityMode = Integer.parseInt(ingressSecurityModeStored);
				// Stored modes start at 1, so a stored 3 selects index 2, Secure.
				this.cbEocIngressSecurityMode.setSelectedIndex(securityMode-1);
			}
			catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		String allowedVlansStored = this.modem.getSwitchMgrAllowedVlansStored();
		if (allowedVlansStored == null) {
			System.err.println("Could not find the config param: Allowed VLANs");
		}
		else {
			// Zeros and negatives are dropped because stored lists are padded with zeros; for
			// example 10,20,0,0 is shown as 10, 20. A single token that is not a number leaves the
			// field's current text unchanged.
			boolean parsingIssueFound = false;
			Collection<Integer> allowedVlans = new ArrayList<Integer>();
			StringTokenizer st = new StringTokenizer(allowedVlansStored, ",");
			while (st.hasMoreTokens()) {
				String thisVlanStr = st.nextToken();
				try {
					int thisVlan = Integer.parseInt(thisVlanStr);
					if (thisVlan > 0) {
						allowedVlans.add(thisVlan);
					}
				}
				catch (NumberFormatException nfe) {
					parsingIssueFound = true;
					nfe.printStackTrace();
				}
			}
			if (! parsingIssueFound) {
				this.jtfAllowedVlanIds.setText(csvFromIntCollection(allowedVlans, true));
			}
		}
		
		String mgmtVlanIdStored = this.modem.getSwitchMgrMgmtVlanIdStored();
		if (mgmtVlanIdStored == null) {
			// With no stored management VLAN the field is locked, because Unknown is not a number
			// and could not be saved.
			this.jtfMgmtVlanIdValue.setText(UNKNOWN_STRING);
			this.jtfMgmtVlanIdValue.setEditable(false);
			this.jtfEocNativeVlanIdValue.setText(UNKNOWN_STRING);
		}
		else {
			this.jtfMgmtVlanIdValue.setText(mgmtVlanIdStored);
			this.jtfEocNativeVlanIdValue.setText(mgmtVlanIdStored);
		}

		String eocTaggedVlanIdsStored = this.modem.getSwitchMgrEocPortsTaggedVlanIdsStored();
		if (eocTaggedVlanIdsStored == null) {
			System.err.println("Could not find the config param: EoC tagged VLANs");
		}
		else {
			// Same parsing as the allowed list: padding zeros are dropped, and one bad token keeps
			// the old text.
			boolean parsingIssueFound = false;
			Collection<Integer> eocTaggedVlans = new ArrayList<Integer>();
			StringTokenizer st = new StringTokenizer(eocTaggedVlanIdsStored, ",");
			while (st.hasMoreTokens()) {
				String thisVlanStr = st.nextToken();
				try {
					int thisVlan = Integer.parseInt(thisVlanStr);
					if (thisVlan > 0) {
						eocTaggedVlans.add(thisVlan);
					}
				}
				catch (NumberFormatException nfe) {
					parsingIssueFound = true;
					nfe.printStackTrace();
				}
			}
			if (! parsingIssueFound) {
				this.jtfEocTaggedVlanIdsValue.setText(csvFromIntCollection(eocTaggedVlans, true));
			}
		}
		
		String swMgrGePortsVlanMode = this.modem.getSwitchMgrGePortsVlanModeStored();
		String swMgrGePortsVlanIngressSecurity = this.modem.getSwitchMgrGePortsVlanIngressSecurityStored();
		String swMgrGePortsNativeVlanId = this.modem.getSwitchMgrGePortsNativeVlanIdStored();
		String swMgrGePortsTaggedVlanIds = this.modem.getSwitchMgrGePortsTaggedVlanIdsStored();
		
		// The four GE lists are checked in this order, and the first missing one puts its message
		// on every row; the others are not examined.
		if (swMgrGePortsVlanMode == null) {
			setErrMsgForAllGePorts("Could not find the config for GE port VLAN modes");
		}
		else if (swMgrGePortsVlanIngressSecurity == null) {
			setErrMsgForAllGePorts("Could not find the config for GE port ingress modes");
		}
		else if (swMgrGePortsNativeVlanId == null) {
			setErrMsgForAllGePorts("Could not find the config for GE port native VLANs");
		}
		else if (swMgrGePortsTaggedVlanIds == null) {
			setErrMsgForAllGePorts("Could not find the config for GE port tagged VLANs");
		}
		else {
			int ptIdx = 0;
			StringTokenizer gePortVlanModeTokens = new StringTokenizer(swMgrGePortsVlanMode, ",");
			StringTokenizer gePortVlanIngressModeTokens = new StringTokenizer(swMgrGePortsVlanIngressSecurity, ",");
			StringTokenizer gePortNativeVlanIdTokens = new StringTokenizer(swMgrGePortsNativeVlanId, ",");
			StringTokenizer gePortTaggedVlanIdTokens = new StringTokenizer(swMgrGePortsTaggedVlanIds, ",");
			// Each port has one mode, one ingress mode and one native VLAN but sixteen tagged
			// slots, so four ports need 4, 4, 4 and 64 tokens; 64 divided by 16 gives the 4 the
			// mode count is compared with.
			if ((gePortVlanModeTokens.countTokens() != gePortNativeVlanIdTokens.countTokens())
					|| (gePortVlanModeTokens.countTokens() != gePortVlanIngressModeTokens.countTokens())
					|| (gePortVlanModeTokens.countTokens() != gePortTaggedVlanIdTokens.countTokens()/MAX_TAGGED_VLANS)) {
				System.err.println("GE port config is corrupt [token counts do not match]");
			}
			else {
				// Stops at the number of rows built, so stored entries for slots beyond
				// gePortConfig are left unread.
				while (gePortVlanModeTokens.hasMoreTokens() && (ptIdx < this.gePortConfig.size())) {
					String thisGeVlanMode = gePortVlanModeTokens.nextToken();
					String thisGeVlanIngressMode = gePortVlanIngressModeTokens.nextToken();
					String thisGeNativeVlanId = gePortNativeVlanIdTokens.nextToken();
					// Defaults that are only used if parsing reaches the mode step, which
					// overwrites them with the parsed values first.
					int mode = -1;
					int hwIngressMode = 0;
					int nativeVlan = 0;
					Collection<Integer> taggedVlans = new ArrayList<Integer>();

					GePortConfigGui gui = this.gePortConfig.get(ptIdx);

					boolean parsingIssueFound = false;
					// All sixteen tagged slots are consumed even after a bad one, so the tokenizer
					// stays lined up with the next port's slots.
					for (int i=0; i<MAX_TAGGED_VLANS; i++) {
						String thisTaggedVlanStr = gePortTaggedVlanIdTokens.nextToken();
						try {
							int taggedVlan = Integer.parseInt(thisTaggedVlanStr);
							if (taggedVlan > 0) {
								taggedVlans.add(taggedVlan);
							}
						}
						catch (NumberFormatException nfe) {
							parsingIssueFound = true;
							gui.setInvalidTaggedVlanId(thisTaggedVlanStr);
						}
					}
					
					// Fields are checked in the order tagged, ingress, native, mode; the first bad
					// one shows its error on the row and the later checks are skipped.
					if (! parsingIssueFound) {
						try {
							hwIngressMode = Integer.parseInt(thisGeVlanIngressMode);
						}
						catch (NumberFormatException nfe) {
							gui.setInvalidIngressMode(thisGeVlanIngressMode);
							parsingIssueFound = true;
						}
					}

					if (! parsingIssueFound) {
						try {
							nativeVlan = Integer.parseInt(thisGeNativeVlanId);
						}
						catch (NumberFormatException nfe) {
							gui.setInvalidNativeVlanId(thisGeNativeVlanId);
							parsingIssueFound = true;
						}
					}
					// The mode is parsed last and chooses the row's layout; any number other than
					// 0 or 1 is shown as an invalid mode.
					if (! parsingIssueFound) {
						try {
							mode = Integer.parseInt(thisGeVlanMode);
							if (mode == VLAN_MODE_ACCESS) {
								gui.setAccessMode(hwIngressMode, nativeVlan);
							}
							else if (mode == VLAN_MODE_TRUNK) {
								gui.setTrunkMode(hwIngressMode, nativeVlan, taggedVlans);
							}
							else {
								gui.setInvalidMode(thisGeVlanMode);
							}
						}
						catch (NumberFormatException nfe) {
							gui.setInvalidMode(thisGeVlanMode);
						}
					}
					
					ptIdx++;
				}
			}
		}

		// Run last so the button reflects the widgets once they hold the stored values.
		updateApplyChangesButtonState();
	}
	
	/**
	 * Every listener in the panel ends here, so the button is enabled exactly when
	 * changesNotAppliedYet finds a difference.
	 */
	private void updateApplyChangesButtonState() {
		this.btnApplyChanges.setEnabled(changesNotAppliedYet());
	}

	/**
	 * Support is judged only by whether the device has a stored VLAN-enabled value.
	 */
	public boolean isSupported() {
		return (this.modem.getSwitchMgrVlansEnabledStored() != null);
	}

	/**
	 * One GE port's row of controls. Until setAccessMode or setTrunkMode runs, only the heading
	 * and the not-available message are visible; setErrMsg returns the row to that state with a
	 * different message.
	 */
	protected class GePortConfigGui {
		private int portNum;
		private JLabel lblHeading; 
		private JLabel lblErrMsg; 
		private JLabel lblVlanMode; 
		private JComboBox<String> cbVlanMode; 
		private JLabel lblNativeVlanId; 
		private JTextField jtfNativeVlanId;
		private JLabel lblTaggedVlanIds;
		private JTextField jtfTaggedVlanIds;
		private JLabel lblIngressSecurityMode;
		private JComboBox<String> cbIngressSecurityMode;

		protected GePortConfigGui(int portNum, JPanel parentPanel, int left, int top) {
			// Offsets line up with the EoC row above: with left 10, labels start at 100, values at
			// 205, the ingress label at 320 and its combo at 420.
			int labelRight = left + 90;
			int ingressModeLabelLeft = left + 310;
			int valueLeft = left + 195;
			int ingressModeCbLeft = left + 410;

			this.portNum = portNum;
			
			this.lblHeading = new JLabel("GE" + portNum + " port:");
			this.lblHeading.setBounds(left, top, 90, 15);
			this.lblHeading.setName("lblGe" + portNum + "heading");
			this.lblHeading.setForeground(Color.BLUE);
			this.lblHeading.setFont(new Font("Tahoma", Font.BOLD, 12));
			this.lblHeading.setHorizontalAlignment(SwingConstants.LEFT);
			parentPanel.add(this.lblHeading);

			// Starts visible with the not-available text while the other controls start hidden, so
			// a row that update never fills stays in this state.
			this.lblErrMsg = new JLabel(CONFIGURATION_DATA_NOT_AVAILABLE);
			this.lblErrMsg.setBounds(labelRight, top+1, 350, 14);
			this.lblErrMsg.setName("lblGe" + portNum + "errMsg");
			this.lblErrMsg.setForeground(Color.RED);
			this.lblErrMsg.setFont(new Font("Tahoma", Font.BOLD, 11));
			this.lblErrMsg.setHorizontalAlignment(SwingConstants.LEFT);
			jpVlanConfiguration.add(this.lblErrMsg);
			parentPanel.add(this.lblErrMsg);

			this.lblVlanMode = new JLabel(VLAN_MODE_STRING);
			this.lblVlanMode.setBounds(labelRight, top+1, 100, 14);
			this.lblVlanMode.setName("lblGe" + portNum + "vlanMode");
			this.lblVlanMode.setFont(new Font("Tahoma", Font.BOLD, 11));
			this.lblVlanMode.setHorizontalAlignment(SwingConstants.LEFT);
			this.lblVlanMode.setVisible(false);
			parentPanel.add(this.lblVlanMode);

			this.cbVlanMode = new JComboBox<String>(sPortVlanModeOptions);
			this.cbVlanMode.setBounds(valueLeft, top-2, 90, 20);
			this.cbVlanMode.setName("cbGe" + portNum + "vlanMode");
			this.cbVlanMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
			this.cbVlanMode.setVisible(false);
			// Switching mode by hand swaps the label, tooltip and verifier: Access needs a VLAN
			// and hides the tagged list, while Trunk lets the native VLAN be empty and shows the
			// list.
			this.cbVlanMode.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (cbVlanMode.getSelectedIndex() == VLAN_MODE_ACCESS) {
						lblNativeVlanId.setText(VLAN_ID_STRING);
						jtfNativeVlanId.setToolTipText(ACCESS_PORT_NATIVE_VLAN_TOOLTIP_STRING);
						jtfNativeVlanId.setInputVerifier(vlanIdVerifier);
						lblTaggedVlanIds.setVisible(false);
						jtfTaggedVlanIds.setVisible(false);
					}
					else {
						lblNativeVlanId.setText(NATIVE_VLAN_ID_STRING);
						jtfNativeVlanId.setToolTipText(TRUNK_PORT_NATIVE_VLAN_TOOLTIP_STRING);
						jtfNativeVlanId.setInputVerifier(nullableVlanIdVerifier);
						lblTaggedVlanIds.setVisible(true);
						jtfTaggedVlanIds.setVisible(true);
					}
				}
			});
			this.cbVlanMode.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					if (arg0.getStateChange() == ItemEvent.SELECTED) {
						updateApplyChangesButtonState();
					}
				}
			});
			parentPanel.add(this.cbVlanMode);

			this.lblNativeVlanId = new JLabel();
			this.lblNativeVlanId.setBounds(labelRight, top+25, 150, 14);
			this.lblNativeVlanId.setName("lblGe" + portNum + "nativeVlanId");
			this.lblNativeVlanId.setFont(new Font("Tahoma", Font.BOLD, 11));
			this.lblNativeVlanId.setHorizontalAlignment(SwingConstants.LEFT);
			this.lblNativeVlanId.setVisible(false);
			parentPanel.add(this.lblNativeVlanId);

			this.jtfNativeVlanId = new JTextField("");
			this.jtfNativeVlanId.setBounds(valueLeft, top+22, 60, 20);
			this.jtfNativeVlanId.setName("jtfGe" + portNum + "nativeVlanId");
			this.jtfNativeVlanId.setFont(new Font("Tahoma", Font.PLAIN, 11));
			this.jtfNativeVlanId.setHorizontalAlignment(SwingConstants.LEFT);
			this.jtfNativeVlanId.setVisible(false);
			this.jtfNativeVlanId.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {
					updateApplyChangesButtonState();
				}
			});
			jpVlanConfiguration.add(this.jtfNativeVlanId);

			this.lblIngressSecurityMode = new JLabel("Ingress mode:");
			this.lblIngressSecurityMode.setBounds(ingressModeLabelLeft, top+1, 100, 14);
			this.lblIngressSecurityMode.setName("lblGe" + portNum + "ingressSecurityMode");
			this.lblIngressSecurityMode.setFont(new Font("Tahoma", Font.BOLD, 11));
			this.lblIngressSecurityMode.setHorizontalAlignment(SwingConstants.LEFT);
			this.lblIngressSecurityMode.setVisible(false);
			parentPanel.add(this.lblIngressSecurityMode);
			
			this.cbIngressSecurityMode = new JComboBox<String>(sIngressSecurityOptions);
			this.cbIngressSecurityMode.setBounds(ingressModeCbLeft, top-2, 90, 20);
			this.cbIngressSecurityMode.setName("cbGe" + portNum + "ingressSecurityMode");
			this.cbIngressSecurityMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
			this.cbIngressSecurityMode.setToolTipText(INGRESS_MODE_TOOLTIP_STRING);
			this.cbIngressSecurityMode.setVisible(false);
			this.cbIngressSecurityMode.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					if (arg0.getStateChange() == ItemEvent.SELECTED) {
						updateApplyChangesButtonState();
					}
				}
			});
			parentPanel.add(this.cbIngressSecurityMode);

			this.lblTaggedVlanIds = new JLabel(TAGGED_VLAN_IDS_STRING);
			this.lblTaggedVlanIds.setBounds(labelRight, top+49, 150, 14);
			this.lblTaggedVlanIds.setName("lblGe" + portNum + "taggedVlanIds");
			this.lblTaggedVlanIds.setFont(new Font("Tahoma", Font.BOLD, 11));
			this.lblTaggedVlanIds.setHorizontalAlignment(SwingConstants.LEFT);
			this.lblTaggedVlanIds.setVisible(false);
			parentPanel.add(this.lblTaggedVlanIds);

			this.jtfTaggedVlanIds = new JTextField("");
			this.jtfTaggedVlanIds.setBounds(valueLeft, top+46, 340, 20);
			this.jtfTaggedVlanIds.setName("jtfGe" + portNum + "taggedVlanIds");
			this.jtfTaggedVlanIds.setFont(new Font("Tahoma", Font.PLAIN, 11));
			this.jtfTaggedVlanIds.setHorizontalAlignment(SwingConstants.LEFT);
			this.jtfTaggedVlanIds.setToolTipText(TAGGED_VLAN_IDS_TOOLTIP_STRING);
			this.jtfTaggedVlanIds.setInputVerifier(nullableVlanIdListVerifier);
			this.jtfTaggedVlanIds.setVisible(false);
			this.jtfTaggedVlanIds.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {
					updateApplyChangesButtonState();
				}
			});
			jpVlanConfiguration.add(this.jtfNativeVlanId);
			parentPanel.add(this.jtfTaggedVlanIds);
		}
		
		/**
		 * Shows only the heading and this message. The hidden controls keep their values, and the
		 * CSV builders still read them, so an errored row is still saved with whatever it last
		 * held.
		 */
		public void setErrMsg(String errMsg) {
			this.lblErrMsg.setText(errMsg);
			this.lblErrMsg.setVisible(true);
			this.lblVlanMode.setVisible(false);
			this.cbVlanMode.setVisible(false);
			this.lblNativeVlanId.setVisible(false);
			this.jtfNativeVlanId.setVisible(false);
			this.lblTaggedVlanIds.setVisible(false);
			this.jtfTaggedVlanIds.setVisible(false);
			
			this.lblIngressSecurityMode.setVisible(false);
			this.cbIngressSecurityMode.setVisible(false);
		}
		
		public void setInvalidIngressMode(String hwIngressMode) {
			setErrMsg("Invalid ingress mode [" + hwIngressMode + "]");
		}

		public void setInvalidMode(String modeStr) {
			setErrMsg("Invalid VLAN mode [" + modeStr + "]");
		}

		public void setInvalidNativeVlanId(String nativeVlanIdStr) {
			setErrMsg("Invalid native VLAN [" + nativeVlanIdStr + "]");
		}

		public void setInvalidTaggedVlanId(String taggedVlanIdStr) {
			setErrMsg("Invalid tagged VLAN [" + taggedVlanIdStr + "]");
		}

		/**
		 * Shows the access layout. A native VLAN below 1 is shown as an empty field, so a stored 0
		 * reads as unset. hwIngressMode must be 1 to 3, mapped to index 0 to 2, since
		 * setSelectedIndex throws for any other index.
		 */
		public void setAccessMode(int hwIngressMode, int nativeVlanId) {
			this.lblErrMsg.setVisible(false);
			this.lblVlanMode.setVisible(true);
			// Setting the index also fires the mode combo's action listener, which switches the
			// label and verifier; the explicit settings below set the same values directly.
			this.cbVlanMode.setSelectedIndex(VLAN_MODE_ACCESS);
			this.cbVlanMode.setVisible(true);
			this.lblNativeVlanId.setVisible(true);
			this.lblNativeVlanId.setText(VLAN_ID_STRING);
			this.jtfNativeVlanId.setVisible(true);
			this.jtfNativeVlanId.setText((nativeVlanId < 1) ? "" : String.valueOf(nativeVlanId));
			this.jtfNativeVlanId.setToolTipText(ACCESS_PORT_NATIVE_VLAN_TOOLTIP_STRING);
			this.jtfNativeVlanId.setInputVerifier(vlanIdVerifier);
			
			this.lblIngressSecurityMode.setVisible(true);
			this.cbIngressSecurityMode.setSelectedIndex(hwIngressMode - 1);
			this.cbIngressSecurityMode.setVisible(true);

			this.lblTaggedVlanIds.setVisible(false);
			this.jtfTaggedVlanIds.setVisible(false);
		}

		/**
		 * Same steps as setAccessMode, but keeps the native VLAN optional, shows the tagged list
		 * and fills it with spaces, for example 100, 200.
		 */
		public void setTrunkMode(int hwIngressMode, int nativeVlanId, Collection<Integer> taggedVlanIds) {
			this.lblErrMsg.setVisible(false);
			this.lblVlanMode.setVisible(true);
			this.cbVlanMode.setSelectedIndex(VLAN_MODE_TRUNK);
			this.cbVlanMode.setVisible(true);
			this.lblNativeVlanId.setVisible(true);
			this.lblNativeVlanId.setText(NATIVE_VLAN_ID_STRING);
			this.jtfNativeVlanId.setVisible(true);
			this.jtfNativeVlanId.setText((nativeVlanId < 1) ? "" : String.valueOf(nativeVlanId));
			this.jtfNativeVlanId.setToolTipText(TRUNK_PORT_NATIVE_VLAN_TOOLTIP_STRING);
			this.jtfNativeVlanId.setInputVerifier(nullableVlanIdVerifier);
			
			this.lblIngressSecurityMode.setVisible(true);
			this.cbIngressSecurityMode.setSelectedIndex(hwIngressMode - 1);
			this.cbIngressSecurityMode.setVisible(true);

			this.lblTaggedVlanIds.setVisible(true);

			this.jtfTaggedVlanIds.setVisible(true);
			this.jtfTaggedVlanIds.setText(csvFromIntCollection(taggedVlanIds, true));
		}
		
		/**
		 * Empty text gives null, meaning no native VLAN; text that is not a number is logged and
		 * also gives null, which getGeNativeVlansAsCsv saves as 0.
		 */
		public Integer getNativeVlan() {
			Integer vlanId = null;
			String vlanIdStr = this.jtfNativeVlanId.getText().trim();
			if (vlanIdStr.isEmpty()) {
				vlanId = null;
			}
			else {
				try {
					vlanId = Integer.parseInt(vlanIdStr);
				}
				catch (NumberFormatException nfe) {
					System.err.println("Invalid native VLAN for " + this + " [" + vlanIdStr + "]");
				}
			}
			return vlanId;
		}
		
		/**
		 * Tokens that are not numbers are dropped silently, so 5, x, 7 yields 5 and 7.
		 */
		public Collection<Integer> getTaggedVlans() {
			return intCollectionFromCsv(this.jtfTaggedVlanIds.getText());
		}
		
		/**
		 * Pads to sixteen values with zeros and no spaces, for example 5,7 followed by fourteen
		 * zeros. A list that already has sixteen or more values gets no padding.
		 */
		public String getTaggedVlansAsCsv() {
			Collection<Integer> col = new ArrayList<Integer>();
			for (Integer i : getTaggedVlans()) {
				col.add(i);
			}
			for (int i=col.size(); i<MAX_TAGGED_VLANS; i++) {
				col.add(0);
			}
			return csvFromIntCollection(col, false);
		}
		
		/**
		 * Reads the combo, not the stored mode, so validation follows what the user has selected.
		 */
		public boolean isTrunkMode() {
			return (this.cbVlanMode.getSelectedIndex() == VLAN_MODE_TRUNK);
		}
		
		@Override
		public String toString() {
			return "GE" + portNum;
		}
	}

	/**
	 * Compares the upper-cased selection with YES_STRING, so Yes gives true and No gives false.
	 */
	private boolean getVlansEnabled() {
		return cbVlansEnabled.getSelectedItem().toString().toUpperCase().contentEquals(YES_STRING);
	}

	/**
	 * In Split mode the flag is forced off by update and never counts as a change. Otherwise the
	 * upper-cased selection, YES or NO, is compared exactly with the stored text.
	 */
	private boolean getVlansEnabledChangePending() {
		if (jtfSwitchModeValue.getText().contentEquals(SPLIT_STRING)) {
			return false;
		}
		return ! cbVlansEnabled.getSelectedItem().toString().toUpperCase().contentEquals(this.modem.getSwitchMgrVlansEnabledStored());
	}

	private Collection<Integer> getAllowedVlans() {
		return intCollectionFromCsv(this.jtfAllowedVlanIds.getText());
	}
	
	private Collection<Integer> getEocTaggedVlans() {
		return intCollectionFromCsv(this.jtfEocTaggedVlanIdsValue.getText());
	}
	
	/**
	 * Empty text gives null; a value that is not a number is logged and also gives null, which
	 * validateForm reports as not set.
	 */
	private Integer getMgmtVlan() {
		Integer vlanId = null;
		String vlanIdStr = this.jtfMgmtVlanIdValue.getText().trim();
		if (vlanIdStr.isEmpty()) {
			vlanId = null;
		}
		else {
			try {
				vlanId = Integer.parseInt(vlanIdStr);
			}
			catch (NumberFormatException nfe) {
				System.err.println("Invalid management VLAN [" + vlanIdStr + "]");
			}
		}
		return vlanId;
	}
	
	/**
	 * Compares the trimmed management text and the padded allowed list with the stored strings; a
	 * stored value that is null never counts as a change.
	 */
	private boolean getVtuChangesPending() {
		String mgmtVlanIdStored = this.modem.getSwitchMgrMgmtVlanIdStored();
		String allowedVlansStored = this.modem.getSwitchMgrAllowedVlansStored();
		
		String mgmtVlanIdForm = this.jtfMgmtVlanIdValue.getText().trim();
		String allowedVlansForm = getAllowedVlansAsCsv();
		
		boolean changesPending = false;
		
		if ((mgmtVlanIdStored != null) && ! mgmtVlanIdStored.equals(mgmtVlanIdForm)) {
			changesPending = true;
		}
		
		// Plain string equality, so the stored list only counts as unchanged when it has exactly
		// the padding and lack of spaces that getAllowedVlansAsCsv produces.
		if ((allowedVlansStored != null) && ! allowedVlansStored.equals(allowedVlansForm)) {
			changesPending = true;
		}
		
		return changesPending;
	}

	private boolean getEocPortChangesPending() {
		String ingressSecurityModeStored = this.modem.getSwitchMgrEocPortsVlanIngressSecurityStored();
		String taggedVlanIdsStored = this.modem.getSwitchMgrEocPortsTaggedVlanIdsStored();
		
		// The form side is built exactly as the save path builds it, index plus one and the padded
		// list, so a match means saving would send the same values.
		String ingressSecurityModeForm = String.valueOf(cbEocIngressSecurityMode.getSelectedIndex()+1);
		String taggedVlanIdsForm = getEocTaggedVlansAsCsv();
		
		boolean changesPending = false;
		
		if ((ingressSecurityModeStored != null) && ! ingressSecurityModeStored.equals(ingressSecurityModeForm)) {
			changesPending = true;
		}
		
		if ((taggedVlanIdsStored != null) && ! taggedVlanIdsStored.equals(taggedVlanIdsForm)) {
			changesPending = true;
		}
		
		return changesPending;
	}

	/**
	 * Builds all four GE lists as they would be saved and compares each one with its stored
	 * string; any single difference counts.
	 */
	private boolean getGePortChangesPending() {
		String geVlanModeStored = this.modem.getSwitchMgrGePortsVlanModeStored();
		String geIngressSecurityModeStored = this.modem.getSwitchMgrGePortsVlanIngressSecurityStored();
		String geNativeVlanIdStored = this.modem.getSwitchMgrGePortsNativeVlanIdStored();
		String geTaggedVlanIdsStored = this.modem.getSwitchMgrGePortsTaggedVlanIdsStored();
		
		String geVlanModesForm = getGeVlanModesAsCsv();
		String geIngressSecurityModesForm = getGeIngressModesAsCsv();
		String geNativeVlanIdsForm = getGeNativeVlansAsCsv();
		String geTaggedVlanIdsForm = getGeTaggedVlansAsCsv();

		boolean changesPending = false;
		
		if ((geVlanModeStored != null) && ! geVlanModeStored.equals(geVlanModesForm)) {
			changesPending = true;
		}
		
		if ((geIngressSecurityModeStored != null) && ! geIngressSecurityModeStored.equals(geIngressSecurityModesForm)) {
			changesPending = true;
		}
		
		if ((geNativeVlanIdStored != null) && ! geNativeVlanIdStored.equals(geNativeVlanIdsForm)) {
			changesPending = true;
		}
		
		if ((geTaggedVlanIdsStored != null) && ! geTaggedVlanIdsStored.equals(geTaggedVlanIdsForm)) {
			changesPending = true;
		}
		
		return changesPending;
	}

	/**
	 * Allowed list in saved form: typed values in order, padded with zeros to sixteen, no spaces;
	 * 10, 20 becomes 10,20 followed by fourteen zeros.
	 */
	protected String getAllowedVlansAsCsv() {
		Collection<Integer> col = new ArrayList<Integer>();
		for (Integer i : getAllowedVlans()) {
			col.add(i);
		}
		for (int i=col.size(); i<MAX_TAGGED_VLANS; i++) {
			col.add(0);
		}
		return csvFromIntCollection(col, false);
	}
	
	/**
	 * Same padding as the allowed list, so an empty EoC tagged field becomes sixteen zeros.
	 */
	protected String getEocTaggedVlansAsCsv() {
		Collection<Integer> col = new ArrayList<Integer>();
		for (Integer i : getEocTaggedVlans()) {
			col.add(i);
		}
		for (int i=col.size(); i<MAX_TAGGED_VLANS; i++) {
			col.add(0);
		}
		return csvFromIntCollection(col, false);
	}
	
	/**
	 * Always four entries, one per port slot, and a slot with no row is written as Access, 0. With
	 * two rows set to Trunk and Access the result is 1,0,0,0.
	 */
	protected String getGeVlanModesAsCsv() {
		Collection<Integer> col = new ArrayList<Integer>();
		for (int i=0; i<CFL_GE_PORT_COUNT; i++) {
			GePortConfigGui gui = gePortConfig.get(i);
			if (gui != null) {
				col.add(gui.cbVlanMode.getSelectedIndex());
			}
			else {
				col.add(VLAN_MODE_ACCESS);
			}
		}
		return csvFromIntCollection(col, false);
	}
	
	protected String getGeIngressModesAsCsv() {
		Collection<Integer> col = new ArrayList<Integer>();
		for (int i=0; i<CFL_GE_PORT_COUNT; i++) {
			GePortConfigGui gui = gePortConfig.get(i);
			if (gui != null) {
				// Selected index plus one gives the stored mode, 1 to 3.
				col.add(gui.cbIngressSecurityMode.getSelectedIndex()+1);
			}
			else {
				// ports that are not present are stored with ingress mode 3
				col.add(3);
			}
		}
		return csvFromIntCollection(col, false);
	}
	
	/**
	 * An empty or unparsable native VLAN is written as 0, and a slot with no row is written as 1.
	 */
	protected String getGeNativeVlansAsCsv() {
		Collection<Integer> col = new ArrayList<Integer>();
		for (int i=0; i<CFL_GE_PORT_COUNT; i++) {
			GePortConfigGui gui = gePortConfig.get(i);
			if (gui != null) {
				Integer nativeVlan = gui.getNativeVlan();
				if (nativeVlan == null) {
					col.add(0);
				}
				else {
					col.add(nativeVlan);
				}
			}
			else {
				col.add(1);
			}
		}
		return csvFromIntCollection(col, false);
	}
	
	/**
	 * Joins sixteen slots per port over four ports, 64 values in all; a slot with no row writes
	 * sixteen zeros, matching the sixteen tokens per port that update reads back.
	 */
	protected String getGeTaggedVlansAsCsv() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<CFL_GE_PORT_COUNT; i++) {
			GePortConfigGui gui = gePortConfig.get(i);
			if (i > 0) {
				sb.append(",");
			}
			if (gui != null) {
				sb.append(gui.getTaggedVlansAsCsv());
			}
			else {
				sb.append("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins with commas and adds a space after each one when useSpaces is set: 1, 2 and 3 give 1,
	 * 2, 3 for display or 1,2,3 for saving. An empty collection gives an empty string.
	 */
	protected static String csvFromIntCollection(Collection<Integer> ints, boolean useSpaces) {
		StringBuffer sb = new StringBuffer();
		boolean firstItem = true;
		for (Integer i : ints) {
			if (firstItem) {
				firstItem = false;
			}
			else {
				sb.append(",");
				if (useSpaces) {
					sb.append(" ");
				}
			}
			sb.append(String.valueOf(i));
		}
		return sb.toString();
	}
	
	/**
	 * Splits on commas, trims each token and skips any that does not parse, without reporting it;
	 * empty text gives an empty list. Zeros are kept here, unlike the display parsing in update,
	 * which drops them.
	 */
	protected static Collection<Integer> intCollectionFromCsv(String csv) {
		StringTokenizer st = new StringTokenizer(csv, ",");
		Collection<Integer> col = new ArrayList<Integer>();
		while (st.hasMoreTokens()) {
			String thisIntStr = st.nextToken().trim();
			try {
				col.add(Integer.parseInt(thisIntStr));
			}
			catch (NumberFormatException nfe) {
				// ignore
			}
		}
		return col;
	}
	
	/**
	 * Applies to every built row; with no rows, nothing is shown.
	 */
	protected void setErrMsgForAllGePorts(String errMsg) {
		for (GePortConfigGui gui : this.gePortConfig.values()) {
			gui.setErrMsg(errMsg);
		}
	}

	/**
	 * Returns true at once when VLANs are off. Otherwise every rule is checked and all problems
	 * are collected, so the user sees them together in one dialog and not one at a time.
	 */
	public boolean validateForm() {
		Collection<String> errMsgs = new ArrayList<String>();
		Collection<Integer> allowedVlans = getAllowedVlans();
		Integer mgmtVlan = getMgmtVlan();

		if (! getVlansEnabled()) {
			// no need to check further
			return true;
		}

		// The management VLAN must be set and must appear in the allowed list; for example allowed
		// 10, 20 with management 30 adds one message.
		if (mgmtVlan == null) {
			errMsgs.add("Management VLAN is not set.");
		}
		else if (! allowedVlans.contains(mgmtVlan)) {
			errMsgs.add("Management VLAN " + mgmtVlan + " is not in the list of allowed VLANs.");
		}
		
		// Each EoC tagged VLAN has to be in the allowed list; an empty EoC list adds nothing.
		for (Integer eocTaggedVlan : getEocTaggedVlans()) {
			if (! allowedVlans.contains(eocTaggedVlan)) {
				errMsgs.add("EoC tagged VLAN " + eocTaggedVlan + " is not in the list of allowed VLANs.");
			}
		}
		
		// Hashtable iteration does not follow key order, so the GE messages may not be listed as
		// GE1, GE2 and so on.
		for (GePortConfigGui gui : gePortConfig.values()) {
			Integer nativeVlan = gui.getNativeVlan();
			// A trunk port needs at least one of a native VLAN or tagged VLANs, and every tagged
			// VLAN must be allowed; an access port needs its VLAN.
			if (gui.isTrunkMode()) {
				Collection<Integer> taggedVlans = gui.getTaggedVlans();
				for (Integer ti : taggedVlans) {
					if (! allowedVlans.contains(ti)) {
						errMsgs.add(gui.toString() + " tagged VLAN " + ti + " is not in the list of allowed VLANs.");
					}
				}
				if ((nativeVlan == null) && (taggedVlans.size() == 0)) {
					errMsgs.add(gui.toString() + " does not have a native VLAN or any tagged VLANs.");
				}
			}
			else {
				if (nativeVlan == null) {
					errMsgs.add(gui.toString() + " VLAN is not set.");
				}
			}
			// Holds in both modes: any native VLAN that is set has to be in the allowed list.
			if ((nativeVlan != null) && (! allowedVlans.contains(nativeVlan))) {
				errMsgs.add(gui.toString() + " native VLAN " + nativeVlan + " is not in the list of allowed VLANs.");
			}
		}
		
		if (errMsgs.size() > 0) {
			// The messages are shown as an HTML bullet list in one error dialog, and the form is
			// rejected.
			StringBuffer sb = new StringBuffer("<html>");
			sb.append("Please fix the following issues:<br>");
			sb.append("<ul>");
			for (String errMsg : errMsgs) {
				sb.append("<li>");
				sb.append(errMsg);
				sb.append("</li>");
			}
			sb.append("</html>");
			JOptionPane.showMessageDialog(this, sb.toString(), "Validation errors", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
}
