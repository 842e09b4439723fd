/*
 * Plain-text document that caps its total length at the size given to the constructor, truncating
 * or dropping inserted text.
 */
package gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedDocument extends PlainDocument {

  private int m_maxLength = 0;

  public LimitedDocument(int maxLength) {
    super();
    m_maxLength = maxLength;
  }

  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
    int remaining = m_maxLength - this.getLength();
    // Null text or a full document inserts nothing; e.g. with a maximum of 10 and 8 used, "abcde"
    // goes in as "ab".
    if (str == null || remaining <= 0) {
      return;
    }
    // cut the inserted text down to the space still left
    if (remaining < str.length()) {
      str = str.substring(0, remaining);
    }
    super.insertString(offset, str, a);
  }

}
