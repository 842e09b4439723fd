/*
 * Checks a text field that holds a single VLAN ID from 1 to 4094 and rewrites it in plain form, so
 * " 012 " becomes "12". An empty field passes only when allowed, and each failure shows an error
 * dialog.
 */
package CustomTypes;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class VlanIdVerifier extends InputVerifier {
	private boolean nullIsAllowed;

	public VlanIdVerifier(boolean isNullAllowed) {
		super();
		nullIsAllowed = isNullAllowed;
	}
	
	
	public VlanIdVerifier() {
		// By default an empty field is rejected.
		this(false);
	}

	public boolean verify(JComponent input) {
		// Starting at false means a parse failure, which is caught silently, falls through to the
		// dialog below.
		boolean result = false;
		
		JTextField textField = (JTextField) input;

		String VLANIdString = textField.getText();
		
		if (VLANIdString.trim().isEmpty()) {
			result = nullIsAllowed;
			textField.setText("");
		}
		else
			try {
				int id = Integer.parseInt(VLANIdString.trim());

				if (id > 0 && id < 4095) {
					result = true;
					textField.setText(String.valueOf(id));
				}

			} catch (NumberFormatException nfe) {

			}

		if (result == false)
			if (nullIsAllowed == true) {
				JOptionPane.showMessageDialog(input.getParent(),
						"Range = 1 to 4094, or an empty string",
						"Invalid value", JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(input.getParent(),
						"Range = 1 to 4094", "Invalid value",
						JOptionPane.ERROR_MESSAGE);
			}

		return result;
	}
}
