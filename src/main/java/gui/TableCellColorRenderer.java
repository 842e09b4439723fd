/*
 * Cell renderer that shows a Color value as a blank cell of that color and other values on white.
 */
package gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellColorRenderer extends DefaultTableCellRenderer {
	
	@Override
   public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int col) {

      final Component c = super.getTableCellRendererComponent(table, value, isSelected, 
            hasFocus, row, col);
      if (value instanceof java.awt.Color) {
          c.setBackground((Color) value);
          value = null;
      }
      else {
    	  c.setBackground(Color.WHITE);
      }
      // DefaultTableCellRenderer stores a setBackground color as its unselected background, so
      // this second call applies it and, with value cleared, draws empty text.
      super.getTableCellRendererComponent(table, value, isSelected, 
              hasFocus, row, col);
      return c;
      }
}
