/*
 * Context menu for the parameter table of a JPanelAdvanced. Each time it opens, show() finds the
 * row under the click and stores it in rowNumber. When several rows are selected, show() also
 * stores their indices in multipleSelection. It then sets which items are visible. The item
 * listeners read those two fields later, either to edit one row or to copy column 0 (parameter)
 * and column 1 (value) text to the system clipboard, so show() must run before any item fires.
 */
package gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JPopupMenuAdvancedTable extends JPopupMenu {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The panel whose table this menu reads and whose setValue is called for edits.
	 */
	JPanelAdvanced devicePanel;
	/**
	 * Table row under the last click, set by show() and read by every listener.
	 */
	int rowNumber;
	/**
	 * Rows that were selected when the menu opened with more than one selected; null means
	 * single-row mode.
	 */
	int[] multipleSelection;
    
	JMenuItem itemHeader;
	JMenuItem itemEdit;
	JMenuItem itemCopy;
    JMenuItem itemCopy2;
    JMenuItem itemCopy3;
    
	public JPopupMenuAdvancedTable(final JPanelAdvanced _panel) {
		devicePanel = _panel;
		
        itemHeader = new JMenuItem ("Nothing selected");
        // Disabled bold item used as a title that shows the clicked parameter name or the
        // selection state.
        itemHeader.setFont(devicePanel.table.getFont().deriveFont(Font.BOLD));
        itemHeader.setEnabled(false);
        add(itemHeader); 

        addSeparator();

        itemEdit = new JMenuItem("Edit Value");
        add(itemEdit);
        itemEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null column 0 marks a row with no parameter, so nothing is edited.
				if (devicePanel.table.getValueAt(rowNumber, 0) != null)
					devicePanel.setValue(rowNumber);
				}
        	});

        itemCopy = new JMenuItem("Copy Param and Value");
        add(itemCopy);
        itemCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (devicePanel.table.getValueAt(rowNumber, 0) != null) {
					String text = "";
					
					// Single mode copies one "param = value" line; otherwise each selected row
					// with a parameter adds a line, e.g. rows (A, 1) and (B, 2) give "A = 1\nB =
					// 2".
					if (multipleSelection == null)
						text = devicePanel.table.getValueAt(rowNumber, 0) +
								" = " +
								devicePanel.table.getValueAt(rowNumber, 1);
					else {
						for (int i = 0; i < multipleSelection.length; i++)
							if (devicePanel.table.getValueAt(multipleSelection[i], 0) != null) {
								// A newline goes only between entries, so the text has no leading
								// or trailing break.
								if (text.length() > 0)
									text += "\n";
								text += devicePanel.table.getValueAt(multipleSelection[i], 0) +
									" = " +
									devicePanel.table.getValueAt(multipleSelection[i], 1);
								}
					}
					
			        StringSelection stringSelection = new StringSelection(text);
			        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			        // No clipboard owner is passed, so nothing is told when the contents are
			        // replaced.
			        clpbrd.setContents(stringSelection, null);
				}
			}
    	});
        
        itemCopy2 = new JMenuItem("Copy Only Param");
        add(itemCopy2);
        itemCopy2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (devicePanel.table.getValueAt(rowNumber, 0) != null) {
					String text = "";
					
					if (multipleSelection == null)
						text = (String) (devicePanel.table.getValueAt(rowNumber, 0));
					else {
						for (int i = 0; i < multipleSelection.length; i++)
							if (devicePanel.table.getValueAt(multipleSelection[i], 0) != null) {
								if (text.length() > 0)
									text += "\n";
								text += (String) (devicePanel.table.getValueAt(multipleSelection[i], 0));
							}
					}
			        StringSelection stringSelection = new StringSelection(text);
			        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			        clpbrd.setContents(stringSelection, null);
				}
			}
    	});
        
        itemCopy3 = new JMenuItem("Copy Only Value");
        add(itemCopy3);
        itemCopy3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (devicePanel.table.getValueAt(rowNumber, 0) != null) {
					String text = "";
					
					if (multipleSelection == null)
						text = (String) (devicePanel.table.getValueAt(rowNumber, 1));
					else {
						// Rows are filtered on column 0, the parameter, even though column 1 is
						// what gets copied.
						for (int i = 0; i < multipleSelection.length; i++)
							if (devicePanel.table.getValueAt(multipleSelection[i], 0) != null) {
								if (text.length() > 0)
									text += "\n";
								text += (String) (devicePanel.table.getValueAt(multipleSelection[i], 1));
							}
					}
			        StringSelection stringSelection = new StringSelection(text);
			        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			        clpbrd.setContents(stringSelection, null);
				}
			}
    	});
	}

   public void show(Component c, int x, int y) {
	   rowNumber = devicePanel.table.rowAtPoint(new Point(x, y));
	   
       if (devicePanel.table.getValueAt(rowNumber, 0) != null) {
    	   // With zero or one selected row the clicked row becomes the only selection; with
    	   // several, the existing selection is kept as is.
    	   if (devicePanel.table.getSelectedRowCount() <= 1) {
	    	   devicePanel.table.setRowSelectionInterval(rowNumber, rowNumber);
	    	   itemHeader.setText(devicePanel.table.getValueAt(rowNumber, 0).toString());
	    	   itemEdit.setText("Edit Value");
	    	   itemEdit.setVisible(true);
	    	   multipleSelection = null;
    	   }
	       else {
	    	   itemHeader.setText("Multiple Selection");
	    	   itemEdit.setVisible(false);
	    	   multipleSelection = devicePanel.table.getSelectedRows();
	       }
    	   itemCopy.setVisible(true);
    	   itemCopy2.setVisible(true);
    	   itemCopy3.setVisible(true);
       }
       else {
    	   // Clicks on an empty row leave only the title, showing "-".
    	   itemHeader.setText("-");
    	   itemEdit.setVisible(false);
    	   itemCopy.setVisible(false);
    	   itemCopy2.setVisible(false);
    	   itemCopy3.setVisible(false);
       }
       super.show(c, x, y);
   }
}
