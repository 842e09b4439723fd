package network;

/**
 * A user notch of the power mask: start and stop frequencies in KHz, depth in dB
 * (100 dB removes the carriers)
 */
public class Notch {

	/**
	 * Kept as text; depth must parse as an integer for setUserNotches.
	 */
	public String start;
	public String stop;
	public String depth;

	public Notch(String start, String stop, String depth) {
		this.start = start;
		this.stop = stop;
		this.depth = depth;
	}
}
