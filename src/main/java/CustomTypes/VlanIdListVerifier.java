/*
 * Checks a text field that holds a comma-separated list of VLAN IDs, each from 1 to 4094, with at
 * most maxVlans entries. An empty field passes only when empty input is allowed. Any failure shows
 * one dialog, whose wording depends on that flag.
 */
package CustomTypes;

import java.util.StringTokenizer;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class VlanIdListVerifier extends InputVerifier {
	private boolean nullIsAllowed;
	private int maxVlans;
	
	public VlanIdListVerifier(boolean isNullAllowed, int maxVlans) {
		super();
		nullIsAllowed = isNullAllowed;
		this.maxVlans =  maxVlans;
	}
	
	
	public VlanIdListVerifier() {
		// By default an empty field is accepted and up to 16 IDs are allowed.
		this(true, 16);
	}

	public boolean verify(JComponent input) {
		boolean result = true;
		
		JTextField textField = (JTextField) input;

		StringTokenizer st;
		
		String VLANIdsListString = textField.getText().trim();
		
		if (VLANIdsListString.isEmpty()) {
			result = nullIsAllowed;
			textField.setText("");
		}
		else {
			st = new StringTokenizer(VLANIdsListString,",");
			
			// StringTokenizer skips empty tokens, so "5,,7" counts as two IDs and passes.
			if (st.countTokens() > maxVlans)
				result = false;			
			else {
				// The loop keeps going after a bad token, and result only ever changes from true
				// to false.
				while(st.hasMoreTokens()) {
					String singleVlan = st.nextToken().trim();
					try {
						int id = Integer.parseInt(singleVlan);
	
						if ((id < 1) || (id > 4094))
							result = false;
	
					} catch (NumberFormatException nfe) {
						result = false;
	
					}
				}
			}
		}

		if (result == false) {
			String messageString;
			if (nullIsAllowed == true) {
				messageString = "Please enter an empty string, or up to " + maxVlans +" comma separated values, with each value in the range of 1 to 4094.";
			} else {
				messageString = "Please enter up to " + maxVlans +" comma separated values, with each value in the range of 1 to 4094.";
			}
			JOptionPane.showMessageDialog(input.getParent(),
					messageString,
					"Invalid value", JOptionPane.ERROR_MESSAGE);
		}

		
		return result;
	}
}
