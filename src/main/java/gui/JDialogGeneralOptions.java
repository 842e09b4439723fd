/*
 * Collects the configuration password and the factory reset password in one modal dialog, each
 * shown in a plain text field prefilled from the constructor arguments. The caller opens it with
 * setVisible(true), which blocks until a handler disposes the window, then reads the public
 * fields. OK copies both fields into cfgPassword and frstPassword and sets ok true and cancel
 * false; Cancel and Escape only set ok false, leaving both strings null.
 */
package gui;

import java.awt.BorderLayout;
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

public class JDialogGeneralOptions extends JDialog {

	private static final long serialVersionUID = 1L;

	private JTextField textCfgPassword;
	private JTextField textFrstPassword;

	/**
	 * cancel starts true and is cleared only by OK, so once one of the dialog's handlers has
	 * closed it, ok and cancel hold opposite values.
	 */
	public boolean ok = false;
	public boolean cancel = true;
	/**
	 * Both stay null unless OK is pressed; OK writes them together, so either both are set or
	 * neither is.
	 */
	public String cfgPassword = null;
	public String frstPassword = null;

	public JDialogGeneralOptions(String cfgPassword, String frstPassword) {
		super(InitApp.top);

		setResizable(false);
		setModal(true);

		setTitle("Coax Configurator Options");
		setBounds(100, 100, 490, 200);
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
				// The outer class is named because the constructor parameters cfgPassword and
				// frstPassword shadow these fields; bare names here would resolve to those
				// parameters, which cannot be assigned from the listener.
				JDialogGeneralOptions.this.cfgPassword = textCfgPassword.getText();
				JDialogGeneralOptions.this.frstPassword = textFrstPassword.getText();
				JDialogGeneralOptions.this.ok = true;
				cancel = false;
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
				JDialogGeneralOptions.this.ok = false;
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		bottomPanel.add(cancelButton);

		JPanel centerPanel = new JPanel();
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		// With the null layout, the labels at y 69 and 96 line up with the fields at y 67 and 94,
		// so each label and its field must be moved together.
		centerPanel.setLayout(null);

		JLabel passwordLabel = new JLabel("Configuration password:");
		passwordLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		passwordLabel.setBounds(36, 69, 191, 16);
		centerPanel.add(passwordLabel);

		JLabel passwordLabel1 = new JLabel("Factory Reset password:");
		passwordLabel1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		passwordLabel1.setBounds(36, 96, 191, 16);
		centerPanel.add(passwordLabel1);

		JLabel lblInputTheConfiguration = new JLabel("<html>Input the <b>configuration password</b> and <br><b>factory reset password</b> used by your nodes:");
		lblInputTheConfiguration.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblInputTheConfiguration.setBounds(26, 11, 448, 47);
		centerPanel.add(lblInputTheConfiguration);

		textCfgPassword = new JTextField();
		textCfgPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textCfgPassword.setBounds(232, 67, 223, 20);
		textCfgPassword.setText(cfgPassword);
		centerPanel.add(textCfgPassword);
		textCfgPassword.setColumns(10);

		textFrstPassword = new JTextField();
		textFrstPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textFrstPassword.setText(frstPassword);
		textFrstPassword.setColumns(10);
		textFrstPassword.setBounds(232, 94, 223, 20);
		centerPanel.add(textFrstPassword);

		ActionListener escapeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				JDialogGeneralOptions.this.ok = false;
				dispose();
			}
		};

		// Escape acts like Cancel wherever the focus is in the window.
		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
