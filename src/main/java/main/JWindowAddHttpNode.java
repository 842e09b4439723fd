/*
 * Frame that asks for a node address when the application starts in HTTP mode. InitApp shows it
 * and polls nodeIp from its own thread. The Connect button stores the text and disposes the frame,
 * which ends that wait. A note lists this computer's addresses from ComputerIp, so the user can
 * check they share a range with the node.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import network.ComputerIp;

public class JWindowAddHttpNode extends JFrame {

	private JTextField textField;
	/**
	 * Volatile because it is written on the event thread and read by InitApp's polling loop; null
	 * means not yet confirmed. An empty text field still yields "", which is non-null and ends the
	 * wait.
	 */
	public volatile String nodeIp = null;
	
	public JWindowAddHttpNode() {
		setResizable(false);
		setIconImage(Branding.getIconImage());

		setTitle(Branding.getCommonProductString());
		// Closing the window instead of pressing Connect ends the process, since the caller would
		// otherwise keep waiting forever.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		setLocationRelativeTo(null);
				
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel);
		// Null layout: every component is placed with absolute setBounds coordinates inside the
		// 450 by 300 frame.
		panel.setLayout(null);
		
		JLabel lblNode = new JLabel("Node IP address:");
		lblNode.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNode.setBounds(35, 88, 115, 22);
		panel.add(lblNode);
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.BOLD, 12));
		textField.setBounds(160, 89, 242, 22);
		panel.add(textField);
		textField.setColumns(10);
		
		JLabel lblYouHaveStarted = new JLabel("<html>You have started the "
				+ Branding.getCommonProductString()
				+ " in <b>HTTP mode</b>.<br>\r\nPlease indicate the <b>IP address</b> "
				+ "of the node to configure:");
		lblYouHaveStarted.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblYouHaveStarted.setBounds(35, 26, 367, 51);
		panel.add(lblYouHaveStarted);
		
		JLabel lblNote = new JLabel("<html><b>Note:</b> This computer needs to have an "
				+ "IP address in the same <br>\r\nrange as the node IP address.<br>\r\nCurrent "
				+ "computer IPs are: <br>\r\n<b>");
		lblNote.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNote.setBounds(35, 158, 367, 107);
		
		// Refreshes the list before reading it. Each entry is appended to the label's HTML with ",
		// " between entries but not after the last, so three addresses a, b and c read "a, b, c".
		ComputerIp.refreshList();
		for(int i = 0; i < ComputerIp.list.length; i++) {
			lblNote.setText(lblNote.getText() + ComputerIp.list[i]);
			if(i < ComputerIp.list.length - 1)
				lblNote.setText(lblNote.getText() +", ");
		}
		
		panel.add(lblNote);
		
		JButton btnConnect = new JButton("Connect");
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				nodeIp = textField.getText();
				// nodeIp is assigned before dispose, so the waiting loop sees the address as soon
				// as the frame goes away.
				dispose();
			}
		});
		btnConnect.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnConnect.setBounds(164, 124, 108, 23);
		panel.add(btnConnect);
	}

}
