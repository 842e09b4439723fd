/*
 * Prompts for a password in a modal dialog whose title and explanatory text come from the caller;
 * the message goes into a JLabel, so it can carry HTML when it starts with <html>. The masked
 * input field starts empty. After setVisible(true) returns, the caller checks ok or cancel and
 * reads password, which OK fills from the field; Cancel and Escape leave it null and ok false.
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
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

import main.InitApp;

public class JDialogGetPassword extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * A JPasswordField hides the typed characters and returns them as a char array rather than a
	 * String.
	 */
	private JPasswordField textPassword;

	public boolean ok = false;
	public boolean cancel = true;
	public String password = null;
	public boolean save = false;

	public JDialogGetPassword(String title, String message) {
		super(InitApp.top);

		setResizable(false);
		setModal(true);

		setTitle(title);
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
				// The char array from getPassword becomes a String here; an empty field gives an
				// empty string, not null.
				password = new String(textPassword.getPassword());
				ok = true;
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
				ok = false;
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		bottomPanel.add(cancelButton);

		JPanel centerPanel = new JPanel();
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(null);

		JLabel passwordLabel = new JLabel("Password:");
		passwordLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		passwordLabel.setBounds(36, 84, 191, 16);
		centerPanel.add(passwordLabel);

		// The message area is a fixed 448 by 62 pixels with no scrolling, so a longer message does
		// not fit.
		JLabel lblInputTheConfiguration = new JLabel(message);
		lblInputTheConfiguration.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblInputTheConfiguration.setBounds(26, 11, 448, 62);
		centerPanel.add(lblInputTheConfiguration);

		textPassword = new JPasswordField();
		textPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textPassword.setBounds(230, 82, 223, 20);
		centerPanel.add(textPassword);
		textPassword.setColumns(10);

		ActionListener escapeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ok = false;
				dispose();
			}
		};

		// Escape is caught for the whole focused window, including while the user is typing in the
		// password field.
		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
