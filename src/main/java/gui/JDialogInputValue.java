/*
 * Edits one parameter in a modal dialog. The top of a vertical split shows HTML help for the
 * parameter, and the bottom holds an editable text area prefilled with its current value. When the
 * value contains a comma, a button opens an array editor whose result replaces the text. OK stores
 * the text in newValue and calls setValue, which writes it either to the single device given or,
 * in the network form, to each node in a fixed order; ok then reports whether every write
 * succeeded. Cancel and Escape close with ok false.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

import main.InitApp;

import network.MarvellNet;
import network.SctDevice;

import resources.ParseHtmlDescription;

public class JDialogInputValue extends JDialog {

	//==============================================================================
	// Constants
	//==============================================================================

	enum InputType {
		EVENT,
		SHORT_TEXT,
		LONG_TEXT,
		NUMBER,
		BOOLEAN,
		SELECTION
	}

	//==============================================================================
	// Variables
	//==============================================================================

	private static final long serialVersionUID = 1L;
	public JTextArea textInput;

	/**
	 * ok is the result of setValue, not just a record that OK was pressed; cancel being false is
	 * what shows that OK was pressed.
	 */
	public boolean ok = false;
	public boolean cancel = true;
	public String newValue = null;

	/**
	 * These hold the target of setValue: device is used for a single node and net for a whole
	 * network. The network constructor leaves device null, so only one branch applies.
	 */
	private String paramName;
	private SctDevice device;
	private MarvellNet net;

	/**
	 * value must not be null, because it is split below to decide whether to show the array editor
	 * button.
	 */
	public JDialogInputValue(JFrame parent, String paramName, String value, SctDevice device) {
		super(parent);

		setModal(true);

		this.paramName = paramName;
		this.device = device;

		setMinimumSize(new Dimension(400,300));

		setTitle("Edit value of "+paramName);
		setBounds(100, 100, 550, 500);
		getContentPane().setLayout(new BorderLayout());
		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		JScrollPane scrollLeft = new JScrollPane();
		splitPane.setLeftComponent(scrollLeft);

		JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textPane.setText(ParseHtmlDescription.getHelp(paramName));
		// Moving the caret to 0 after loading keeps the start of the help in view.
		textPane.setCaretPosition(0);
		textPane.setEditable(false);
		scrollLeft.setViewportView(textPane);

		JLabel lblDescription = new JLabel(" Description");
		lblDescription.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDescription.setPreferredSize(new Dimension(53, 26));
		scrollLeft.setColumnHeaderView(lblDescription);

		JScrollPane scrollRight = new JScrollPane();
		splitPane.setRightComponent(scrollRight);

		textInput = new JTextArea();
		textInput.setLineWrap(true);
		textInput.setFont(new Font("Monospaced", Font.PLAIN, 14));
		textInput.setWrapStyleWord(true);
		textInput.setText(value);
		scrollRight.setViewportView(textInput);

		JLabel label1 = new JLabel(" Value");
		label1.setFont(new Font("Tahoma", Font.BOLD, 11));
		label1.setPreferredSize(new Dimension(26, 26));
		scrollRight.setColumnHeaderView(label1);
		// Places the divider 300 pixels from the top, giving the help most of the default 500
		// pixel height.
		splitPane.setDividerLocation(300);

		JPanel bottomPanel = new JPanel();
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setLayout(new BorderLayout(0, 0));
		JPanel bottomLeftPanel = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) bottomLeftPanel.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		bottomPanel.add(bottomLeftPanel, BorderLayout.WEST);

		// Comma separated values can be edited in the array editor
		if (value.split(",").length > 1) {
			// Reached only when split yields more than one part; split drops trailing empty
			// strings, so "1,2" gives 2 parts and shows the button, while "5" or "5," gives 1 and
			// does not.
			JButton btnArrayEditor = new JButton("Open Array Editor");
			btnArrayEditor.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The editor starts from the current text, including unsaved edits, and its
					// newValue is copied back only if its ok flag is set when setVisible returns.
					JDialogArrayEditor edit = new JDialogArrayEditor(InitApp.top, JDialogInputValue.this.paramName, textInput.getText());
					edit.setLocationRelativeTo(null);
					edit.setVisible(true);
					if (edit.ok) {
						textInput.setText(edit.newValue);
					}
				}
			});
			bottomLeftPanel.add(btnArrayEditor);
			btnArrayEditor.setFont(new Font("Tahoma", Font.PLAIN, 12));
		}

		JPanel bottomRightPanel = new JPanel();
		bottomPanel.add(bottomRightPanel, BorderLayout.EAST);
		bottomRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JButton okButton = new JButton("OK");
		okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialogInputValue.this.newValue = textInput.getText();
				// The dialog closes even when setValue fails; the caller learns of the failure
				// through ok.
				JDialogInputValue.this.ok = setValue();
				cancel = false;
				dispose();
			}
		});
		okButton.setActionCommand("OK");
		bottomRightPanel.add(okButton);
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialogInputValue.this.ok = false;
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		bottomRightPanel.add(cancelButton);

		ActionListener escapeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				JDialogInputValue.this.ok = false;
				dispose();
			}
		};

		getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Reuses the single-device constructor with the local node only to build the window, then
	 * clears device so that setValue takes the network branch; net must not be null.
	 */
	public JDialogInputValue(JFrame parent, String paramName, String value, MarvellNet net) {
		this(parent, paramName, value, net.getLocalNode());
		this.net = net;
		this.device = null;
	}


	/**
	 * Returns false when neither a device nor a network is set.
	 */
	protected boolean setValue() {
		if (device != null) {
			return device.setAndCheckAndStoreParameter(paramName, newValue);
		}
		else {
			if (net != null) {
				// Apply to all remote nodes first, then the master and finally the local node
				boolean result = true;
				ArrayList<SctDevice> remoteNodes = net.getRemoteNodes();
				for (int i=0; i<remoteNodes.size(); i++) {
					// Skipping the master here means that, if the list contains it, it is written
					// once, after the other remote nodes.
					if (remoteNodes.get(i) != net.getMasterNode()) {
						// Each node's showSetErrorMessage flag is cleared only for its own write
						// and then set to true.
						remoteNodes.get(i).showSetErrorMessage = false;
						result &= remoteNodes.get(i).setAndCheckAndStoreParameter(paramName, newValue);
						remoteNodes.get(i).showSetErrorMessage = true;
					}
				}
				if (net.getMasterNode() != null) {
					net.getMasterNode().showSetErrorMessage = false;
					result &= net.getMasterNode().setAndCheckAndStoreParameter(paramName, newValue);
					net.getMasterNode().showSetErrorMessage = true;

					// When the local node is the master, it was just written and is not written
					// again.
					if (net.getLocalNode() != net.getMasterNode()) {
						net.getLocalNode().showSetErrorMessage = false;
						result &= net.getLocalNode().setAndCheckAndStoreParameter(paramName, newValue);
						net.getLocalNode().showSetErrorMessage = true;
					}
				}
				else {
					// Without a master, only the local node is written after the remote nodes.
					net.getLocalNode().showSetErrorMessage = false;
					result &= net.getLocalNode().setAndCheckAndStoreParameter(paramName, newValue);
					net.getLocalNode().showSetErrorMessage = true;
				}
				return result;
			}
		}
		return false;
	}
}
