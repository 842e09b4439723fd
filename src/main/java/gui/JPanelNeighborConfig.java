/*
 * Builds a fixed-layout form for the modem's neighbouring-network settings (domain name, NDIM mode
 * and seed index) and writes them to the SctDevice, followed by a hardware-reset reboot. update()
 * loads the device's stored values into the form. The Update & Reboot button validates the form,
 * calls setNDIM, then rebootByHWReset, and shows the reboot wait screen only when that reset
 * reports success. Both paths depend on the combo index, so reordering the combo items changes
 * what setNDIM receives and how update() maps stored modes.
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

import network.SctDevice;

public class JPanelNeighborConfig extends JUpdatablePanel {

	private JLabel lblHWInfoNode;
	private JTextField textDN;
	private JTextField textSeedIdx;
	private JLabel lblNoteDodValue;
	private JComboBox<String> comboBox;
	private JLabel labelDN;
	private JLabel lblNDIMStatus;
	private JButton buttonUpdate;

	/**
	 * Read by update() to fill the form, and the device the button handler writes to.
	 */
	private SctDevice modem;

	public JPanelNeighborConfig(SctDevice modem) {
		this.setPreferredSize(new Dimension(900, 700));
		this.modem = modem;
		this.lblHWInfoNode = new JLabel("Neighboring Network Configuration");
		this.lblHWInfoNode.setBounds(34, 27, 307, 15);
		this.lblHWInfoNode.setName("lblHWInfoNode");
		this.lblHWInfoNode.setForeground(Color.BLUE);
		this.lblHWInfoNode.setFont(new Font("Tahoma", Font.BOLD, 12));
		this.lblHWInfoNode.setHorizontalAlignment(SwingConstants.LEFT);

		this.labelDN = new JLabel("Domain Name:");
		this.labelDN.setBounds(34, 71, 129, 14);
		this.labelDN.setName("labelDN");
		this.labelDN.setFont(new Font("Tahoma", Font.BOLD, 11));

		this.textDN = new JTextField();
		this.textDN.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.textDN.setBounds(173, 68, 293, 20);
		this.textDN.setName("textDN");
		this.textDN.setColumns(20);

		JLabel labelSeedIdx = new JLabel("Seed Index:");
		labelSeedIdx.setBounds(34, 121, 129, 14);
		labelSeedIdx.setName("lblDOD");
		labelSeedIdx.setFont(new Font("Tahoma", Font.BOLD, 11));

		this.textSeedIdx = new JTextField();
		this.textSeedIdx.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.textSeedIdx.setBounds(173, 118, 67, 20);
		this.textSeedIdx.setName("textDOD");
		this.textSeedIdx.setColumns(20);

		this.lblNoteDodValue = new JLabel("Note: valid values are from 1 to 299 in Phone and 1 to 59 in Coax");
		this.lblNoteDodValue.setBounds(250, 121, 429, 14);
		this.lblNoteDodValue.setName("lblNoteDodValue");
		this.lblNoteDodValue.setFont(new Font("Tahoma", Font.PLAIN, 11));

		// Item positions matter: index 0 is the only mode that takes a user-entered seed index,
		// and the selected index itself is what gets passed to setNDIM.
		String[] comboItems = { "Manual", "Automatic (for Home)", "Automatic (for Access)" };
		this.comboBox = new JComboBox<String>(comboItems);
		this.comboBox.setFont(new Font("Tahoma", Font.PLAIN, 11));
		this.comboBox.setBounds(173, 93, 168, 20);
		this.comboBox.setName("comboBox");

		this.lblNDIMStatus = new JLabel("NDIM mode:");
		this.lblNDIMStatus.setBounds(34, 96, 129, 14);
		this.lblNDIMStatus.setName("lblNDIMStatus");
		this.lblNDIMStatus.setFont(new Font("Tahoma", Font.BOLD, 11));

		this.buttonUpdate = new JButton("Update & Reboot");
		this.buttonUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		this.buttonUpdate.setBounds(34, 159, 174, 23);
		this.buttonUpdate.setName("buttonUpdate");

		this.buttonUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty domain name is rejected before any mode is considered. Only the length
				// is tested, so whitespace-only text passes.
				if (textDN.getText().length() > 0) {
					if (comboBox.getSelectedIndex() == 0) {
						if (textSeedIdx.getText().length() > 0) {
							// Non-numeric input counts as an invalid seed index
							int seedIdx;
							try {
								seedIdx = Integer.parseInt(textSeedIdx.getText());
							} catch (NumberFormatException ex) {
								seedIdx = 0;
							}
							// Accepts 1 to 299 inclusive. For example "0", "300" or "-5" bring up
							// the error dialog, while "59" passes.
							if (seedIdx > 0 && seedIdx <= 299) {
								// The raw field text is sent, not the parsed number, so "059"
								// passes the check as 59 and is forwarded as "059".
								modem.setNDIM(comboBox.getSelectedIndex(), textDN.getText(), textSeedIdx.getText());
								// The wait screen appears only when the reset call returns true.
								// On false, nothing further is shown.
								if (modem.rebootByHWReset()) {
									WaitScreen.reboot(true);
								}
							} else {
								// Error. The Seed Index value is invalid.
								JOptionPane.showMessageDialog(null, "Seed Index value is invalid!",
										"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
							}
						} else {
							// Error. The Seed Index value is invalid.
							JOptionPane.showMessageDialog(null, "Seed Index value is invalid!",
									"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
						}
					} else {
						// Automatic modes ignore the seed field and always send "0" as the seed.
						modem.setNDIM(comboBox.getSelectedIndex(), textDN.getText(), "0");
						if (modem.rebootByHWReset()) {
							WaitScreen.reboot(true);
						}
					}
				} else {
					// Error. The Domain Name value is invalid.
					JOptionPane.showMessageDialog(null, "Domain Name is invalid!", "Coax Configurator Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// With a null layout, each component relies on the absolute bounds set above.
		this.setLayout(null);
		this.add(lblHWInfoNode);
		this.add(lblNDIMStatus);
		this.add(labelDN);
		this.add(labelSeedIdx);
		this.add(textSeedIdx);
		this.add(comboBox);
		this.add(lblNoteDodValue);
		this.add(buttonUpdate);
		this.add(textDN);
	}

	/**
	 * Copies stored device values into the form. Stored mode "1" selects Automatic (for Home), "3"
	 * selects Manual and "5" selects Automatic (for Access). Any other mode leaves the combo
	 * selection and seed field as they were, while the domain name is always refreshed.
	 */
	@Override
	public void update() {
		// Updating "Domain Name"
		this.textDN.setText(modem.getDomainNameStored());
		if (modem.getDomainIDModeStored().equals("1")) {
			this.textSeedIdx.setText(modem.getExtendedSeedStored());
			comboBox.setSelectedIndex(1);
		} else if (modem.getDomainIDModeStored().equals("3")) {
			this.textSeedIdx.setText(modem.getExtendedSeedStored());
			comboBox.setSelectedIndex(0);
		} else if (modem.getDomainIDModeStored().equals("5")) {
			this.textSeedIdx.setText(modem.getExtendedSeedStored());
			comboBox.setSelectedIndex(2);
		}
	}
}
