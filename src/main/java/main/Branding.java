/*
 * Holds a process-wide vendor choice and maps it to display strings and image resources. InitApp
 * sets the vendor once at startup, before any window is built. Every getter here reads that one
 * shared static field on each call, so a window built before setVendor would keep the default
 * branding. Each getter falls back to the NONE result for any vendor it does not match.
 */
package main;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Supports configuring and customizing for different vendors
 */
public class Branding {

	public enum Vendor {
		NONE,
		RFI,
		STRATA,
		MINENET
	}

	/**
	 * Defaults to NONE, so code that runs before setVendor gets the plain product name and the
	 * default images.
	 */
	private static Vendor _vendor = Vendor.NONE;
	
	public static void setVendor(Vendor vendor) {
		_vendor = vendor;
	}
	
	public static final String productString = "Coax Configurator";

	public static String getCommonProductString() {
		return productString;
	}

	/**
	 * A named vendor gets its product line name, a space, then productString. NONE returns
	 * productString alone, which avoids a leading space from the empty product line string.
	 */
	public static String getVendorProductString() {
		if (_vendor == Vendor.RFI || _vendor == Vendor.STRATA || _vendor == Vendor.MINENET) {
			return getVendorProductLineString() + " " + productString;
		}
		return productString;
	}

	public static String getVendorProductLineString() {
		if (_vendor == Vendor.RFI) {
			return "Digital Drift";
		} else if (_vendor == Vendor.STRATA) {
			return "DigitalBRIDGE";
		} else if (_vendor == Vendor.MINENET) {
			return "MineNet";
		}
		return "";
	}

	/**
	 * Resources are looked up through JWindowSplash's class with absolute classpath paths.
	 * getResource returns null when a file is not on the classpath.
	 */
	public static URL getSplashImageUrl() {
		if (_vendor == Vendor.RFI) {
			return JWindowSplash.class.getResource("/resources/rfi_logo.png");
		} else if (_vendor == Vendor.STRATA) {
			return JWindowSplash.class.getResource("/resources/strata_logo.png");
		} else if (_vendor == Vendor.MINENET) {
			return JWindowSplash.class.getResource("/resources/minenet_logo.png");
		}
		return JWindowSplash.class.getResource("/resources/dd_logo.png");
	}

	/**
	 * Same vendor selection as the splash image, but the URL is turned into an AWT Image for
	 * window title bars through the default Toolkit.
	 */
	public static Image getIconImage() {
		if (_vendor == Vendor.RFI) {
			return Toolkit.getDefaultToolkit().getImage(JWindowSplash.class.getResource("/resources/rfi_icon48.png"));
		}
		else if (_vendor == Vendor.STRATA) {
			return Toolkit.getDefaultToolkit().getImage(JWindowSplash.class.getResource("/resources/strata_icon48.png"));
		}
		else if (_vendor == Vendor.MINENET) {
			return Toolkit.getDefaultToolkit().getImage(JWindowSplash.class.getResource("/resources/minenet_icon48.png"));
		}
		return Toolkit.getDefaultToolkit().getImage(JWindowSplash.class.getResource("/resources/icon.gif"));
	}

	/**
	 * Gives the small icon as a Swing Icon, loaded through JWindowMain's class, where getIconImage
	 * returns an AWT Image.
	 */
	public static Icon getMenuIcon() {
		if (_vendor == Vendor.RFI) {
			return new ImageIcon(JWindowMain.class.getResource("/resources/rfi_icon16.png"));
		}
		else if (_vendor == Vendor.STRATA) {
			return new ImageIcon(JWindowMain.class.getResource("/resources/strata_icon16.png"));
		}
		else if (_vendor == Vendor.MINENET) {
			return new ImageIcon(JWindowMain.class.getResource("/resources/minenet_icon16.png"));
		}
		return new ImageIcon(JWindowMain.class.getResource("/resources/rosca16.gif"));
	}
}
