/*
 * Swing input check for a text field that holds a non-negative integer or a positive decimal,
 * chosen by the type code passed to the constructor. verify accepts an empty field and rejects any
 * comma. It then parses with a US number format and writes the normalized value back into the
 * field. When a value is rejected it shows an error dialog and then repairs or clears the text.
 */
package CustomTypes;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class NumberVerifier extends InputVerifier {
	private NumberFormat integerFormat;
	public static int INTEGER = 0;
	public static int DECIMAL = 1;

	private int	numberType;

	public NumberVerifier(int numberType) {
		super();
		this.numberType = numberType;
	}


	public boolean verify(JComponent input) {
		JTextField	textField = (JTextField)input;
		String		text	  = textField.getText();
		boolean		retval	  = false;
		
		if (text.equals(""))
		{
			return true;
		}

		if (text.contains(",")) {
			JOptionPane.showMessageDialog(input.getParent(), "Decimal separator is not valid. Use \".\" separator", "Incorrect syntax", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The format is rebuilt on every call. In the US locale the dot is the only decimal
		// separator, and commas were already rejected above.
		integerFormat = NumberFormat.getIntegerInstance(Locale.US);
		try {
			if (numberType == INTEGER) {
				integerFormat.setParseIntegerOnly(true);
				int value       = integerFormat.parse(textField.getText()).intValue();
				String convert_value =String.valueOf(value);
				// For example, "-7" parses to -7, so the dialog is shown, the field becomes "7"
				// and false is returned. "007" passes and is rewritten as "7".
				if (value >= 0)
				{
					retval = true;
					textField.setText(convert_value);
				}
				else
					if (value < 0) {
						retval = false;
						JOptionPane.showMessageDialog(input.getParent(), "Negative values are not allowed", "Value not valid", JOptionPane.ERROR_MESSAGE);
						textField.setText(String.valueOf(Math.abs(value)));	
					}
			}
			else
				if (numberType == DECIMAL) {
					// Allowing fractions lets "2.50" parse to 2.5, which is written back as "2.5".
					integerFormat.setParseIntegerOnly(false);
					double value =  integerFormat.parse(textField.getText()).doubleValue();
					String convert_value=String.valueOf(value);
					if (value > 0.0) {
						retval = true;
						textField.setText(convert_value);
					}
					else {
						retval = false;
						JOptionPane.showMessageDialog(input.getParent(), "Negative values are not allowed", "Value not valid", JOptionPane.ERROR_MESSAGE);
						textField.setText(String.valueOf(Math.abs(value)));
						}
				}
		} catch (ParseException e) {
			// Text that does not start with a number, such as "abc", ends up here, and the field
			// is emptied.
			retval = false;
			JOptionPane.showMessageDialog(input.getParent(), "Alphanumeric values are not allowed for this field", "Value not valid", JOptionPane.ERROR_MESSAGE);
			textField.setText("");
		}
		return retval;
	}
}
