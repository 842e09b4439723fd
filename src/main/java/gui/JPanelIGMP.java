/*
 * Swing panel that shows and edits a device's multicast snooping settings: snooping type, whether
 * reports are broadcast and in which mode, filtering of unknown traffic, a broadcast throughput
 * limit, fast leave, video source mode and up to four address ranges. The constructor places every
 * widget at fixed pixel bounds and wires the listeners. update() copies the values stored in the
 * SctDevice into the widgets, and the Update button reads them back and hands them to the device
 * in one setIGMP call. The snooping-type combo sets the enabled state of the sixteen range fields
 * and the broadcast-allowed choice, which in turn sets the broadcast mode combo, so update() has
 * to select the type before it applies the stored broadcast values.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import network.SctDevice;

/**
 * IGMP.
 */

public class JPanelIGMP extends JUpdatablePanel {
	/**
	 * Keeps the device reference for the listeners and for update(). The layout is absolute
	 * (setLayout(null) further down), so every component depends on its own setBounds call, and
	 * 900 by 440 is the only size the panel reports to its container.
	 */
	public JPanelIGMP(SctDevice modem) {
		this.modem = modem;
		setPreferredSize(new Dimension(900, 440));
		// The two section headings are bold blue Tahoma 12: this one sits above the general
		// settings at y 27, and the second sits above the range rows at y 225.
		lblIGMPConfiguration = new JLabel("Multicast configuration");
		lblIGMPConfiguration.setBounds(34, 27, 237, 17);
		lblIGMPConfiguration.setName("lblIGMPConfiguration");
		lblIGMPConfiguration.setForeground(Color.BLUE);
		lblIGMPConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblRangesConfiguration = new JLabel("IGMP Multicast ranges configuration");
		lblRangesConfiguration.setBounds(34, 225, 306, 17);
		lblRangesConfiguration.setName("lblRangesConfiguration");
		lblRangesConfiguration.setForeground(Color.BLUE);
		lblRangesConfiguration.setFont(new Font("Tahoma", Font.BOLD, 12));
		jtfRange11 = new JTextField();
		jtfRange11.setBounds(34, 272, 54, 21);
		jtfRange11.setName("jtfRange11");
		jtfRange11.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange11.setColumns(20);
		jtfRange12 = new JTextField();
		jtfRange12.setBounds(98, 272, 54, 21);
		jtfRange12.setName("jtfRange12");
		jtfRange12.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange12.setColumns(20);
		// The constructor text is replaced by setText below. Only the fixed .0.0 suffix is shown,
		// so the lower bound of a row always displays as ending in .0.0, and those octets cannot
		// be edited.
		lblRange13 = new JLabel("New label");
		lblRange13.setBounds(162, 275, 54, 18);
		lblRange13.setName("lblRange13");
		lblRange13.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange13.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange13.setText(".0.0");
		lblMaxIP = new JLabel("Maximum IP address");
		lblMaxIP.setBounds(285, 250, 144, 14);
		lblMaxIP.setName("lblMaxIP");
		lblMaxIP.setFont(new Font("Tahoma", Font.BOLD, 11));

		jtfRange15 = new JTextField();
		jtfRange15.setBounds(285, 272, 54, 21);
		jtfRange15.setName("jtfRange15");
		jtfRange15.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange15.setColumns(20);
		jtfRange16 = new JTextField();
		jtfRange16.setBounds(349, 272, 54, 21);
		jtfRange16.setName("jtfRange16");
		jtfRange16.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange16.setColumns(20);
		lblRange17 = new JLabel("New label");
		lblRange17.setBounds(413, 275, 82, 18);
		lblRange17.setName("lblRange17");
		lblRange17.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange17.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange17.setText(".255.255");
		jtfRange21 = new JTextField();
		jtfRange21.setBounds(34, 297, 54, 21);
		jtfRange21.setName("jtfRange21");
		jtfRange21.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange21.setColumns(20);
		jtfRange22 = new JTextField();
		jtfRange22.setBounds(98, 297, 54, 21);
		jtfRange22.setName("jtfRange22");
		jtfRange22.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange22.setColumns(20);
		lblRange23 = new JLabel("New label");
		lblRange23.setBounds(162, 300, 54, 18);
		lblRange23.setName("lblRange23");
		lblRange23.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange23.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange23.setText(".0.0");
		jtfRange25 = new JTextField();
		jtfRange25.setBounds(285, 297, 54, 21);
		jtfRange25.setName("jtfRange25");
		jtfRange25.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange25.setColumns(20);
		jtfRange26 = new JTextField();
		jtfRange26.setBounds(349, 297, 54, 21);
		jtfRange26.setName("jtfRange26");
		jtfRange26.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange26.setColumns(20);
		lblRange27 = new JLabel("New label");
		lblRange27.setBounds(413, 300, 82, 18);
		lblRange27.setName("lblRange27");
		lblRange27.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange27.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange27.setText(".255.255");
		jtfRange31 = new JTextField();
		jtfRange31.setBounds(34, 322, 54, 21);
		jtfRange31.setName("jtfRange31");
		jtfRange31.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange31.setColumns(20);
		jtfRange32 = new JTextField();
		jtfRange32.setBounds(98, 322, 54, 21);
		jtfRange32.setName("jtfRange32");
		jtfRange32.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange32.setColumns(20);
		lblRange33 = new JLabel("New label");
		lblRange33.setBounds(162, 325, 54, 18);
		lblRange33.setName("lblRange33");
		lblRange33.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange33.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange33.setText(".0.0");
		jtfRange35 = new JTextField();
		jtfRange35.setBounds(285, 322, 54, 21);
		jtfRange35.setName("jtfRange35");
		jtfRange35.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange35.setColumns(20);
		jtfRange36 = new JTextField();
		jtfRange36.setBounds(349, 322, 54, 21);
		jtfRange36.setName("jtfRange36");
		jtfRange36.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange36.setColumns(20);
		lblRange37 = new JLabel("New label");
		lblRange37.setBounds(413, 325, 82, 18);
		lblRange37.setName("lblRange37");
		lblRange37.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange37.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange37.setText(".255.255");
		// Row four is created in the reverse order of the other rows. Position comes only from the
		// bounds, so the creation order has no visible effect.
		lblRange47 = new JLabel("New label");
		lblRange47.setBounds(413, 350, 82, 18);
		lblRange47.setName("lblRange47");
		lblRange47.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange47.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange47.setText(".255.255");
		jtfRange46 = new JTextField();
		jtfRange46.setBounds(349, 347, 54, 21);
		jtfRange46.setName("jtfRange46");
		jtfRange46.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange46.setColumns(20);
		jtfRange45 = new JTextField();
		jtfRange45.setBounds(285, 347, 54, 21);
		jtfRange45.setName("jtfRange45");
		jtfRange45.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange45.setColumns(20);
		lblRange43 = new JLabel("New label");
		lblRange43.setBounds(162, 350, 54, 18);
		lblRange43.setName("lblRange43");
		lblRange43.setHorizontalAlignment(SwingConstants.LEFT);
		lblRange43.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblRange43.setText(".0.0");
		jtfRange42 = new JTextField();
		jtfRange42.setBounds(98, 347, 54, 21);
		jtfRange42.setName("jtfRange42");
		jtfRange42.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange42.setColumns(20);
		jtfRange41 = new JTextField();
		jtfRange41.setBounds(34, 347, 54, 21);
		jtfRange41.setName("jtfRange41");
		jtfRange41.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfRange41.setColumns(20);
		// Kept as a local because nothing reads it after it is added to the panel.
		JLabel lblMinIP = new JLabel("Minimum IP address");
		lblMinIP.setBounds(34, 250, 144, 14);
		lblMinIP.setName("lblMinIP");
		lblMinIP.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Labels in the general section sit at x 34 and their controls at x 285, one row roughly
		// every 30 pixels from y 51 down to y 199.
		lblMcastType = new JLabel("Multicast Snooping type:");
		lblMcastType.setBounds(34, 54, 182, 14);
		lblMcastType.setName("lblMcastType");
		lblMcastType.setFont(new Font("Tahoma", Font.BOLD, 11));
		// sMcastType is a field initializer, so it is already set when the constructor body runs.
		// The model installed on the next line replaces it with the same four strings. update()
		// selects items by the sMcastType entries, so both lists must stay identical in text and
		// order.
		comboBoxType = new JComboBox<String>(this.sMcastType);
		comboBoxType.setModel(new DefaultComboBoxModel<String>(new String[] {
				"IGMP", "MLD", "IGMP + MLD", "NONE" }));
		comboBoxType.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxType.setBounds(285, 51, 118, 20);
		comboBoxType.setName("comboBoxType");
		// An ItemListener fires for both the deselected and the newly selected item on each
		// change. The body reads only the current selected index, so running it twice gives the
		// same result. It does not run during construction because the model is set before the
		// listener is added. That matters because it uses comboBoxBcastAllowed, which is created
		// further down.
		comboBoxType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Index 0 (IGMP) and index 2 (IGMP + MLD) enable all sixteen range fields and
				// preset broadcast reports to NO (sBroadcastReport[0]).
				if ((JPanelIGMP.this.comboBoxType.getSelectedIndex() == 0)
						|| (JPanelIGMP.this.comboBoxType.getSelectedIndex() == 2)) {
					JPanelIGMP.this.jtfRange11.setEnabled(true);
					JPanelIGMP.this.jtfRange12.setEnabled(true);
					JPanelIGMP.this.jtfRange15.setEnabled(true);
					JPanelIGMP.this.jtfRange16.setEnabled(true);
					JPanelIGMP.this.jtfRange21.setEnabled(true);
					JPanelIGMP.this.jtfRange22.setEnabled(true);
					JPanelIGMP.this.jtfRange25.setEnabled(true);
					JPanelIGMP.this.jtfRange26.setEnabled(true);
					JPanelIGMP.this.jtfRange31.setEnabled(true);
					JPanelIGMP.this.jtfRange32.setEnabled(true);
					JPanelIGMP.this.jtfRange35.setEnabled(true);
					JPanelIGMP.this.jtfRange36.setEnabled(true);
					JPanelIGMP.this.jtfRange41.setEnabled(true);
					JPanelIGMP.this.jtfRange42.setEnabled(true);
					JPanelIGMP.this.jtfRange45.setEnabled(true);
					JPanelIGMP.this.jtfRange46.setEnabled(true);

					// When this changes the allowed combo's selection, that combo's action
					// listener runs and disables the broadcast mode combo, because the choice is
					// NO.
					JPanelIGMP.this.comboBoxBcastAllowed.setSelectedItem(JPanelIGMP.this.sBroadcastReport[0]);
				} else if (JPanelIGMP.this.comboBoxType.getSelectedIndex() == 1) {
					JPanelIGMP.this.jtfRange11.setEnabled(false);
					JPanelIGMP.this.jtfRange12.setEnabled(false);
					JPanelIGMP.this.jtfRange15.setEnabled(false);
					JPanelIGMP.this.jtfRange16.setEnabled(false);
					JPanelIGMP.this.jtfRange21.setEnabled(false);
					JPanelIGMP.this.jtfRange22.setEnabled(false);
					JPanelIGMP.this.jtfRange25.setEnabled(false);
					JPanelIGMP.this.jtfRange26.setEnabled(false);
					JPanelIGMP.this.jtfRange31.setEnabled(false);
					JPanelIGMP.this.jtfRange32.setEnabled(false);
					JPanelIGMP.this.jtfRange35.setEnabled(false);
					JPanelIGMP.this.jtfRange36.setEnabled(false);
					JPanelIGMP.this.jtfRange41.setEnabled(false);
					JPanelIGMP.this.jtfRange42.setEnabled(false);
					JPanelIGMP.this.jtfRange45.setEnabled(false);
					JPanelIGMP.this.jtfRange46.setEnabled(false);

					JPanelIGMP.this.comboBoxBcastAllowed.setSelectedItem(JPanelIGMP.this.sBroadcastReport[0]);
				} else {
					JPanelIGMP.this.jtfRange11.setEnabled(false);
					JPanelIGMP.this.jtfRange12.setEnabled(false);
					JPanelIGMP.this.jtfRange15.setEnabled(false);
					JPanelIGMP.this.jtfRange16.setEnabled(false);
					JPanelIGMP.this.jtfRange21.setEnabled(false);
					JPanelIGMP.this.jtfRange22.setEnabled(false);
					JPanelIGMP.this.jtfRange25.setEnabled(false);
					JPanelIGMP.this.jtfRange26.setEnabled(false);
					JPanelIGMP.this.jtfRange31.setEnabled(false);
					JPanelIGMP.this.jtfRange32.setEnabled(false);
					JPanelIGMP.this.jtfRange35.setEnabled(false);
					JPanelIGMP.this.jtfRange36.setEnabled(false);
					JPanelIGMP.this.jtfRange41.setEnabled(false);
					JPanelIGMP.this.jtfRange42.setEnabled(false);
					JPanelIGMP.this.jtfRange45.setEnabled(false);
					JPanelIGMP.this.jtfRange46.setEnabled(false);

					JPanelIGMP.this.comboBoxBcastAllowed.setSelectedItem(JPanelIGMP.this.sBroadcastReport[1]);
				}
			}
		});

		this.lblEnableDroppingIgmp = new JLabel("Broadcast IGMP/MLD reports allowed:");
		this.lblEnableDroppingIgmp.setBounds(34, 85, 241, 14);
		this.lblEnableDroppingIgmp.setName("lblEnableDroppingIgmp");
		this.lblEnableDroppingIgmp.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Built from sBroadcastReport, so its items are NO then YES. The type listener and
		// update() select in it by these strings.
		this.comboBoxBcastAllowed = new JComboBox<String>(this.sBroadcastReport);
		this.comboBoxBcastAllowed.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// The cast and contentEquals expect a String selection. YES enables the mode combo
				// only when the device has a stored broadcast mode, so on a device without one the
				// mode stays disabled whatever is chosen. NO always disables it.
				if (((String) JPanelIGMP.this.comboBoxBcastAllowed.getSelectedItem()).contentEquals("YES")) {
					if (JPanelIGMP.this.modem.getReportBroadcastModeStored() != null)
						JPanelIGMP.this.comboBoxBcastMode.setEnabled(true);
				} else {
					JPanelIGMP.this.comboBoxBcastMode.setEnabled(false);
				}
			}
		});

		comboBoxBcastAllowed.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxBcastAllowed.setBounds(285, 82, 82, 20);
		comboBoxBcastAllowed.setName("comboBoxBcastAllowed");
		// The tooltip text gives the meaning of the NO and YES values that are sent unchanged to
		// the device as the allowed argument of setIGMP.
		comboBoxBcastAllowed.setToolTipText("<html><h3>Broadcast Report Allowed</h3>" +
				"<p>If it is set to <b>NO</b>, the node will send IGMP and MLD reports only to the Video Source. <br>If the Video Source is unknown, the reports are discarded.</p>\r\n" +
				"<br>\r\n" +
				"<p>If set to <b>YES</b>, the node will broadcast IGMP and MLD reports if the Video Source is unknown.<br>If the Video Source is known, the node will send the reports to the Video Source <br>and broadcast if it is indicated (see Mode).\r\n</html>");
		// Collects every setting from the widgets and sends them to the device. Nothing is sent if
		// the broadcast limit fails validation.
		btnUpdateIGMP = new JButton("Update");
		btnUpdateIGMP.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnUpdateIGMP.setBounds(34, 378, 118, 23);
		btnUpdateIGMP.setName("btnUpdateIGMP");
		btnUpdateIGMP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both flags start as NO, and that stays the result for index 3 (NONE) because no
				// branch below matches it.
				String igmpEnable = "NO";
				String mldEnable = "NO";
				// Joins the sixteen range fields with commas in row order: the two minimum octets,
				// then the two maximum octets of each row. That gives sixteen entries and fifteen
				// commas, and empty fields still add an empty entry. For example, row one 239, 1,
				// 239, 2 with the rest empty gives 239,1,239,2 followed by twelve commas. The
				// nested chain from jtfRange31 on yields the same string as a flat chain. Disabled
				// fields are read too, so their text is sent whatever the type.
				String ipRanges = JPanelIGMP.this.jtfRange11.getText()
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange12.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange15.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange16.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange21.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange22.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange25.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange26.getText())
						.concat(",")
						.concat(JPanelIGMP.this.jtfRange31.getText()
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange32.getText())
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange35.getText())
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange36.getText())
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange41.getText())
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange42.getText())
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange45.getText())
								.concat(",")
								.concat(JPanelIGMP.this.jtfRange46.getText()));

				// Index 0 turns on IGMP only, 1 MLD only, 2 both; this is the reverse of the
				// mapping update() uses to pick the type.
				if (JPanelIGMP.this.comboBoxType.getSelectedIndex() == 0) {
					igmpEnable = "YES";
				} else if (JPanelIGMP.this.comboBoxType.getSelectedIndex() == 1) {
					mldEnable = "YES";
				} else if (JPanelIGMP.this.comboBoxType.getSelectedIndex() == 2) {
					igmpEnable = "YES";
					mldEnable = "YES";
				}
				// The selected strings are passed through as they are, so the device receives the
				// combo texts such as YES, 0 or AUTO.
				String bcastAllowed = JPanelIGMP.this.comboBoxBcastAllowed.getSelectedItem().toString();
				String bcastMode = JPanelIGMP.this.comboBoxBcastMode.getSelectedItem().toString();
				String filtering = JPanelIGMP.this.comboBoxFiltering.getSelectedItem().toString();
				// The limit is checked and sent only while the field is enabled, which update()
				// allows only when the device has a stored suppression value. A rejected value
				// turns the field red and returns before setIGMP, so none of the other settings
				// are sent either. An accepted one is sent by its own call first, and then the
				// field's colour goes back to white.
				if (JPanelIGMP.this.tfBcastLimit.isEnabled()) {
					if (!isInteger.check(JPanelIGMP.this.tfBcastLimit.getText())) {
						JPanelIGMP.this.tfBcastLimit.setBackground(Color.RED);
						return;
					}
					JPanelIGMP.this.modem.setBcastSuppression(JPanelIGMP.this.tfBcastLimit.getText());
					JPanelIGMP.this.tfBcastLimit.setBackground(Color.WHITE);
				}
				String fastLeave = JPanelIGMP.this.comboBoxFastLeave.getSelectedItem().toString();
				String videoSourceMode = JPanelIGMP.this.comboBoxVideoSourceMode.getSelectedItem().toString();

				// One call hands all remaining settings to the device. The order igmp, mld,
				// allowed, mode, filtering, ranges, fast leave, video source mode must match
				// setIGMP's parameters.
				JPanelIGMP.this.modem.setIGMP(igmpEnable, mldEnable, bcastAllowed, bcastMode, filtering,
						ipRanges, fastLeave, videoSourceMode);
			}
		});
		// With a null layout manager nothing is resized or moved; each component keeps the bounds
		// set on it.
		setLayout(null);
		add(this.jtfRange21);
		add(this.jtfRange22);
		add(this.lblRange23);
		add(this.jtfRange11);
		add(this.jtfRange12);
		add(this.lblRange13);
		add(lblMinIP);
		add(this.jtfRange41);
		add(this.jtfRange42);
		add(this.lblRange43);
		add(this.jtfRange31);
		add(this.jtfRange32);
		add(this.lblRange33);
		add(this.lblIGMPConfiguration);
		add(this.lblMcastType);
		add(this.comboBoxType);
		add(this.lblEnableDroppingIgmp);
		add(this.comboBoxBcastAllowed);
		add(this.lblMaxIP);
		add(this.jtfRange45);
		add(this.jtfRange46);
		add(this.lblRange47);
		add(this.jtfRange15);
		add(this.jtfRange25);
		add(this.jtfRange16);
		add(this.lblRange17);
		add(this.jtfRange26);
		add(this.lblRange27);
		add(this.jtfRange35);
		add(this.jtfRange36);
		add(this.lblRange37);
		add(this.btnUpdateIGMP);
		add(this.lblRangesConfiguration);

		// The dot labels sit between the two octet fields of each row: at x 88 for minimum
		// addresses and x 338 for maximum addresses, with y three pixels below the row's fields.
		JLabel lblDot1 = new JLabel(".");
		lblDot1.setName("lblRange13");
		lblDot1.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot1.setBounds(88, 275, 12, 18);
		add(lblDot1);
		JLabel lblDot2 = new JLabel(".");
		lblDot2.setName("lblRange13");
		lblDot2.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot2.setBounds(88, 300, 12, 18);
		add(lblDot2);
		JLabel lblDot3 = new JLabel(".");
		lblDot3.setName("lblRange13");
		lblDot3.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot3.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot3.setBounds(88, 325, 12, 18);
		add(lblDot3);
		JLabel lblDot4 = new JLabel(".");
		lblDot4.setName("lblRange13");
		lblDot4.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot4.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot4.setBounds(88, 350, 12, 18);
		add(lblDot4);
		JLabel lblDot5 = new JLabel(".");
		lblDot5.setName("lblRange13");
		lblDot5.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot5.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot5.setBounds(338, 275, 12, 18);
		add(lblDot5);
		JLabel lblDot6 = new JLabel(".");
		lblDot6.setName("lblRange13");
		lblDot6.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot6.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot6.setBounds(338, 300, 12, 18);
		add(lblDot6);
		JLabel lblDot7 = new JLabel(".");
		lblDot7.setName("lblRange13");
		lblDot7.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot7.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot7.setBounds(338, 325, 12, 18);
		add(lblDot7);
		JLabel lblDot8 = new JLabel(".");
		lblDot8.setName("lblRange13");
		lblDot8.setHorizontalAlignment(SwingConstants.CENTER);
		lblDot8.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDot8.setBounds(338, 350, 12, 18);
		add(lblDot8);

		// The filtering label and combo share the row at y 110 to 113, below the broadcast-allowed
		// row.
		JLabel lblFilterUnknown = new JLabel("Filter unknown multicast traffic:");
		lblFilterUnknown.setName("lblEnableDroppingIgmp");
		lblFilterUnknown.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilterUnknown.setBounds(34, 113, 241, 14);
		add(lblFilterUnknown);

		// For update() to select them, the items NO and YES must equal what
		// getMcastFilteringEnabledStored returns. On a non-editable JComboBox, a non-null value
		// that is not in the list leaves the selection unchanged.
		comboBoxFiltering = new JComboBox<String>();
		comboBoxFiltering.setModel(new DefaultComboBoxModel<String>(new String[] { "NO", "YES" }));
		comboBoxFiltering.setToolTipText("<html><h3>Filter unknown multicast traffic</h3>\r\n" +
				"<p>If set to <b>NO</b>, unknown multicast traffic is broadcasted to all. That means that, <br>\r\n" +
				"when this node receives a multicast video that has not been requested by other nodes, it will broadcast<br>\r\n" +
				"the video to all the other nodes.</p>\r\n" +
				"<br>\r\n" +
				"<p>If set to <b>YES</b>, unknown multicast traffic is blocked. That means that this node <br>\r\n" +
				"will discard any multicast video not requested by other nodes.</p>");
		comboBoxFiltering.setName("comboBoxBcastAllowed");
		comboBoxFiltering.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxFiltering.setBounds(285, 110, 82, 20);
		add(comboBoxFiltering);

		JLabel lblBcastXputLimit = new JLabel("Broadcast xput limit (Mbps):");
		lblBcastXputLimit.setName("lblBroadcastXputLimit");
		lblBcastXputLimit.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblBcastXputLimit.setBounds(34, 141, 200, 14);
		add(lblBcastXputLimit);

		// Holds the broadcast suppression value. Its enabled state, set in update(), also tells
		// the Update button whether to validate and send it. The note beside it states that 0
		// turns suppression off.
		this.tfBcastLimit = new JTextField();
		this.tfBcastLimit.setName("tfBcastLimit");
		this.tfBcastLimit.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.tfBcastLimit.setColumns(20);
		this.tfBcastLimit.setBounds(285, 138, 82, 20);
		add(this.tfBcastLimit);

		JLabel lblNoteMeans = new JLabel("Note: 0 means no broadcast suppression");
		lblNoteMeans.setName("lblNoteMeans");
		lblNoteMeans.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNoteMeans.setBounds(377, 141, 306, 14);
		add(lblNoteMeans);

		// Multicast Info Button.
		this.btnViewMulticastRoutes = new JButton("View Multicast Routes");
		// Refreshes the device before building the dialog so that the dialog's update() reads
		// current values. Passing null to setLocationRelativeTo centres the dialog on the screen.
		this.btnViewMulticastRoutes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPanelIGMP.this.modem.refresh();
				JDialogMulticastInfo info = new JDialogMulticastInfo(JPanelIGMP.this.modem);
				info.update();
				info.setLocationRelativeTo(null);
				info.setVisible(true);
			}
		});
		this.btnViewMulticastRoutes.setName("btnUpdateIGMP");
		this.btnViewMulticastRoutes.setFont(new Font("Dialog", Font.PLAIN, 12));
		this.btnViewMulticastRoutes.setBounds(413, 378, 237, 23);
		add(this.btnViewMulticastRoutes);

		// Mode sits on the same row as the broadcast-allowed combo, at x 389, with its combo at x
		// 457.
		JLabel lblMode = new JLabel("Mode:");
		lblMode.setName("lblEnableDroppingIgmp");
		lblMode.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMode.setBounds(389, 85, 69, 14);
		add(lblMode);

		// Created empty and given the items 0, 1 and 2 on the next line. update() falls back to 0
		// and disables it when the device has no stored mode.
		this.comboBoxBcastMode = new JComboBox<String>(new String[] {});
		this.comboBoxBcastMode.setModel(new DefaultComboBoxModel<String>(
				new String[] { "0", "1", "2" }));
		this.comboBoxBcastMode.setToolTipText("<html><h3>Broadcast Report Mode</h3>" +
				"<p>The selected option indicates how and when the IGMP/MLD reports are broadcasted. <br>This is only valid if the broadcast reports allowed option is set to YES.</p>\r\n" +
				"<br>\r\n" +
				"<p><b>Mode 0</b></p>" +
				"<p>Only broadcast if the Video Source is unknown. This is the recommended mode.</p>\r\n" +
				"<br>\r\n" +
				"<p><b>Mode 1</b></p><p>Always broadcast to all the nodes in the network.</p>\r\n" +
				"<br>\r\n" +
				"<p><b>Mode 2</b></p>" +
				"<p>If report is IGMPv3, always broadcast to all nodes.<br>If reports is IGMPv2 or MLD, only broadcast if the Video Source is unknown.</p></html>");
		this.comboBoxBcastMode.setName("comboBoxBcastAllowed");
		this.comboBoxBcastMode.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.comboBoxBcastMode.setBounds(457, 82, 82, 20);
		add(this.comboBoxBcastMode);

		// Fast leave and video source mode take the rows at y 170 and 202, with their combos at x
		// 285 like the other general settings.
		this.lblFastLeaveMode = new JLabel("Fast leave mode:");
		this.lblFastLeaveMode.setName("lblFastLeaveMode");
		this.lblFastLeaveMode.setFont(new Font("Dialog", Font.BOLD, 11));
		this.lblFastLeaveMode.setBounds(34, 170, 241, 14);
		add(this.lblFastLeaveMode);

		this.lblVideoSourceMode = new JLabel("Video source mode:");
		this.lblVideoSourceMode.setName("lblVideoSourceMode");
		this.lblVideoSourceMode.setFont(new Font("Dialog", Font.BOLD, 11));
		this.lblVideoSourceMode.setBounds(34, 202, 241, 14);
		add(this.lblVideoSourceMode);

		// update() selects the stored fast leave value by string, so only NO or YES from the
		// device changes the choice.
		this.comboBoxFastLeave = new JComboBox<String>();
		this.comboBoxFastLeave.setModel(new DefaultComboBoxModel<String>(new String[] {"NO", "YES"}));
		this.comboBoxFastLeave.setToolTipText("<html><h3>Fast Leave mode</h3>" +
				"<p>If it set to <b>YES</b>, when a Leave-Group is received from a specific port (Coax or Ethernet),<br>" +
				" the multicast stream forwarding for this port is immediately blocked.</p>\r\n" +
				"<br>\r\n" +
				"<p>If set to <b>NO</b>, upon the reception of a Leave-Group,<br>" +
				" the multicast stream is forwarded until three Group-Specific or General Queries are sent" +
				" for the group and no Reports are received.\r\n</html>");
		this.comboBoxFastLeave.setName("comboBoxFastLeave");
		this.comboBoxFastLeave.setFont(new Font("Dialog", Font.PLAIN, 11));
		this.comboBoxFastLeave.setBounds(285, 167, 82, 20);
		add(this.comboBoxFastLeave);

		// Items must match the device's stored video source mode strings exactly for update() to
		// select them; the same strings are sent back by the Update button.
		this.comboBoxVideoSourceMode = new JComboBox<String>();
		this.comboBoxVideoSourceMode.setModel(new DefaultComboBoxModel<String>(new String[] {"AUTO", "FORCED", "FORBIDDEN"}));
		this.comboBoxVideoSourceMode.setToolTipText("<html><h3>Video Source Mode:</h3>" +
				"<p>AUTO: Detects if the video source is reachable through its Ethernet or via Coax.<br>" +
				"When the video source is reachable via Ethernet, the Queries are replicated on Coax to all" +
				" Coax nodes.<br>" +
				"If they are received via Coax the Queries are forwarded to the Ethernet.</p>\r\n" +
				"<br>\r\n" +
				"<p>FORCED: Disables the autodetection of video source. Queries received from Coax are ignored.<br>" +
				"Queries received from Ethernet are replicated to all the Coax nodes.</p>\r\n" +
				"<br>\r\n" +
				"<p>FORBIDDEN: Disables the autodetection of video. Queries from Ethernet are ignored,<br>" +
				"and the node will never become video source nor forward Queries to other Coax nodes.</html>");
		this.comboBoxVideoSourceMode.setName("comboBoxVideoSourceMode");
		this.comboBoxVideoSourceMode.setFont(new Font("Dialog", Font.PLAIN, 11));
		this.comboBoxVideoSourceMode.setBounds(285, 199, 82, 20);
		add(this.comboBoxVideoSourceMode);
	}

	/**
	 * Updates the IGMP panel.
	 */
	@Override
	public void update() {
		// Get IGMP enable value
		String igmpEnableValueStored = this.modem.getIGMPEnableValueStored();
		// Nothing is updated when the device has no stored IGMP enable value, so the widgets keep
		// what they showed before. The type mapping uses contains: IGMP YES with MLD NO selects
		// IGMP, the reverse selects MLD, both YES selects IGMP + MLD, both NO selects NONE, and
		// anything else falls back to IGMP. Selecting the type fires its item listener, which
		// resets the range fields' enabled state and the allowed choice.
		if (igmpEnableValueStored != null) {
			// Get MLD enable value
			String mldStatusValueStored = this.modem.getMLDStatusValueStored();
			// Set Multicast Selected Status
			if (igmpEnableValueStored.contains("YES")
					&& mldStatusValueStored.contains("NO"))
				this.comboBoxType.setSelectedItem(this.sMcastType[0]);
			else if (mldStatusValueStored.contains("YES")
					&& igmpEnableValueStored.contains("NO"))
				this.comboBoxType.setSelectedItem(this.sMcastType[1]);
			else if (mldStatusValueStored.contains("YES")
					&& igmpEnableValueStored.contains("YES"))
				this.comboBoxType.setSelectedItem(this.sMcastType[2]);
			else if (mldStatusValueStored.contains("NO")
					&& igmpEnableValueStored.contains("NO"))
				this.comboBoxType.setSelectedItem(this.sMcastType[3]);
			else
				this.comboBoxType.setSelectedItem(this.sMcastType[0]);

			// Must follow the type selection, because the type listener overwrites the allowed
			// combo with NO or YES. This line puts back the device's stored value and, through the
			// allowed combo's listener, updates the mode combo.
			this.comboBoxBcastAllowed.setSelectedItem(this.modem
					.getReportBroadcastAllowedStored());
			// The mode combo is enabled only with a stored mode and allowed set to YES, the same
			// rule as in the allowed combo's listener. Without a stored mode it shows 0 and stays
			// disabled.
			if (this.modem.getReportBroadcastModeStored() != null) {
				this.comboBoxBcastMode.setSelectedItem(this.modem
						.getReportBroadcastModeStored());
				if (((String) this.comboBoxBcastAllowed.getSelectedItem()).contentEquals("YES"))
					this.comboBoxBcastMode.setEnabled(true);
				else
					this.comboBoxBcastMode.setEnabled(false);
			} else {
				this.comboBoxBcastMode.setSelectedItem("0");
				this.comboBoxBcastMode.setEnabled(false);
			}
			// Filtering, the routes button and the broadcast limit follow one pattern: a value
			// present on the device means the widget is enabled. With null the widget is disabled
			// but keeps whatever it showed before.
			if (this.modem.getMcastFilteringEnabledStored() != null) {
				this.comboBoxFiltering.setSelectedItem(this.modem.getMcastFilteringEnabledStored());
				this.comboBoxFiltering.setEnabled(true);
			} else {
				this.comboBoxFiltering.setEnabled(false);
			}
			// The routes button depends on a stored video source, not on a multicast value.
			if (this.modem.getVideoSourceStored() != null)
				this.btnViewMulticastRoutes.setEnabled(true);
			else
				this.btnViewMulticastRoutes.setEnabled(false);

			// Disabling the limit field here also stops the Update button from validating and
			// sending it.
			String bcastSuppressionStored = this.modem.getBcastSuppressionStored();
			if (bcastSuppressionStored != null) {
				this.tfBcastLimit.setText(bcastSuppressionStored);
				this.tfBcastLimit.setEnabled(true);
			} else {
				this.tfBcastLimit.setEnabled(false);
			}
			// split drops trailing empty entries, so a stored 239,1,239,2 followed by twelve
			// commas yields four entries, and the checks below clear the other twelve fields. An
			// empty entry in the middle, as in 239,,239,2, is kept and shows as an empty field.
			String[] ranges = this.modem.getIGMPIPRangesDefinedStored().split(",");
			// Entry i goes to the i-th field in the same order the Update button joins them: per
			// row, the two minimum octets, then the two maximum octets.
			if ((ranges != null) && (ranges.length >= 1))
				this.jtfRange11.setText(ranges[0]);
			else
				this.jtfRange11.setText("");
			if ((ranges != null) && (ranges.length >= 2))
				this.jtfRange12.setText(ranges[1]);
			else
				this.jtfRange12.setText("");
			if ((ranges != null) && (ranges.length >= 3))
				this.jtfRange15.setText(ranges[2]);
			else
				this.jtfRange15.setText("");
			if ((ranges != null) && (ranges.length >= 4))
				this.jtfRange16.setText(ranges[3]);
			else
				this.jtfRange16.setText("");
			if ((ranges != null) && (ranges.length >= 5))
				this.jtfRange21.setText(ranges[4]);
			else
				this.jtfRange21.setText("");
			if ((ranges != null) && (ranges.length >= 6))
				this.jtfRange22.setText(ranges[5]);
			else
				this.jtfRange22.setText("");
			if ((ranges != null) && (ranges.length >= 7))
				this.jtfRange25.setText(ranges[6]);
			else
				this.jtfRange25.setText("");
			if ((ranges != null) && (ranges.length >= 8))
				this.jtfRange26.setText(ranges[7]);
			else
				this.jtfRange26.setText("");
			if ((ranges != null) && (ranges.length >= 9))
				this.jtfRange31.setText(ranges[8]);
			else
				this.jtfRange31.setText("");
			if ((ranges != null) && (ranges.length >= 10))
				this.jtfRange32.setText(ranges[9]);
			else
				this.jtfRange32.setText("");
			if ((ranges != null) && (ranges.length >= 11))
				this.jtfRange35.setText(ranges[10]);
			else
				this.jtfRange35.setText("");
			if ((ranges != null) && (ranges.length >= 12))
				this.jtfRange36.setText(ranges[11]);
			else
				this.jtfRange36.setText("");
			if ((ranges != null) && (ranges.length >= 13))
				this.jtfRange41.setText(ranges[12]);
			else
				this.jtfRange41.setText("");
			if ((ranges != null) && (ranges.length >= 14))
				this.jtfRange42.setText(ranges[13]);
			else
				this.jtfRange42.setText("");
			if ((ranges != null) && (ranges.length >= 15))
				this.jtfRange45.setText(ranges[14]);
			else
				this.jtfRange45.setText("");
			if ((ranges != null) && (ranges.length >= 16))
				this.jtfRange46.setText(ranges[15]);
			else
				this.jtfRange46.setText("");

			// Both are selected by the stored strings, which must equal the combo items (NO/YES
			// and AUTO/FORCED/FORBIDDEN) to change the choice.
			this.comboBoxFastLeave.setSelectedItem(this.modem.getMcastFastleaveModeEnabledStored());
			this.comboBoxVideoSourceMode.setSelectedItem(this.modem.getMcastVideoSourceModeStored());
		}
	}

	/* IGMP */
	JButton btnUpdateIGMP;
	/**
	 * Range fields are numbered by row and position: the first digit is the row, 1 to 4. Positions
	 * 1 and 2 are the minimum octets and 5 and 6 the maximum octets, while lblRange labels ending
	 * in 3 and 7 hold the fixed suffixes.
	 */
	JTextField jtfRange11;
	JLabel lblIGMPConfiguration;
	JLabel lblRangesConfiguration;
	JLabel lblRange13;
	JLabel lblMcastType;
	JComboBox<String> comboBoxType;
	JTextField jtfRange12;
	JLabel lblMaxIP;
	JTextField jtfRange15;
	JTextField jtfRange16;
	JLabel lblRange17;
	JTextField jtfRange21;
	JTextField jtfRange22;
	JLabel lblRange23;
	JTextField jtfRange25;
	JTextField jtfRange26;
	JLabel lblRange27;
	JTextField jtfRange31;
	JTextField jtfRange32;
	JLabel lblRange33;
	JTextField jtfRange35;
	JTextField jtfRange36;
	JLabel lblRange37;
	JLabel lblRange47;
	JTextField jtfRange46;
	JTextField jtfRange45;
	JLabel lblRange43;
	JTextField jtfRange42;
	JTextField jtfRange41;
	JLabel lblEnableDroppingIgmp;
	JComboBox<String> comboBoxBcastAllowed;
	/**
	 * Enabled only when broadcast reports are allowed and the device has a stored broadcast mode.
	 */
	JComboBox<String> comboBoxBcastMode;
	JComboBox<String> comboBoxFiltering;
	/**
	 * Must list the type combo's items in model order. update() selects by index into it, with 0
	 * IGMP, 1 MLD, 2 IGMP + MLD and 3 NONE.
	 */
	String[] sMcastType = { "IGMP", "MLD", "IGMP + MLD", "NONE" };
	/**
	 * Index 0 is NO and index 1 is YES; the type listener picks by these indices.
	 */
	String[] sBroadcastReport = { "NO", "YES" };
	JButton btnViewMulticastRoutes;
	/**
	 * Set once in the constructor. It supplies the stored values that update() shows and receives
	 * the settings from the Update button and the refresh before the routes dialog opens.
	 */
	SctDevice modem;
	JTextField tfBcastLimit;
	JLabel lblFastLeaveMode;
	JLabel lblVideoSourceMode;
	JComboBox<String> comboBoxFastLeave;
	JComboBox<String> comboBoxVideoSourceMode;
}
