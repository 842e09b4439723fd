/*
 * Modal confirmation dialog that lists configuration parameters with their values and lets the
 * user apply them to every node, apply them only to EP nodes, or cancel. The caller builds it,
 * shows it, and once it closes reads ok and onlyEp. ok is true only after one of the two apply
 * buttons, and onlyEp records which of them was pressed.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

public class JDialogApplyConfiguration extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Read by the caller after the modal dialog closes; Cancel, Escape and closing the window all
	 * leave it false.
	 */
	public boolean ok = false;
	/**
	 * Meaningful only when ok is true; Cancel leaves it untouched.
	 */
	public boolean onlyEp = false;

	/**
	 * Create the dialog.
	 */
	public JDialogApplyConfiguration(JFrame top, String[] pars, String[] vals) {
		
		super(top);
		
		setResizable(false);
		// Being modal, showing the dialog blocks the caller until dispose() runs in one of the
		// handlers.
		setModal(true);
		setTitle("Apply configuration to all nodes");
		setBounds(100, 100, 551, 455);
		getContentPane().setLayout(new BorderLayout());
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				
				JButton onlyEpButton = new JButton("Apply only to EP nodes");
				onlyEpButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
				onlyEpButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						
						onlyEp = true;
						ok = true;
						dispose();
					}
				});
				
				JButton okButton = new JButton("Apply to all nodes");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						onlyEp = false;
						ok = true;
						dispose();
					}
				});
				okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
				okButton.setActionCommand("OK");
				// Buttons appear right-aligned in the order they are added: "Apply to all nodes",
				// then "Apply only to EP nodes", then Cancel.
				buttonPane.add(okButton);
				okButton.setActionCommand("OK");
				buttonPane.add(onlyEpButton);
				// Pressing Enter triggers "Apply to all nodes".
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
			// With a null layout, each child must be given explicit bounds.
			panel.setLayout(null);
			{
				JLabel lblThisIsThe = new JLabel("<html>This is the configuration read from the indicated file.<br>\r\nPlease review the parameter list and values.<br><br>\r\n<font color=red><b>Warning:</b></font> Changing some parameters can make the node unusable or the network unstable. For example, changing NODE.GENERAL.DOMAIN_NAME.");
				lblThisIsThe.setFont(new Font("Tahoma", Font.PLAIN, 12));
				lblThisIsThe.setBounds(26, 11, 497, 97);
				panel.add(lblThisIsThe);
			}
			{
				JScrollPane scrollPane = new JScrollPane();
				scrollPane.setBounds(26, 104, 497, 280);
				panel.add(scrollPane);
				{
					JTextPane txtpnPos = new JTextPane();
					txtpnPos.setEditable(false);
					String txt="";
					// pars and vals are parallel arrays, and vals must be at least as long as
					// pars; each pair becomes one line, such as "A = 1".
					for (int i=0;i<pars.length;i++)
						txt+= pars[i] + " = " + vals[i] + "\n";
					txtpnPos.setText(txt);
					txtpnPos.setFont(new Font("Tahoma", Font.PLAIN, 11));
					scrollPane.setViewportView(txtpnPos);
				}
			}
		}
		
		// Cancel when Escape is pressed
		ActionListener actionListener = new ActionListener() {
		  public void actionPerformed(ActionEvent actionEvent) {
			ok = false;
			dispose();
		  }
		};
		// Escape behaves like Cancel, leaving ok false.
		getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

}
