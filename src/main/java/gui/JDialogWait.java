/*
 * Shows an undecorated modal box with a message and a progress bar that starts out indeterminate.
 * It can also show a Cancel button, which callers unlock with enableCancel. Clicking Cancel hides
 * the dialog and sets the cancel flag for the caller to check. stop and setProgress switch the bar
 * to fixed values.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import main.InitApp;

public class JDialogWait extends JDialog {

	JLabel jlMessage;

	JProgressBar progressBar;

	private JPanel panelMessage;

	/**
	 * Set only by the Cancel button, since closing the window is ignored.
	 */
	boolean cancel = false;

	JButton btnCancel;

	public JDialogWait(String title, String message, boolean cancellable) {
		super(InitApp.top);

		setUndecorated(true);
		this.setBackground(Color.WHITE);
		setTitle(title);
		setModal(true);
		getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		panel.setPreferredSize(new Dimension(10, 40));
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		panelMessage = new JPanel();
		panelMessage.setBackground(Color.WHITE);
		panel.add(panelMessage, BorderLayout.CENTER);
		panelMessage.setLayout(null);

		jlMessage = new JLabel(message);
		jlMessage.setBounds(10, 0, 360, 115);
		panelMessage.add(jlMessage);
		jlMessage.setBackground(Color.WHITE);
		jlMessage.setFont(new Font("Tahoma", Font.PLAIN, 12));
		jlMessage.setHorizontalAlignment(SwingConstants.CENTER);
		
		JPanel panelBottom = new JPanel();
		panel.add(panelBottom, BorderLayout.SOUTH);
		panelBottom.setLayout(new BorderLayout(0, 0));

		if (cancellable) {
			btnCancel = new JButton("Cancel");
			// Cancel starts disabled and can be used only after enableCancel.
			btnCancel.setEnabled(false);
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Because the dialog is modal, hiding it releases a caller blocked in
					// setVisible(true).
					setVisible(false);
					cancel = true;
				}
			});
			btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));
			panelBottom.add(btnCancel, BorderLayout.EAST);
		}

		progressBar = new JProgressBar(0, 100);
		panelBottom.add(progressBar, BorderLayout.CENTER);
		progressBar.setPreferredSize(new Dimension(146, 24));
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(false);

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setSize(384, 143);
		setResizable(false);
		setLocationRelativeTo(null);
	}
	
	/**
	 * Does nothing for a dialog built without Cancel.
	 */
	public void enableCancel() {
		if (btnCancel != null) btnCancel.setEnabled(true);
	}

	public void setMessage(String message) {
		jlMessage.setText(message);
	}

	public void stop() {
		progressBar.setIndeterminate(false);
		progressBar.setValue(100);
	}

	/**
	 * progress uses the 0 to 100 range set when the bar was created.
	 */
	public void setProgress(int progress) {
		progressBar.setIndeterminate(false);
		progressBar.setValue(progress);
	}

}
