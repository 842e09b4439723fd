/*
 * Modal Swing dialog that lets the user choose a firmware file for one named section of a device,
 * start the upgrade, watch its progress and then reboot the device. Two transports are used: when
 * modem.isHttp() is true, the local TftpServer serves the file and the node is asked to fetch it;
 * otherwise the file is copied to a temp file, served by a DekL2FwServer, and the device is told
 * to start a Layer 2 upgrade. Once started, a java.util.Timer fires every 500 ms, switches to the
 * event thread with invokeAndWait, reads the transfer status and updates the bar, label and
 * buttons, cancelling itself on any final state. On success the Start button turns into Reboot,
 * and pressing it resets the device. Callers are expected to call update() to fill in the title
 * and current firmware.
 */
package gui;

import conversion.convert;

import elrotra.DekL2FwServer;
import elrotra.TftpServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import main.InitApp;

import network.ComputerIp;
import network.MarvellNet;
import network.SctDevice;

public class JDialogUpgrade extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Public result flags for the caller; within this class only the Escape handler writes ok, and
	 * the local ok declared in the start handler shadows it, so upgrade outcomes are not stored
	 * here.
	 */
	public boolean ok=false;
	public boolean cancel=true;
	
	SctDevice modem;
	/**
	 * Static, so all dialogs share it: it holds the last chosen file, serves as the chooser's
	 * start location and is the file that gets uploaded.
	 */
	static File file = null;
	/**
	 * Section name; "OSUP" skips the flash-erase warning and erase phase, and "RAW" asks for a MAC
	 * address before reboot.
	 */
	String section;
	/**
	 * Only created on the Layer 2 path; the polling task touches it only when the modem is not
	 * HTTP.
	 */
	DekL2FwServer fwserver;
	
	JLabel lblTitle;
	JLabel lblUpgradeStatus;
	JTextField lblcfw;
	JTextField lblnfw;
	JButton btnStartUpgrade;
	JButton btnCancel;
	JButton btnBrowse;
	JProgressBar progressBar;
	private JPanel topPanel;
	private JTextField textMacAddress;
	private JLabel lblWarning;
	
	/**
	 * Lets the anonymous listeners reach the dialog to change its cursor.
	 */
	private JDialog thisDialog;
	/**
	 * Counts consecutive Layer 2 polls with no runtime status; any answer or DONE resets it, and a
	 * sixth null in a row (about three seconds at 500 ms) ends the upgrade as failed.
	 */
	private int noResponseCnt = 0;
	
	/**
	 * The section name must be non-null, since the constructor calls contentEquals on it when
	 * deciding the warning label.
	 */
	public JDialogUpgrade(SctDevice m,String sectionName) {
		super (InitApp.top);
		thisDialog = this;
		modem = m;
		section = sectionName;
		// Window-close requests are honoured only while Cancel is enabled, so the dialog cannot be
		// closed while an upgrade is running.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	if (btnCancel.isEnabled())
		    		dispose();
		    }
		});
		setResizable(false);
		setModal(true);
		setTitle("Coax Configurator - " + section + " Upgrade");
		setBounds(100, 100, 640, 350);
		getContentPane().setLayout(new BorderLayout());
		
		topPanel = new JPanel();
		getContentPane().add(topPanel, BorderLayout.CENTER);
		topPanel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		topPanel.add(panel, BorderLayout.NORTH);
		panel.setForeground(Color.GRAY);
		panel.setBackground(Color.GRAY);
		
		lblTitle = new JLabel(section + " Upgrade");
		panel.add(lblTitle);
		lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
		lblTitle.setForeground(Color.WHITE);
		lblTitle.setFont(new Font("Tahoma", Font.BOLD, 19));
		
		JPanel panel1 = new JPanel();
		topPanel.add(panel1);
		panel1.setBorder(null);
		panel1.setLayout(null);

		JLabel label = new JLabel("Current firmware:");
		label.setFont(new Font("Tahoma", Font.BOLD, 12));
		label.setBounds(20, 22, 143, 16);
		panel1.add(label);

		lblcfw = new JTextField("New label");
		lblcfw.setEditable(false);
		lblcfw.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblcfw.setBounds(165, 20, 453, 21);
		panel1.add(lblcfw);
		
		JLabel label1 = new JLabel("New firmware:");
		label1.setFont(new Font("Tahoma", Font.BOLD, 12));
		label1.setBounds(20, 59, 143, 16);
		panel1.add(label1);

		btnBrowse = new JButton("Browse...");
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The wait cursor covers chooser construction; on first use the chooser opens in
				// the user's home folder.
				thisDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (file==null)
					file = new File(System.getProperty("user.home"));
				JFileChooser chooser = new JFileChooser(file);
				chooser.setPreferredSize(new Dimension(600,400));
				int r = chooser.showOpenDialog(InitApp.top);
				if (r == JFileChooser.APPROVE_OPTION) {
					file = chooser.getSelectedFile();
					lblnfw.setText(file.getName());
					// Start stays disabled until a file has been chosen.
					btnStartUpgrade.setEnabled(true);
				}
				thisDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnBrowse.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnBrowse.setBounds(165, 55, 100, 25);
		panel1.add(btnBrowse);
		lblnfw = new JTextField("");
		lblnfw.setEditable(false);
		lblnfw.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblnfw.setBounds(275, 57, 343, 21);
		panel1.add(lblnfw);
		
		progressBar = new JProgressBar();
		progressBar.setFont(new Font("Tahoma", Font.PLAIN, 11));
		progressBar.setBounds(20, 132, 598, 32);
		panel1.add(progressBar);
		
		lblUpgradeStatus = new JLabel("<html>Look for the new firmware file and press <b>Start Upgrade</b>");
		lblUpgradeStatus.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblUpgradeStatus.setBounds(20, 175, 598, 16);
		panel1.add(lblUpgradeStatus);

		lblWarning = new JLabel("<html><font color=red>All the flash content will be erased. This upgrade is not safe!");
		lblWarning.setVisible(false);
		lblWarning.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblWarning.setBounds(20, 105, 570, 16);
		panel1.add(lblWarning);
		
		panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(10, 70));
		topPanel.add(panel_2, BorderLayout.SOUTH);
		panel_2.setLayout(null);
		
		btnStartUpgrade = new JButton("Start Upgrade");
		btnStartUpgrade.setBounds(20, 27, 211, 32);
		panel_2.add(btnStartUpgrade);
		btnStartUpgrade.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// One button serves two roles, and its text picks which: it only reads "Reboot"
				// after an upgrade has finished.
				if (btnStartUpgrade.getText().contains("Reboot")) {
					if (section.contentEquals("RAW")) {
						// For RAW, an invalid MAC turns the field red and returns with the dialog
						// still open; a valid one is stored on the modem before the reset.
						if (!MarvellNet.checkMacAddressFormat(textMacAddress.getText())) {
							textMacAddress.setBackground(Color.RED);
							return;
						} else {
							modem.setMacAddr(textMacAddress.getText());
						}
					}
					// After a successful reset the MAC string is stripped of colons
					// ("00:11:22:33:44:55" becomes "001122334455") and converted into modem.mac.
					if (modem.rebootByHWReset()) {
						if (section.contentEquals("RAW")) 
							modem.mac = convert.macHexStringToByteArray(textMacAddress.getText().replace(":", ""));
						WaitScreen.reboot(true);
					}
					else
						JOptionPane.showMessageDialog(null,"Reboot failed or cancelled.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
					// The dialog closes whether or not the reboot succeeded.
					dispose();
				}
				else {
					// All controls are locked before any work; every failure branch below puts
					// them back into the "Start Upgrade" state.
					btnBrowse.setEnabled(false);
					btnCancel.setEnabled(false);
					btnStartUpgrade.setEnabled(false);
					btnStartUpgrade.setText("Upgrading...");
					
					if (section!=null) {
						boolean ok = false;
						File tempFile = null;
						InputStream inputStream = null;
						OutputStream outputStream = null;
		
						lblUpgradeStatus.setText("Preparing upgrade...");
						
						/* HTTP: the node fetches the file from the local TFTP server */
						if (modem.isHttp()) {
							// The TFTP server must be running and pointed at the chosen file
							// before the node is asked to fetch it.
							if (!TftpServer.start()) {
								lblUpgradeStatus.setText("<html><font color=red>Upgrade not started because the TFTP server cannot be started!");
								progressBar.setIndeterminate(false);
								
								btnBrowse.setEnabled(true);
								btnCancel.setEnabled(true);
								btnStartUpgrade.setEnabled(true);
								btnStartUpgrade.setText("Start Upgrade");
								
								ok = false;
							} else {
							
								TftpServer.setFileToSend(file.getAbsolutePath());
								
								ComputerIp.refreshList();
								// A null result means no local address suitable for this node was
								// found, so the node is never asked to upgrade.
								if (ComputerIp.guessComputerIP(modem.ipv4)==null) {
									lblUpgradeStatus.setText("<html><font color=red>Upgrade not started because the computer does not have a valid IP address!");
									progressBar.setIndeterminate(false);
									progressBar.setValue(0);
									
									btnBrowse.setEnabled(true);
									btnCancel.setEnabled(true);
									btnStartUpgrade.setEnabled(true);
									btnStartUpgrade.setText("Start Upgrade");
								}
								else {
			                        ok = modem.setStartTFTPUpgrade(section, ComputerIp.guessComputerIP(modem.ipv4), "file");
									if (!ok) {
										lblUpgradeStatus.setText("<html><font color=red>Upgrade not started because the node did not accept the upgrade request!");
										progressBar.setIndeterminate(false);
										progressBar.setValue(0);
										
										btnBrowse.setEnabled(true);
										btnCancel.setEnabled(true);
										btnStartUpgrade.setEnabled(true);
										btnStartUpgrade.setText("Start Upgrade");
									}
								}
							}
							
						/* Layer 2 */
						} else {
							try {
								// The temp name is built from the prefix "sct" and a suffix of
								// stored MAC without colons, the section and "update.ftp"; for MAC
								// 00:11:22:33:44:55 and OSUP the suffix is
								// "001122334455OSUPupdate.ftp", with random characters inserted by
								// createTempFile. deleteOnExit removes it when the JVM ends.
								tempFile = File.createTempFile("sct", 
										modem.getMACAddrStored().replaceAll(":", "") + section + "update.ftp");
								tempFile.deleteOnExit();
								inputStream = new FileInputStream(file);
								outputStream = new FileOutputStream(tempFile);
								// Copies the chosen file in 1024-byte chunks so the Layer 2 server
								// reads its own copy.
								int read = 0;
								byte[] bytes = new byte[1024];
								if (inputStream != null) {
									while ((read = inputStream.read(bytes)) != -1) {
										outputStream.write(bytes, 0, read);
									}
								}
								inputStream.close();
								outputStream.close();
								System.out.println("Temporary upgrade file: " + tempFile.getAbsolutePath());
								ok = true;
							}
							catch (Exception e1) {
								// Any failure while creating or copying closes whichever streams
								// were opened and reports the file as unreadable.
								e1.printStackTrace();
								try {
									if (inputStream != null) inputStream.close();
									if (outputStream != null) outputStream.close();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								
								lblUpgradeStatus.setText("<html><font color=red>Upgrade not started because the file is not readable!");
								progressBar.setIndeterminate(false);
								progressBar.setValue(0);
								
								btnBrowse.setEnabled(true);
								btnCancel.setEnabled(true);
								btnStartUpgrade.setEnabled(true);
								btnStartUpgrade.setText("Start Upgrade");

								ok = false;
							}
							
							if (ok) {
								// The server is given the modem's interface, the shared VLAN id,
								// the device MAC and the temp copy.
								fwserver = new DekL2FwServer(modem.iface, MarvellNet.vlanId, modem.mac, tempFile.getAbsolutePath());
								// A false start is reported as another upgrade running, and the
								// server is stopped.
								if (fwserver.start()) {
									
									// If the device refuses, the server is stopped before the
									// controls are restored.
									ok = modem.setStartL2Upgrade(section);
									if (!ok) {
										fwserver.stop();
										lblUpgradeStatus.setText("<html><font color=red>Upgrade not started because the device did not accept the upgrade request!");
										progressBar.setIndeterminate(false);
										progressBar.setValue(0);
										
										btnBrowse.setEnabled(true);
										btnCancel.setEnabled(true);
										btnStartUpgrade.setEnabled(true);
										btnStartUpgrade.setText("Start Upgrade");
									}
								}
								else {
									lblUpgradeStatus.setText("<html><font color=red>Upgrade not started because there is another upgrade running!");
									progressBar.setIndeterminate(false);
									
									btnBrowse.setEnabled(true);
									btnCancel.setEnabled(true);
									btnStartUpgrade.setEnabled(true);
									btnStartUpgrade.setText("Start Upgrade");
									
									ok = false;
									fwserver.stop();
								}
							}
						}
						
						// Polling starts at once and repeats every 500 ms on the timer's thread;
						// all Swing work is done inside invokeAndWait on the event thread. This ok
						// is the local one set by the branches above.
						if (ok) {
							progressBar.setIndeterminate(true);
							final Timer timer = new Timer();
							timer.schedule(new TimerTask(){
								
								// Also cancels the Timer itself so its thread ends, not only this
								// task; the cancel() calls inside the inner Runnable resolve to
								// this method.
								@Override
								public boolean cancel() {
									timer.cancel();
									return super.cancel();
								}
								
								@Override
								public void run() {
									try {
									SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
									if (modem.isHttp()) {
										// Status is tracked per node IP address.
										switch (TftpServer.getStatus(modem.ipv4)){
										case SENDING:
											if (TftpServer.getFileSize(modem.ipv4)>0) {
												long sent = TftpServer.getBytesSent(modem.ipv4);
												// For sections other than OSUP, the first 1024 bytes
												// sent are shown as the flash-erase phase with an
												// indeterminate bar.
												if (!section.contentEquals("OSUP") && sent <= 1024) {
													progressBar.setIndeterminate(true);
													lblUpgradeStatus.setText("Erasing flash content. Please wait...");
												}
												else {
													progressBar.setIndeterminate(false);
													// For example, 512000 bytes sent of 2048000 gives
													// 25.0, so the bar shows 25 and the label
													// "Upgrading: 25.0%...".
													float percent = 100.0F * sent / TftpServer.getFileSize(modem.ipv4);
													progressBar.setValue((int)percent);
													lblUpgradeStatus.setText(String.format("Upgrading: %.1f%%...", percent));
												}
											}
											break;
										// When no transfer is listed for the node, its own upgrade
										// status is queried: "initial status" fails, "finished"
										// succeeds, "Running" keeps polling, and any other text or
										// a failed refresh fails.
										case NOT_FOUND:
											if (modem.refresh()) {
												if (modem.getUpgradeStatus().contains("initial status")) {
													lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!</font>.");
													progressBar.setIndeterminate(false);
													
													btnBrowse.setEnabled(true);
													btnCancel.setEnabled(true);
													btnStartUpgrade.setEnabled(true);
													btnStartUpgrade.setText("Start Upgrade");
													
													cancel();
												}
												else if (modem.getUpgradeStatus().contains("finished"))
												{
													progressBar.setIndeterminate(false);
													progressBar.setValue(100);
													// On success Browse stays disabled so no new file
													// can be picked, and Start becomes Reboot.
													lblUpgradeStatus.setText("<html><font color=green><b>Upgrade done! Now press <font color=black>Reboot</font>.");
													
													btnBrowse.setEnabled(false);
													btnCancel.setEnabled(true);
													btnStartUpgrade.setEnabled(true);
													btnStartUpgrade.setText("Reboot");
													// For RAW, the MAC field appears prefilled with the
													// stored MAC so it can be edited before rebooting.
													if (section.contentEquals("RAW")) {
														textMacAddress.setVisible(true);
														textMacAddress.setText(modem.getMACAddrStored());
													}
													
													cancel();
												}
												else if (modem.getUpgradeStatus().contains("Running")) {
													lblUpgradeStatus.setText("<html>Almost ready...");
												}
												else {
													lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!</font>.");
													progressBar.setIndeterminate(false);
										
													btnBrowse.setEnabled(true);
													btnCancel.setEnabled(true);
													btnStartUpgrade.setEnabled(true);
													btnStartUpgrade.setText("Start Upgrade");
													
													cancel();
												}
											} else {
												lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!</font>.");
												progressBar.setIndeterminate(false);
									
												btnBrowse.setEnabled(true);
												btnCancel.setEnabled(true);
												btnStartUpgrade.setEnabled(true);
												btnStartUpgrade.setText("Start Upgrade");
												
												cancel();
											}
											break;
										// Any other TFTP status is treated as failure.
										default:
											lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!</font>.");
											progressBar.setIndeterminate(false);
								
											btnBrowse.setEnabled(true);
											btnCancel.setEnabled(true);
											btnStartUpgrade.setEnabled(true);
											btnStartUpgrade.setText("Start Upgrade");
											
											cancel();
										}
									} else {
										
										// Refreshes the server's status and counters before they
										// are read below.
										fwserver.refresh();
										if (fwserver.status == DekL2FwServer.Status.ERROR) {
											lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!</font>");
											progressBar.setIndeterminate(false);
								
											btnBrowse.setEnabled(true);
											btnCancel.setEnabled(true);
											btnStartUpgrade.setEnabled(true);
											btnStartUpgrade.setText("Start Upgrade");
											
											cancel();
										}
										else if (fwserver.status == DekL2FwServer.Status.UPLOADING) {
											// With total still zero, nothing is updated on this
											// tick.
											if (fwserver.total>0) {
												if (!section.contentEquals("OSUP") && fwserver.uploaded <= 1024) {
													progressBar.setIndeterminate(true);
													lblUpgradeStatus.setText("Erasing flash content. Please wait...");
												}
												else {
													// After the erase phase the device's runtime status
													// is read each tick; any text containing "Failed"
													// ends the upgrade and stops the server.
													String result = modem.getRuntimeUpgradeStatus();
													if (result!=null) {
														noResponseCnt = 0;
														if(result.contains("Failed")) {
															lblUpgradeStatus.setText("<html><font color=red>" + result + "</font>");
															progressBar.setIndeterminate(false);
												
															btnBrowse.setEnabled(true);
															btnCancel.setEnabled(true);
															btnStartUpgrade.setEnabled(true);
															btnStartUpgrade.setText("Start Upgrade");
															fwserver.stop();
															cancel();
														}
														else {
															progressBar.setIndeterminate(false);
															// Percentage comes from the server's own uploaded
															// and total counters, not from the device's answer.
															float percent = 100.0F * fwserver.uploaded / fwserver.total;
															progressBar.setValue((int)percent);
															lblUpgradeStatus.setText(String.format("Upgrading: %.1f%%...", percent));
														}
													} else {
														noResponseCnt++;
														if (noResponseCnt > 5) {
															lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!</font>");
															progressBar.setIndeterminate(false);
												
															btnBrowse.setEnabled(true);
															btnCancel.setEnabled(true);
															btnStartUpgrade.setEnabled(true);
															btnStartUpgrade.setText("Start Upgrade");
															fwserver.stop();
															cancel();
														} else {
															// Up to five misses only show "Trying to get
															// status..." and keep polling.
															progressBar.setIndeterminate(true);
															lblUpgradeStatus.setText(String.format("Trying to get status..."));
														}
													}
												}
											}
										}
										else if (fwserver.status == DekL2FwServer.Status.DONE) {
											
											// DONE follows the same completion path as the TFTP
											// "finished" case.
											noResponseCnt = 0;
											progressBar.setValue(100);
											lblUpgradeStatus.setText("<html><font color=green><b>Upgrade done! Now press <font color=black>Reboot</font>.");
											
											btnBrowse.setEnabled(false);
											btnCancel.setEnabled(true);
											btnStartUpgrade.setEnabled(true);
											btnStartUpgrade.setText("Reboot");
											if (section.contentEquals("RAW")) {
												textMacAddress.setVisible(true);
												textMacAddress.setText(modem.getMACAddrStored());
											}
											
											cancel();
										}
									}
									}});
									} catch (Exception e1) {
										// An exception here is printed and the timer keeps
										// running, so the next tick tries again.
										e1.printStackTrace();
									}
								}}, 0, 500);
						}
					}
					else {
						// With no section, no upgrade is attempted and Browse and Start are
						// restored.
						btnBrowse.setEnabled(true);
						btnStartUpgrade.setEnabled(true);
						btnStartUpgrade.setText("Start Upgrade");
					}
				}
			}
		});
		btnStartUpgrade.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// Disabled until Browse selects a file.
		btnStartUpgrade.setEnabled(false);
				
		btnCancel = new JButton("Cancel");
		btnCancel.setBounds(512, 27, 105, 32);
		panel_2.add(btnCancel);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel just closes; its enabled state also gates the window close box and
				// Escape.
				dispose();
			}
		});
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		
		textMacAddress = new JTextField();
		// The MAC field sits above the Start button and stays hidden until a RAW upgrade finishes.
		textMacAddress.setBounds(20, 0, 211, 20);
		panel_2.add(textMacAddress);
		textMacAddress.setVisible(false);
		textMacAddress.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textMacAddress.setText("new mac address");
		textMacAddress.setColumns(10);
		
		// The flash-erase warning is shown for every section except OSUP.
		if (!section.contentEquals("OSUP")) {
			lblWarning.setVisible(true);
		}
		
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Escape acts like Cancel, and only while Cancel is enabled.
				if (btnCancel.isEnabled()) {
					ok = false;
					dispose();
				}
			}
		};
		getRootPane().registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	/**
	 * Until this is called, the current-firmware field shows the placeholder "New label" and the
	 * title lacks the node's MAC.
	 */
	public void update() {
		lblTitle.setText(section + " Upgrade node " + modem.getMACAddrStored());
		lblcfw.setText(modem.getFWVariantAndVersionStored());
	}
	private JPanel panel_2;
}
