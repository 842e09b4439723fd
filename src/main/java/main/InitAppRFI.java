/*
 * Launcher that starts the application with RFI branding, passing the command line through
 * unchanged.
 */
package main;

import main.Branding.Vendor;

public class InitAppRFI
{
	public static void main(String[] args) {
		new InitApp(Vendor.RFI, args);
	}
}
