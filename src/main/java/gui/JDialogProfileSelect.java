/*
 * Modal dialog for choosing one of the profile names it is given. Once setVisible returns, the
 * caller reads ok and, after OK, profile, which is the selected name itself rather than an index.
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

public class JDialogProfileSelect extends JDialog {

	private static final long serialVersionUID = 1L;

	private JComboBox<String> cbProfile;

	public boolean ok = false;
	/**
	 * Stays null after Cancel or Escape. With an empty profiles array, OK sets ok to true but
	 * profile is still null, because no item is selected.
	 */
	public String profile = null;

	public JDialogProfileSelect(String[] profiles, String current) {
		super(InitApp.top);

		setResizable(false);
		setModal(true);

		setTitle("Change Profile");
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
				// The cast holds because every item comes from the String array passed to the
				// constructor.
				profile = (String) cbProfile.getSelectedItem();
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

		JLabel lblProfile = new JLabel("Profile:");
		lblProfile.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblProfile.setBounds(36, 36, 100, 20);
		centerPanel.add(lblProfile);

		cbProfile = new JComboBox<String>(profiles);
		cbProfile.setFont(new Font("Tahoma", Font.PLAIN, 12));
		cbProfile.setBounds(146, 36, 220, 20);
		cbProfile.setName("cbProfile");
		// This combo box is not editable, so a current value that is not among the profiles is
		// ignored and the first profile stays selected; OK would then return that first profile.
		cbProfile.setSelectedItem(current);
		centerPanel.add(cbProfile);

		ActionListener escapeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ok = false;
				dispose();
			}
		};

		// Escape acts like Cancel whenever the dialog window has focus.
		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
