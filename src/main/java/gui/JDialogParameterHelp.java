/*
 * Modal dialog that shows the HTML description of one parameter, looked up by name through
 * ParseHtmlDescription, in a read-only scrolling pane. The Close button, Enter and Escape all
 * dispose it, and nothing is returned to the caller.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

import resources.ParseHtmlDescription;

/**
 * Shows the description of a parameter
 */
public class JDialogParameterHelp extends JDialog {

	private static final long serialVersionUID = 1L;

	public JDialogParameterHelp(JFrame parent, String paramName) {
		super(parent);

		setModal(true);
		setMinimumSize(new Dimension(400, 300));
		setTitle("Description of " + paramName);
		setBounds(100, 100, 550, 400);
		getContentPane().setLayout(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JTextPane textPane = new JTextPane();
		// The content type is set before setText so the description is parsed as HTML rather than
		// shown as raw markup.
		textPane.setContentType("text/html");
		textPane.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textPane.setText(ParseHtmlDescription.getHelp(paramName));
		// Moving the caret back to the start after setText makes the view open at the top of the
		// description instead of wherever the caret was left.
		textPane.setCaretPosition(0);
		textPane.setEditable(false);
		scrollPane.setViewportView(textPane);

		JLabel lblDescription = new JLabel(" Description");
		lblDescription.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDescription.setPreferredSize(new Dimension(53, 26));
		scrollPane.setColumnHeaderView(lblDescription);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// A single listener serves both the Close button and the Escape key binding below.
		ActionListener closeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};

		JButton closeButton = new JButton("Close");
		closeButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
		closeButton.addActionListener(closeListener);
		buttonPane.add(closeButton);
		// Making Close the default button lets Enter close the dialog as well.
		getRootPane().setDefaultButton(closeButton);

		getRootPane().registerKeyboardAction(closeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
