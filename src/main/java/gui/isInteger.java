package gui;

/**
 * Checks the text of a field
 */
public class isInteger {

	/**
	 * @return true if the text is a whole number
	 */
	public static boolean check(String text) {
		try {
			// Accepts a sign. Rejects null, blanks, spaces and values outside the int range.
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
}
