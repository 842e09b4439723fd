/*
 * Frame that asks for a remote configuration server when the application starts in remote mode.
 * The Connect handler copies the host and port text into public fields, then sets the volatile ok
 * flag that InitApp polls. InitApp then parses the port and connects. Components are placed with
 * absolute bounds, and closing the frame exits the process.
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

public class JWindowConnectToRemote extends JFrame {

	private JTextField textIP;
	/**
	 * Signals completion to the polling thread. It is written after serverIp and serverPort, so a
	 * thread that reads true through this volatile field also sees both strings.
	 */
	public volatile boolean ok = false;
	/**
	 * Plain fields, meaningful only once ok has turned true.
	 */
	public String serverIp = null;
	public String serverPort = null;
	private JTextField textPort;
	
	public JWindowConnectToRemote() {
		setResizable(false);
		setIconImage(Branding.getIconImage());

		setTitle(Branding.getCommonProductString());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		setLocationRelativeTo(null);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel);
		panel.setLayout(null);
		
		JLabel lblServer = new JLabel("Server:");
		lblServer.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblServer.setBounds(35, 102, 57, 22);
		panel.add(lblServer);
		
		textIP = new JTextField();
		textIP.setFont(new Font("Tahoma", Font.BOLD, 12));
		textIP.setBounds(102, 103, 195, 22);
		panel.add(textIP);
		textIP.setColumns(10);
		
		JLabel lblYouHaveStarted = new JLabel("<html>You have started the " + Branding.getCommonProductString() + " in <b>remote mode</b>.<br>\r\n"
				+ "Please indicate the <b>IP address</b> of the configuration server:");
		lblYouHaveStarted.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblYouHaveStarted.setBounds(35, 26, 367, 51);
		panel.add(lblYouHaveStarted);
		
		JLabel lblNote = new JLabel("<html><b>Note:</b> The remote configuration server must be running<br>\r\n"
				+ "in the indicated IP (or URL) and port before starting the connection.");
		lblNote.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNote.setBounds(35, 158, 367, 91);
		panel.add(lblNote);
		
		JButton btnConnect = new JButton("Connect");
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				serverIp = textIP.getText();
				// textPort is created later in the constructor, but this listener runs only on a
				// click after construction has finished, so the field is set by then.
				serverPort = textPort.getText();
				// Must be the last assignment, so the strings are already in place when the
				// waiting loop continues.
				ok = true;
				dispose();
			}
		});
		btnConnect.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnConnect.setBounds(165, 136, 108, 23);
		panel.add(btnConnect);
		
		JLabel lblIpOrUrl = new JLabel("IP or URL");
		lblIpOrUrl.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblIpOrUrl.setBounds(102, 81, 57, 22);
		panel.add(lblIpOrUrl);
		
		JLabel lblPort = new JLabel("Port");
		lblPort.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblPort.setBounds(304, 81, 62, 22);
		panel.add(lblPort);
		
		textPort = new JTextField();
		// Prefilled default port. The text is not checked here; a non-numeric value fails later in
		// InitApp's parse.
		textPort.setText("55567");
		textPort.setFont(new Font("Tahoma", Font.BOLD, 12));
		textPort.setColumns(10);
		textPort.setBounds(304, 103, 62, 22);
		panel.add(textPort);
	}
}
