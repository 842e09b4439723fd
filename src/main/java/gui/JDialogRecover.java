/*
 * Runs a modal two-stage recovery of a node on the given network interface. First, startRecover
 * unpacks a boot loader and firmware that match the ROM version from the application resources and
 * serves them through a DekL2FwServer. It polls the server's status every 200 ms on the Swing
 * event thread. Once that upload is done and the node has had time to boot, startRAWUpgrade serves
 * the chosen flash file as a RAW upgrade, unless the checkbox says to skip the flash write. After
 * that, the Start button's label selects the next action: Reboot sets the typed MAC address and
 * hardware-resets the node, and Configure hands over to WaitScreen rediscovery.
 */
package gui;

import conversion.convert;

import elrotra.DekBin;
import elrotra.DekL2FwServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import main.InitApp;

import network.MarvellNet;
import network.SctDevice;

import resources.ParseConfigurationFile;

public class JDialogRecover extends JDialog {
	private static final long serialVersionUID = 1L;
	public boolean ok = false;
	public boolean cancel = true;
	/**
	 * Set only by the Browse dialog; startRAWUpgrade reads its path when the checkbox is cleared.
	 */
	File flashfile = null;
	/**
	 * Set to RAW in the constructor; it decides whether the Reboot action writes a new MAC address
	 * and whether the erase warning is shown.
	 */
	String section;
	/**
	 * Replaced for each stage: first it serves the recovery loader and firmware, then the flash
	 * file. The polling timers read its status, uploaded and total fields.
	 */
	DekL2FwServer fwserver;
	String iface;
	int version;
	private String ethLoaderPath = null;
	private String firmwarePath = null;

	JLabel lblRecoverNode;
	JLabel lblnfw;
	JLabel lblUpgradeStatus;


	JButton btnStartRecover;

	JButton btnCancel;

	JButton btnBrowse;

	JProgressBar progressBar;

	private JPanel topPanel;

	private JTextField textMacAddress;

	private JLabel lblWarning;

	/**
	 * Filled by discovery in startRAWUpgrade and used by the Reboot action; a recovery without
	 * flash write never sets it and leads to Configure instead.
	 */
	private SctDevice recoveredModem = null;

	/**
	 * Counts 200 ms ticks after the recovery upload reports DONE, so 80 ticks give the node about
	 * 16 seconds to boot before discovery; while it is zero the poll also refreshes the server
	 * status.
	 */
	private int rebootWaitCnt = 0;

	/**
	 * Lets the anonymous listeners reach the dialog, where a bare this would mean the listener.
	 */
	private JDialog thisDialog;

	JCheckBox chckbxDoNotWrite;

	/**
	 * Records whether Start was already enabled when the checkbox was ticked, so unticking
	 * restores that state instead of always disabling.
	 */
	boolean btnStartRecoverWasEnabled = false;

	private JPanel panelButtons;

	/**
	 * iface names the network interface for the file servers; version picks the resource files and
	 * decides whether a MAC change asks for a password.
	 */
	public JDialogRecover(String iface, int version) {
		super(InitApp.top);
		thisDialog = this;

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setModal(true);
		setTitle("Coax Configurator - Node Recover");
		setBounds(100, 100, 640, 390);
		getContentPane().setLayout(new BorderLayout());
		section = "RAW";
		this.iface = iface;
		this.version = version;

		topPanel = new JPanel();
		getContentPane().add(topPanel, BorderLayout.CENTER);
		topPanel.setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		topPanel.add(panel, BorderLayout.NORTH);
		panel.setForeground(Color.GRAY);
		panel.setBackground(Color.GRAY);

		lblRecoverNode = new JLabel("Recover node (ROM version " + this.version + ")");
		panel.add(lblRecoverNode);
		lblRecoverNode.setName("lblUserDevice");
		lblRecoverNode.setHorizontalAlignment(SwingConstants.LEFT);
		lblRecoverNode.setForeground(Color.WHITE);
		lblRecoverNode.setFont(new Font("Tahoma", Font.BOLD, 19));

		JPanel panelFlash = new JPanel();
		topPanel.add(panelFlash);
		panelFlash.setBorder(null);
		panelFlash.setLayout(null);

		JLabel lblNewLabel_2 = new JLabel("Flash file to write:");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_2.setBounds(20, 24, 140, 16);
		panelFlash.add(lblNewLabel_2);

		btnBrowse = new JButton("Browse...");
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				thisDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				JFileChooser fileChooser = new JFileChooser(new File(System.getProperty("user.home")));
				fileChooser.setPreferredSize(new Dimension(600, 400));
				int ret = fileChooser.showOpenDialog(InitApp.top);
				// Only an approved choice stores the file and enables Start; cancelling keeps any
				// earlier choice.
				if (ret == JFileChooser.APPROVE_OPTION) {
					flashfile = fileChooser.getSelectedFile();
					lblnfw.setText(flashfile.getName());
					btnStartRecover.setEnabled(true);
				}
				thisDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnBrowse.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnBrowse.setBounds(166, 21, 100, 23);
		panelFlash.add(btnBrowse);

		lblnfw = new JLabel("<html><font color=blue><i>No file selected.");
		lblnfw.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblnfw.setBounds(166, 55, 458, 16);
		panelFlash.add(lblnfw);

		progressBar = new JProgressBar();
		progressBar.setFont(new Font("Tahoma", Font.PLAIN, 11));
		progressBar.setBounds(20, 174, 598, 32);
		panelFlash.add(progressBar);

		lblUpgradeStatus = new JLabel("");
		lblUpgradeStatus.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblUpgradeStatus.setBounds(20, 217, 455, 16);
		panelFlash.add(lblUpgradeStatus);

		lblWarning = new JLabel("<html><font color=red>All the flash content will be erased!");
		lblWarning.setVisible(false);
		lblWarning.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblWarning.setBounds(20, 147, 604, 16);
		panelFlash.add(lblWarning);
		
		JLabel lblSelect = new JLabel("Or select this:");
		lblSelect.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblSelect.setBounds(20, 94, 140, 23);
		panelFlash.add(lblSelect);
		
		chckbxDoNotWrite = new JCheckBox("Recover but do not write flash content");
		chckbxDoNotWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Example: with no file chosen, Start is disabled; ticking records false and
				// enables it, and unticking disables it again. With a file chosen, Start stays
				// enabled both ways.
				if (chckbxDoNotWrite.isSelected()) {
					btnBrowse.setEnabled(false);
					lblnfw.setEnabled(false);
					lblWarning.setText("<html><font color=blue>Flash content will not be erased.");
					btnStartRecoverWasEnabled = btnStartRecover.isEnabled();
					btnStartRecover.setEnabled(true);
				} else {
					btnBrowse.setEnabled(true);
					lblnfw.setEnabled(true);
					lblWarning.setText("<html><font color=red>All the flash content will be erased!");
					if (!btnStartRecoverWasEnabled) btnStartRecover.setEnabled(false);
				}
			}
		});
		chckbxDoNotWrite.setFont(new Font("Tahoma", Font.PLAIN, 12));
		chckbxDoNotWrite.setBounds(166, 94, 336, 23);
		panelFlash.add(chckbxDoNotWrite);

		panelButtons = new JPanel();
		panelButtons.setPreferredSize(new Dimension(10, 70));
		topPanel.add(panelButtons, BorderLayout.SOUTH);
		panelButtons.setLayout(null);

		btnStartRecover = new JButton("Start Recover");
		btnStartRecover.setBounds(20, 27, 211, 32);
		panelButtons.add(btnStartRecover);
		btnStartRecover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button label serves as the state: Configure after a recovery without flash
				// write, Reboot after a RAW upgrade, and anything else starts a fresh recovery
				// run.
				if (btnStartRecover.getText().contains("Configure")) {
					WaitScreen.cancel();
					WaitScreen.rediscover();
					dispose();
				} else if (btnStartRecover.getText().contains("Reboot")) {
					// User passwords are kept in locals so every exit path below, the early
					// returns included, can put them back after the recovery passwords are used.
					String cfgPassword = MarvellNet.cfgPassword;
					String frstPassword = MarvellNet.frstPassword;
					MarvellNet.cfgPassword = ParseConfigurationFile.get("RECOVERY_CONFIGURATION_PASSWORD");
					MarvellNet.frstPassword = ParseConfigurationFile.get("RECOVERY_FACTORY_RESET_PASSWORD");
					
					if (section.contentEquals("RAW")) {
						// check the new MAC address and set it
						if (MarvellNet.checkMacAddressFormat(textMacAddress.getText())) {
							// Only ROM version 3 asks for a production unlock password before the
							// MAC changes; a cancelled prompt leaves it unset and setMacAddr is
							// still tried.
							if (version == 3) {
								// get password to change the MAC address
								JDialogGetPassword passwdDialog = new JDialogGetPassword("RAW upgrade password", "<html>Password is required because MAC Address will be changed.");
								passwdDialog.setLocationRelativeTo(null);
								passwdDialog.setVisible(true);
								if (passwdDialog.ok) {
									String s = new String(passwdDialog.password);
									recoveredModem.setProductionUnlock0Password(s);
								}
							}
							// Device error popups are suppressed so a failed setMacAddr shows only
							// the password warning below, and the dialog stays open for another
							// try.
							recoveredModem.showSetErrorMessage = false;
							if (!recoveredModem.setMacAddr(textMacAddress.getText())) { // invalid password
								JOptionPane.showMessageDialog(InitApp.top, "Invalid password! Please check and try again.\n" +
										"Reboot manually if you don't know the password (MAC address will be set to default).",
										"Coax Configurator Warning", JOptionPane.WARNING_MESSAGE);
								MarvellNet.cfgPassword = cfgPassword;
								MarvellNet.frstPassword = frstPassword;
								return;
							}
							recoveredModem.showSetErrorMessage = true;
						} else { // wrong MAC address format
							// A badly formatted address is only marked in red; nothing is sent and
							// the dialog stays open.
							textMacAddress.setForeground(Color.RED);
							MarvellNet.cfgPassword = cfgPassword;
							MarvellNet.frstPassword = frstPassword;
							return;
						}
					}
		
					
					// reboot & configure
					boolean rebootOK = recoveredModem.rebootByHWReset();
		
					// Passwords are restored right after the reset attempt, before its result is
					// checked.
					MarvellNet.cfgPassword = cfgPassword;
					MarvellNet.frstPassword = frstPassword;
					
					if (rebootOK) {
						// The stored MAC is updated only after a successful reboot, using the text
						// without colons; for example 00:11:22:33:44:55 becomes 001122334455
						// before conversion to bytes.
						if (section.contentEquals("RAW")) recoveredModem.mac = convert.macHexStringToByteArray(textMacAddress.getText().replace(":", ""));
						WaitScreen.cancel();
						WaitScreen.reboot(true);
					} else {
						JOptionPane.showMessageDialog(null, "Reboot failed or cancelled.", "Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
					}
					
					dispose();
				} else {
					// Disabling every control, Exit included, keeps the file choice fixed until a
					// stage ends; each failure path re-enables Exit.
					btnBrowse.setEnabled(false);
					chckbxDoNotWrite.setEnabled(false);
					btnCancel.setEnabled(false);
					btnStartRecover.setEnabled(false);
					btnStartRecover.setText("Recovering...");
					startRecover();
				}
			}
		});
		btnStartRecover.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnStartRecover.setEnabled(false);

		btnCancel = new JButton("Exit");
		btnCancel.setBounds(512, 27, 105, 32);
		panelButtons.add(btnCancel);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exit stops DekBin and ends the whole application, not just this dialog.
				DekBin.stop();
				System.exit(0);
			}
		});
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));

		textMacAddress = new JTextField();
		textMacAddress.setBounds(20, 0, 211, 20);
		panelButtons.add(textMacAddress);
		textMacAddress.setVisible(false);
		textMacAddress.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textMacAddress.setText("new mac address");
		textMacAddress.setColumns(10);

		// section is RAW at this point, so the erase warning is shown from the start.
		if (!section.contentEquals("OSUP")) {
			lblWarning.setVisible(true);
		}
	}

	/**
	 * Copies the named resource under /resources/ into a temp file (prefix sct, deleted when the
	 * JVM exits) in 1 KB chunks and returns its URI. It returns null if the resource is absent,
	 * though the empty temp file is still created.
	 */
	private URI getFile(final String fileName) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		File tempFile = File.createTempFile("sct", fileName);
		// Delete temp file when program exits.
		tempFile.deleteOnExit();
		try {
			// Read file from JAR.
			in = this.getClass().getResourceAsStream("/resources/" + fileName);
			// Write file to temp directory.
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			if (in != null) {
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			}
		} finally {
			// Both streams are closed even if the copy throws; streamClose skips nulls and only
			// logs close errors.
			streamClose(in);
			streamClose(out);
		}
		if (in != null) return tempFile.toURI();
		return null;
	}

	private void streamClose(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the absolute temp path or null: a null URI from getFile makes new File throw, and
	 * the catch turns that into null, as it does for I/O errors.
	 */
	private String extractFile(String filename) {
		URI uri;
		File file = null;
		try {
			uri = getFile(filename);
			file = new File(uri);
			System.out.println(file.getAbsolutePath());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Both files are named by ROM version; for example version 3 needs recover_ethloader_v3.ftp
	 * and recover_firmware_v3.ftp, and success needs both of them.
	 */
	private boolean extractRecoverFirmware() {
		ethLoaderPath = extractFile("recover_ethloader_v" + version + ".ftp");
		firmwarePath = extractFile("recover_firmware_v" + version + ".ftp");
		if (ethLoaderPath == null || firmwarePath == null) return false;
		return true;
	}

	public void startRecover() {

		rebootWaitCnt = 0;
		btnStartRecover.setEnabled(false);

		if (!extractRecoverFirmware()) {
			lblUpgradeStatus.setText("<html><font color=red>Error preparing recovery files!");
			progressBar.setIndeterminate(false);
			btnCancel.setEnabled(true);
			return;
		}
		
		fwserver = new DekL2FwServer(iface, MarvellNet.vlanId, ethLoaderPath, firmwarePath);

		// A false return from start() is reported to the user as another upgrade already running.
		if (!fwserver.start()) {
			lblUpgradeStatus.setText("<html><font color=red>Upgrade not starded because there is another upgrade running!");
			progressBar.setIndeterminate(false);
			btnCancel.setEnabled(true);
		} else {
			lblUpgradeStatus.setText("Waiting for the node...");
			progressBar.setIndeterminate(true);
			
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				// Overriding cancel also cancels the Timer so its thread ends; the cancel() calls
				// inside the Runnable below resolve to this method.
				public boolean cancel() {
					timer.cancel();
					return super.cancel();
				}
				public void run() {
					try {
					// invokeAndWait runs each poll on the event thread, so Swing components and
					// the shared fields are touched only there, and the timer thread waits for the
					// poll to finish.
					SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
					// Status is refreshed only until the boot wait starts, because rebootWaitCnt
					// grows after DONE and refresh is no longer called.
					if (rebootWaitCnt == 0) {
						fwserver.refresh();
					}
					if (fwserver.status == DekL2FwServer.Status.ERROR) {
						lblUpgradeStatus.setText("<html><font color=red>Upgrade failed! Error starting the file server.");
						progressBar.setIndeterminate(false);
						btnCancel.setEnabled(true);
						cancel();
					} else if (fwserver.status == DekL2FwServer.Status.UPLOADING) {
						if (fwserver.total > 0) {
							progressBar.setIndeterminate(false);
							// Example: 512 of 2048 bytes gives a bar value of 25 and the text
							// 25.0%.
							float percent = 100f * fwserver.uploaded / fwserver.total;
							progressBar.setValue((int) percent);
							lblUpgradeStatus.setText(String.format("Recovering the device: %.1f%%...", percent));
						}
					} else if (fwserver.status == DekL2FwServer.Status.DONE) {
						progressBar.setIndeterminate(true);
						lblUpgradeStatus.setText("<html>Now trying to detect if the node is booting correctly...");
						// The first 80 DONE ticks only count; the 81st ends the recovery stage.
						if (rebootWaitCnt < 80) rebootWaitCnt++;
						else { // RECOVER PROCESS IS DONE
							cancel();
							// startRAWUpgrade runs on the event thread inside this poll, after the
							// timer has been cancelled.
							if (!chckbxDoNotWrite.isSelected()) startRAWUpgrade();
							else {
								progressBar.setValue(100);
								progressBar.setIndeterminate(false);
								lblUpgradeStatus.setText("<html><font color=green>Recover done! Flash content has not been changed.");
								btnStartRecover.setEnabled(true);
								btnStartRecover.setText("Configure");
								btnCancel.setEnabled(true);
								cancel();
								toFront();								
							}
						}
					}
					}});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, 200);
		}
	}

	/**
	 * Discovers the recovered node and stops if it still reports ETH boot. Otherwise it serves
	 * flashfile to the node's MAC and asks the node to start a RAW L2 upgrade, polling the same
	 * way startRecover does. The recovery passwords apply only while this method runs; they are
	 * restored before it returns, ahead of the polls that run later on the event thread.
	 */
	public void startRAWUpgrade() {
		
		String cfgPassword = MarvellNet.cfgPassword; // save user password
		String frstPassword = MarvellNet.frstPassword;
		MarvellNet.cfgPassword = ParseConfigurationFile.get("RECOVERY_CONFIGURATION_PASSWORD");
		MarvellNet.frstPassword = ParseConfigurationFile.get("RECOVERY_FACTORY_RESET_PASSWORD");
		
		recoveredModem = SctDevice.createFromDiscover(MarvellNet.vlanId);
		if (recoveredModem != null) {
			
			// check if recovered node is still in ETH boot
			if (recoveredModem.ethBoot()) {
				// Start is re-enabled with its label unchanged, so a click falls through to a
				// fresh startRecover.
				lblUpgradeStatus.setText("<html><font color=red>Failed! Node is still in ETH boot mode.<br>Click <b>Start Recover</b> to try again.");
				btnStartRecover.setEnabled(true);
				progressBar.setIndeterminate(false);
				btnCancel.setEnabled(true);
			} else {
				// if not in ETH boot then do RAW upgrade here
				lblUpgradeStatus.setText("<html>Starting RAW upgrade...");
				rebootWaitCnt = 0;
				progressBar.setIndeterminate(false);
				progressBar.setValue(0);
				
				// Unlike the recovery server, this one targets the node's MAC and serves the flash
				// file instead of the loader pair.
				fwserver = new DekL2FwServer(recoveredModem.iface, MarvellNet.vlanId, recoveredModem.mac, flashfile.getAbsolutePath());
				
				if (!fwserver.start()) {
					lblUpgradeStatus.setText("<html><font color=red>Upgrade error! File server cannot be started.");
					btnStartRecover.setEnabled(true);
					progressBar.setIndeterminate(false);
					btnBrowse.setEnabled(true);
					btnCancel.setEnabled(true);
				} else if (!recoveredModem.setStartL2Upgrade("RAW")) {
					lblUpgradeStatus.setText("<html><font color=red>Upgrade error!");
					fwserver.stop();
					btnStartRecover.setEnabled(true);
					btnCancel.setEnabled(true);
				} else {
					btnStartRecover.setText("Waiting for the node...");
					progressBar.setIndeterminate(true);
		
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public boolean cancel() {
							timer.cancel();
							return super.cancel();
						}
						public void run() {
							try {
							SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
							// rebootWaitCnt stays zero in this stage, so the status is refreshed
							// on every tick.
							if (rebootWaitCnt == 0) {
								fwserver.refresh();
							}
							if (fwserver.status == DekL2FwServer.Status.ERROR) {
								lblUpgradeStatus.setText("<html><font color=red>Upgrade failed!");
								progressBar.setIndeterminate(false);
								btnCancel.setEnabled(true);
								cancel();
							} else if (fwserver.status == DekL2FwServer.Status.UPLOADING) {
								if (fwserver.total > 0) {
									// Up to 1024 uploaded bytes counts as the erase phase; beyond
									// that, for example 1536 of 3072 bytes shows 50.0%.
									if (fwserver.uploaded > 1024) {
										progressBar.setIndeterminate(false);
										float percent = 100f * fwserver.uploaded / fwserver.total;
										progressBar.setValue((int) percent);
										lblUpgradeStatus.setText(String.format("Writing flash content: %.1f%%...", percent));
									} else {
										progressBar.setIndeterminate(true);
										lblUpgradeStatus.setText("Erasing flash content. Please wait...");
									}
								}
							} else if (fwserver.status == DekL2FwServer.Status.DONE) {
								progressBar.setValue(100);
								lblUpgradeStatus.setText("<html><font color=green>Upgrade done! Now write the new MAC address and click <b>Reboot</b>");
								// The MAC field is filled with the node's current address so the
								// user can edit it before clicking Reboot.
								textMacAddress.setVisible(true);
								textMacAddress.setText(recoveredModem.getMacAsString());
								btnStartRecover.setEnabled(true);
								btnStartRecover.setText("Reboot");
								btnCancel.setEnabled(true);
								cancel();
								toFront();
							}
							}});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 200);
				}	
			}		
		} else {
			// When discovery finds no node, only Exit is re-enabled.
			lblUpgradeStatus.setText("<html><font color=red>Failed! Node is not detected. Please click <b>Cancel</b>.");
			btnCancel.setEnabled(true);
		}
		
		MarvellNet.cfgPassword = cfgPassword; // restore user password
		MarvellNet.frstPassword = frstPassword;

	}

}
