/*
 * Static helpers that show a JDialogWait while a worker thread does or waits out a task, then hide
 * it from that thread. Each call replaces the shared dlg1, so cancel() hides only the most recent
 * dialog. mainWindow must be set before rediscover() or refresh() run, since their threads call
 * it.
 */
package gui;

import java.awt.Cursor;

import main.JWindowMain;

import network.SctDevice;

public class WaitScreen {
	
	public static JWindowMain mainWindow = null;

	static JDialogWait dlg1;
	static SctDevice modem;
	static boolean rediscover = false;
	static int waitSeconds = 1;
	
	public static void rediscover() {
	    dlg1 = new JDialogWait("Coax Configurator", "Re-discovering nodes. Please wait ...", true);
	    dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    Thread t1 = new Thread(new Runnable() {
	        public void run() {
	            // Retries rediscoverNetwork until it reports success; after each failure the
	            // message changes, Cancel is enabled, and a set cancel flag ends the loop.
	            while (!mainWindow.rediscoverNetwork()) {
	            	dlg1.setMessage("<html>Nothing detected yet. This is taking a long time ...<br>" +
 	                				"Press <b>Cancel</b> if you prefer to abort detection.");
	            	dlg1.enableCancel();
	            	if (mainWindow == null || dlg1.cancel)
	            		break;
	                }
	            dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            dlg1.setVisible(false);
	            }
	    });
	    t1.start();
	    dlg1.setVisible(true);
	}
	
	public static void reboot(boolean rd) {
		rediscover = rd;
	    dlg1 = new JDialogWait("Coax Configurator", "Rebooting node. Please wait ...", false);
	    dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    Thread t1 = new Thread(new Runnable() {
	        public void run() {
	        	// 101 steps of 350 ms give progress 0 to 100 over about 35 seconds.
	        	for (int i = 0; i < 101; i++) {
	                try {
						Thread.sleep(350);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	                dlg1.setProgress(i);
	        		}
	            dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            dlg1.setVisible(false);
	            // Rediscovery opens its own dialog after this one is hidden.
	            if (rediscover)
	            	rediscover();
	            }
	    });
	    t1.start();
	    dlg1.setVisible(true);
	}
	
	public static void waitWithMessage(String message, int waitTime) {
	    dlg1 = new JDialogWait("Coax Configurator", message, false);
	    dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    	    
	    waitSeconds = waitTime;
	    
	    Thread t1 = new Thread(new Runnable() {
	        public void run() {
	        	for (int i = 0; i < 101; i++) {
	                try {
						// Each of the 101 steps lasts waitSeconds*1000/100 ms in integer math,
						// e.g. 5 seconds gives 50 ms steps and about 5.05 s in total.
						Thread.sleep(waitSeconds * 1000 / 100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	                dlg1.setProgress(i);
	        		}
	            dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            dlg1.setVisible(false);
	            }
	    });
	    t1.start();
	    dlg1.setVisible(true);
	}
	
	public static void refresh() {
	    dlg1 = new JDialogWait("Coax Configurator", "Refreshing nodes. Please wait ...", false);
	    dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    Thread t1 = new Thread(new Runnable() {
	        public void run() {
                // The dialog stays up until mainWindow.refresh() returns.
                mainWindow.refresh();
		            dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		                dlg1.setVisible(false);
	            }
	    });
	    t1.start();
	    dlg1.setVisible(true);
	}
	
	public static void cancel() {
		// Only hides a visible dialog; nothing stops the worker thread.
		if (dlg1 != null && dlg1.isVisible()) {
			dlg1.setVisible(false);
		}
	}

}
