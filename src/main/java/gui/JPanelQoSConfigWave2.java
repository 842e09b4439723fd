/*
 * Builds and drives a Swing panel that edits a device's QoS settings. A mode selector picks which
 * prioritisation sources are active (custom packet rules, 802.1p PCP, DSCP class selector) and in
 * what precedence, and separate combos set the ARP, TCP ACK and default priorities. update() reads
 * the stored settings from the SctDevice, derives the mode held in rulesOrderValue and fills every
 * widget. applyChanges(), run from the update button, checks the custom rules, writes all settings
 * back and then calls update() again. rulesOrderValue is the shared state: itemStateChanged sets
 * it from the selector, and updatePanelsOnCheckboxChanges, actionPerformed and applyChanges all
 * branch on it.
 */
package gui;

import CustomTypes.DisabledJPanel;
import CustomTypes.NumberVerifier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import main.InitApp;

import network.SctDevice;

/**
 * The panel is its own listener for both kinds of event: ItemEvents come from the mode selector,
 * and ActionEvents come from the update button and the two packet detection combos.
 * actionPerformed and itemStateChanged tell the sources apart by identity.
 */
public class JPanelQoSConfigWave2 extends JUpdatablePanel implements ActionListener, ItemListener {
	
	/**
	 * Number of rows in each priority table, and the number of combos that updatePrioritiesCombos
	 * and getClassMapPriorities loop over. The custom rule arrays are built with a literal 8, so
	 * the two values must stay equal.
	 */
	private static final int NUM_PRIOS = 8;
	/**
	 * Index of the "DISABLED" entry in sPrioritiesDisabled: entries 0 to 7 are priorities and
	 * entry 8 is the last one.
	 */
	private static final int PRIORITIZATION_DISABLED = 8;
	/**
	 * Only DSCP changes behaviour. It reads every eighth stored value in updatePrioritiesCombos
	 * and writes each value eight times in getClassMapPriorities, while CUSTOM and VLAN are
	 * handled the same way.
	 */
	public enum t_prioritiesType {	// Different priority options
		CUSTOM,
		VLAN,							
		DSCP,
	};
	/**
	 * Each ordinal indexes sRulesOrderCfl: CUSTOM_VLAN gives "VLAN", CUSTOM_DSCP gives "DSCP",
	 * CUSTOM_VLAN_DSCP gives "VLAN_DSCP" and CUSTOM_DSCP_VLAN gives "DSCP_VLAN". The enum and the
	 * array must therefore keep the same order.
	 */
	private enum t_rulesOrderCfl {		// Supported ordering of 802.1Q and DSCP
		//NONE: Can be ignored if both  8021q and dscp are not enabled
		//CUSTOM: alone parameter is enough
		CUSTOM_VLAN,
		CUSTOM_DSCP,
		CUSTOM_VLAN_DSCP,
		CUSTOM_DSCP_VLAN,
	};
	/**
	 * Ordinals line up with the entries of sRulesOrderDisplay and with the selector's indexes.
	 * update() selects the text by ordinal, and itemStateChanged maps the index back by hand, so
	 * all three must be reordered together.
	 */
	private enum t_rulesOrderDisplay {	// Order for display in the GUI
		//(No priorization) or combination
		NONE,
		CUSTOM,
		VLAN, 
		DSCP,
		CUSTOM_VLAN,
		CUSTOM_DSCP,
		VLAN_DSCP,
		DSCP_VLAN,
		CUSTOM_VLAN_DSCP,
		CUSTOM_DSCP_VLAN,
	};
	private static final String[] sQoScriterion = new String[] { "None", "Custom", "802.1p" };
	private static final String[] sPacketDectection1 = new String[] { "IPv4", "Custom" };
	private static final String[] sPacketDectection2= new String[] { "None", "Custom" };
	/**
	 * The device's priority values are matched against these exact strings, so a stored value such
	 * as "07" would not select anything.
	 */
	private static final String[] sPriorities = new String[] { "0", "1", "2", "3", "4", "5", "6", "7" };
	private static final String[] sPrioritiesDisabled = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "DISABLED" };
	private static final String[] sFrameTypes = new String[] { "Ethernet", "802.1Q", "802.1AD" };
	private static final String[] sPCPLabels = new String[] { "<html>PCP 0 (BE):</html>", "<html>PCP 1 (BK):</html>", "<html>PCP 2 (EE):</html>", "<html>PCP 3 (CA):</html>",
			"<html>PCP 4 (VI):</html>", "<html>PCP 5 (VO):</html>", "<html>PCP 6 (IC):</html>", "<html>PCP 7 (NC):</html>" };
	/**
	 * Index 0 "YES" and index 1 "NO" are the flag values that update() compares case-insensitively
	 * and that applyChanges writes back.
	 */
	private static final String[] sEnabledOptions = new String[] { "YES", "NO" };
	private static final String[] sRulesOrderCfl = new String[] { "VLAN", "DSCP", "VLAN_DSCP", "DSCP_VLAN" };
	private static final String[] sRulesOrderDisplay = new String[] { "NONE", "CUSTOM", "802.1p", "DSCP", "CUSTOM -> 802.1p",
			"CUSTOM -> DSCP", "802.1p -> DSCP", "DSCP -> 802.1p", "CUSTOM -> 802.1p -> DSCP", "CUSTOM -> DSCP -> 802.1p" };	
	
	private static final String sPacketDetectionIPv4 = "0x000E,0xFFFF,0x0008,0x0001";
	private static final String sPacketDetectionAllZeros = "0x0000,0x0000,0x0000,0x0000";
	private static final String sClassMapAllZeros = "0,0,0,0,0,0,0,0";
	private static final String sRuleEnabled = "0x0001";
	private static final String sRuleDisabled = "0x0000";
	private static final String sRuleAllZero = "0x0000,0x0000,0x0000,0x0001,0x0000,0x0000,0x0000,0x0001,0x0000,"
			+ "0x0000,0x0000,0x0001,0x0000,0x0000,0x0000,0x0001,0x0000,0x0000,0x0000,0x0001,0x0000,0x0000,0x0000,0x0001,0x0000,0x0000,0x0000,0x0001,0x0000,0x0000,0x0000,0x0001";
	
	/**
	 * The current mode, assigned only in update() and itemStateChanged. It stays null until one of
	 * them has run.
	 */
	private t_rulesOrderDisplay rulesOrderValue;
	/**
	 * Every value that update() reads comes from this device, and every value that applyChanges
	 * writes goes to it.
	 */
	private SctDevice modem;
	JTextField jftDectectOff1, jftDectectOff2;
	JTextField jtfDetectBit1, jtfDetectPatt1; 
	JTextField jtfDetectBit2, jtfDetectPatt2;
	JLabel lblPacketDet1, lblPacketDet2, lblDefaultPriority, lblARPPrioritization, lblTCPACKPrioritization, lblPacketClassification;
	JLabel lblOffset1, lblBitmask1,  lblPattern1, lblOffset2,lblBitmask2,lblPattern2, lblOffset,lblBitmask,lblPattern, lblRule1, lblPriority;
	JLabel[] lblRuleNum;
	private JLabel lblcustomrule;
	JComboBox<String> comboBoxPacketDet1, comboBoxPacketDet2;
	JTextField[] jtfRuleOffset, jtfRuleBit, jtfRulePatt;
	/**
	 * Raw array type: the items are Strings from sPriorities, which is why getClassMapPriorities
	 * casts getSelectedItem to String.
	 */
	JComboBox comboBoxRuleprio[];
	JComboBox<String> comboBoxDefaultPrio, comboBoxARPPrioritization, comboBoxTCPACKPrioritization;
	JButton buttonUpdateQoS;
	private DisabledJPanel panelCustomRules;
	private DisabledJPanel panel_8021p;
	private DisabledJPanel panel_dscp;
	JComboBox<String> comboBoxCriterion;

	// For support of different ordering of VLAN and DSCP and display of corresponding combo boxes
	private void updatePanelsOnCheckboxChanges() // Different priorities order
	{
		// In any mode that includes custom rules, the custom panel is enabled. If detection 1 is
		// set to IPv4 its defaults are reloaded, so the fields always show the fixed IPv4 triple
		// when that option is chosen.
		if (rulesOrderValue == t_rulesOrderDisplay.CUSTOM || rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN || 
				rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP ||
				rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP || rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN) {
			panelCustomRules.setEnabled(true);
			// Index 0 is "IPv4". It fills offset 6, mask 0xFFFF and pattern 0x0800, the same
			// triple that updateCustomFields checks for when it decides to select IPv4.
			if (comboBoxPacketDet1.getSelectedIndex() == 0) { 
				jftDectectOff1.setText("6");
				jtfDetectBit1.setText("0xFFFF");
				jtfDetectPatt1.setText("0x0800");
			}
			// Index 0 is "None", which locks the second detection's fields. Index 1 "Custom" makes
			// them editable again.
			if (comboBoxPacketDet2.getSelectedIndex() == 0) { 
					jftDectectOff2.setEnabled(false);
					jtfDetectBit2.setEnabled(false);
					jtfDetectPatt2.setEnabled(false);			
			}
			else {
				jftDectectOff2.setEnabled(true);
				jtfDetectBit2.setEnabled(true);
				jtfDetectPatt2.setEnabled(true);
			}
			
		} 
		else
			panelCustomRules.setEnabled(false);
		
		// The 802.1p panel is enabled in every mode that names VLAN. For example, DSCP_VLAN
		// enables both this panel and the DSCP panel, while CUSTOM leaves both off.
		if (rulesOrderValue == t_rulesOrderDisplay.VLAN || rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN
				|| rulesOrderValue == t_rulesOrderDisplay.VLAN_DSCP  || rulesOrderValue == t_rulesOrderDisplay.DSCP_VLAN ||
				rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP || rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN) 
			panel_8021p.setEnabled(true);
		 else
			panel_8021p.setEnabled(false);
		
		// The DSCP panel follows the same rule for every mode that names DSCP. For example,
		// CUSTOM_DSCP enables the custom panel and this one, but not the 802.1p panel.
		if (rulesOrderValue == t_rulesOrderDisplay.DSCP || rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP
				|| rulesOrderValue == t_rulesOrderDisplay.VLAN_DSCP  || rulesOrderValue == t_rulesOrderDisplay.DSCP_VLAN ||
				rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP || rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN)			
			panel_dscp.setEnabled(true);
		else 
			panel_dscp.setEnabled(false);		
	}

	public JPanelQoSConfigWave2(SctDevice newModem) {
		// Construct panel
		super();
		// Kept for the whole life of the panel; update() and applyChanges always go through this
		// device.
		modem = newModem;
		this.setPreferredSize(new Dimension(954, 602));
		// Only builds the widgets. The constructor does not read the device, so the values appear
		// only after update() runs.
		setLayouts();

	}

	/**
	 * Builds every widget with absolute coordinates: top-row controls plus three bordered
	 * DisabledJPanels (custom rules, 802.1p, DSCP). One HexVerifier and one NumberVerifier are
	 * shared by all fields. update() and applyChanges dereference these fields, so this method
	 * must have run before either of them.
	 */
	public void setLayouts() {
		HexVerifier hexVerfier = new HexVerifier();
		NumberVerifier integerVerifier = new NumberVerifier(NumberVerifier.INTEGER);
		// With a null layout nothing is sized automatically, so every component below needs its
		// own setBounds call.
		setLayout(null);

		lblQoSRulesPrecedence = new JLabel("QoS Criterion:");
		lblQoSRulesPrecedence.setFont(new Font("Dialog", Font.BOLD, 11));
		lblQoSRulesPrecedence.setName("lblQoSRulesPrecedence");
		lblQoSRulesPrecedence.setBounds(24, 55, 170, 15);
		add(lblQoSRulesPrecedence);

		// The items come from sRulesOrderDisplay. This combo uses an ItemListener rather than an
		// ActionListener, so mode changes reach itemStateChanged.
		comboBoxQoSRulesPrecedence = new JComboBox<String>(sRulesOrderDisplay);
		comboBoxQoSRulesPrecedence.setFont(new Font("Dialog", Font.PLAIN, 11));
		comboBoxQoSRulesPrecedence.setName("comboBoxQoSRulesPrecedence");
		comboBoxQoSRulesPrecedence.setBounds(178, 48, 240, 24);
		comboBoxQoSRulesPrecedence.addItemListener(this);
		add(comboBoxQoSRulesPrecedence);

		// The custom rules panel fills the left side, spanning x 24 to 508 and y 99 to 595.
		panelCustomRules = new DisabledJPanel();
		panelCustomRules.setBorder(new LineBorder(Color.GRAY, 1, true));
		panelCustomRules.setName("panel_custom");
		panelCustomRules.setBounds(24, 99, 484, 496);
		panelCustomRules.setLayout(null);
		add(panelCustomRules);
		
		lblcustomrule = new JLabel("<html>Custom Rules</html>");
		lblcustomrule.setHorizontalAlignment(SwingConstants.CENTER);
		lblcustomrule.setFont(new Font("Dialog", Font.BOLD, 16));
		lblcustomrule.setBounds(136, 12, 167, 52);
		panelCustomRules.add(lblcustomrule);

		lblPacketDet1 = new JLabel("<html>Packet detection 1:</html>");
		lblPacketDet1.setBounds(13, 95, 145, 14);
		panelCustomRules.add(lblPacketDet1);
		lblPacketDet1.setName("lblPacketDet1");
		lblPacketDet1.setFont(new Font("Tahoma", Font.BOLD, 11));

		comboBoxPacketDet1 = new JComboBox<String>(sPacketDectection1);
		comboBoxPacketDet1.setBounds(13, 114, 90, 22);
		comboBoxPacketDet1.setName("comboBoxPacketDet1");
		// Through actionPerformed, selecting IPv4 here rewrites the detection 1 offset, mask and
		// pattern with the fixed IPv4 values.
		comboBoxPacketDet1.addActionListener(this);
		comboBoxPacketDet1.setFont(new Font("Dialog", Font.PLAIN, 11));
		panelCustomRules.add(comboBoxPacketDet1);

		lblOffset1 = new JLabel("<html>Offset 1:</html>");
		lblOffset1.setBounds(152, 95, 58, 14);
		panelCustomRules.add(lblOffset1);
		lblOffset1.setName("lblOffset1");
		lblOffset1.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblBitmask1 = new JLabel("<html>Bitmask 1:</html>");
		lblBitmask1.setBounds(220, 95, 85, 14);
		panelCustomRules.add(lblBitmask1);
		lblBitmask1.setName("lblBitmask1");
		lblBitmask1.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblPattern1 = new JLabel("<html>Pattern 1:</html>");
		lblPattern1.setBounds(315, 95, 85, 14);
		panelCustomRules.add(lblPattern1);
		lblPattern1.setName("lblPattern1");
		lblPattern1.setFont(new Font("Tahoma", Font.BOLD, 11));

		jtfDetectPatt1 = new JTextField();
		jtfDetectPatt1.setBounds(307, 116, 90, 20);
		panelCustomRules.add(jtfDetectPatt1);
		jtfDetectPatt1.setName("jtfDetectPatt1");
		// HexVerifier accepts only four hex digits and rewrites the text in 0xHHHH form, which
		// applyChanges later slices with substring(2, 6).
		jtfDetectPatt1.setInputVerifier(hexVerfier);
		jtfDetectPatt1.setToolTipText("4 bytes pattern");
		jtfDetectPatt1.setColumns(20);

		jtfDetectBit1 = new JTextField();
		jtfDetectBit1.setBounds(207, 116, 88, 20);
		panelCustomRules.add(jtfDetectBit1);
		jtfDetectBit1.setName("jtfDetectBit1");
		jtfDetectBit1.setInputVerifier(hexVerfier);
		jtfDetectBit1.setToolTipText("4 bytes bitmask");
		jtfDetectBit1.setColumns(20);

		jftDectectOff1 = new JTextField();
		jftDectectOff1.setBounds(152, 116, 34, 20);
		panelCustomRules.add(jftDectectOff1);
		jftDectectOff1.setName("jftDectectOff1");
		// Offsets are later parsed as plain decimal with Integer.parseInt, unlike the hex mask and
		// pattern fields.
		jftDectectOff1.setInputVerifier(integerVerifier);
		jftDectectOff1.setToolTipText("Offset in Ethernet packet (decimal)");
		jftDectectOff1.setColumns(20);

		lblPacketDet2 = new JLabel("<html>Packet detection 2:</html>");
		lblPacketDet2.setBounds(13, 146, 161, 14);
		panelCustomRules.add(lblPacketDet2);
		lblPacketDet2.setName("lblPacketDet2");
		lblPacketDet2.setFont(new Font("Tahoma", Font.BOLD, 11));

		comboBoxPacketDet2 = new JComboBox<String>(sPacketDectection2);
		comboBoxPacketDet2.setBounds(13, 164, 90, 22);
		// actionPerformed uses this combo's selection to enable or disable the second detection's
		// offset, mask and pattern fields.
		comboBoxPacketDet2.addActionListener(this);
		comboBoxPacketDet2.setName("comboBoxPacketDet2");
		comboBoxPacketDet2.setFont(new Font("Dialog", Font.PLAIN, 11));
		panelCustomRules.add(comboBoxPacketDet2);

		lblOffset2 = new JLabel("<html>Offset 2:</html>");
		lblOffset2.setBounds(152, 146, 59, 14);
		panelCustomRules.add(lblOffset2);
		lblOffset2.setName("lblOffset2");
		lblOffset2.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblBitmask2 = new JLabel("<html>Bitmask 2:</html>");
		lblBitmask2.setBounds(217, 146, 88, 14);
		panelCustomRules.add(lblBitmask2);
		lblBitmask2.setName("lblBitmask2");
		lblBitmask2.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblPattern2 = new JLabel("<html>Pattern 2:</html>");
		lblPattern2.setBounds(307, 146, 90, 14);
		panelCustomRules.add(lblPattern2);
		lblPattern2.setName("lblPattern2");
		lblPattern2.setFont(new Font("Tahoma", Font.BOLD, 11));

		jftDectectOff2 = new JTextField();
		jftDectectOff2.setBounds(152, 166, 34, 20);
		panelCustomRules.add(jftDectectOff2);
		jftDectectOff2.setName("jftDectectOff2");
		jftDectectOff2.setInputVerifier(integerVerifier);
		jftDectectOff2.setToolTipText("Offset in Ethernet packet (decimal)");
		jftDectectOff2.setColumns(20);

		jtfDetectBit2 = new JTextField();
		jtfDetectBit2.setBounds(207, 166, 88, 20);
		panelCustomRules.add(jtfDetectBit2);
		jtfDetectBit2.setName("jtfDetectBit2");
		jtfDetectBit2.setInputVerifier(hexVerfier);
		jtfDetectBit2.setToolTipText("4 bytes bitmask");
		jtfDetectBit2.setColumns(20);

		jtfDetectPatt2 = new JTextField();
		jtfDetectPatt2.setBounds(307, 166, 90, 20);
		panelCustomRules.add(jtfDetectPatt2);
		jtfDetectPatt2.setName("jtfDetectPatt2");
		jtfDetectPatt2.setInputVerifier(hexVerfier);
		jtfDetectPatt2.setToolTipText("4 bytes pattern");
		jtfDetectPatt2.setColumns(20);

		lblPacketClassification = new JLabel("<html>Packet classification:</html>");
		lblPacketClassification.setHorizontalAlignment(SwingConstants.CENTER);
		lblPacketClassification.setName("lblPacketClassification");
		lblPacketClassification.setBounds(13, 193, 96, 35);
		panelCustomRules.add(lblPacketClassification);
		lblPacketClassification.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblOffset = new JLabel("Offset:");
		lblOffset.setName("lblOffset");
		lblOffset.setBounds(121, 193, 85, 14);
		panelCustomRules.add(lblOffset);
		lblOffset.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblBitmask = new JLabel("Bitmask:");
		lblBitmask.setName("lblBitmask");
		lblBitmask.setBounds(177, 193, 85, 14);
		panelCustomRules.add(lblBitmask);
		lblBitmask.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblPattern = new JLabel("Pattern:");
		lblPattern.setName("lblPattern");
		lblPattern.setBounds(291, 193, 85, 14);
		panelCustomRules.add(lblPattern);
		lblPattern.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblPriority = new JLabel("Priority:");
		lblPriority.setName("lblPriority");
		lblPriority.setBounds(408, 193, 64, 14);
		panelCustomRules.add(lblPriority);
		lblPriority.setFont(new Font("Tahoma", Font.BOLD, 11));

		jlblFrameType = new JLabel("Frame Type:");
		jlblFrameType.setBounds(13, 69, 106, 14);
		panelCustomRules.add(jlblFrameType);
		jlblFrameType.setName("jlblFrameType");
		jlblFrameType.setFont(new Font("Tahoma", Font.BOLD, 11));

		jcbFrameType = new JComboBox<String>(sFrameTypes);
		jcbFrameType.setFont(new Font("Dialog", Font.PLAIN, 11));
		jcbFrameType.setBounds(152, 64, 102, 22);
		panelCustomRules.add(jcbFrameType);
		jcbFrameType.setName("jcbFrameType");													

		// Row i sits at y = 239 + 32 * i, so row 0 is at 239 and row 7 at 463. The text fields
		// below use 237 + 32 * i so that they line up with the taller combos. Widget names use the
		// 0-based i.
		comboBoxRuleprio = new JComboBox[8];
		for (int i = 0; i < comboBoxRuleprio.length; i++) {
		comboBoxRuleprio[i] = new JComboBox<String>(sPriorities);
		comboBoxRuleprio[i].setName("comboBoxRule" + i + "prio");
		comboBoxRuleprio[i].setBounds(408, 239 + (32 * i), 64, 22);
		comboBoxRuleprio[i].setFont(new Font("Dialog", Font.PLAIN, 11));
		panelCustomRules.add(comboBoxRuleprio[i]);
		}
		lblRuleNum = new JLabel[8];
		for (int i = 0; i < lblRuleNum.length; i++) {
		// Labels are numbered from 1, so index 0 shows "Rule 1:".
		lblRuleNum[i] = new JLabel("Rule " + (i + 1) + ":");
		lblRuleNum[i].setName("lblRule" + (i + 1));
		lblRuleNum[i].setBounds(45, 239 + (32 * i), 64, 14);
		lblRuleNum[i].setFont(new Font("Tahoma", Font.PLAIN, 11));
		panelCustomRules.add(lblRuleNum[i]);
		}

		jtfRuleOffset = new JTextField[8];
		for (int i = 0; i < jtfRuleOffset.length; i++) {
		jtfRuleOffset[i] = new JTextField();
		jtfRuleOffset[i].setName("jtfRule" + i +"Offset");
		// Rule offsets share the integer verifier with the detection offsets and are parsed as
		// decimal in applyChanges.
		jtfRuleOffset[i].setInputVerifier(integerVerifier);
		jtfRuleOffset[i].setBounds(121, 237 + (32 * i), 44, 20);
		jtfRuleOffset[i].setToolTipText("Offset in Ethernet packet (decimal)");
		jtfRuleOffset[i].setColumns(20);
		panelCustomRules.add(jtfRuleOffset[i]);

		}
		jtfRuleBit = new JTextField[8];
		for (int i = 0; i < jtfRuleBit.length; i++) {
		jtfRuleBit[i] = new JTextField();
		jtfRuleBit[i].setName("jtfRule" + i +"Bit");
		jtfRuleBit[i].setInputVerifier(hexVerfier);
		jtfRuleBit[i].setBounds(177, 237 + (32 * i), 108, 20);
		jtfRuleBit[i].setToolTipText("4 bytes bitmask");
		jtfRuleBit[i].setColumns(20);
		panelCustomRules.add(jtfRuleBit[i]);
		}

		jtfRulePatt = new JTextField[8];
		for (int i = 0; i < jtfRulePatt.length; i++) {
		jtfRulePatt[i] = new JTextField();
		jtfRulePatt[i].setName("jtfRule" + i +"Patt");
		jtfRulePatt[i].setInputVerifier(hexVerfier);
		jtfRulePatt[i].setBounds(291, 237 + (32 * i), 105, 20);
		jtfRulePatt[i].setToolTipText("4 bytes pattern");
		jtfRulePatt[i].setColumns(20);
		panelCustomRules.add(jtfRulePatt[i]);
		}

		// The 802.1p panel sits to the right of the custom panel, and its rows use the same y
		// formula as the rule rows.
		panel_8021p = new DisabledJPanel();
		panel_8021p.setName("panel_8021p");
		panel_8021p.setBorder(new LineBorder(Color.GRAY, 1, true));
		panel_8021p.setBounds(514, 99, 228, 496);
		add(panel_8021p);
		panel_8021p.setLayout(null);
		
		// Combo i holds the priority for PCP value i. getClassMapPriorities writes them in index
		// order.
		comboBoxVLANPrio = new JComboBox[NUM_PRIOS];
		for (int i = 0; i < comboBoxVLANPrio.length; i++) {
		comboBoxVLANPrio[i] = new JComboBox<String>(sPriorities);
		comboBoxVLANPrio[i].setName("comboBoxVLANPrio" + i);
		comboBoxVLANPrio[i].setBounds(152, 237 + (32 * i), 64, 22);
		comboBoxVLANPrio[i].setFont(new Font("Dialog", Font.PLAIN, 11));
		panel_8021p.add(comboBoxVLANPrio[i]);
		}
		
		lblVLANPCP = new JLabel("<html>802.1p PCP</html>");
		lblVLANPCP.setName("lblVLANPCP");
		lblVLANPCP.setFont(new Font("Dialog", Font.BOLD, 11));
		lblVLANPCP.setBounds(12, 184, 96, 14);
		panel_8021p.add(lblVLANPCP);
				
		lbl_vlan_prio = new JLabel("<html>Priority:</html>");
		lbl_vlan_prio.setName("lbl_vlan_prio");
		lbl_vlan_prio.setFont(new Font("Dialog", Font.BOLD, 11));
		lbl_vlan_prio.setBounds(152, 184, 64, 14);
		panel_8021p.add(lbl_vlan_prio);
		
		lbl_vlan_pcp = new JLabel[NUM_PRIOS];
		for (int i = 0; i < lbl_vlan_pcp.length; i++) {
		// sPCPLabels must supply NUM_PRIOS entries, or this loop runs past its end.
		lbl_vlan_pcp[i] = new JLabel (sPCPLabels[i]);
		lbl_vlan_pcp[i].setName("lbl_vlan_pcp" + i);
		lbl_vlan_pcp[i].setFont(new Font("Dialog", Font.PLAIN, 11));
		lbl_vlan_pcp[i].setBounds (22, 239 + (32 * i), 74, 14);
		panel_8021p.add(lbl_vlan_pcp[i]);
		}
		
		lbl8021q = new JLabel("802.1p");
		lbl8021q.setName("lbl8021q");
		lbl8021q.setFont(new Font("Dialog", Font.BOLD, 16));
		lbl8021q.setHorizontalAlignment(SwingConstants.CENTER);
		lbl8021q.setBounds(30, 12, 167, 52);
		panel_8021p.add(lbl8021q);
		
		// The DSCP panel takes the rightmost column, from x 747 to 949.
		panel_dscp = new DisabledJPanel();
		panel_dscp.setName("panel_dscp");
		panel_dscp.setBorder(new LineBorder(Color.GRAY, 1, true));
		panel_dscp.setBounds(747, 99, 202, 496);
		add(panel_dscp);
		panel_dscp.setLayout(null);
		
		lblDSCPClassSelector = new JLabel("<html>DSCP class selector:</html>");
		lblDSCPClassSelector.setName("lblDSCPClassSelector");
		lblDSCPClassSelector.setHorizontalAlignment(SwingConstants.CENTER);
		lblDSCPClassSelector.setFont(new Font("Dialog", Font.BOLD, 11));
		lblDSCPClassSelector.setBounds(12, 179, 96, 37);
		panel_dscp.add(lblDSCPClassSelector);
		
		lbl_dscp_prio = new JLabel("<html>Priority:</html>");
		lbl_dscp_prio.setName("lbl_dscp_prio");
		lbl_dscp_prio.setFont(new Font("Dialog", Font.BOLD, 11));
		lbl_dscp_prio.setBounds(111, 184, 64, 14);
		panel_dscp.add(lbl_dscp_prio);
		
		lbl_dscp_cs = new JLabel[NUM_PRIOS];
		for (int i = 0; i < lbl_dscp_cs.length; i++) {
		lbl_dscp_cs[i] = new JLabel ("<html>CS" + i + ":</html>");
		lbl_dscp_cs[i].setName("lbl_dscp_cs" + i +"");
		lbl_dscp_cs[i].setFont(new Font("Dialog", Font.PLAIN, 11));
		lbl_dscp_cs[i].setBounds (34, 239 + (32 * i), 64, 14);
		panel_dscp.add(lbl_dscp_cs[i]);
		}
		
		// Combo i holds the priority for class selector CSi. On write, each value is repeated
		// eight times.
		comboBoxDSCPPrio = new JComboBox[NUM_PRIOS];
		for (int i = 0; i < comboBoxDSCPPrio.length; i++) {
		comboBoxDSCPPrio[i] = new JComboBox<String>(sPriorities);
		comboBoxDSCPPrio[i].setName("comboBoxDSCPPrio" + i);
		comboBoxDSCPPrio[i].setBounds(111, 237 + (32 * i), 64, 22);
		comboBoxDSCPPrio[i].setFont(new Font("Dialog", Font.PLAIN, 11));
		panel_dscp.add(comboBoxDSCPPrio[i]);
		}
		
		lblDSCP = new JLabel("DSCP");
		lblDSCP.setName("lblDSCP");
		lblDSCP.setHorizontalAlignment(SwingConstants.CENTER);
		lblDSCP.setFont(new Font("Dialog", Font.BOLD, 16));
		lblDSCP.setBounds(12, 12, 167, 52);
		panel_dscp.add(lblDSCP);
		
		lblARPPrioritization = new JLabel("ARP priority:");
		lblARPPrioritization.setBounds(491, 16, 129, 14);
		add(lblARPPrioritization);
		lblARPPrioritization.setName("lblARPPrioritization");
		lblARPPrioritization.setFont(new Font("Tahoma", Font.BOLD, 11));

		// The extra "DISABLED" entry means ARP prioritisation is off. applyChanges then writes
		// enable "NO" and leaves the ARP class map untouched.
		comboBoxARPPrioritization = new JComboBox<String>(sPrioritiesDisabled);
		comboBoxARPPrioritization.setFont(new Font("Dialog", Font.PLAIN, 11));
		comboBoxARPPrioritization.setBounds(630, 12, 96, 22);
		add(comboBoxARPPrioritization);
		comboBoxARPPrioritization.setName("comboBoxARPPrioritization");

		lblTCPACKPrioritization = new JLabel("TCP ACK priority:");
		lblTCPACKPrioritization.setBounds(491, 46, 129, 14);
		add(lblTCPACKPrioritization);
		lblTCPACKPrioritization.setName("lblTCPACKPrioritization");
		lblTCPACKPrioritization.setFont(new Font("Tahoma", Font.BOLD, 11));

		// One priority here drives both the IPv4 and the IPv6 TCP class maps in applyChanges.
		comboBoxTCPACKPrioritization = new JComboBox<String>(sPrioritiesDisabled);
		comboBoxTCPACKPrioritization.setBounds(630, 42, 96, 22);
		add(comboBoxTCPACKPrioritization);
		comboBoxTCPACKPrioritization.setName("comboBoxTCPACKPrioritization");
		comboBoxTCPACKPrioritization.setFont(new Font("Dialog", Font.PLAIN, 11));

		lblDefaultPriority = new JLabel("Default priority:");
		lblDefaultPriority.setBounds(491, 75, 129, 14);
		add(lblDefaultPriority);
		lblDefaultPriority.setName("lblDefaultPriority");
		lblDefaultPriority.setFont(new Font("Tahoma", Font.BOLD, 11));

		// The default priority has no DISABLED option, so a value from 0 to 7 is always written.
		comboBoxDefaultPrio = new JComboBox<String>(sPriorities);
		comboBoxDefaultPrio.setBounds(630, 71, 96, 22);
		add(comboBoxDefaultPrio);
		comboBoxDefaultPrio.setName("comboBoxDefaultPrio");
		comboBoxDefaultPrio.setFont(new Font("Dialog", Font.PLAIN, 11));

		buttonUpdateQoS = new JButton("Update QoS Config");
		buttonUpdateQoS.setFont(new Font("Tahoma", Font.PLAIN, 12));
		buttonUpdateQoS.setBounds(780, 42, 168, 23);
		buttonUpdateQoS.setName("buttonUpdateQoS");
		add(buttonUpdateQoS);
		// Clicking the button reaches actionPerformed, which calls applyChanges.
		buttonUpdateQoS.addActionListener(this);

	}

//----------------------------------------------

	class HexVerifier extends InputVerifier implements ActionListener {
		/**
		 * The value must be exactly four hex digits, in either case, once every lowercase "0x" has
		 * been removed. For example, "0x08ff" passes and is shown as "0x08ff", while "12345" or
		 * "0X08FF" fail.
		 */
		private String sHexadecimalRegex = "^([0-9a-fA-F]){4}$";

		@Override
		public void actionPerformed(ActionEvent e) {
			
		}

		@Override
		public boolean verify(JComponent input) {
			// The cast holds because this verifier is only attached to JTextFields in setLayouts.
			JTextField tf = (JTextField) input;
			String enteredDetectPatternRuleMatrix = tf.getText().replaceAll("0x", "");
			if (enteredDetectPatternRuleMatrix.matches(sHexadecimalRegex)) {
				// Accepted input is re-prefixed, so the text is always "0x" followed by four
				// digits.
				tf.setText("0x".concat(enteredDetectPatternRuleMatrix));
				return true;
			}
			// The dialog is parented to the field's container. Returning false below keeps focus
			// in the field under Swing's InputVerifier contract.
			JOptionPane.showMessageDialog(input.getParent(), "Invalid value entered. Please, enter 8 hexadecimal values",
					"Value not valid", JOptionPane.ERROR_MESSAGE);
			// The rejected value is kept in the field
			tf.setText("0x".concat(enteredDetectPatternRuleMatrix));

			return false;
		}
	}

	// -----------------------------------------------------------------------------------------------

	public void updatePrioritiesCombos(JComboBox[] priorities, String[] modemPriorities, t_prioritiesType type) {
		// The DSCP list stores eight entries per class selector, so reading indexes 0, 8, …, 56
		// takes one per combo and needs at least 57 entries. The other lists need 8. A value that
		// is not among the combo's items leaves an uneditable combo unchanged.
		int step = 1;
		if (type == t_prioritiesType.DSCP) {
			step = 8;
		}
		for (int i = 0; i < NUM_PRIOS; i++) {
			priorities[i].setSelectedItem(modemPriorities[i * step]);
		}
	}

	// ----------------------------------------------------------------------------------------------

	public String getClassMapPriorities(JComboBox[] priorities, t_prioritiesType type) {
		// Builds a comma-separated list in combo order. VLAN priorities 0 to 7 give
		// "0,1,2,3,4,5,6,7". For DSCP with CS0=2 and CS1=5, it gives "2,2,2,2,2,2,2,2,5,5,…", 64
		// values in all, the mirror of the step-8 read.
		String toReturn = "";

		for (int i = 0; i < NUM_PRIOS; i++) {
			toReturn = toReturn.concat((String) priorities[i].getSelectedItem());
			if (type == t_prioritiesType.DSCP) {
				for (int j = 0; j < NUM_PRIOS - 1; j++) {
					toReturn = toReturn.concat(",").concat((String) priorities[i].getSelectedItem());
				}
			}
			// A comma is added after every group except the last, so there is no trailing comma.
			if (i < NUM_PRIOS - 1)
				toReturn = toReturn.concat(",");
		}

		return toReturn;
	}

	// -----------------------------------------------------------------------------------------------
	@Override
	public void update() {
		// equalsIgnoreCase is called on each stored value, so all four getters must return
		// non-null strings.
		String qoSEnableStored = this.modem.getQoSEnabledStored();
		String q8021pEnableStored = this.modem.get8021pEnabledStored();
		String qoSDSCPEnableStored = this.modem.getQoSDSCPClassMapEnabledStored();
		// The stored order only decides which of 802.1p and DSCP comes first when both are on.
		// "VLAN" or "VLAN_DSCP" put 802.1p first, and any other string puts DSCP first.
		String qoSRulesOrderStored = this.modem.getQoSRulesOrderStored();
		
		// The flags are taken as (custom, 802.1p, DSCP). NO/NO/NO gives NONE, YES/NO/NO gives
		// CUSTOM, YES/YES/NO gives CUSTOM_VLAN, YES/NO/YES gives CUSTOM_DSCP, NO/YES/NO gives
		// VLAN, NO/YES/YES depends on the order, and NO/NO/YES gives DSCP. Anything else,
		// including YES/YES/YES or a value that is neither YES nor NO, reaches the final branch.
		if (qoSEnableStored.equalsIgnoreCase(sEnabledOptions[1]) &&
				 q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[1])
				 && qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[1]))
			rulesOrderValue = t_rulesOrderDisplay.NONE;
		
		else if ((qoSEnableStored.equalsIgnoreCase(sEnabledOptions[0]) &&
				 q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[1]))
				 && qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[1]))
			rulesOrderValue = t_rulesOrderDisplay.CUSTOM;
		else if (qoSEnableStored.equalsIgnoreCase(sEnabledOptions[0]) 
				&& q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[0])
				&& qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[1]))
			rulesOrderValue = t_rulesOrderDisplay.CUSTOM_VLAN;
		else if (qoSEnableStored.equalsIgnoreCase(sEnabledOptions[0]) &&
				 q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[1])
				 && qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[0]))
			rulesOrderValue = t_rulesOrderDisplay.CUSTOM_DSCP;
		else if (qoSEnableStored.equalsIgnoreCase(sEnabledOptions[1]) && 
				 q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[0]) 
				 && qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[1]))
			rulesOrderValue = t_rulesOrderDisplay.VLAN;
		else if (qoSEnableStored.equalsIgnoreCase(sEnabledOptions[1]) &&
				 q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[0]) 
				 && qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[0]))
			if (qoSRulesOrderStored.equalsIgnoreCase(sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_VLAN.ordinal()]) ||
				qoSRulesOrderStored.equalsIgnoreCase(sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_VLAN_DSCP.ordinal()]))
				rulesOrderValue = t_rulesOrderDisplay.VLAN_DSCP;
			else
				rulesOrderValue = t_rulesOrderDisplay.DSCP_VLAN;
		else if (qoSEnableStored.equalsIgnoreCase(sEnabledOptions[1]) &&
					 q8021pEnableStored.equalsIgnoreCase(sEnabledOptions[1]) 
					 && qoSDSCPEnableStored.equalsIgnoreCase(sEnabledOptions[0]))
				rulesOrderValue = t_rulesOrderDisplay.DSCP;
		else if (qoSRulesOrderStored.equalsIgnoreCase(sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_VLAN.ordinal()]) ||
				qoSRulesOrderStored.equalsIgnoreCase(sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_VLAN_DSCP.ordinal()]))
				rulesOrderValue = t_rulesOrderDisplay.CUSTOM_VLAN_DSCP;
		else
				rulesOrderValue = t_rulesOrderDisplay.CUSTOM_DSCP_VLAN;
		
		// rulesOrderValue is already set at this point. This matters because updateCustomFields
		// changes the detection combos, which fires actionPerformed, and that method reads the
		// mode to decide whether the detection 2 fields are enabled.
		String[] modemQoSClassifierPrios = this.modem.getQoSClassifierPriosStored();
		updatePrioritiesCombos(comboBoxRuleprio, modemQoSClassifierPrios, t_prioritiesType.CUSTOM);
 		updateCustomFields();
		
		String[] modem802_1pClassifierPrios = this.modem.get8021pClassifierPriosStored();
		updatePrioritiesCombos(comboBoxVLANPrio, modem802_1pClassifierPrios, t_prioritiesType.VLAN);

		String[] modemQoSDSCPClassMapList = this.modem.getQoSDSCPClassMapListStored();
		// The DSCP list is read with step 8, so one value from each block of eight goes to each
		// class selector combo.
		updatePrioritiesCombos(comboBoxDSCPPrio, modemQoSDSCPClassMapList, t_prioritiesType.DSCP);

		String modemQoSdefaultPrio = this.modem.getQoSDefaultPrioStored();
		comboBoxDefaultPrio.setSelectedItem(modemQoSdefaultPrio);

		String modemQoSARPClassMap = this.modem.getQoSARPClassMapStored();
		// With the ARP map enabled, the stored priority is selected; otherwise the "DISABLED"
		// entry at index 8 is shown.
		if (modem.getQoSARPClassMapEnabledStored().equalsIgnoreCase("YES"))
			comboBoxARPPrioritization.setSelectedItem(modemQoSARPClassMap);
		else
			comboBoxARPPrioritization.setSelectedItem(sPrioritiesDisabled[PRIORITIZATION_DISABLED]);

		String modemQoSTCPIPv4ClassMap = this.modem.getQoSTCPIPv4ClassMapStored();
		// The TCP ACK combo shows only the IPv4 class map and its enable flag; the IPv6 settings
		// are not read here.
		if (modem.getQoSTCPIPv4ClassMapEnabledStored().equalsIgnoreCase("YES"))
			comboBoxTCPACKPrioritization.setSelectedItem(modemQoSTCPIPv4ClassMap);
		else
			comboBoxTCPACKPrioritization.setSelectedItem(sPrioritiesDisabled[PRIORITIZATION_DISABLED]);
		
		// The enum and sRulesOrderDisplay share the same order, so the ordinal finds the text. For
		// example, DSCP_VLAN has ordinal 7 and selects "DSCP -> 802.1p".
		comboBoxQoSRulesPrecedence.setSelectedItem(sRulesOrderDisplay[rulesOrderValue.ordinal()]);
		// no item event when the stored mode is already selected
		updatePanelsOnCheckboxChanges();
	}

	// ------------------------------------------------------------------------------------------------
	public void applyChanges() {
		// These are sent as the enable status of each detection rule. They stay "0" unless custom
		// mode is on and the matching mask is non-zero.
		String packetDec1 = "0";
		String packetDec2 = "0";
		// Rule states stay unset unless the custom rules are checked
		String rule0Status = null;
		String rule1Status = null;
		String rule2Status = null;
		String rule3Status = null;
		String rule4Status = null;
		String rule5Status = null;
		String rule6Status = null;
		String rule7Status = null;
		// flag is 1 only while the custom checks have passed so far. Its final value decides
		// whether custom QoS is enabled near the end, and it stays 0 in modes without custom
		// rules.
		int flag = 0;
		String QoSEnable = "NO";
		
		// Turn off all the QoS related features
		modem.setQoSEnable("NO");
		// Every enable flag is cleared first, and each later section sets its own flag again. A
		// feature the current mode leaves out therefore ends up written as "NO".
		modem.setQoS8021p("NO");
		modem.setQoSDSCPClassMapEnabled("NO");
		modem.setQoSARPClassMapEnabled("NO");
		modem.setQoSTCPIPv4ClassMapEnabled("NO");
		modem.setQoSTCPIPv6ClassMapEnabled("NO");
		
		//----------- General QoS configuration ---------------//
		
		modem.setQoSFrameType((String)this.jcbFrameType.getSelectedItem());
		
		String modemQoSDefaultPrio = (String) this.comboBoxDefaultPrio.getSelectedItem();
		// The default priority is written in every mode.
		modem.setQoSDefaultPrio(modemQoSDefaultPrio);
		
		//---------------- QoS high priority stuff -----------------------------
		
		String arpEnable = "NO";
		// When ARP is set to "DISABLED", no class map is written, so the device keeps its previous
		// map and only the enable flag changes to "NO".
		if (this.comboBoxARPPrioritization.getSelectedItem().equals(sPrioritiesDisabled[PRIORITIZATION_DISABLED]) == false) {
			arpEnable = "YES";
			modem.setQoSARPClassMap((String) this.comboBoxARPPrioritization.getSelectedItem());
		}
		modem.setQoSARPClassMapEnabled(arpEnable);

		String tcpAckEnable = "NO";
		// The same TCP ACK priority and enable flag are written to both the IPv4 and the IPv6
		// class maps.
		if (this.comboBoxTCPACKPrioritization.getSelectedItem().equals(sPrioritiesDisabled[PRIORITIZATION_DISABLED]) == false) {
			tcpAckEnable = "YES";
			modem.setQoSTCPIPv4ClassMap((String) this.comboBoxTCPACKPrioritization.getSelectedItem());
			modem.setQoSTCPIPv6ClassMap((String) this.comboBoxTCPACKPrioritization.getSelectedItem());
		}
		modem.setQoSTCPIPv4ClassMapEnabled(tcpAckEnable);
		modem.setQoSTCPIPv6ClassMapEnabled(tcpAckEnable);
		
		//----------------------------- CUSTOM stuff ---------
		
		if (rulesOrderValue == t_rulesOrderDisplay.CUSTOM 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN)
		
		{
			// Set QoS classifier and packet detection for "Custom" only if at least a bitmask is non zero
			String firstHexa1 = this.jtfDetectBit1.getText().substring(2, 6);
			// Characters 2 to 5 of the 0xHHHH text are the hex digits. For example, "0xFFFF"
			// parses to 65535, which is non-zero, so detection 1 is marked active, while "0x0000"
			// leaves it at "0".
			if (Integer.parseInt(firstHexa1, 16) != 0) {
				packetDec1 = "1";
			}
			// Detection 2 counts only when its combo says "Custom". With "None" its status stays
			// "0" whatever its mask holds.
			if (comboBoxPacketDet2.getSelectedItem().equals(sPacketDectection2[1])) {
				String firstHexa2 = this.jtfDetectBit2.getText().substring(2, 6);
				if (Integer.parseInt(firstHexa2, 16) != 0) {
					packetDec2 = "1";
				}
			}
			// At least one active detection is required. Otherwise an error is shown, flag stays
			// 0, the rule scan is skipped and custom QoS stays off.
			if (packetDec1.equals("1") || packetDec2.equals("1")) {
				QoSEnable = "YES";
				flag = 1;
			} else {
				JOptionPane.showMessageDialog(InitApp.top, "Custom rules set failure: "
						+ "At least a Packet Detection rule bitmask should be non zero", "Coax Configurator Error",
						JOptionPane.ERROR_MESSAGE);
			}

			// flag is reset here and becomes 1 again only if some rule has a non-zero mask. If the
			// detection check above failed, all eight rule statuses stay null.
			if (flag == 1) {
				flag = 0;

				// Need at least one rule
				String firstHexaR0 = this.jtfRuleBit[0].getText().substring(2, 6);
				// Each rule's status is "1" for a non-zero mask and "0" otherwise. For example,
				// rule 0 with mask "0x00FF" parses to 255 and is counted.
				if (Integer.parseInt(firstHexaR0, 16) != 0) {
					rule0Status = "1";
					flag = 1;
				} else {
					rule0Status = "0";
				}

				String firstHexaR1 = this.jtfRuleBit[1].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR1, 16) != 0) {
					rule1Status = "1";
					flag = 1;
				} else {
					rule1Status = "0";
				}

				String firstHexaR2 = this.jtfRuleBit[2].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR2, 16) != 0) {
					rule2Status = "1";
					flag = 1;
				} else {
					rule2Status = "0";
				}

				String firstHexaR3 = this.jtfRuleBit[3].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR3, 16) != 0) {
					rule3Status = "1";
					flag = 1;
				} else {
					rule3Status = "0";
				}

				String firstHexaR4 = this.jtfRuleBit[4].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR4, 16) != 0) {
					rule4Status = "1";
					flag = 1;
				} else {
					rule4Status = "0";
				}

				String firstHexaR5 = this.jtfRuleBit[5].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR5, 16) != 0) {
					rule5Status = "1";
					flag = 1;
				} else {
					rule5Status = "0";
				}

				String firstHexaR6 = this.jtfRuleBit[6].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR6, 16) != 0) {
					rule6Status = "1";
					flag = 1;
				} else {
					rule6Status = "0";
				}

				String firstHexaR7 = this.jtfRuleBit[7].getText().substring(2, 6);
				if (Integer.parseInt(firstHexaR7, 16) != 0) {
					rule7Status = "1";
					flag = 1;
				} else {
					rule7Status = "0";
				}

				if (flag == 0) { // At least one of the bitmask should be nonzero if Classifier is enabled

					JOptionPane.showMessageDialog(InitApp.top,
							"Custom rules set failure: At least a Packet Classification Rule bitmask should be non zero",
							"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
				}

			}

			// Check for limitation in number of combined priorizations
			if (flag == 1) {
				// This block runs only when flag is 1, which means every status was set to "0" or
				// "1" above, so equals is never called on null.
				int numCustomRules = 0;
				if (rule0Status.equals("1"))
					numCustomRules++;
				if (rule1Status.equals("1"))
					numCustomRules++;
				if (rule2Status.equals("1"))
					numCustomRules++;
				if (rule3Status.equals("1"))
					numCustomRules++;
				if (rule4Status.equals("1"))
					numCustomRules++;
				if (rule5Status.equals("1"))
					numCustomRules++;
				if (rule6Status.equals("1"))
					numCustomRules++;
				if (rule7Status.equals("1"))
					numCustomRules++;
				// Check dscp and vlan options
				int maxNumCustomRules = 9; // Exclusive upper bound on the number of custom rules
				// Get Igmp and MLD status
				String IGMPModeStored = modem.getIGMPEnableValueStored();
				String MLDModeStored = modem.getMLDStatusValueStored();
				// maxNumCustomRules is an exclusive bound. With IGMP and MLD both "YES", it is 2
				// with TCP ACK and ARP both on, 3 with TCP ACK only, and 4 with ARP only. With
				// neither on it stays 9, which allows all eight rules.
				if (IGMPModeStored.equals("YES") && MLDModeStored.equals("YES")) {
					if (tcpAckEnable.equals("YES") && arpEnable.equals("YES"))
						maxNumCustomRules = 2;
					else if (tcpAckEnable.equals("YES") && arpEnable.equals("NO"))
						maxNumCustomRules = 3;
					else if (tcpAckEnable.equals("NO") && arpEnable.equals("YES"))
						maxNumCustomRules = 4;
				} else if (MLDModeStored.equals("YES")) {
					// With only MLD "YES", the bounds are 4, 5 and 6 for the same three cases.
					// With IGMP alone, or with both off, the bound stays 9.
					if (tcpAckEnable.equals("YES") && arpEnable.equals("YES"))
						maxNumCustomRules = 4;
					else if (tcpAckEnable.equals("YES") && arpEnable.equals("NO"))
						maxNumCustomRules = 5;
					else if (tcpAckEnable.equals("NO") && arpEnable.equals("YES"))
						maxNumCustomRules = 6;
				}

				// For example, with IGMP and MLD on, TCP ACK on and ARP off, the bound is 3. Three
				// active rules fail because 3 >= 3, and the message reports a maximum of 2.
				if (numCustomRules >= maxNumCustomRules) {
					JOptionPane.showMessageDialog(InitApp.top,
							"Custom rules set failure: Too many rules used. Maximum number of rules are "
									+ (maxNumCustomRules - 1) + " with the current configuration",
							"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
					// Clearing flag only keeps custom QoS disabled. The rule and detector values
					// below are still written.
					flag = 0;
				}
			}

		}


		//------------------------------- CUSTOM end -----------------------------------------------------
		
		
 		String modemQoSClassifierPrios = getClassMapPriorities(comboBoxRuleprio, t_prioritiesType.CUSTOM);
		// The custom rule priorities are written in every mode, whether or not custom rules are
		// enabled.
		modem.setQoSClassifierPriosString(modemQoSClassifierPrios);
		
		// Offsets are sent as decimal text, and masks and patterns are converted from hex to
		// decimal strings, so "0x0800" becomes "2048". Detection 2 is sent even when set to
		// "None", with status "0". Each field must hold text that Integer.parseInt accepts, or a
		// NumberFormatException ends the method here.
		modem.setQoSPacketDetector(
				Integer.toString(Integer.parseInt(this.jftDectectOff1.getText())),
				Integer.toString(Integer.parseInt(this.jtfDetectBit1.getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfDetectPatt1.getText().substring(2, 6), 16)), packetDec1,
				Integer.toString(Integer.parseInt(this.jftDectectOff2.getText())),
				Integer.toString(Integer.parseInt(this.jtfDetectBit2.getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfDetectPatt2.getText().substring(2, 6), 16)), packetDec2);
		// Sends eight groups in order, each made of offset, mask, pattern and status. This is the
		// same four-per-rule layout that updateCustomFields reads back.
		modem.setQoSClassifierRule(
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[0].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[0].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[0].getText().substring(2, 6), 16)), rule0Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[1].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[1].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[1].getText().substring(2, 6), 16)), rule1Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[2].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[2].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[2].getText().substring(2, 6), 16)), rule2Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[3].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[3].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[3].getText().substring(2, 6), 16)), rule3Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[4].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[4].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[4].getText().substring(2, 6), 16)), rule4Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[5].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[5].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[5].getText().substring(2, 6), 16)), rule5Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[6].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[6].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[6].getText().substring(2, 6), 16)), rule6Status,
				Integer.toString(Integer.parseInt(this.jtfRuleOffset[7].getText())),
				Integer.toString(Integer.parseInt(this.jtfRuleBit[7].getText().substring(2, 6), 16)),
				Integer.toString(Integer.parseInt(this.jtfRulePatt[7].getText().substring(2, 6), 16)), rule7Status);

		// Only passing every custom check turns custom QoS on. Otherwise the "NO" written at the
		// top of the method remains.
		if (flag == 1)
			modem.setQoSEnable(QoSEnable);
		
		//-------------------------------- 802.1P stuff ---------------------------------------------
		
		String q8021pEnable;
		// 802.1p is enabled in every mode that includes VLAN, and its priorities are written
		// whether it is enabled or not.
		if (rulesOrderValue == t_rulesOrderDisplay.VLAN 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN 
				|| rulesOrderValue == t_rulesOrderDisplay.VLAN_DSCP 
				|| rulesOrderValue == t_rulesOrderDisplay.DSCP_VLAN 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN)
			q8021pEnable = sEnabledOptions[0];
		else
			q8021pEnable = sEnabledOptions[1];
		
		modemQoSClassifierPrios = getClassMapPriorities(comboBoxVLANPrio, t_prioritiesType.VLAN);
		modem.set8021pClassifierPriosString(modemQoSClassifierPrios);
		modem.setQoS8021p(q8021pEnable);
		
		//-------------------------------- DSCP stuff ---------------------------------------------
		
		String qoSDSCPClassMapEnable;
		// DSCP is enabled in every mode that includes DSCP.
		if (rulesOrderValue == t_rulesOrderDisplay.DSCP
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP
				|| rulesOrderValue == t_rulesOrderDisplay.VLAN_DSCP 
				|| rulesOrderValue == t_rulesOrderDisplay.DSCP_VLAN 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP 
				|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN)
			qoSDSCPClassMapEnable = sEnabledOptions[0];
		else
			qoSDSCPClassMapEnable = sEnabledOptions[1];
				
				// Writes 64 values, eight copies of each class selector's priority, which matches
				// the step-8 read in update().
				modemQoSClassifierPrios = getClassMapPriorities(comboBoxDSCPPrio, t_prioritiesType.DSCP);
				modem.setQoSDSCPClassMapList(modemQoSClassifierPrios);
				modem.setQoSDSCPClassMapEnabled(qoSDSCPClassMapEnable);
				
		//--------------------------------- QoS rule order -------------------------------------------------
		
		String qoSRulesOrder;
		 // VLAN and CUSTOM_VLAN both store "VLAN". Whether custom rules are on is recorded only by
		 // the QoS enable flag. NONE and CUSTOM fall through to the default and store "VLAN_DSCP".
		 switch (rulesOrderValue)
		 {
		 case CUSTOM_VLAN:
		 case VLAN:
			 qoSRulesOrder = sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_VLAN.ordinal()];
			 break;
			 
		 case CUSTOM_DSCP:
		 case DSCP:
			 qoSRulesOrder = sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_DSCP.ordinal()];
			 break;
			 
		 case CUSTOM_DSCP_VLAN:
		 case DSCP_VLAN:
			 qoSRulesOrder = sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_DSCP_VLAN.ordinal()];
			 break;

		 case CUSTOM_VLAN_DSCP:
		 case VLAN_DSCP:
		 default:
			 qoSRulesOrder = sRulesOrderCfl[t_rulesOrderCfl.CUSTOM_VLAN_DSCP.ordinal()];
			 break;
		}
		 modem.setQoSRulesOrder(qoSRulesOrder);
		// Re-reads the device's stored values, so the panel shows whatever those getters now
		// return rather than what the user typed.
		update();
	}

	//---------------------------------------------------------
	
	private JComboBox[] comboBoxVLANPrio;
	private JLabel lblVLANPCP;
	private JLabel lblDSCP;
	private JLabel lblDSCPClassSelector;
	private JLabel lbl_dscp_prio;
	private JLabel[] lbl_dscp_cs;
	private JComboBox[] comboBoxDSCPPrio;
	private JLabel lbl8021q;
	private JLabel lbl_vlan_prio;
	private JLabel[] lbl_vlan_pcp;
	private JLabel jlblFrameType;
	JComboBox<String> jcbFrameType;
	JLabel lblQoSRulesPrecedence;
	JComboBox<String> comboBoxQoSRulesPrecedence;
	
	//--------------------------------------------------------
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// JComboBox fires an item event for the deselected item and another for the selected one.
		// This code therefore runs twice per change, but both runs read the current index and
		// reach the same result.
		if (e.getSource() == comboBoxQoSRulesPrecedence) {
			// Indexes follow sRulesOrderDisplay, so index 4 "CUSTOM -> 802.1p" maps to
			// CUSTOM_VLAN.
			switch (comboBoxQoSRulesPrecedence.getSelectedIndex()) {
			case 0: rulesOrderValue = t_rulesOrderDisplay.NONE; break;
			case 1: rulesOrderValue = t_rulesOrderDisplay.CUSTOM; break;
			case 2: rulesOrderValue = t_rulesOrderDisplay.VLAN; break;
			case 3: rulesOrderValue = t_rulesOrderDisplay.DSCP; break;
			case 4: rulesOrderValue = t_rulesOrderDisplay.CUSTOM_VLAN; break;
			case 5: rulesOrderValue = t_rulesOrderDisplay.CUSTOM_DSCP; break;
			case 6: rulesOrderValue = t_rulesOrderDisplay.VLAN_DSCP; break;
			case 7: rulesOrderValue = t_rulesOrderDisplay.DSCP_VLAN; break;
			case 8: rulesOrderValue = t_rulesOrderDisplay.CUSTOM_VLAN_DSCP; break;
			case 9: rulesOrderValue = t_rulesOrderDisplay.CUSTOM_DSCP_VLAN; break;
		}	
			// Re-enables and disables the three panels to match the new mode.
			updatePanelsOnCheckboxChanges();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.buttonUpdateQoS)
			applyChanges();

		// This also fires when update() selects IPv4, and it then rewrites the same triple that
		// was just loaded.
		if ((e.getSource() == comboBoxPacketDet1) && (comboBoxPacketDet1.getSelectedIndex() == 0)) { // If IPv4 is
																										// selected -> display
																										// IPv4 info
				jftDectectOff1.setText("6");
				jtfDetectBit1.setText("0xFFFF");
				jtfDetectPatt1.setText("0x0800");
		}
		
			// "None" always locks the detection 2 fields. "Custom" unlocks them only in custom
			// modes; in other modes updatePanelsOnCheckboxChanges unlocks them later, when the
			// mode changes.
			if (e.getSource() == comboBoxPacketDet2) {
				if (comboBoxPacketDet2.getSelectedIndex() == 0) {
					jftDectectOff2.setEnabled(false);
					jtfDetectBit2.setEnabled(false);
					jtfDetectPatt2.setEnabled(false);
				} else if ((rulesOrderValue == t_rulesOrderDisplay.CUSTOM)
						|| (rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN)
						|| (rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP)
						|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_VLAN_DSCP 
						|| rulesOrderValue == t_rulesOrderDisplay.CUSTOM_DSCP_VLAN) {
					jftDectectOff2.setEnabled(true);
					jtfDetectBit2.setEnabled(true);
					jtfDetectPatt2.setEnabled(true);
				}
			}
	}

	/**
	 * Fills the detection and rule fields from the device's tables. The device may store numbers
	 * as decimal or as 0x-prefixed hex, and the fields show offsets in decimal and masks and
	 * patterns as 0xHHHH.
	 */
	public void updateCustomFields() {
		String entryStored = null;
		String value = null;
		String valuehexa = null;

		String tablePacketDetectorStored[] = this.modem.getQoSPacketDetectorStored();
		// count is a 1-based slot number. Slot 1 is offset 1, slot 2 is mask 1, slot 3 is pattern
		// 1, slot 5 is offset 2, slot 6 is mask 2, slot 7 is pattern 2 and slot 8 is detection 2's
		// status. Slot 4 and any slot after 8 set no widget.
		int count = 1;
		for (int i = 0; i < tablePacketDetectorStored.length; i++) {

			entryStored = tablePacketDetectorStored[i];
			value = entryStored;
			// Hex entries are turned into decimal first, so "0x0006" becomes "6".
			if(entryStored.contains("x")) {
				value = Long.toString(Long.parseLong(entryStored.substring(2), 16));
			}
			if (count == 1) {
				this.jftDectectOff1.setText(value);
			}
			else if (count == 2) {
				// A decimal mask becomes uppercase hex, left-padded to four digits. For example,
				// "2048" gives "800", then "0800", then "0x0800", the form HexVerifier produces.
				valuehexa = Long.toHexString(Long.parseLong(value)).toUpperCase();
				while (valuehexa.length() < 4)
					valuehexa = "0".concat(valuehexa);
				this.jtfDetectBit1.setText("0x" + valuehexa);
			}
			else if (count == 3) {
				valuehexa = Long.toHexString(Long.parseLong(value)).toUpperCase();
				while (valuehexa.length() < 4)
					valuehexa = "0".concat(valuehexa);
				this.jtfDetectPatt1.setText("0x" + valuehexa);
			}
			else if (count == 5) {
				this.jftDectectOff2.setText(value);
			}
			else if (count == 6) {
				valuehexa = Long.toHexString(Long.parseLong(value)).toUpperCase();
				while (valuehexa.length() < 4)
					valuehexa = "0".concat(valuehexa);
				this.jtfDetectBit2.setText("0x" + valuehexa);
			}
			else if (count == 7) {
				valuehexa = Long.toHexString(Long.parseLong(value)).toUpperCase();
				while (valuehexa.length() < 4)
					valuehexa = "0".concat(valuehexa);
				this.jtfDetectPatt2.setText("0x" + valuehexa);
			} 
			else if (count == 8) {
			// Status "1" selects "Custom" and anything else selects "None". The selection fires
			// actionPerformed, which enables or disables the detection 2 fields.
			if (value.contentEquals("1"))
				this.comboBoxPacketDet2.setSelectedIndex(1);
			else
				this.comboBoxPacketDet2.setSelectedIndex(0);
  			}

			count++;
		}
	

		// The detection 1 combo shows IPv4 only when the loaded triple equals the IPv4 defaults,
		// compared case-insensitively; any other triple shows "Custom".
		if (this.jftDectectOff1.getText().equalsIgnoreCase("6") && this.jtfDetectBit1.getText().equalsIgnoreCase("0xFFFF")
				&& this.jtfDetectPatt1.getText().equalsIgnoreCase("0x0800"))
			this.comboBoxPacketDet1.setSelectedItem(sPacketDectection1[0]);
		else
			this.comboBoxPacketDet1.setSelectedItem(sPacketDectection1[1]);

		// -------------- Update Classifier Rules ----------------------
		entryStored = null;
		String value1 = null;
		String value2 = null;
		String tableClassifierRuleStored[] = this.modem.getQoSClassifierRuleStored();

		int ruleRef = 0;
		// Each rule takes four entries: offset, mask, pattern and a fourth one, the status, which
		// is skipped. ruleRef indexes arrays of eight, so the table must be a multiple of four
		// long and hold at most 32 entries.
		for (int i = 0; i < tableClassifierRuleStored.length; i = i + 4) {
			entryStored = tableClassifierRuleStored[i];
			// A hex offset is shown in decimal, matching how applyChanges parses offsets.
			if(entryStored.contains("x")) {
				entryStored = Integer.toString(Integer.parseInt(entryStored.substring(2), 16));
			}
			this.jtfRuleOffset[ruleRef].setText(entryStored);

			value1 = tableClassifierRuleStored[i + 1];
			// Values that already contain "x" are shown as stored. A decimal value is converted,
			// for example "255" gives "FF", then "00FF", then "0x00FF".
			if(!value1.contains("x")) {
				value1 = Integer.toHexString(Integer.parseInt(value1)).toUpperCase();
				while (value1.length() < 4) {
				value1 = "0".concat(value1);
			}
				value1 = "0x".concat(value1);}
			
			this.jtfRuleBit[ruleRef].setText(value1);
			

			value2 = tableClassifierRuleStored[i + 2];
			if(!value2.contains("x")) {
				value2 = Integer.toHexString(Integer.parseInt(value2)).toUpperCase();
				while (value2.length() < 4) {
					value2 = "0".concat(value2);
				}
				value2 = "0x".concat(value2);
			}
			this.jtfRulePatt[ruleRef].setText(value2);
			ruleRef++;
		}
	}
}
