/*
 * Modal dialog that shows the current configuration password in an editable text field and hands
 * the edited text back. After it closes, the caller checks ok and, when ok is true, reads
 * cfgPassword; Cancel, Escape and closing the window leave ok false and cfgPassword null.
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

public class JDialogChangeConfigurationPassword extends JDialog {

	private static final long serialVersionUID = 1L;

	public boolean ok = false;
	/**
	 * Starts true and is cleared only by OK.
	 */
	public boolean cancel = true;
	public String cfgPassword = null;
	public boolean save = false;
	private JTextField textCfgPassword;

	/**
	 * Create the dialog.
	 */
	public JDialogChangeConfigurationPassword(String password) {
		
		// The owner frame comes from InitApp.top rather than from a constructor argument.
		super(InitApp.top);
		setResizable(false);
		setModal(true);
		setTitle("Change Configuration Password");
		setBounds(100, 100, 490, 200);
		getContentPane().setLayout(new BorderLayout());
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						
						// The text is captured only here, so anything typed before Cancel is
						// discarded.
						cfgPassword = textCfgPassword.getText();
								
						ok = true;
						cancel = false;
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						ok = false;
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		{
			JPanel panel = new JPanel();
			getContentPane().add(panel, BorderLayout.CENTER);
			// With a null layout, each child below is placed by setBounds.
			panel.setLayout(null);
			{
				JLabel lblConfigurationPassword = new JLabel("Configuration Password:");
				lblConfigurationPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
				lblConfigurationPassword.setBounds(36, 84, 191, 16);
				panel.add(lblConfigurationPassword);
			}
			{
				JLabel lblThisIsThe = new JLabel("<html>The <b>Configuration Password</b> is required to read and change the node configuration.");
				lblThisIsThe.setFont(new Font("Tahoma", Font.PLAIN, 12));
				lblThisIsThe.setBounds(26, 11, 448, 62);
				panel.add(lblThisIsThe);
			}
			{
				textCfgPassword = new JTextField();
				textCfgPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
				textCfgPassword.setBounds(230, 82, 223, 20);
				// The field is pre-filled with the given password in plain text, so pressing OK
				// without editing returns it unchanged.
				textCfgPassword.setText(password);
				panel.add(textCfgPassword);
				textCfgPassword.setColumns(10);
			}
		}
		
		// Cancel when Escape is pressed
		ActionListener actionListener = new ActionListener() {
		  public void actionPerformed(ActionEvent actionEvent) {
			ok = false;
			dispose();
		  }
		};
		// Escape behaves like Cancel, leaving ok false and cfgPassword null.
		getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
