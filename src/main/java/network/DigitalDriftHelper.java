/*
 * Static checks that decide which devices and MAC addresses belong to this family.
 * filterDigitalDriftDevices reads each device's production device name through getConfiglayer and
 * keeps those that isProductionDeviceNamePermitted accepts. The MAC helpers compare the first
 * three bytes of an address against fixed prefixes. The static factoryMode flag, once set by
 * setFactoryMode, widens the accepted names for the rest of the process, so it must be set before
 * filtering to have effect. getCTCUnionDevicesAttachedToEthernetA parses a comma-separated MAC
 * table and returns the matching addresses as text.
 */
package network;

import elrotra.DekDevice;
import elrotra.DekParameter;

import java.util.ArrayList;
import java.util.List;

public class DigitalDriftHelper {

	private static final byte[] CTCU_OUI_PREFIX = {(byte)0x00,(byte)0x02,(byte)0xAB};
	private static final byte[] EI_OUI_PREFIX = {(byte)0xC4,(byte)0x28,(byte)0x2D};
	private static final byte[] RFI_OUI_PREFIX = {(byte)0xBC,(byte)0x22,(byte)0xFB};
	
	/**
	 * Only ever switched on; nothing here resets it.
	 */
	private static boolean factoryMode = false;

	public static final String PRODUCTION_DEVICE_NAME_PARAM_NAME = "SYSTEM.PRODUCTION.DEVICE_NAME";
	
	public static void setFactoryMode() {
		factoryMode = true;
	}
	
	/**
	 * Returns null both for null input and when no device survives, an empty array included, so
	 * callers must check for null rather than for an empty result.
	 */
	public static DekDevice[] filterDigitalDriftDevices(DekDevice[] devices) {
		if ( devices == null ) {
			return null;
		}
		List<DekDevice> filteredDevices = new ArrayList<DekDevice>();
		for (int i = 0 ; i < devices.length; ++i) {
			// check the product code
			DekParameter productionDeviceNameParam = devices[i].getConfiglayer(MarvellNet.cfgPassword, PRODUCTION_DEVICE_NAME_PARAM_NAME);
			// A device lacking the parameter is kept, while one that has it must pass the name
			// check.
			if ( productionDeviceNameParam == null ) {
				// no production device name: no restrictions 
				filteredDevices.add(devices[i]);
			}
			else {
				if ( isProductionDeviceNamePermitted(productionDeviceNameParam.value) ) {
					filteredDevices.add(devices[i]);
				}
			}
		}
		if ( filteredDevices.size() == 0 ) {
			return null;
		}
		
		return filteredDevices.toArray(new DekDevice[filteredDevices.size()]);
	}
	
	/**
	 * Checks run in order: the fixed product names first, then the factory-only names when
	 * factoryMode is set, then the length rules. A rejected name is printed and false is returned.
	 * For example, a 63-character name of any content passes.
	 */
	public static boolean isProductionDeviceNamePermitted(String productionDeviceNameVal) {
		
		if ( isProductionDeviceNameFromDigitalDrift(productionDeviceNameVal) ) {
			return true;	
		}

		if ( factoryMode ) {
			if ( isProductionDeviceNameFromSendtek(productionDeviceNameVal) ) {
				return true;	
			}
			
			if ( isProductionDeviceNameDCP962C(productionDeviceNameVal) ) {
				return true;	
			}
		}
		
		/*
		 * An empty production device name is accepted
		 * (resulting in a blank product code).
		 */
		if (productionDeviceNameVal.length() == 0 ) {
			return true;
		}
		/*
		 * Names of full field length (64 or 63 characters) are accepted too.
		 */
		if (productionDeviceNameVal.length() == 64 ) {
			return true;
		}
		if (productionDeviceNameVal.length() == 63 ) {
			return true;
		}
		
		System.out.println("Unknown productionDeviceName [" + productionDeviceNameVal + "], with length " + productionDeviceNameVal.length() + " was filtered out.");
		return false;
	}
	
	
	private static boolean isProductionDeviceNameFromDigitalDrift(String productionDeviceNameVal) {
		if ( productionDeviceNameVal.equals("CCM210") ) {
			return true;
		}

		if ( productionDeviceNameVal.equals("CCM220") ) {
			return true;
		}
		
		if ( productionDeviceNameVal.equals("CCM320A") ) {
			return true;
		}
		
		if ( productionDeviceNameVal.equals("CCM320B") ) {
			return true;
		}
		
		return false;
	}
	
	
	private static boolean isProductionDeviceNameFromSendtek(String productionDeviceNameVal) {
		if ( productionDeviceNameVal.equals("CES832") ) {
			return true;
		}

		if ( productionDeviceNameVal.equals("CES833X2") ) {
			return true;
		}
		
		return false;
	}
	

	
	private static boolean isProductionDeviceNameDCP962C(String productionDeviceNameVal) {
		if ( productionDeviceNameVal.equals("DCP962C") ) {
			return true;
		}

		return false;
	}
	
	
	public static boolean isProductionDeviceManufacturerFromDigitalDrift(String manufacturerVal) {
		if ( manufacturerVal.equals("Digital Drift") ) {
			return true;
		}
		
		if ( manufacturerVal.equals("RFI Technology Solutions") ) {
			return true;
		}

		if ( manufacturerVal.equals("Strata Worldwide") ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the list of CTCU devices that are attached to Ethernet A
	 * based on the output from the MAC table
	 * @param MACtableValues
	 * @return MAC addresses of the matching devices
	 */	
	public static ArrayList<String> getCTCUnionDevicesAttachedToEthernetA(String MACtableValues){
		// Records are eleven comma-separated decimal fields, with six address bytes first and a
		// port mapping flag last. A null or empty table gives an empty list. For example, 22
		// fields give two records, while 23 fields print a parse message and return an empty list.
		if(MACtableValues==null||MACtableValues.isEmpty()){
			return new ArrayList<String>();
		}
		else{
			String[] values = MACtableValues.split(",");
			if(values.length%11!=0){
				System.out.println("Problem parsing the MAC table info");
				return new ArrayList<String>();
			}
			else{
				ArrayList<String> DigitalDriftDev = new ArrayList<String>();
				for(int i=0;i<(values.length)/11;++i){
					//check whether the mapping for the ethernet A port is set to 0x01
					if(Integer.parseInt(values[i*11+10])==1){
						//check whether the mac address is a CTCU device
						byte [] macAddress = new byte[6];
						// Only the first three fields are packed as bytes, which is enough for the
						// prefix check. The cast wraps values above 127, so they match the signed
						// prefix bytes.
						macAddress[0]=(byte) Integer.parseInt(values[i*11]);
						macAddress[1]=(byte) Integer.parseInt(values[i*11+1]);
						macAddress[2]=(byte) Integer.parseInt(values[i*11+2]);
						if ( isMacAddressFromCTCU(macAddress) ) {
							// The text is built from the parsed ints rather than the bytes, giving
							// upper-case two-digit hex pairs joined by colons.
							DigitalDriftDev.add(String.format("%02X:%02X:%02X:%02X:%02X:%02X",Integer.parseInt(values[i*11]),
									Integer.parseInt(values[i*11+1]), Integer.parseInt(values[i*11+2]),
									Integer.parseInt(values[i*11+3]), Integer.parseInt(values[i*11+4]),
									Integer.parseInt(values[i*11+5])));
						
						}
					}
				}
				return DigitalDriftDev;
			}
		}
	}
	
	/**
	 * Compares only bytes 0 to 2, so the array needs at least three elements. The EI and RFI
	 * checks below work the same way.
	 */
	public static boolean isMacAddressFromCTCU(byte[] mac) {
		if ( mac[0] == CTCU_OUI_PREFIX[0] && 
				 mac[1] == CTCU_OUI_PREFIX[1] &&
				 mac[2] == CTCU_OUI_PREFIX[2] ) {
				return true;
			}
			return false;
		
	}
	
	public static boolean isMacAddressFromEI(byte[] mac) {
		
		 if ( mac[0] == EI_OUI_PREFIX[0] && 
				 mac[1] == EI_OUI_PREFIX[1] &&
				 mac[2] == EI_OUI_PREFIX[2] ) {
				return true;
			}
			return false;
		
	}
	
	public static boolean isMacAddressFromRFI(byte[] mac) {
		
		 if ( mac[0] == RFI_OUI_PREFIX[0] && 
				 mac[1] == RFI_OUI_PREFIX[1] &&
				 mac[2] == RFI_OUI_PREFIX[2] ) {
				return true;
			}
			return false;
		
	}
	
}
