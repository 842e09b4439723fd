/*
 * Launcher that starts the application with STRATA branding, passing the command line through
 * unchanged.
 */
package main;

import main.Branding.Vendor;

public class InitAppStrata
{
	public static void main(String[] args) {
		new InitApp(Vendor.STRATA, args);
	}
}
