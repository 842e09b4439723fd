/*
 * Startup entry point and sequence. The constructor picks a look and feel, records the vendor in
 * Branding and turns the command line into four mode flags. initialize then runs in order: it may
 * block for an HTTP node address or a remote server address, shows the splash, starts the local
 * driver or connects to the remote server, and loads bundled description and configuration
 * resources into MarvellNet. Finally it builds, configures and shows the main window. The static
 * top field follows whichever frame is currently in front.
 */
package main;

import elrotra.DekBin;

import gui.WaitScreen;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import main.Branding.Vendor;
import network.DigitalDriftHelper;
import network.MarvellNet;

import resources.ParseConfigurationFile;
import resources.ParseHtmlDescription;

public class InitApp
{
	private static JWindowAddHttpNode addhttpnode = null;
	private static JWindowConnectToRemote connectoremote = null;
	private static JWindowSplash splash = null;
	public static JWindowMain mainWindow = null;
	/**
	 * Reassigned at each stage (address dialog, splash, main window), so it names the frame that
	 * is foremost at that moment.
	 */
	public static JFrame top = null;
	
	public static void main(String[] args) {
		new InitApp(Vendor.NONE, args);
	}
	
    public InitApp(Vendor vendor, String[] args)
    {
    		try {
    			// Windows and macOS get the native look and feel, and anything else gets the
    			// cross-platform one. A failure is only printed, and startup continues with the
    			// default look.
    			String operatingSystem = System.getProperty("os.name").toLowerCase();
				if (operatingSystem.contains("win") || operatingSystem.contains("mac")) {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} else {
					UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

    		// Must run before any window is created, because the windows read Branding while
    		// building their contents.
    		Branding.setVendor(vendor);

			// Makes file choosers read-only, so they do not offer to rename files or create
			// folders.
			UIManager.put("FileChooser.readOnly", Boolean.TRUE); 

		boolean http = false;
		boolean remote = false;
		boolean expert = false;
		boolean factory = false;

		// Only args[0] selects a mode, and "version" is matched as a substring, so "--version"
		// also prints and exits. A second argument is accepted only as "expert", so "http expert"
		// enables both modes. Three or more arguments, or an unknown word, print a message and
		// exit with status 0.
		if (args.length >= 1) {
			if (args[0].contains("version")) {
				System.out.println(Branding.getVendorProductString() + " " + Version.versionString);
				System.exit(0);
			}
			else if (args[0].contentEquals("http"))
    			http = true;
    		else if (args[0].contentEquals("remotedek"))
    			remote = true;
    		else if (args[0].contentEquals("factory"))
    			factory = true;
    		else if (args[0].contentEquals("expert"))
    			expert = true;
    		else {
    			System.out.println("Invalid command line argument [" + args[0] + "]");
    			System.exit(0);
    		}
    		
    		if (args.length > 1) {
    			if (args.length == 2) {
    				if (args[1].contentEquals("expert")) expert = true;
    				else {
    					System.out.println("Invalid command line argument [" + args[1] + "]");
    	    			System.exit(0);
    	    		}
    			}
    			else {
    				System.out.println("Too many command line arguments");
	    			System.exit(0);
    			}
    			
    		}
    	}

    	initialize(http, remote, expert, factory);
    }
    
    public void initialize(boolean http, boolean remotedek, boolean expert, boolean factorymode)
    {
    	// Polls every 100 ms on the calling thread until the Connect button sets the volatile
    	// nodeIp. Closing the dialog instead ends the process through EXIT_ON_CLOSE.
    	if (http)
    	{
	    	addhttpnode = new JWindowAddHttpNode();
	    	top = addhttpnode;
			addhttpnode.setVisible(true);
			// Wait until the user has entered the node address
			while (addhttpnode.nodeIp == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
    	}
    	
    	// Same polling pattern, waiting on the volatile ok flag, which the dialog sets after
    	// serverIp and serverPort.
    	if (remotedek)
    	{
    		connectoremote = new JWindowConnectToRemote();
    		top = connectoremote;
    		connectoremote.setVisible(true);
    		// Wait until the user has entered the server address
			while (connectoremote.ok == false) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
    	}
    	if (factorymode) {
    		DigitalDriftHelper.setFactoryMode();
    	}

    	splash = new JWindowSplash(true);
		splash.setVisible(true);
		top = splash;
	    	

    	// Only a run that is neither HTTP nor remote starts the local driver. A failed launch
    	// shows an error dialog and exits with status -1.
    	if ((http || remotedek) == false)
    	{
			boolean success = DekBin.launch();
			if (!success) {
				JOptionPane.showMessageDialog(null,
						"Error starting the network driver.\n\n" +
						"If you are using Windows, please check that WinPcap is correctly installed.\n" +
						"WinPcap can be downloaded from: http://wwww.winpcap.org",
						Branding.getCommonProductString() + " Error Message",
						JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
    	}
    	
    	// The port text from the dialog is parsed here. A non-numeric port skips setServer and
    	// leaves success false, so it ends in the same error dialog and -1 exit as a failed
    	// version check.
    	if ((http == false) && remotedek)
    	{
    		boolean success = false;
    		try {
    			DekBin.setServer(connectoremote.serverIp, Integer.parseInt(connectoremote.serverPort));
    			success = DekBin.checkVersion();
    		} catch (NumberFormatException e) {
    			// a port that is no number: the error below
    		}
			if (success == false) {
				JOptionPane.showMessageDialog(null,
						"Error connecting to the remote configuration server!",
						Branding.getCommonProductString() + " Error Message",
						JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
    	}
		
		// An exception anywhere in this block is only printed. MarvellNet fields assigned before
		// the failure keep their new values, and the rest are left unchanged. The
		// contentEquals("1") tests make every other value false.
		try {
			ParseHtmlDescription.init(getClass().getResourceAsStream("/resources/parameters_description.html"));
			ParseConfigurationFile.init(getClass().getResourceAsStream("/resources/configuration.txt"));
			MarvellNet.cfgPassword = ParseConfigurationFile.get("CONFIGURATION_PASSWORD");
			MarvellNet.frstPassword = ParseConfigurationFile.get("FACTORY_RESET_PASSWORD");
			MarvellNet.scpAllowed = ParseConfigurationFile.get("SCP_ALLOWED").contentEquals("1") ? true : false;
			MarvellNet.lcmpAllowed = ParseConfigurationFile.get("LCMP_ALLOWED").contentEquals("1") ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mainWindow = new JWindowMain();
		mainWindow.setExpertMode(expert);
		mainWindow.setFactoryMode(factorymode);
		// In HTTP mode the address typed in the dialog is passed to the main window.
		if (http)
			mainWindow.setHttpMode(addhttpnode.nodeIp);

		// Link the window with the wait screen
		WaitScreen.mainWindow = mainWindow;
		// Runs while the splash is still showing; the splash is disposed only after this call
		// returns.
		mainWindow.rediscoverNetwork();

		// Remove the splash window
		splash.dispose();
		top = mainWindow;
		mainWindow.setVisible(true);
    }


}
