/*
 * Swing panel that shows a device's coax PHY settings (TX gain and RX equaliser), lets the user
 * change and apply them, and lists the other nodes of the coax network with PHY rates, receive
 * throughput, error rate and cable length. Every value comes from the stored getters of the
 * SctDevice passed to the constructor. The constructor only builds the fixed layout, and update()
 * fills it in. Throughput needs two successive update() calls, because each call diffs the
 * per-node received-byte counters against the snapshot kept in last_tstamp and last_rxData_Table.
 * The apply button writes only the changed settings and then reboots the device, and
 * changesNotAppliedYet() reports selections that differ from the stored values.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import network.MarvellNet;
import network.SctDevice;

@SuppressWarnings("serial")
public class JPanelGhnNetwork extends JUpdatablePanel {

	private Object[][] data = new Object[32][6];
	private JScrollPane spScrollPane;

	private JComboBox<String> cbTxGain;
	private JLabel lblTxGainUnknown;
	/**
	 * The option index doubles as the stored value, so index 4 ("Normal") is written and compared
	 * as the string "4". Valid stored values are therefore 0 to 6.
	 */
	private String[] sTxGainOptions = { "TX disabled", "-6 dB", "-4 dB", "-2 dB", "Normal", "+2 dB", "+4 dB" };
	
	private JComboBox<String> cbRxeq;
	private JLabel lblRxeqUnknown;
	/**
	 * Indices 0 to 2 are both the display position and the stored AFE RXEQ mode string.
	 */
	private String[] sRxeqOptions = { "Off", "Auto", "On" };

	private JButton btnCoaxPhyUpdate;

	private JLabel lblGhnPhy;
	private JLabel lblGhnConnections;

	private JTextField lblDIDValue;
	private JTextField lblDNValue;
	private JTextField lblNTValue;
	private JTextField lblDODValue;

	private JLabel lblDomainID;
	private JTable jtblConnections;
	private SctDevice modModem;

	/**
	 * -1 means there is no previous snapshot yet, so no throughput can be computed on the next
	 * update().
	 */
	private double last_tstamp = -1;
	/**
	 * Per-node data from the previous update(), used as the baseline for the byte-count
	 * difference.
	 */
	private Hashtable<Integer, String[]> last_rxData_Table;
	private JPanel northPanel;
	private JPanel centerPanel;
	private JTextField textProfile;

	/**
	 * Create the panel.
	 */
	public JPanelGhnNetwork(SctDevice modModem) {
		setPreferredSize(new Dimension(720, 440));

		this.modModem = modModem;

		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		northPanel.setPreferredSize(new Dimension(10, 239));
		add(northPanel, BorderLayout.NORTH);
		// Null layout, so every child is placed only by its setBounds call.
		northPanel.setLayout(null);

		lblGhnPhy = new JLabel("Coax PHY");
		lblGhnPhy.setBounds(34, 27, 158, 15);
		lblGhnPhy.setName("lblGhnPhy");
		lblGhnPhy.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGhnPhy.setForeground(Color.BLUE);

		JLabel lblTxGain = new JLabel("TX gain:");
		lblTxGain.setBounds(34, 57, 96, 14);
		lblTxGain.setName("lblTxGain");
		lblTxGain.setHorizontalAlignment(SwingConstants.LEFT);
		lblTxGain.setFont(new Font("Tahoma", Font.BOLD, 11));

		// This label sits at almost the same bounds as cbTxGain. The update methods swap one for
		// the other depending on whether the stored value is valid.
		lblTxGainUnknown = new JLabel("Unknown");
		lblTxGainUnknown.setBounds(115, 54, 135, 20);
		lblTxGainUnknown.setName("lblTxGainUnknown");
		lblTxGainUnknown.setHorizontalAlignment(SwingConstants.LEFT);
		lblTxGainUnknown.setFont(new Font("Tahoma", Font.PLAIN, 11));

		cbTxGain = new JComboBox<String>(sTxGainOptions);
		cbTxGain.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cbTxGain.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				// Reacting only to SELECTED avoids a second recompute for the DESELECTED event of
				// the previous item. It also runs when update methods set the index
				// programmatically.
				if (arg0.getStateChange() == ItemEvent.SELECTED)
					updateCoaxPhyButtonState();
			}
		});
		cbTxGain.setBounds(120, 54, 135, 20);
		cbTxGain.setName("cbTxGain");
		// Do not add until a valid value has been selected

		JLabel lblRxEqualiser = new JLabel("RX equaliser:");
		lblRxEqualiser.setBounds(311, 57, 96, 14);
		lblRxEqualiser.setName("lblRxEqualiser");
		lblRxEqualiser.setHorizontalAlignment(SwingConstants.LEFT);
		lblRxEqualiser.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblRxeqUnknown = new JLabel("Unknown");
		lblRxeqUnknown.setBounds(427, 54, 65, 20);
		lblRxeqUnknown.setName("lblRxeqUnknown");
		lblRxeqUnknown.setHorizontalAlignment(SwingConstants.LEFT);
		lblRxeqUnknown.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		cbRxeq = new JComboBox<String>(sRxeqOptions);
		cbRxeq.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cbRxeq.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				if (arg0.getStateChange() == ItemEvent.SELECTED)
					updateCoaxPhyButtonState();
			}
		});
		cbRxeq.setBounds(427, 54, 80, 20);
		cbRxeq.setName("cbRxeq");
		// Do not add until a valid value has been selected
		
		btnCoaxPhyUpdate = new JButton("Update & Reboot");
		btnCoaxPhyUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnCoaxPhyUpdate.setBounds(34, 87, 166, 23);
		// Starts disabled; updateCoaxPhyButtonState enables it only while a shown combo differs
		// from the stored value.
		btnCoaxPhyUpdate.setEnabled(false);
		btnCoaxPhyUpdate.setName("btnCoaxPhyUpdate");
		btnCoaxPhyUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean rebootNeeded = false;
				String TXGainCH1_stored = modModem.getTXGainCH1Stored();
				String afeRxeqMode_stored = modModem.getAfeRxeqModeStored();
				// A combo counts only while it is on the panel, meaning a valid stored value was
				// loaded into it. Otherwise its index would be the default and not the device's
				// value.
				if ((TXGainCH1_stored != null) && (cbTxGain.getParent() != null)) {
					String TXGainCH1_combo = Integer.toString(cbTxGain.getSelectedIndex());
					if (!TXGainCH1_combo.equals(TXGainCH1_stored)) {
						// On a failed write the combo is reloaded from the stored value, so the
						// user sees what is really in effect. A setting that was written
						// successfully still requests the reboot.
						if (modModem.setTXGainCH1(TXGainCH1_combo))
							rebootNeeded = true;
						else
							// Put the old value back into the combo box
							updateTxGainComboBoxValue();
					}
				}
				if ((afeRxeqMode_stored != null) && (cbRxeq.getParent() != null)) {
					String afeRxeqMode_combo = Integer.toString(cbRxeq.getSelectedIndex());
					if (!afeRxeqMode_combo.equals(afeRxeqMode_stored)) {
						if (modModem.setAfeRxeqMode(afeRxeqMode_combo))
							rebootNeeded = true;
						else
							// Put the old value back into the combo box
							updateRxeqComboBoxValue();
					}
				}
				// A reboot happens only if at least one write succeeded. The wait screen is shown
				// only if the hardware-reset request reports success.
				if (rebootNeeded) {
					if (modModem.rebootByHWReset())
						WaitScreen.reboot(true);
				}
				else
					updateCoaxPhyButtonState();
			}
		});

		lblGhnConnections = new JLabel("Coax connections");
		lblGhnConnections.setBounds(34, 134, 158, 15);
		lblGhnConnections.setName("lblGhnConnections");
		lblGhnConnections.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblGhnConnections.setForeground(Color.BLUE);

		JLabel lblDeviceId = new JLabel("Device ID:");
		lblDeviceId.setBounds(34, 164, 96, 14);
		lblDeviceId.setName("lblDeviceId");
		lblDeviceId.setHorizontalAlignment(SwingConstants.LEFT);
		lblDeviceId.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblDIDValue = new JTextField("New label");
		lblDIDValue.setEditable(false);
		lblDIDValue.setBounds(172, 161, 75, 20);
		lblDIDValue.setName("lblDIDValue");
		lblDIDValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDIDValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		JLabel lblDomainName = new JLabel("Domain Name:");
		lblDomainName.setBounds(34, 189, 96, 14);
		lblDomainName.setName("lblDomainName");
		lblDomainName.setHorizontalAlignment(SwingConstants.LEFT);
		lblDomainName.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblDNValue = new JTextField("New label");
		lblDNValue.setEditable(false);
		lblDNValue.setBounds(172, 186, 465, 20);
		lblDNValue.setName("lblDNValue");
		lblDNValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDNValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		JLabel lblNodeType = new JLabel("Node Type:");
		lblNodeType.setBounds(311, 164, 96, 14);
		lblNodeType.setName("lblNodeType");
		lblNodeType.setHorizontalAlignment(SwingConstants.LEFT);
		lblNodeType.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblNTValue = new JTextField("New label");
		lblNTValue.setEditable(false);
		lblNTValue.setBounds(427, 161, 210, 20);
		lblNTValue.setName("lblNTValue");
		lblNTValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblNTValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblDODValue = new JTextField("New label");
		lblDODValue.setEditable(false);
		lblDODValue.setBounds(172, 211, 75, 20);
		lblDODValue.setName("lblDODValue");
		lblDODValue.setHorizontalAlignment(SwingConstants.LEFT);
		lblDODValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblDomainID = new JLabel("Domain ID (DOD):");
		lblDomainID.setBounds(34, 214, 114, 14);
		lblDomainID.setName("lblDomainID");
		lblDomainID.setHorizontalAlignment(SwingConstants.LEFT);
		lblDomainID.setFont(new Font("Tahoma", Font.BOLD, 11));

		northPanel.add(lblGhnPhy);
		northPanel.add(lblTxGain);
		northPanel.add(lblTxGainUnknown);
		northPanel.add(lblRxEqualiser);
		northPanel.add(lblRxeqUnknown);
		northPanel.add(btnCoaxPhyUpdate);
		northPanel.add(lblGhnConnections);
		northPanel.add(lblDomainName);
		northPanel.add(lblDeviceId);
		northPanel.add(lblNodeType);
		northPanel.add(lblDomainID);
		northPanel.add(lblNTValue);
		northPanel.add(lblDNValue);
		northPanel.add(lblDODValue);
		northPanel.add(lblDIDValue);

		JLabel lblProfile = new JLabel("Profile:");
		lblProfile.setName("lblNodeType");
		lblProfile.setHorizontalAlignment(SwingConstants.LEFT);
		lblProfile.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblProfile.setBounds(311, 214, 96, 14);
		northPanel.add(lblProfile);

		textProfile = new JTextField("New label");
		textProfile.setName("lblNTValue");
		textProfile.setHorizontalAlignment(SwingConstants.LEFT);
		textProfile.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textProfile.setEditable(false);
		textProfile.setBounds(427, 211, 210, 20);
		northPanel.add(textProfile);

		centerPanel = new JPanel();
		centerPanel.setBorder(new EmptyBorder(0, 14, 14, 14));
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout(0, 0));

		jtblConnections = new JTable();

		// The table gets its model and column setup in update(), not here.
		spScrollPane = new JScrollPane(jtblConnections);
		centerPanel.add(spScrollPane, BorderLayout.CENTER);
		spScrollPane.setName("spScrollPane");
		
		JPanel notePanel = new JPanel();
		centerPanel.add(notePanel, BorderLayout.NORTH);
		notePanel.setBorder(new LineBorder(Color.GRAY));
		notePanel.setBackground(new Color(250, 250, 210));
		
		JLabel lblThroughputNote = new JLabel("<html><b>Rx Throughput</b> and <b>Errors</b> are calculated every time that you press <b>Refresh</b>.");
		lblThroughputNote.setFont(new Font("Tahoma", Font.PLAIN, 11));
		notePanel.add(lblThroughputNote);
	}

	@Override
	public boolean changesNotAppliedYet() {
		// Delegates to the same pending-change test that drives the apply button's enabled state.
		return getCoaxPhyChangesPending();
	}

	/**
	 * Combos and button are refreshed first, then the connections table is rebuilt from scratch on
	 * each call. A precondition is that getDeviceIDStored() parses as an int whenever a non-zero
	 * DID is met, because that parse is not inside a try block.
	 */
	public void update() {
		updateTxGainComboBoxValue();
		updateRxeqComboBoxValue();
		updateCoaxPhyButtonState();

		// Raw table keyed by MAC string with Integer device IDs as values, as the casts below
		// assume.
		Hashtable did_table;
		int temp_did;
		String temp_PHY;
		int temp_rx;
		Hashtable<Integer, String> txphy_table;
		Hashtable<Integer, String> rxphy_table;
		Hashtable<Integer, String[]> rxtxputanderrors_table;
		String[] temp_rxvalues;
		String rxt;
		double curr_tstamp = -1;
		double tstamp;
		double rcvdBytes;
		double elapsed_time_ms;
		double bits_sec;

		double diff_bytes;
		String wire_delay;
		String velocityFactor;
		Integer wire_delay_converted;
		Integer velocityFactor_converted;
		Hashtable<Integer, String> wireLengthTable;

		did_table = modModem.getDIDSTableStored();
		txphy_table = modModem.getTxPHYStored();
		rxphy_table = modModem.getRxPHYStored();
		rxtxputanderrors_table = modModem.getRxTxputAndErrorsStored();
		wireLengthTable = modModem.getWireLengthTableStored();
		velocityFactor = modModem.getVelocityFactorStored();

		String generalNodeType = modModem.getGeneralNodeTypeStored();

		// Rows are ordered by the textual sort of the MAC strings, not by device ID.
		ArrayList<String> sortedKeys = new ArrayList<String>(did_table.keySet());
		Collections.sort(sortedKeys);
		Iterator<String> itrd = sortedKeys.iterator();
		int numrows = did_table.size();
		int curr_row = 0;
		// Sized for every entry, but rows for the device's own ID are skipped, so unused trailing
		// slots can remain null.
		String[][] dataStr = new String[numrows][7];

		// With zero or one entry no rows are built, and the table is shown empty.
		if (numrows > 1) {
			while (itrd.hasNext()) {
				String currMac = itrd.next();
				temp_did = ((Integer) did_table.get(currMac)).intValue();
				temp_PHY = "-";
				String rxSpeedStr = "-";
				String rxThroughputStr = "-";
				String rxErrorsStr = "-";
				String wireLengthStr = "-";
				
				// DID 0 entries get only their ID and MAC; every measured column stays "-".
				if (temp_did == 0) {
					dataStr[curr_row] = new String[] { String.valueOf(temp_did), currMac, temp_PHY, rxSpeedStr, rxThroughputStr, rxErrorsStr, wireLengthStr };
					curr_row++;
				}
				else {

					// The device's own entry is left out, so only remote nodes are listed.
					if (temp_did != Integer.parseInt(modModem.getDeviceIDStored())) {
						
						// Retrieve TX and RX PHY speeds
						try {
							// Integer arithmetic truncates. A stored rate of 50000 gives 50000 *
							// 32 / 1000 = 1600, shown as "1600 Mbps". A missing entry makes
							// parseInt fail, and the exception leaves that column at "-".
							temp_rx = Integer.parseInt(txphy_table.get(Integer.valueOf(temp_did)));
							temp_PHY = String.valueOf(temp_rx * 32 / 1000);
							temp_PHY = temp_PHY + " Mbps";
							
							temp_rx = Integer.parseInt(rxphy_table.get(Integer.valueOf(temp_did)));
							rxSpeedStr = String.valueOf(temp_rx * 32 / 1000);
							rxSpeedStr = rxSpeedStr + " Mbps";
						} 
						catch (Exception e) {
							System.err.println("Failed to parse the RX/TX PHY speeds for DID " + temp_did);
						}
						
						// Calculate the RX throughput and errors
						try {
							// Find the data for this DID
							temp_rxvalues = rxtxputanderrors_table.get(temp_did);
							if (temp_rxvalues != null) {
								// Index 0 is the timestamp, 1 the received-byte counter, 2 the
								// error percentage shown below.
								tstamp = Long.parseLong(temp_rxvalues[0]);
								// Check that all DIDs report the same timestamp.
								if (curr_tstamp == -1)
									curr_tstamp = tstamp;
								else if (curr_tstamp != tstamp) {
									// A mismatch is only logged. The elapsed time for every node
									// still uses curr_tstamp, taken from the first node with data.
									System.err.println("Tstamp different? " + curr_tstamp + "!=" + tstamp);
								}

								rcvdBytes = Long.parseLong(temp_rxvalues[1]);
								// If this is the first time this function has been
								// called, then it gives a tstamp without a matching
								// last_tstamp.
								if (last_tstamp != -1) {
									// Both ends come from the first node of each call, so all rows
									// share one interval.
									elapsed_time_ms = curr_tstamp - last_tstamp;

									// A zero or backward interval leaves throughput and errors at
									// "-" rather than dividing by zero or going negative.
									if (elapsed_time_ms > 0) {
										// Find the data for this DID in the last iteration
										temp_rxvalues = last_rxData_Table.get(temp_did);
										if (temp_rxvalues != null) {
											diff_bytes = rcvdBytes - Long.parseLong(temp_rxvalues[1]);
											// Example: 100 more bytes over 1000 ms give 100 * 535
											// * 8 * 1000 / 1000 = 428000, which is below one
											// million and shows as "428.00 kb/s". A node absent
											// from the previous snapshot keeps "-".
											bits_sec = (diff_bytes * 535 * 8 * 1000) / elapsed_time_ms;
											// Turn on auto-ranging
											if (bits_sec > 1000000)
												rxt = String.format("%.2f Mb/s", bits_sec / 1000000);
											else
												rxt = String.format("%.2f kb/s", bits_sec / 1000);
											rxThroughputStr = rxt;
			
											// The error figure is read from the current snapshot,
											// not the previous one.
											rxErrorsStr = rxtxputanderrors_table.get(temp_did)[2] + "%";
										}
										else
											System.err.println("Failed to retrieve the RX data for DID " + temp_did);
									}
								}
							} 
							else {
								// The literal text "null" marks a node with no entry in the
								// current RX table, unlike "-" for a value that could not be
								// computed.
								rxThroughputStr = "null";
								rxErrorsStr = "null";
							}
						}
						catch (Exception e) {
							System.err.println("An exception occurred while parsing the RX data for DID " + temp_did + " [" + e.getMessage() + "]");
						}
						
						// Retrieve and compute the wire delay for this node. NOTE: This is only done
						// at the domain master.
						wire_delay = wireLengthTable.get(temp_did);
						// The cable length is computed only when the device reports itself as
						// DOMAIN_MASTER and both the delay and the velocity factor are present.
						// Otherwise the column stays "-".
						if ((wire_delay != null) && (velocityFactor != null) && (generalNodeType != null)
							&& (generalNodeType.contentEquals("DOMAIN_MASTER"))) {
						
							try {
								velocityFactor_converted = Integer.parseInt(velocityFactor);
								wire_delay_converted = Integer.valueOf(Integer.parseInt(wire_delay));
								// Integer division truncates. A delay of 50 with a velocity factor
								// of 66 gives 50 * 88 / 66 = 66, shown as "66 m". A factor of 0
								// throws ArithmeticException, which the catch below logs.
								wire_delay_converted = Integer.valueOf((wire_delay_converted.intValue() * 88) / velocityFactor_converted.intValue());
								wireLengthStr = String.valueOf(wire_delay_converted) + " m";
							}
							catch (Exception e) {
								System.err.println("Failed to parse the wire length for DID " + temp_did);
							}
						}
						
						dataStr[curr_row] = new String[] { String.valueOf(temp_did), currMac, temp_PHY, rxSpeedStr, rxThroughputStr, rxErrorsStr, wireLengthStr };
						curr_row++;
					}
				}
			}
		}
		// The snapshot is stored even when no node had data. In that case curr_tstamp stays -1, so
		// the next call again shows no throughput.
		last_tstamp = curr_tstamp;
		last_rxData_Table = rxtxputanderrors_table;

		// Copies only the filled rows, so the model never gets the null slots left by skipped
		// entries.
		String[][] dataStr2 = new String[curr_row][7];
		for (int i = 0; i < curr_row; i++) {
			dataStr2[i] = dataStr[i];
		}

		/* ----------------- Coax connections table ----------------- */
		jtblConnections.setModel(new DefaultTableModel(dataStr2, new String[] { "Device ID", "MAC Address", "TX PHY", "RX PHY", "RX Throughput", "RX Errors", "Cable length" }) {
			// All seven columns are read-only; the array length must match the column count
			// because it is indexed by column.
			boolean[] columnEditables = new boolean[] { false, false, false, false, false, false, false };

			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		jtblConnections.setFont(new Font("Monospaced", Font.PLAIN, 11));
		jtblConnections.setName("jtblConnections");
		jtblConnections.setBackground(Color.WHITE);
		jtblConnections.setShowGrid(true);
		jtblConnections.setEnabled(true);
		jtblConnections.setRowSelectionAllowed(true);
		jtblConnections.setFillsViewportHeight(true);

		jtblConnections.getTableHeader().setReorderingAllowed(false);
		jtblConnections.getTableHeader().setResizingAllowed(false);

		jtblConnections.getColumnModel().getColumn(0).setResizable(false);
		jtblConnections.getColumnModel().getColumn(0).setPreferredWidth(48);
		jtblConnections.getColumnModel().getColumn(1).setResizable(false);
		jtblConnections.getColumnModel().getColumn(1).setPreferredWidth(128);
		jtblConnections.getColumnModel().getColumn(2).setResizable(false);
		jtblConnections.getColumnModel().getColumn(2).setPreferredWidth(52);
		jtblConnections.getColumnModel().getColumn(3).setResizable(false);
		jtblConnections.getColumnModel().getColumn(3).setPreferredWidth(52);
		jtblConnections.getColumnModel().getColumn(4).setResizable(false);
		jtblConnections.getColumnModel().getColumn(4).setPreferredWidth(64);
		jtblConnections.getColumnModel().getColumn(5).setResizable(false);
		jtblConnections.getColumnModel().getColumn(5).setPreferredWidth(52);
		jtblConnections.getColumnModel().getColumn(6).setResizable(false);
		jtblConnections.getColumnModel().getColumn(6).setPreferredWidth(52);

		TableCellRenderer tcr2 = jtblConnections.getTableHeader().getDefaultRenderer();
		jtblConnections.getTableHeader().setDefaultRenderer(tcr2);
		// One renderer instance is shared by all seven columns, so all cells are centred.
		jtblConnections.setPreferredScrollableViewportSize(new Dimension(500, 70));

		DefaultTableCellRenderer centerTableCellRendered = new DefaultTableCellRenderer();
		centerTableCellRendered.setHorizontalAlignment(SwingConstants.CENTER);

		for (int i = 0; i <= 6; i++) {
			jtblConnections.getColumnModel().getColumn(i).setCellRenderer(centerTableCellRendered);
		}

		centerTableCellRendered.setHorizontalAlignment(SwingConstants.CENTER);

		lblDIDValue.setText(modModem.getDeviceIDStored());
		lblDNValue.setText(modModem.getDomainNameStored());
		lblNTValue.setText(modModem.getGeneralNodeTypeStored());
		lblDODValue.setText(modModem.getDomainIDStored());
		
		// The PHY mode ID is shown through the mapping in MarvellNet rather than as a raw number.
		textProfile.setText(MarvellNet.phyModeIdToProfile(modModem.getPhyModeIDStored()));
	}

	/**
	 * Compares each shown combo's index, as a string, with the stored string. Example: stored "4"
	 * with "+2 dB" (index 5) selected gives "5" versus "4", so changes are pending. A hidden combo
	 * or a null stored value is never counted.
	 */
	private boolean getCoaxPhyChangesPending() {
		String TXGainCH1_stored = modModem.getTXGainCH1Stored();
		String afeRxeqMode_stored = modModem.getAfeRxeqModeStored();
		if ((TXGainCH1_stored != null) && (cbTxGain.getParent() != null)) {
			String TXGainCH1_combo = Integer.toString(cbTxGain.getSelectedIndex());
			if (!TXGainCH1_combo.equals(TXGainCH1_stored))
				return true;
		}
		if ((afeRxeqMode_stored != null) && (cbRxeq.getParent() != null)) {
			String afeRxeqMode_combo = Integer.toString(cbRxeq.getSelectedIndex());
			if (!afeRxeqMode_combo.equals(afeRxeqMode_stored))
				return true;
		}
		// No pending changes
		return false;
	}

	/**
	 * Called from both combo listeners, after an apply, and from update(), so the button always
	 * follows the current selections.
	 */
	private void updateCoaxPhyButtonState() {
		// Enable the button if something is new.
		btnCoaxPhyUpdate.setEnabled(getCoaxPhyChangesPending());
	}

	/**
	 * Shows the combo only for a stored value that parses to 0 to 6; otherwise it shows the
	 * "Unknown" label. The variable i is reused as a found flag.
	 */
	private void updateTxGainComboBoxValue() {
		int i = 0;
		String TXGainCH1_str = modModem.getTXGainCH1Stored();
		if (TXGainCH1_str != null) {
			try {
				i = Integer.parseInt(TXGainCH1_str);
				if ((i >= 0) && (i <= 6)) {
					cbTxGain.setSelectedIndex(i);
					// Setting the flag to 1 keeps a valid stored "0" from being mistaken for the
					// not-found case, where i is also 0.
					i = 1; // Remember valid value found
				}
				else {
					System.err.println("TX_GAIN_CH1 value [" + TXGainCH1_str + "] is out of range");
					i = 0;
				}
			}
			catch (NumberFormatException e) {
				System.err.println("TX_GAIN_CH1 value [" + TXGainCH1_str + "] could not be parsed");
				i = 0;
			}
		}
		if (i != 0) {
			northPanel.remove(lblTxGainUnknown);
			// Swapping the combo and the label keeps only one of the two overlapping components on
			// the panel, and the pending-change checks use this presence as their validity test.
			northPanel.add(cbTxGain);
		}
		else {
			northPanel.remove(cbTxGain);
			northPanel.add(lblTxGainUnknown);
		}
	}

	/**
	 * Same pattern as updateTxGainComboBoxValue, with the valid range 0 to 2 for the three
	 * equaliser options.
	 */
	private void updateRxeqComboBoxValue() {
		int i = 0;
		String afeRxeqMode_str = modModem.getAfeRxeqModeStored();
		if (afeRxeqMode_str != null) {
			try {
				i = Integer.parseInt(afeRxeqMode_str);
				if ((i >= 0) && (i <= 2)) {
					cbRxeq.setSelectedIndex(i);
					// Replaces the parsed index with the flag, so a valid stored "0" is not
					// treated as not found.
					i = 1; // Remember valid value found
				}
				else {
					System.err.println("AFE_RXEQ_MODE value [" + afeRxeqMode_str + "] is out of range");
					i = 0;
				}
			}
			catch (NumberFormatException e) {
				System.err.println("AFE_RXEQ_MODE value [" + afeRxeqMode_str + "] could not be parsed");
				i = 0;
			}
		}
		if (i != 0) {
			northPanel.remove(lblRxeqUnknown);
			northPanel.add(cbRxeq);
		}
		else {
			northPanel.remove(cbRxeq);
			northPanel.add(lblRxeqUnknown);
		}
	}
}
