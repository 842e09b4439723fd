/*
 * Asks for the management VLAN in a modal dialog and validates it before closing. The constructor
 * stores the current id in vlanId and shows it in the text field. OK parses the text and accepts
 * only 0 or a value from 2 to 4095, closing with ok true and cancel false; a bad or unparsable
 * entry turns the field red and keeps the dialog open. Cancel and Escape clear ok and close, and
 * the caller reads ok, cancel and vlanId after setVisible(true) returns.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import main.InitApp;

public class JDialogChangeMgmtVlan extends JDialog {

	private static final long serialVersionUID = 1L;

	private JTextField textVlanId;

	public boolean ok = false;
	public boolean cancel = true;
	/**
	 * Starts as the id passed in. An OK press that parses but fails the range check still writes
	 * that number here, so the value is meaningful only when ok is true.
	 */
	public int vlanId = 0;
	public boolean save = false;

	public JDialogChangeMgmtVlan(int vlanId) {
		super(InitApp.top);

		this.vlanId  = vlanId;

		setResizable(false);
		setModal(true);

		setTitle("Change Management VLAN");
		setBounds(100, 100, 490, 220);
		getContentPane().setLayout(new BorderLayout());
		JPanel bottomPanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) bottomPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		JButton okButton = new JButton("OK");
		okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Worked cases: "0" and "4095" are accepted; "1" and "4096" parse but fail the
				// range test; "abc" or an empty field throws NumberFormatException in parseInt, is
				// caught below and also turns the field red.
				try {
					JDialogChangeMgmtVlan.this.vlanId = Integer.parseInt(textVlanId.getText());
					// 0 disables tagging, otherwise the VLAN must be within 2..4095
					if ((JDialogChangeMgmtVlan.this.vlanId != 0) && ((JDialogChangeMgmtVlan.this.vlanId < 2) || (JDialogChangeMgmtVlan.this.vlanId > 4095))) {
						textVlanId.setBackground(Color.RED);
					}
					else {
						// This is the only path that closes the dialog with ok true.
						ok = true;
						cancel = false;
						dispose();
					}
				}
				catch (Exception e1) {
					// Any parse failure, including surrounding spaces or a number beyond int
					// range, ends here and leaves the dialog open.
					textVlanId.setBackground(Color.RED);
				}
			}
		});
		okButton.setActionCommand("OK");
		bottomPanel.add(okButton);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok = false;
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		bottomPanel.add(cancelButton);

		JPanel centerPanel = new JPanel();
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(null);

		JLabel lblManagementVlan = new JLabel("Management VLAN:");
		lblManagementVlan.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblManagementVlan.setBounds(68, 112, 191, 16);
		centerPanel.add(lblManagementVlan);

		JLabel lblInputTheConfiguration = new JLabel("<html>If you need the protocol frames transmitted by the Coax Configurator to be tagged with a VLAN, set the Management VLAN to a value between 2 and 4095. Set back to 0 to disable VLAN tagging.<br>\r\n<font color=red>Note: Pressing OK will do a Re-Discover Network.");
		lblInputTheConfiguration.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblInputTheConfiguration.setBounds(26, 11, 448, 90);
		centerPanel.add(lblInputTheConfiguration);

		textVlanId = new JTextField();
		textVlanId.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textVlanId.setBounds(270, 111, 122, 20);
		// Uses the constructor parameter, which shadows the field, to prefill the text.
		textVlanId.setText(String.valueOf(vlanId));
		centerPanel.add(textVlanId);
		textVlanId.setColumns(10);

		ActionListener escapeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ok = false;
				dispose();
			}
		};

		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
