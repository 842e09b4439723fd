/*
 * Loads key=value lines from a UTF-8 stream into a static table that get reads. init must run
 * before get, and a repeated key keeps its last value.
 */
package resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class ParseConfigurationFile {
	
	static Hashtable<String, String> configuration;
	public static void init (InputStream in) {
		configuration = new Hashtable<String, String>();
		
		BufferedReader buff = null;
        try {
            buff = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            
            while ((line = buff.readLine()) != null) {
            	if (line.indexOf('=') < 0)
            		continue;
            	// Splits at the first '=' only, so "a=b=c" gives key "a" and value "b=c". Nothing
            	// is trimmed, so spaces stay part of the key and the value.
            	String field = line.substring(0, line.indexOf('='));
            	String value = line.substring(line.indexOf('=')+1, line.length());
            	
            	configuration.put(field, value);
            }           
            buff.close();
         } catch (Exception e) {
            e.printStackTrace();
         } 
	}
	
	public static String get(String key) {
		// Until init has run, configuration is null and this call fails.
		if (configuration.containsKey(key)) {
    		return configuration.get(key);
    	} else {
    		return null;
    	}
	}

}
