/*
 * Cell renderer that wraps long text at word boundaries within the column width and grows or
 * shrinks the row to fit.
 */
package gui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableCellLongTextRenderer extends JTextArea implements TableCellRenderer {

		public Component getTableCellRendererComponent(
		                        JTable table,
		                        Object value,
		                        boolean isSelected, boolean hasFocus, 
		                        int row,
		                        int column) {
TableColumn tablecolumn;

setText((String) value);
setWrapStyleWord(true);
setLineWrap(true);
setFont(new Font("Tahoma",Font.PLAIN,11));
tablecolumn  = table.getColumnModel().getColumn(column);
// Setting the width first makes the preferred height count the wrapped lines at this column width.
setSize(tablecolumn.getWidth(),getPreferredSize().height);
try {
	// Only a differing height is set, since each change makes the table lay out and repaint.
	if (table.getRowHeight(row) != getPreferredSize().height) {
		table.setRowHeight(row, getPreferredSize().height);
	}
} catch (Exception e) {}

return this;
		}
		}
