/*
 * Builds a fixed-size Swing panel that shows the settings and status of two Ethernet ports side by
 * side, and refreshes those values from an SctDevice. The constructor creates a bold caption
 * JLabel and a read-only JTextField for each property. Port A goes in the left column, with
 * captions at x=34 and values at x=159, and port B goes in the right column, with captions at
 * x=375 and values at x=500. Each property gets one 20-pixel row. update() reads every value from
 * the device, using port index 0 for A and 1 for B, and writes it into the matching field, showing
 * "Unknown" when the device returns null. Until update() first runs, every value field shows the
 * placeholder text "New label".
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import network.SctDevice;

/* ****************************************
 * GUI showing the state of Ethernet A and Ethernet B
 */
public class JPanelEthernet extends JUpdatablePanel
{
	/**
	 * Bold blue heading over the A column; the matching B heading is held in
	 * lblEthernetAInformation.
	 */
	private JLabel lblHWInfoNode;
	private JLabel lblEthernetAInformation;
	private JLabel lblSpeedA;
	private JTextField lblSpeedAValue;
	private JLabel lblDuplexA;
	private JTextField lblDuplexAValue;
	private JLabel lblInterfaceTypeA;
	private JTextField lblInterfaceTypeAValue;
	private JLabel lblModeA;
	private JTextField lblModeAValue;
	private JLabel lblInternalA;
	private JTextField lblInternalAValue;
	private JTextField lblLinkAValue;
	/**
	 * Supplies every displayed value through getters that take a port index: 0 for the A column
	 * and 1 for the B column.
	 */
	private SctDevice modem;
	private JTextField lblEthEnabledAValue;
	private JTextField lblAutonegotiationAValue;
	private JLabel lblCapabilities;
	private JTextField lblCapabilitiesAValue;
	private JLabel lblSGMIIMode;
	/**
	 * Value field for the SGMII Mode row, which appears only in the B column.
	 */
	private JTextField lblSGMIIModeBValue;
	private JLabel lblPhyAddress;
	private JTextField lblPhyAddressAValue;
	private JLabel lblPhyId;
	private JTextField lblPhyIdAValue;
	private JLabel lblMiimInterface;
	private JTextField lblMiimInterfaceAValue;
	/**
	 * The fields from here on belong to the B column and repeat the A captions at the same
	 * heights.
	 */
	private JLabel lblEthEnabledB;
	private JTextField lblEthEnabledBValue;
	private JTextField lblLinkBValue;
	private JLabel lblLinkB;
	private JLabel lblAutonegotiationB;
	private JTextField lblAutonegotiationBValue;
	private JTextField lblSpeedBValue;
	private JLabel lblSpeedB;
	private JLabel lblDuplexB;
	private JTextField lblDuplexBValue;
	private JTextField lblInterfaceTypeBValue;
	private JLabel lblInterfaceTypeB;
	private JLabel lblModeB;
	private JTextField lblModeBValue;
	private JTextField lblInternalBValue;
	private JLabel lblInternalB;
	private JLabel lblCapabilitiesB;
	private JTextField lblCapabilitiesBValue;
	private JTextField lblPhyAddressBValue;
	private JLabel lblPhyAddressB;
	private JLabel lblPhyIdB;
	private JTextField lblPhyIdBValue;
	private JTextField lblMiimInterfaceBValue;
	private JLabel lblMiimInterfaceB;

	/**
	 * Only creates and places components and never reads from the device, so each field keeps its
	 * "New label" placeholder until update() is called. The device is stored without a null check,
	 * so a null argument surfaces only later, as a NullPointerException on the first update().
	 */
	public JPanelEthernet(SctDevice modem)
	{
		super();

		// A panel without a layout manager cannot work out a preferred size from its children, so
		// parent layouts and scroll panes rely on this fixed 900x440. It covers the right edge of
		// the B values (500+175=675 px) and the bottom of the lowest row (342+20=362 px).
		setPreferredSize(new Dimension(900, 440));

		this.modem = modem;

		// The A heading sits at y=27, above the first property row at y=53; these bounds take
		// effect only because the panel has no layout manager.
		lblHWInfoNode = new JLabel("Ethernet A");
		lblHWInfoNode.setBounds(34, 27, 165, 15);
		lblHWInfoNode.setName("lblHWInfoNode");
		lblHWInfoNode.setForeground(Color.BLUE);
		lblHWInfoNode.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblHWInfoNode.setHorizontalAlignment(SwingConstants.LEFT);
		
		// Despite its field name, this label carries the "Ethernet B" heading and sits over the
		// right column at x=375, level with the A heading.
		lblEthernetAInformation = new JLabel("Ethernet B");
		lblEthernetAInformation.setBounds(375, 27, 165, 15);
		lblEthernetAInformation.setName("lblEthernetAInformation");
		lblEthernetAInformation.setHorizontalAlignment(SwingConstants.LEFT);
		lblEthernetAInformation.setForeground(Color.BLUE);
		lblEthernetAInformation.setFont(new Font("Tahoma", Font.BOLD, 12));

		// Rows step 24 px down from Enabled at y=53: Link 77, Autonegotiation 101, Speed 125,
		// Duplex 149, Interface Type 173, then Mode at 198 after a 25 px step, Internal Phy 222,
		// Capabilities 246, PHY Address 270, PHY Id 294, MIIM Interface 318 and, for B only, SGMII
		// Mode 342. Adding a row means shifting every lower row in both columns and checking the
		// 440 px preferred height.
		lblSpeedA = new JLabel("Speed:");
		lblSpeedA.setBounds(34, 125, 119, 20);
		lblSpeedA.setName("lblSpeedA");
		lblSpeedA.setHorizontalAlignment(SwingConstants.LEFT);
		lblSpeedA.setFont(new Font("Tahoma", Font.BOLD, 11));

		// Values are shown in non-editable JTextFields rather than JLabels, so the user can select
		// and copy the text but cannot type into it; update() replaces the text on every call.
		lblSpeedAValue = new JTextField("New label");
		lblSpeedAValue.setEditable(false);
		lblSpeedAValue.setBounds(159, 125, 175, 20);
		lblSpeedAValue.setName("lblSpeedAValue");
		lblSpeedAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblSpeedAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblDuplexA = new JLabel("Duplex:");
		lblDuplexA.setBounds(34, 149, 119, 20);
		lblDuplexA.setName("lblDuplexA");
		lblDuplexA.setHorizontalAlignment(SwingConstants.LEFT);
		lblDuplexA.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblDuplexAValue = new JTextField("New label");
		lblDuplexAValue.setEditable(false);
		lblDuplexAValue.setBounds(159, 149, 175, 20);
		lblDuplexAValue.setName("lblDuplexAValue");
		lblDuplexAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDuplexAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblInterfaceTypeA = new JLabel("Interface Type:");
		lblInterfaceTypeA.setBounds(34, 173, 119, 20);
		lblInterfaceTypeA.setName("lblInterfaceTypeA");
		lblInterfaceTypeA.setHorizontalAlignment(SwingConstants.LEFT);
		lblInterfaceTypeA.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblInterfaceTypeAValue = new JTextField("New label");
		lblInterfaceTypeAValue.setEditable(false);
		lblInterfaceTypeAValue.setBounds(159, 173, 175, 20);
		lblInterfaceTypeAValue.setName("lblInterfaceTypeAValue");
		lblInterfaceTypeAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblInterfaceTypeAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblModeA = new JLabel("Mode:");
		lblModeA.setBounds(34, 198, 119, 20);
		lblModeA.setName("lblModeA");
		lblModeA.setHorizontalAlignment(SwingConstants.LEFT);
		lblModeA.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblModeAValue = new JTextField("New label");
		lblModeAValue.setEditable(false);
		lblModeAValue.setBounds(159, 198, 175, 20);
		lblModeAValue.setName("lblModeAValue");
		lblModeAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblModeAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblInternalA = new JLabel("Internal Phy:");
		lblInternalA.setBounds(34, 222, 119, 20);
		lblInternalA.setName("lblInternalA");
		lblInternalA.setHorizontalAlignment(SwingConstants.LEFT);
		lblInternalA.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblInternalAValue = new JTextField("New label");
		lblInternalAValue.setEditable(false);
		lblInternalAValue.setBounds(159, 222, 175, 20);
		lblInternalAValue.setName("lblInternalAValue");
		lblInternalAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblInternalAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		String [] linkOptions = { "Disabled", "Enabled based on ETH link", "Enabled based on ETH activity" };

		// This caption lives only in a local variable, as do lblEthEnabledA and
		// lblAutonegotiationA below, so nothing else in the class can reach it after it is added.
		JLabel lblLink = new JLabel("Link:");
		lblLink.setBounds(34, 77, 119, 20);
		lblLink.setName("lblLink");
		lblLink.setHorizontalAlignment(SwingConstants.LEFT);
		lblLink.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblLinkAValue = new JTextField("New label");
		lblLinkAValue.setEditable(false);
		lblLinkAValue.setBounds(159, 77, 175, 20);
		lblLinkAValue.setName("lblLinkValue");
		lblLinkAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblLinkAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		// Without a layout manager, the setBounds calls above and below alone decide position and
		// size. The order of the add calls then matters only for stacking, and none of these
		// bounds overlap: A values end at x=334, before the B captions start at x=375.
		setLayout(null);
		add(lblHWInfoNode);
		add(lblLink);
		add(lblLinkAValue);
		add(lblModeA);
		add(lblModeAValue);		
		add(lblDuplexA);
		add(lblDuplexAValue);		
		add(lblSpeedA);
		add(lblSpeedAValue);
		add(lblEthernetAInformation);
		add(lblInterfaceTypeA);
		add(lblInterfaceTypeAValue);
		add(lblInternalA);
		add(lblInternalAValue);
		
		// Enabled is the top property row of each column, placed 26 px below the heading's top
		// edge.
		JLabel lblEthEnabledA = new JLabel("Enabled:");
		lblEthEnabledA.setName("");
		lblEthEnabledA.setHorizontalAlignment(SwingConstants.LEFT);
		lblEthEnabledA.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEthEnabledA.setBounds(34, 53, 119, 20);
		add(lblEthEnabledA);
		
		lblEthEnabledAValue = new JTextField("New label");
		lblEthEnabledAValue.setName("lblSpeedAValue");
		lblEthEnabledAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblEthEnabledAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblEthEnabledAValue.setEditable(false);
		lblEthEnabledAValue.setBounds(159, 53, 175, 20);
		add(lblEthEnabledAValue);
		
		JLabel lblAutonegotiationA = new JLabel("Autonegotiation:");
		lblAutonegotiationA.setName("lblLink");
		lblAutonegotiationA.setHorizontalAlignment(SwingConstants.LEFT);
		lblAutonegotiationA.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAutonegotiationA.setBounds(34, 101, 119, 20);
		add(lblAutonegotiationA);
		
		lblAutonegotiationAValue = new JTextField("New label");
		lblAutonegotiationAValue.setName("lblLinkValue");
		lblAutonegotiationAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblAutonegotiationAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAutonegotiationAValue.setEditable(false);
		lblAutonegotiationAValue.setBounds(159, 101, 175, 20);
		add(lblAutonegotiationAValue);
		
		lblCapabilities = new JLabel("Capabilities:");
		lblCapabilities.setName("lblInternalA");
		lblCapabilities.setHorizontalAlignment(SwingConstants.LEFT);
		lblCapabilities.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCapabilities.setBounds(34, 246, 119, 20);
		add(lblCapabilities);
		
		lblCapabilitiesAValue = new JTextField("New label");
		lblCapabilitiesAValue.setName("lblInternalAValue");
		lblCapabilitiesAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblCapabilitiesAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblCapabilitiesAValue.setEditable(false);
		lblCapabilitiesAValue.setBounds(159, 246, 175, 20);
		add(lblCapabilitiesAValue);
		
		// SGMII Mode exists only in the B column, one row below MIIM Interface at y=342. update()
		// fills it from getEthPhyModeStored(1), and the A column has no matching row.
		lblSGMIIMode = new JLabel("SGMII Mode:");
		lblSGMIIMode.setName("lblInternalA");
		lblSGMIIMode.setHorizontalAlignment(SwingConstants.LEFT);
		lblSGMIIMode.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSGMIIMode.setBounds(375, 342, 119, 20);
		add(lblSGMIIMode);
		
		lblSGMIIModeBValue = new JTextField("New label");
		lblSGMIIModeBValue.setName("lblInternalAValue");
		lblSGMIIModeBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblSGMIIModeBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblSGMIIModeBValue.setEditable(false);
		lblSGMIIModeBValue.setBounds(500, 342, 175, 20);
		add(lblSGMIIModeBValue);
		
		lblPhyAddress = new JLabel("PHY Address:");
		lblPhyAddress.setName("lblInternalA");
		lblPhyAddress.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPhyAddress.setBounds(34, 270, 119, 20);
		add(lblPhyAddress);
		
		lblPhyAddressAValue = new JTextField("New label");
		lblPhyAddressAValue.setName("lblInternalAValue");
		lblPhyAddressAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyAddressAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPhyAddressAValue.setEditable(false);
		lblPhyAddressAValue.setBounds(159, 270, 175, 20);
		add(lblPhyAddressAValue);
		
		lblPhyId = new JLabel("PHY Id:");
		lblPhyId.setName("lblInternalA");
		lblPhyId.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyId.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPhyId.setBounds(34, 294, 119, 20);
		add(lblPhyId);
		
		lblPhyIdAValue = new JTextField("New label");
		lblPhyIdAValue.setName("lblInternalAValue");
		lblPhyIdAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyIdAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPhyIdAValue.setEditable(false);
		lblPhyIdAValue.setBounds(159, 294, 175, 20);
		add(lblPhyIdAValue);
		
		lblMiimInterface = new JLabel("MIIM Interface:");
		lblMiimInterface.setName("lblInternalA");
		lblMiimInterface.setHorizontalAlignment(SwingConstants.LEFT);
		lblMiimInterface.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMiimInterface.setBounds(34, 318, 119, 20);
		add(lblMiimInterface);
		
		lblMiimInterfaceAValue = new JTextField("New label");
		lblMiimInterfaceAValue.setName("lblInternalAValue");
		lblMiimInterfaceAValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblMiimInterfaceAValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblMiimInterfaceAValue.setEditable(false);
		lblMiimInterfaceAValue.setBounds(159, 318, 175, 20);
		add(lblMiimInterfaceAValue);
		
		// The B column repeats the A rows, with captions at x=375 and values at x=500, using the
		// same y value for each property so the two columns line up row by row.
		lblEthEnabledB = new JLabel("Enabled:");
		lblEthEnabledB.setName("");
		lblEthEnabledB.setHorizontalAlignment(SwingConstants.LEFT);
		lblEthEnabledB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEthEnabledB.setBounds(375, 53, 119, 20);
		add(lblEthEnabledB);
		
		lblEthEnabledBValue = new JTextField("New label");
		lblEthEnabledBValue.setName("lblSpeedAValue");
		lblEthEnabledBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblEthEnabledBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblEthEnabledBValue.setEditable(false);
		lblEthEnabledBValue.setBounds(500, 53, 175, 20);
		add(lblEthEnabledBValue);
		
		lblLinkBValue = new JTextField("New label");
		lblLinkBValue.setName("lblLinkValue");
		lblLinkBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblLinkBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblLinkBValue.setEditable(false);
		lblLinkBValue.setBounds(500, 77, 175, 20);
		add(lblLinkBValue);
		
		lblLinkB = new JLabel("Link:");
		lblLinkB.setName("lblLink");
		lblLinkB.setHorizontalAlignment(SwingConstants.LEFT);
		lblLinkB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLinkB.setBounds(375, 77, 119, 20);
		add(lblLinkB);
		
		lblAutonegotiationB = new JLabel("Autonegotiation:");
		lblAutonegotiationB.setName("lblLink");
		lblAutonegotiationB.setHorizontalAlignment(SwingConstants.LEFT);
		lblAutonegotiationB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAutonegotiationB.setBounds(375, 101, 119, 20);
		add(lblAutonegotiationB);
		
		lblAutonegotiationBValue = new JTextField("New label");
		lblAutonegotiationBValue.setName("lblLinkValue");
		lblAutonegotiationBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblAutonegotiationBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblAutonegotiationBValue.setEditable(false);
		lblAutonegotiationBValue.setBounds(500, 101, 175, 20);
		add(lblAutonegotiationBValue);
		
		lblSpeedBValue = new JTextField("New label");
		lblSpeedBValue.setName("lblSpeedAValue");
		lblSpeedBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblSpeedBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblSpeedBValue.setEditable(false);
		lblSpeedBValue.setBounds(500, 125, 175, 20);
		add(lblSpeedBValue);
		
		lblSpeedB = new JLabel("Speed:");
		lblSpeedB.setName("lblSpeedA");
		lblSpeedB.setHorizontalAlignment(SwingConstants.LEFT);
		lblSpeedB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSpeedB.setBounds(375, 125, 119, 20);
		add(lblSpeedB);
		
		lblDuplexB = new JLabel("Duplex:");
		lblDuplexB.setName("lblDuplexA");
		lblDuplexB.setHorizontalAlignment(SwingConstants.LEFT);
		lblDuplexB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDuplexB.setBounds(375, 149, 119, 20);
		add(lblDuplexB);
		
		lblDuplexBValue = new JTextField("New label");
		lblDuplexBValue.setName("lblDuplexAValue");
		lblDuplexBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDuplexBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDuplexBValue.setEditable(false);
		lblDuplexBValue.setBounds(500, 149, 175, 20);
		add(lblDuplexBValue);
		
		lblInterfaceTypeBValue = new JTextField("New label");
		lblInterfaceTypeBValue.setName("lblInterfaceTypeAValue");
		lblInterfaceTypeBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblInterfaceTypeBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblInterfaceTypeBValue.setEditable(false);
		lblInterfaceTypeBValue.setBounds(500, 173, 175, 20);
		add(lblInterfaceTypeBValue);
		
		lblInterfaceTypeB = new JLabel("Interface Type:");
		lblInterfaceTypeB.setName("lblInterfaceTypeA");
		lblInterfaceTypeB.setHorizontalAlignment(SwingConstants.LEFT);
		lblInterfaceTypeB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblInterfaceTypeB.setBounds(375, 173, 119, 20);
		add(lblInterfaceTypeB);
		
		lblModeB = new JLabel("Mode:");
		lblModeB.setName("lblModeA");
		lblModeB.setHorizontalAlignment(SwingConstants.LEFT);
		lblModeB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblModeB.setBounds(375, 198, 119, 20);
		add(lblModeB);
		
		lblModeBValue = new JTextField("New label");
		lblModeBValue.setName("lblModeAValue");
		lblModeBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblModeBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblModeBValue.setEditable(false);
		lblModeBValue.setBounds(500, 198, 175, 20);
		add(lblModeBValue);
		
		lblInternalBValue = new JTextField("New label");
		lblInternalBValue.setName("lblInternalAValue");
		lblInternalBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblInternalBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblInternalBValue.setEditable(false);
		lblInternalBValue.setBounds(500, 222, 175, 20);
		add(lblInternalBValue);
		
		lblInternalB = new JLabel("Internal Phy:");
		lblInternalB.setName("lblInternalA");
		lblInternalB.setHorizontalAlignment(SwingConstants.LEFT);
		lblInternalB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblInternalB.setBounds(375, 222, 119, 20);
		add(lblInternalB);
		
		lblCapabilitiesB = new JLabel("Capabilities:");
		lblCapabilitiesB.setName("lblInternalA");
		lblCapabilitiesB.setHorizontalAlignment(SwingConstants.LEFT);
		lblCapabilitiesB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCapabilitiesB.setBounds(375, 246, 119, 20);
		add(lblCapabilitiesB);
		
		lblCapabilitiesBValue = new JTextField("New label");
		lblCapabilitiesBValue.setName("lblInternalAValue");
		lblCapabilitiesBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblCapabilitiesBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblCapabilitiesBValue.setEditable(false);
		lblCapabilitiesBValue.setBounds(500, 246, 175, 20);
		add(lblCapabilitiesBValue);
		
		lblPhyAddressBValue = new JTextField("New label");
		lblPhyAddressBValue.setName("lblInternalAValue");
		lblPhyAddressBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyAddressBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPhyAddressBValue.setEditable(false);
		lblPhyAddressBValue.setBounds(500, 270, 175, 20);
		add(lblPhyAddressBValue);
		
		lblPhyAddressB = new JLabel("PHY Address:");
		lblPhyAddressB.setName("lblInternalA");
		lblPhyAddressB.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyAddressB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPhyAddressB.setBounds(375, 270, 119, 20);
		add(lblPhyAddressB);
		
		lblPhyIdB = new JLabel("PHY Id:");
		lblPhyIdB.setName("lblInternalA");
		lblPhyIdB.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyIdB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPhyIdB.setBounds(375, 294, 119, 20);
		add(lblPhyIdB);
		
		lblPhyIdBValue = new JTextField("New label");
		lblPhyIdBValue.setName("lblInternalAValue");
		lblPhyIdBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblPhyIdBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblPhyIdBValue.setEditable(false);
		lblPhyIdBValue.setBounds(500, 294, 175, 20);
		add(lblPhyIdBValue);
		
		lblMiimInterfaceBValue = new JTextField("New label");
		lblMiimInterfaceBValue.setName("lblInternalAValue");
		lblMiimInterfaceBValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblMiimInterfaceBValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblMiimInterfaceBValue.setEditable(false);
		lblMiimInterfaceBValue.setBounds(500, 318, 175, 20);
		add(lblMiimInterfaceBValue);
		
		lblMiimInterfaceB = new JLabel("MIIM Interface:");
		lblMiimInterfaceB.setName("lblInternalA");
		lblMiimInterfaceB.setHorizontalAlignment(SwingConstants.LEFT);
		lblMiimInterfaceB.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMiimInterfaceB.setBounds(375, 318, 119, 20);
		add(lblMiimInterfaceB);
	}

	/**
	 * Overrides the superclass update and rewrites all 25 value fields (12 for A, 13 for B) on
	 * every call. A value that becomes null on a later call therefore shows "Unknown" again
	 * instead of keeping the previous text. Like any change to Swing components, these setText
	 * calls belong on the event dispatch thread.
	 */
	@Override
	public void update()
	{
		// This half reads port A with index 0. Each property follows the same pattern: one getter
		// call, then a null check that falls back to the literal "Unknown".
		String ethSpeedStored = modem.getEthSpeedStored(0);
		if (ethSpeedStored != null)
			lblSpeedAValue.setText(ethSpeedStored);
		else
			lblSpeedAValue.setText("Unknown");
		
		String ethModeStored = modem.getEthModeStored(0);
		if (ethModeStored != null)
			lblModeAValue.setText(ethModeStored);
		else
			lblModeAValue.setText("Unknown");
		
		String ethDuplexStored = modem.getEthDuplexStored(0);
		if (ethDuplexStored != null)
			lblDuplexAValue.setText(ethDuplexStored);
		else
			lblDuplexAValue.setText("Unknown");
		
		String ethTypeStored = modem.getEthTypeStored(0);
		if (ethTypeStored != null)
			lblInterfaceTypeAValue.setText(ethTypeStored);
		else
			lblInterfaceTypeAValue.setText("Unknown");

		String ethInternalPhyStored = modem.getEthInternalPhyStored(0);
		if (ethInternalPhyStored != null)
			lblInternalAValue.setText(ethInternalPhyStored);
		else
			lblInternalAValue.setText("Unknown");
		
		// Link, enabled, autonegotiation and the other text properties are shown exactly as the
		// getter returns them; only the PHY address and PHY id are reformatted.
		String ethLinkStored = modem.getEthLinkStored(0);
		if (ethLinkStored != null)
			lblLinkAValue.setText(ethLinkStored);
		else
			lblLinkAValue.setText("Unknown");
		
		String ethEnabledStored = modem.getEthEnabledStored(0);
		if (ethEnabledStored != null)
			lblEthEnabledAValue.setText(ethEnabledStored);
		else
			lblEthEnabledAValue.setText("Unknown");
		
		String ethAutonegotationStored = modem.getEthAutonegotationStored(0);
		if (ethAutonegotationStored != null)
			lblAutonegotiationAValue.setText(ethAutonegotationStored);
		else
			lblAutonegotiationAValue.setText("Unknown");
		
		String ethCapabilitiesStored = modem.getEthCapabilitiesStored(0);
		if(ethCapabilitiesStored != null)
			lblCapabilitiesAValue.setText(ethCapabilitiesStored);
		else
			lblCapabilitiesAValue.setText("Unknown");
		
		// The PHY address arrives as a string. If it parses as a decimal long, it is shown as
		// hexadecimal padded to at least two digits: "5" becomes "0x05", "31" becomes "0x1F", and
		// "300" grows to "0x12C". Text that is not a plain decimal number, such as "1F", makes
		// parseLong throw, and the catch shows the string unchanged.
		String ethPhyAddrStored = modem.getEthPhyAddrStored(0);
		if(ethPhyAddrStored != null)
		{
			try {
			lblPhyAddressAValue.setText(String.format("0x%02X", Long.parseLong(ethPhyAddrStored)));
			}
			catch(Exception exc) {
				lblPhyAddressAValue.setText(ethPhyAddrStored);
			}
		}
		else
			lblPhyAddressAValue.setText("Unknown");
		
		// The PHY id is converted the same way but padded to eight hex digits: "20" becomes
		// "0x00000014" and "4294967295" becomes "0xFFFFFFFF". Parsing as a long lets values above
		// the int limit of 2147483647 through, and text that does not parse is shown as received.
		String ethPhyIdStored = modem.getEthPhyIdStored(0);
		if(ethPhyIdStored != null)
		{
			try {
			lblPhyIdAValue.setText(String.format("0x%08X", Long.parseLong(ethPhyIdStored)));
			}
			catch(Exception exc) {
				lblPhyIdAValue.setText(ethPhyIdStored);
			}
		}
		else
			lblPhyIdAValue.setText("Unknown");
		
		String ethMiimIfaceStored = modem.getEthMiimIfaceStored(0);
		if(ethMiimIfaceStored != null)
			lblMiimInterfaceAValue.setText(ethMiimIfaceStored);
		else
			lblMiimInterfaceAValue.setText("Unknown");
		
		// The second half repeats the same sequence with index 1 for port B, writing into the B
		// fields, with the same null fallback and the same hexadecimal formatting for PHY address
		// and PHY id.
		String ethSpeedStoredB = modem.getEthSpeedStored(1);
		if (ethSpeedStoredB != null)
			lblSpeedBValue.setText(ethSpeedStoredB);
		else
			lblSpeedBValue.setText("Unknown");
		
		String ethModeStoredB = modem.getEthModeStored(1);
		if (ethModeStoredB != null)
			lblModeBValue.setText(ethModeStoredB);
		else
			lblModeBValue.setText("Unknown");
		
		String ethDuplexStoredB = modem.getEthDuplexStored(1);
		if (ethDuplexStoredB != null)
			lblDuplexBValue.setText(ethDuplexStoredB);
		else
			lblDuplexBValue.setText("Unknown");
		
		String ethTypeStoredB = modem.getEthTypeStored(1);
		if (ethTypeStoredB != null)
			lblInterfaceTypeBValue.setText(ethTypeStoredB);
		else
			lblInterfaceTypeBValue.setText("Unknown");

		String ethInternalPhyStoredB = modem.getEthInternalPhyStored(1);
		if (ethInternalPhyStoredB != null)
			lblInternalBValue.setText(ethInternalPhyStoredB);
		else
			lblInternalBValue.setText("Unknown");
		
		String ethLinkStoredB = modem.getEthLinkStored(1);
		if (ethLinkStoredB != null)
			lblLinkBValue.setText(ethLinkStoredB);
		else
			lblLinkBValue.setText("Unknown");
		
		String ethEnabledStoredB = modem.getEthEnabledStored(1);
		if (ethEnabledStoredB != null)
			lblEthEnabledBValue.setText(ethEnabledStoredB);
		else
			lblEthEnabledBValue.setText("Unknown");
		
		String ethAutonegotationStoredB = modem.getEthAutonegotationStored(1);
		if (ethAutonegotationStoredB != null)
			lblAutonegotiationBValue.setText(ethAutonegotationStoredB);
		else
			lblAutonegotiationBValue.setText("Unknown");
		
		String ethCapabilitiesStoredB = modem.getEthCapabilitiesStored(1);
		if(ethCapabilitiesStoredB != null)
			lblCapabilitiesBValue.setText(ethCapabilitiesStoredB);
		else
			lblCapabilitiesBValue.setText("Unknown");
		
		// As for port A, "31" appears as "0x1F", and a string that parseLong rejects is copied
		// into the field unchanged.
		String ethPhyAddrStoredB = modem.getEthPhyAddrStored(1);
		if(ethPhyAddrStoredB != null)
		{
			try {
			lblPhyAddressBValue.setText(String.format("0x%02X", Long.parseLong(ethPhyAddrStoredB)));
			}
			catch(Exception exc) {
				lblPhyAddressBValue.setText(ethPhyAddrStoredB);
			}
		}
		else
			lblPhyAddressBValue.setText("Unknown");
		
		// Eight-digit padding as for port A, so "20" appears as "0x00000014".
		String ethPhyIdStoredB = modem.getEthPhyIdStored(1);
		if(ethPhyIdStoredB != null)
		{
			try {
			lblPhyIdBValue.setText(String.format("0x%08X", Long.parseLong(ethPhyIdStoredB)));
			}
			catch(Exception exc) {
				lblPhyIdBValue.setText(ethPhyIdStoredB);
			}
		}
		else
			lblPhyIdBValue.setText("Unknown");
		
		String ethMiimIfaceStoredB = modem.getEthMiimIfaceStored(1);
		if(ethMiimIfaceStoredB != null)
			lblMiimInterfaceBValue.setText(ethMiimIfaceStoredB);
		else
			lblMiimInterfaceBValue.setText("Unknown");
		
		// The phy mode is read only for index 1 and goes into the SGMII Mode field, which exists
		// only in the B column.
		String ethPhyModeStored = modem.getEthPhyModeStored(1);
		if(ethPhyModeStored != null)
			lblSGMIIModeBValue.setText(ethPhyModeStored);
		else
			lblSGMIIModeBValue.setText("Unknown");
		
	}
}
