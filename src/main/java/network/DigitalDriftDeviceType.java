/*
 * Maps a MAC address to a device type record. The static block builds one record per known type
 * and keys each by a byte value in a Hashtable. lookupByMacAddress first checks the address prefix
 * through DigitalDriftHelper, then looks up the byte at index 3. Callers always get a record back
 * and never null, since anything unrecognised yields the shared unknown record.
 */
package network;

import java.util.Hashtable;

public class DigitalDriftDeviceType {

	/**
	 * Codes returned by getCode. Both repeater entries share REPEATER_CODE, so comparing codes
	 * cannot tell the two repeater keys apart.
	 */
	public static final String QUADPORT_CODE = "QUADPORT";
	public static final String PORTAL_CODE = "PORTAL";
	public static final String REPEATER_CODE = "REPEATER";
	public static final String MODULE_CODE = "MODULE";
	public static final String LINEAMP_LEFT_CODE = "LINEAMP_LEFT";
	public static final String LINEAMP_RIGHT_CODE = "LINEAMP_RIGHT";
	public static final String DIN_MODULE_LEFT_CODE = "DIN_MODULE_LEFT";
	public static final String DIN_MODULE_RIGHT_CODE = "DIN_MODULE_RIGHT";
	
	/**
	 * Keys of the deviceTypes table, matched against byte index 3 of a MAC address. The casts keep
	 * them as signed bytes, so they equal the raw bytes read from an address array.
	 */
	private static final byte QUADPORT_DEVICE_FOURTH_OCTET = (byte)0xC1;
	private static final byte PORTAL_DEVICE_FOURTH_OCTET = (byte)0xC2;
	private static final byte REPEATER_LEFT_DEVICE_FOURTH_OCTET = (byte)0xC3;
	private static final byte REPEATER_RIGHT_DEVICE_FOURTH_OCTET = (byte)0xC4;
	private static final byte MODULE_DEVICE_FOURTH_OCTET = (byte)0xC5;
	private static final byte LINEAMP_LEFT_DEVICE_FOURTH_OCTET = (byte)0xC6;
	private static final byte LINEAMP_RIGHT_DEVICE_FOURTH_OCTET = (byte)0xC7;
	private static final byte DIN_MODULE_LEFT_DEVICE_FOURTH_OCTET = (byte)0xC8;
	private static final byte DIN_MODULE_RIGHT_DEVICE_FOURTH_OCTET = (byte)0xC9;

	/**
	 * Shared fallback returned when the prefix check fails or the byte has no entry in the table.
	 */
	private static DigitalDriftDeviceType unknownDeviceType = new DigitalDriftDeviceType("UNKNOWN","[UNKNOWN]   ","Unknown");
	
	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static Hashtable<Byte,DigitalDriftDeviceType> deviceTypes = new Hashtable<Byte,DigitalDriftDeviceType>();
	
	static {
		DigitalDriftDeviceType quadPortDeviceType = new DigitalDriftDeviceType(QUADPORT_CODE, "[QUADPORT]  ", "QuadPort");
		DigitalDriftDeviceType portalDeviceType = new DigitalDriftDeviceType(PORTAL_CODE, "[PORTAL]    ", "Portal");
		DigitalDriftDeviceType repeaterDeviceType = new DigitalDriftDeviceType(REPEATER_CODE, "[REPEATER]  ", "Repeater");
		// A separate object with the same values as repeaterDeviceType, so the two repeater keys
		// give equal content but distinct instances.
		DigitalDriftDeviceType repeaterDeviceType2 = new DigitalDriftDeviceType(REPEATER_CODE, "[REPEATER]  ", "Repeater");
		DigitalDriftDeviceType moduleDeviceType = new DigitalDriftDeviceType(MODULE_CODE, "[MODULE]    ", "Embedded module");
		DigitalDriftDeviceType lineAmpDeviceTypeLeft = new DigitalDriftDeviceType(LINEAMP_LEFT_CODE, "[LINEAMP L] ", "LineAmp (Left)");
		DigitalDriftDeviceType lineAmpDeviceTypeRight = new DigitalDriftDeviceType(LINEAMP_RIGHT_CODE, "[LINEAMP R] ", "LineAmp (Right)");
		DigitalDriftDeviceType dinModuleLeft = new DigitalDriftDeviceType(DIN_MODULE_LEFT_CODE, "[MODULE L]  ", "DIN module (Left)");
		DigitalDriftDeviceType dinModuleRight = new DigitalDriftDeviceType(DIN_MODULE_RIGHT_CODE, "[MODULE R]  ", "DIN module (Right)");
		
		
		deviceTypes.put(QUADPORT_DEVICE_FOURTH_OCTET,quadPortDeviceType);
		deviceTypes.put(PORTAL_DEVICE_FOURTH_OCTET,portalDeviceType);
		deviceTypes.put(REPEATER_LEFT_DEVICE_FOURTH_OCTET,repeaterDeviceType);
		deviceTypes.put(REPEATER_RIGHT_DEVICE_FOURTH_OCTET,repeaterDeviceType2);
		deviceTypes.put(MODULE_DEVICE_FOURTH_OCTET,moduleDeviceType);
		deviceTypes.put(LINEAMP_LEFT_DEVICE_FOURTH_OCTET, lineAmpDeviceTypeLeft);
		deviceTypes.put(LINEAMP_RIGHT_DEVICE_FOURTH_OCTET, lineAmpDeviceTypeRight);
		deviceTypes.put(DIN_MODULE_LEFT_DEVICE_FOURTH_OCTET, dinModuleLeft);
		deviceTypes.put(DIN_MODULE_RIGHT_DEVICE_FOURTH_OCTET, dinModuleRight);
	}
	
	/**
	 * The address needs at least four bytes. Only addresses passing the EI or RFI prefix check are
	 * looked up, so a CTCU prefix alone ends as unknown.
	 */
	public static DigitalDriftDeviceType lookupByMacAddress(byte[] macAddress) {
		if ( !DigitalDriftHelper.isMacAddressFromRFI(macAddress) &&
				!DigitalDriftHelper.isMacAddressFromEI(macAddress) ) {
			return unknownDeviceType;
		}
		// macAddress[3] is autoboxed to Byte, matching the Byte keys stored by put. For example, a
		// fourth byte of (byte)0xC5 returns the module record.
		DigitalDriftDeviceType type = deviceTypes.get(macAddress[3]);
		if ( type == null ) {
			return unknownDeviceType;
		}
		return type;
	}
	
	/**
	 * Private, so the only instances are the ten built in this class.
	 */
	private DigitalDriftDeviceType(String code, String fixedWidthCode, String name) {
		super();
		this.code = code;
		this.fixedWidthCode = fixedWidthCode;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Each label in this class, brackets included, is padded with spaces to twelve characters.
	 */
	public String getFixedWidthCode() {
		return fixedWidthCode;
	}

	public String getName() {
		return name;
	}


	private String code;
	private String fixedWidthCode;
	private String name;
}
