/*
 * Launcher that starts the application with MINENET branding, passing the command line through
 * unchanged.
 */
package main;

import main.Branding.Vendor;

public class InitAppMineNet
{
	public static void main(String[] args) {
		new InitApp(Vendor.MINENET, args);
	}
}
