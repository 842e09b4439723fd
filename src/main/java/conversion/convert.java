/*
 * Static helpers convert MAC addresses between byte arrays, hex strings and comma-separated token
 * lists, and copy a Hashtable's keys into a one-column string table; the methods share no state.
 */
package conversion;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class convert {

    /**
     * Formats exactly the first six bytes as uppercase two-digit hex with no separators; null
     * gives an empty string.
     */
    public static String macInBytesToString(byte[] mac) {
        String macStr = "";
        if (mac != null) {
            for (int i = 0; i < 6; i++) {
                macStr += String.format("%02X", mac[i]);
            }
        }
        return macStr;
    }

    /**
     * Each pair of hex digits becomes one byte, so "0A1B" yields {0x0A, 0x1B}; an odd-length
     * string throws at the second charAt.
     */
    public static byte[] macHexStringToByteArray(String macStr) {
        int len = macStr.length();
        byte[] mac = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            mac[i / 2] = (byte) ((Character.digit(macStr.charAt(i), 16) << 4) + Character.digit(macStr.charAt(i + 1), 16));
            }
        return mac;
    }

    public static StringTokenizer macStkToColonSeparatedString(StringTokenizer macStk) {
        String macStrColonSeparated = "";    
        int numOfMac = macStk.countTokens();
        String[] mac = new String[numOfMac];
        String[] macColonSeparated = new String[numOfMac];
        Arrays.fill(macColonSeparated, "");
        for (int i = 0; i < numOfMac; i++) {
            mac[i] = macStk.nextToken(); 
            // Drops each token's first and last character, then needs twelve more characters for
            // six pairs: "'001122334455'" becomes "00:11:22:33:44:55".
            mac[i] = mac[i].substring(1, mac[i].length() - 1); 
            for (int j = 0; j <= 5; j++) { 
                macColonSeparated[i] +=  mac[i].substring(j * 2, j * 2 + 2); 
                if (j < 5) 
                    macColonSeparated[i] += ":"; 
            }
        }
    
        for (int i = 0; i < numOfMac; i++) {
            macStrColonSeparated += macColonSeparated[i]; 
            if (i < numOfMac - 1) 
                macStrColonSeparated += ",";
        }
        return new StringTokenizer(macStrColonSeparated, ",");
    }
    public static StringTokenizer macStringInQuotationsToStk(String macStr) {
        // Removes every single quote, then splits on commas.
        String macStrNoQuotations = macStr.replace("\'", "");
        return new StringTokenizer(macStrNoQuotations, ",");
    }
    
    public static String[][] hashTableToArray(Hashtable ht) {
        // One row per key; values are ignored, and row order follows keySet iteration.
        String array[][] = new String[ht.size()][1]; 
        int index = 0;
        for (String value : (Set<String>) ht.keySet()) {
            array[index][0] = value;  
            index++;
        }
        return array;
    }

}
