/*
 * Context menu for a metrics table that deletes the selected rows from its DefaultTableModel; its
 * item label and enabled state are set from the selection count each time it opens.
 */
package gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JPopupMenuMetricTable extends JPopupMenu {
	
	private static final long serialVersionUID = 1L;
	int[] multipleSelection;
	JMenuItem itemRemove;
	JTable origTable;
	
	public boolean enabled = true;
	
	public JPopupMenuMetricTable(JTable _table) {
		origTable = _table;
		
        itemRemove = new JMenuItem("Remove metric");
        add(itemRemove);
        itemRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selection = origTable.getSelectedRows();
				DefaultTableModel model = (DefaultTableModel) origTable.getModel();
				
				// Rows go from last to first so each removal leaves the remaining indices valid;
				// with selection {1, 3}, removing row 1 first would shift row 3 to 2.
				for (int i = selection.length - 1; i >= 0; i--)
					model.removeRow(selection[i]);
        	}
        });
	}

	@Override
	public void show(Component c, int x, int y) {
		int selectedCount = origTable.getSelectedRowCount();
		
		// The public enabled flag lets the owner turn removal off without hiding the menu.
		if (!enabled || selectedCount == 0) {
			itemRemove.setEnabled(false);
			itemRemove.setText("Remove metric");
		} else {
			if (selectedCount == 1) {
				itemRemove.setText("Remove metric");
				itemRemove.setEnabled(true);
			} else {
				itemRemove.setText("Remove " + selectedCount + " metrics");
				itemRemove.setEnabled(true);
			}
		}
		super.show(c, x, y);
	}
}
