/*
 * Modal dialog that lets the user pick a node role. The caller shows it, and once setVisible
 * returns it reads ok and role, where role is the node-side value that matches the chosen label
 * rather than the label itself.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import main.InitApp;

public class JDialogNodeRoleSelect extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Labels and values are paired by index, so both arrays must keep the same length and order;
	 * OK turns the combo's selected index into a value through sRoleValues.
	 */
	private String[] sRoleOptions = { "Automatic", "Always DOMAIN_MASTER", "Always END_POINT" };
	/** Value of each option for the node */
	private String[] sRoleValues = { "AUTO", "DOMAIN_MASTER", "END_POINT" };
	private JComboBox<String> cbRole;

	/**
	 * Set true only by OK. Cancel and Escape leave it false, and role then stays null.
	 */
	public boolean ok = false;
	public String role = null;

	public JDialogNodeRoleSelect(String currentRole) {
		super(InitApp.top);

		setResizable(false);
		setModal(true);

		setTitle("Change Node Role");
		setBounds(100, 100, 420, 170);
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
				role = sRoleValues[cbRole.getSelectedIndex()];
				ok = true;
				dispose();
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

		JLabel lblRole = new JLabel("Node Role:");
		lblRole.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblRole.setBounds(36, 36, 100, 20);
		centerPanel.add(lblRole);

		cbRole = new JComboBox<String>(sRoleOptions);
		cbRole.setFont(new Font("Tahoma", Font.PLAIN, 12));
		cbRole.setBounds(146, 36, 220, 20);
		cbRole.setName("cbRole");
		// The loop starts at 1, so AUTO is never matched here. Automatic is selected only because
		// it is item 0, and it also stays selected when currentRole matches none of the values;
		// for example, "END_POINT" selects index 2.
		for (int i = 1; i < sRoleValues.length; i++)
			if (sRoleValues[i].contentEquals(currentRole))
				cbRole.setSelectedIndex(i);
		centerPanel.add(cbRole);

		ActionListener escapeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ok = false;
				dispose();
			}
		};

		// Escape closes the dialog like Cancel whenever the dialog window has focus.
		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
