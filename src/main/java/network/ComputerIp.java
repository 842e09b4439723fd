package network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 *  Class to help the automatic diagnosis to guess which is the network card to 
 *  use to connect to the other boxes.
 *
 */
public class ComputerIp {
	
	/**
	 * Array with the IP addresses from computer.
	 */
	public static String[] list;
	
	/**
	 * Function to get the local IP address of the network card
	 * using the IP known for the connection.
	 * @param IP
	 */
	public static String guessComputerIP(String IP) {
		String IP_PREF = IP.substring(0,IP.lastIndexOf("."));
		String IP_SUBNET = IP_PREF.substring(0,IP_PREF.lastIndexOf("."));
		boolean found = false;
		String res = null;
		// refreshList must run first, because list is null until then.
		for (int i = 0; i<list.length; i++) {
			if (list[i].startsWith(IP_PREF + ".")) {
				res = list[i];
				found = true;
				break;
			}
		}
		
		// Falls back to matching the first two octets. Returns null if neither pass matches.
		if (!found) {
			for (int i = 0; i<list.length; i++) {
				if (list[i].startsWith(IP_SUBNET + ".")) {
					res = list[i];
					break;
				}
			}
		}
		
		return res;
	}
	
	/**
	 *  Function to find the IPV4 addresses from computer.
	 */
	public static void refreshList() {
		ArrayList<String> add = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					NetworkInterface current = interfaces.nextElement();
					if (current.isLoopback()) {
						continue;
					}
					Enumeration<InetAddress> addresses = current.getInetAddresses();
					while (addresses.hasMoreElements()) {
						InetAddress current_addr = addresses.nextElement();
						// Addresses containing ':' are IPv6 and are skipped.
						if (current_addr.getHostAddress().contains(":")) {
							continue;
						}
						add.add(current_addr.getHostAddress());
					}
				}			
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		list = add.toArray(new String[0]);
	}
	
}
