/*
 * Builds a fixed-position Swing form for a device's log-file settings: an enable flag, a data
 * capture interval, a destination, FTP URL, login and password, and an upload interval. The Update
 * button checks the fields and passes all seven values as strings to the SctDevice given to the
 * constructor. update() works the other way, copying the device's stored values back into the same
 * widgets. Adding a setting therefore needs a widget, a field, an argument in the button handler
 * and a line in update().
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import network.SctDevice;

/**
 * Panel whose widgets mirror one device's log-file settings; the device object is fixed at
 * construction and never replaced.
 */
public class JPanelLogFileConfig extends JUpdatablePanel{

	private JLabel lblLogFile;
	private JTextField jtfServerInterval;
	private JTextField jftDataInterval;
	/**
	 * Holds "NO"/"YES"; the selected string is sent unchanged as the first argument of setLogFile.
	 */
	private JComboBox<String> comboBox1;
	/**
	 * Holds "LOCAL"/"FTP"; choosing "LOCAL" is the only way to pass the check with an empty FTP
	 * URL.
	 */
	private JComboBox<String> comboBox2;
	private JLabel lblUploadInterval;
	private JLabel lblLogFileStatus;
	private JButton buttonUpdate;
	private JTextField jtfFtpUrl;
	private JTextField jtfFtpLogin;
	private JTextField jtfFtpPw;
	private JLabel lblSeconds;
	private JLabel lblMinutes;
	private JLabel lblDestination;
	
	/**
	 * Read in update() and written by the Update button, so both directions go to the same device.
	 */
	private SctDevice modem;
	
	public JPanelLogFileConfig(SctDevice modem){
		super();
		// The null layout set below does not size the panel from its children, so the preferred
		// size is fixed here instead.
		setPreferredSize(new Dimension(900,440));
		this.modem=modem;

		lblLogFile = new JLabel("Log File Configuration");
		lblLogFile.setBounds(34, 27, 307, 15);
		lblLogFile.setName("lblLogFile");
		lblLogFile.setForeground(Color.BLUE);
		lblLogFile.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblLogFile.setHorizontalAlignment(SwingConstants.LEFT);
		
		lblUploadInterval = new JLabel("Upload to Server Interval:");
		lblUploadInterval.setBounds(34, 217, 165, 14);
		lblUploadInterval.setName("lblUploadInterval");
		lblUploadInterval.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfServerInterval = new JTextField();
		jtfServerInterval.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfServerInterval.setBounds(203, 214, 67, 20);
		jtfServerInterval.setName("jtfServerInterval");
		jtfServerInterval.setColumns(20);
		
		JLabel lblDataCaptureInterval = new JLabel("Data Capture Interval:");
		lblDataCaptureInterval.setBounds(34, 92, 157, 14);
		lblDataCaptureInterval.setName("lblDataCaptureInterval");
		lblDataCaptureInterval.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jftDataInterval = new JTextField();
		jftDataInterval.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jftDataInterval.setBounds(203, 89, 67, 20);
		jftDataInterval.setName("jftDataInterval");
		jftDataInterval.setColumns(20);
		// These exact strings matter: the handler compares against "LOCAL", and update() selects
		// by the stored string. For a non-editable JComboBox, a stored value not in the list
		// leaves the current selection unchanged.
		String[] noYesOptions = { "NO", "YES" };
		String[] destinationOptions={"LOCAL","FTP"};
		
		comboBox1 = new JComboBox<String>(noYesOptions);
		comboBox1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBox1.setBounds(203, 64, 92, 20);
		comboBox1.setName("comboBox1");
		
		comboBox2 = new JComboBox<String>(destinationOptions);
		comboBox2.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBox2.setBounds(203, 114, 124, 20);
		comboBox2.setName("comboBox2");
		
		lblLogFileStatus = new JLabel("Enable LOG FILE:");
		lblLogFileStatus.setBounds(34, 67, 124, 14);
		lblLogFileStatus.setName("lblLogFileStatus");
		lblLogFileStatus.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		buttonUpdate = new JButton("Update");
		buttonUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		buttonUpdate.setBounds(34,256,97,23);
		buttonUpdate.setName("buttonUpdate");
		buttonUpdate.addActionListener(new ActionListener() {
			// Runs on the Swing event thread each time the button is clicked, and calls the device
			// synchronously there.
			public void actionPerformed(ActionEvent arg0) {
				// Sanity check
				if(jtfServerInterval.getText().length() >0 && jftDataInterval.getText().length() >0 && (jtfFtpUrl.getText().length()>0 || "LOCAL".equals(comboBox2.getSelectedItem()))){
					// Only emptiness is checked, not content, so "abc" passes as an interval. With
					// "FTP" chosen and an empty URL the dialog appears instead, but with "LOCAL"
					// chosen an empty URL is sent as is. The argument order (status, data
					// interval, URL, login, password, upload interval, destination) differs from
					// the order on screen.
					modem.setLogFile((String) comboBox1.getSelectedItem(),jftDataInterval.getText(),jtfFtpUrl.getText(),
							jtfFtpLogin.getText(),jtfFtpPw.getText(),jtfServerInterval.getText(),
							(String)comboBox2.getSelectedItem());
				} else
					JOptionPane.showMessageDialog(lblLogFileStatus,
							"Error in Log File update order. Values are not correct.",
							"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
			}
		});
		
		// The FTP fields are created after the listener above but before any click, so the
		// handler's references to them are already set when it runs.
		JLabel lblFtpUrl = new JLabel("FTP Server URL:");
		lblFtpUrl.setBounds(34, 142, 157, 14);
		lblFtpUrl.setName("lblFtpUrl");
		lblFtpUrl.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfFtpUrl = new JTextField();
		jtfFtpUrl.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfFtpUrl.setBounds(203, 139, 266, 20);
		jtfFtpUrl.setName("jtfFtpUrl");
		jtfFtpUrl.setColumns(20);
		
		JLabel lblFtpServerLogin = new JLabel("FTP Server Login:");
		lblFtpServerLogin.setBounds(34, 167, 157, 14);
		lblFtpServerLogin.setName("lblFtpServerLogin");
		lblFtpServerLogin.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfFtpLogin = new JTextField();
		jtfFtpLogin.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfFtpLogin.setBounds(203, 164, 157, 20);
		jtfFtpLogin.setName("jtfFtpLogin");
		jtfFtpLogin.setColumns(20);

		JLabel lblFtpPw = new JLabel("FTP Server Password:");
		lblFtpPw.setBounds(34, 192, 145, 14);
		lblFtpPw.setName("lblFtpPw");
		lblFtpPw.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfFtpPw = new JTextField();
		jtfFtpPw.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfFtpPw.setBounds(203, 189, 157, 20);
		jtfFtpPw.setName("jtfFtpPw");
		jtfFtpPw.setColumns(20);
				
		lblSeconds = new JLabel("seconds");
		lblSeconds.setBounds(280, 92, 189, 14);
		lblSeconds.setName("lblSeconds");
		lblSeconds.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		lblMinutes = new JLabel("minutes");
		lblMinutes.setBounds(278, 217, 189, 14);
		lblMinutes.setName("lblMinutes");
		lblMinutes.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// With no layout manager, each component keeps exactly the bounds set by its setBounds
		// call.
		setLayout(null);
		
		lblDestination = new JLabel("Log File Destination:");
		lblDestination.setBounds(34, 117, 157, 14);
		lblDestination.setName("lblDestination");
		lblDestination.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Every widget must be added here; one created above but not added would never show.
		add(lblDestination);
		add(comboBox2);
		
		add(lblLogFile);
		add(lblLogFileStatus);
		add(comboBox1);
		add(lblFtpUrl);
		add(lblDataCaptureInterval);
		add(lblFtpServerLogin);
		add(lblFtpPw);
		add(lblUploadInterval);
		add(jtfFtpLogin);
		add(jtfFtpUrl);
		add(jtfServerInterval);
		add(lblMinutes);
		add(buttonUpdate);
		add(jftDataInterval);
		add(lblSeconds);
		add(jtfFtpPw);
		
	}
	
	@Override
	public void update() {
		// No null checks are made here. Each widget simply takes whatever string the device
		// reports as stored.
		comboBox1.setSelectedItem(modem.getLogFileStatusStored());
		comboBox2.setSelectedItem(modem.getLogFileDestinationStored());
		jtfServerInterval.setText(modem.getLogFileFtpIntervalStored());
		jftDataInterval.setText(modem.getLogFileDataIntervalStored());
		jtfFtpUrl.setText(modem.getLogFileFtpUrlStored());
		jtfFtpLogin.setText(modem.getLogFileFtpLoginStored());
		jtfFtpPw.setText(modem.getLogFileFtpPwStored());
	}
}
