/*
 * Renders table cells as HTML labels whose colours show a per-row state kept in a map keyed by row
 * index, and can highlight filter text case-insensitively. Callers tag rows through the add and
 * remove methods and can clear every tag with expireRows(). Rows left untagged follow defaultType:
 * their text is struck through and greyed unless setDefaultAsConstant() was called. Each render
 * first builds the cell text and lets DefaultTableCellRenderer apply it, then overrides the
 * colours. Selected rows get a dark variant with white text; other rows get the light one.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AdvancedTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	enum RowType {
		NOT_DEFINED,
		CONSTANT,
		NEW,
		MODIFIED,
		SET
	}
	
	/**
	 * Keys are the row indexes JTable passes to the renderer; a missing key means the row is
	 * untagged.
	 */
	Hashtable<Integer, RowType> rows;
	ArrayList<Integer> modifiedRows, setRows, newRows, constantRows;
	
	/**
	 * Each state has a light colour for unselected rows and a dark one for selected rows, for
	 * example red and darkred for MODIFIED.
	 */
	Color black = new Color(0,0,0);
	Color white = new Color(255,255,255);
	Color red = new Color(240,160,144);
	Color blue = new Color(144,192,255);
	Color green = new Color(160,255,160);
	Color darkgray = new Color(128,128,128);
	Color darkred = new Color(112,64,48);
	Color darkblue = new Color(64,96,128);
	Color darkgreen = new Color(96,128,96);
	Color gray = new Color(176,176,176);

	boolean changed;
	/**
	 * An empty string turns highlighting off; highlightSet() replaces it.
	 */
	String highlight;
	RowType defaultType = RowType.NOT_DEFINED;
	
	public AdvancedTableCellRenderer(JTable table) {
		super();
		rows = new Hashtable<Integer, RowType>();
		highlight = "";
	}

	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		String cellText = "<html>";
		String cellTextEnd = "</html>";
		
		// A null value is drawn as italic "null", left-aligned.
		if (value == null) {
			setHorizontalAlignment(SwingConstants.LEFT);
			cellText += "<i>null</i>";
			cellTextEnd = "";
		} else if (value.getClass().equals(Boolean.class)) {
			setHorizontalAlignment(SwingConstants.CENTER);
			// Booleans replace the html prefix entirely, so they render as a centred plain glyph
			// with no highlight or strike-through.
			if ((Boolean)value) cellText = " " + (char)10003; // check mark
			else cellText = " " + (char)10005; // X mark
			cellTextEnd = "";
		} else {
			setHorizontalAlignment(SwingConstants.LEFT);
			String text = value.toString();
			// Only the first match is wrapped. For text "Node.General" and filter "gen", i=5 and
			// f=8, so "Gen" is highlighted, keeping its original case because the substrings come
			// from text.
			if (highlight != "" && text.toLowerCase().contains(highlight.toLowerCase())) {
				int i = text.toLowerCase().indexOf(highlight.toLowerCase());
				int f = i + highlight.length();
				
				text = text.substring(0,i) + "<font bgcolor=#80BB80>" + text.substring(i,f) + "</font>" + text.substring(f,text.length());
			}
			// Strike-through applies only to untagged rows while no default type has been set.
			if (!rows.containsKey(row)) {
				if (defaultType == RowType.NOT_DEFINED) {
					cellText += "<s>" + text + "</s>";
				} else {
					cellText += text;
				}
			} else {				
				cellText += text;
			}
		}
		
		// The superclass sets the text and the default selection colours; everything below only
		// overrides the colours.
		super.getTableCellRendererComponent(table, cellText+cellTextEnd, isSelected, hasFocus, row, column);
		
		
		// Selected rows
		if (table.getSelectedRowCount() > 0) {
			
			// A selected tagged row gets the dark variant of its colour and an untagged one gets
			// darkgray. All of them get white text and return early, so the unselected colours
			// below are skipped.
			for (int i = 0; i < table.getSelectedRows().length; i++) {
				if (row == table.getSelectedRows()[i]) {
					
					if (rows.containsKey(row)) {
						
						switch (rows.get(row)) {
						
						case CONSTANT:
							setBackground(darkgray);
							break;
							
						case MODIFIED:
							setBackground(darkred);
							
							break;
							
						case NEW:
							setBackground(darkgreen);
							break;
							
						case SET:
							setBackground(darkblue);
							break;
						default:
							break;
						}
					} else {
						setBackground(darkgray);
					}
					setForeground(white);
					return this;
				}
			}
		}		
		
		if (rows.containsKey(row)) {		
			setForeground(black);
		
			switch (rows.get(row)) {
		
				case CONSTANT:
					setBackground(white);
					break;
				
				case MODIFIED:
					setBackground(red);
					break;
					
				case NEW:
					setBackground(green);
					break;
					
				case SET:
					setBackground(blue);
					break;
				default:
					break;
			}
		} else {
			// After setDefaultAsConstant(), untagged rows look exactly like CONSTANT rows.
			if (defaultType == RowType.CONSTANT) {
				setForeground(black);
				setBackground(white);
				
			} else {
				setForeground(black);
				setBackground(gray);
			}
		}
		
		return this;
	}

	public void setDefaultAsConstant() {
		defaultType = RowType.CONSTANT;
	}

	public void highlightSet(String filter) {
		highlight = filter;
	}

	/**
	 * Once cleared, every row renders with the default look until it is tagged again.
	 */
	public void expireRows() {
		rows.clear();
	}

	public boolean rowIsConstant(int rowIndex) {
		if (rows.containsKey(rowIndex) && rows.get(rowIndex) == RowType.CONSTANT)
			return true;
		else 
			return false;
	}

	public boolean rowIsNew(int rowIndex) {
		if (rows.containsKey(rowIndex) && rows.get(rowIndex) == RowType.NEW)
			return true;
		else 
			return false;
	}

	public void removeRow(int rowIndex) {
		rows.remove(rowIndex);
	}
	
	public void addModifiedRow(int rowIndex) {
		rows.put(rowIndex, RowType.MODIFIED);
	}

	public void addNewRow(int rowIndex) {
		rows.put(rowIndex, RowType.NEW);
	}


	public void addSetRow(int rowIndex) {
		rows.put(rowIndex, RowType.SET);
	}
	
	public void addConstantRow(int rowIndex) {
		rows.put(rowIndex, RowType.CONSTANT);
	}

	public boolean rowIsValid(int rowIndex) {
		return rows.containsKey(rowIndex);
	}


}
