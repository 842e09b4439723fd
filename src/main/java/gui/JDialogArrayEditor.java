/*
 * Modal editor for a comma-separated list value that shows its elements as a grid of editable
 * cells and returns the edited list. The column combo offers only divisors of the element count,
 * so every choice fills a complete rectangle. Picking a column count serialises the current grid
 * with tableToString() and rebuilds it at the new width through FillTable(). Apply Changes
 * serialises the grid into newValue and sets ok, and the caller reads ok, cancel and newValue
 * after the dialog closes. A selection listener keeps a 1-based position label in step with the
 * chosen cell.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class JDialogArrayEditor extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * True only after Apply Changes.
	 */
	public boolean ok = false;
	/**
	 * Starts true and is cleared only by Apply Changes; Cancel and Escape leave it true.
	 */
	public boolean cancel = true;
	/**
	 * Also rewritten on every column change, so it can be non-null even when ok is false.
	 */
	public String newValue = null;
	private JTable table;
	private JComboBox<Integer> cbColumns;
	JLabel lblPosition;
	JButton okButton;
	
	/**
	 * Create the dialog.
	 */
	public JDialogArrayEditor(JFrame top, String param, String value) {
		
		super(top);
		setModal(true);
		setMinimumSize(new Dimension(400, 300));
		setTitle("Edit value of " + param);
		setBounds(100, 100, 600, 550);
		getContentPane().setLayout(new BorderLayout());
		{

			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			getContentPane().add(toolBar, BorderLayout.NORTH);
			{
				
				{
					JLabel lblNumberOfColumns = new JLabel("  Number of columns:  ");
					lblNumberOfColumns.setFont(new Font("Tahoma", Font.PLAIN, 12));
					toolBar.add(lblNumberOfColumns);
				}
				
				cbColumns = new JComboBox<Integer>();
				
				// split drops trailing empty strings, so "a,b," counts 2 elements, while an empty
				// value counts 1.
				int size = value.split(",").length;
				
				// Column counts that evenly divide the number of elements
				ArrayList<Integer> al = new ArrayList<Integer>();
				// For example, 12 elements give the choices 1, 2, 3, 4, 6 and 12.
				for (int i = 1; i<=size; i++)
					if (size % i == 0)
						al.add(i);
				
				Integer arColumn[] = al.toArray(new Integer[al.size()]);
				
				// DefaultComboBoxModel selects its first item, so the grid starts with one column
				// and one element per row.
				cbColumns.setModel(new DefaultComboBoxModel<Integer>(arColumn));
				
				cbColumns.setFont(new Font("Tahoma", Font.PLAIN, 12));
				toolBar.add(cbColumns);
			}
			{
				JSeparator separator = new JSeparator();
				toolBar.add(separator);
			}
		}
		{
			JScrollPane scrollPane = new JScrollPane();
			getContentPane().add(scrollPane, BorderLayout.CENTER);
			{
				table = new JTable();
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
				table.setRowSelectionAllowed(false);
				table.setColumnSelectionAllowed(false);
				table.setFont(new Font("Monospaced", Font.PLAIN, 12));
				
				ListSelectionModel cellSelectionModel = table.getSelectionModel();
				
				ListSelectionListener ls = new ListSelectionListener() {
					
					@Override
					public void valueChanged(ListSelectionEvent e) {
																
						// The label shows 1-based row and column; the third cell of the first row
						// reads "Position 1.3".
						if (table.getSelectedRow() == -1 || table.getSelectedColumn() == -1)
							lblPosition.setText("Nothing selected");
						else
							lblPosition.setText("Position " + (table.getSelectedRow()+1) + "." + (table.getSelectedColumn()+1));
					}
				};
				
				cellSelectionModel.addListSelectionListener(ls);
				// Listening to the column selection model as well catches moves within a row,
				// which change only the column selection.
				table.getColumnModel().getSelectionModel().addListSelectionListener(ls);
				// Ends any cell edit in progress when focus leaves the table, so a typed value is
				// in the model before Apply Changes reads it.
				table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			    TableModelListener tableModelListener = new TableModelListener() {
					public void tableChanged(TableModelEvent e) {
				      }
				 };

			table.getModel().addTableModelListener(tableModelListener);
				
				// FillTable reads the combo's selected item, so the combo must already be filled
				// when this runs.
				FillTable(value);
				
				cbColumns.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// The grid is read at the old width before rebuilding, so edits made so
						// far survive a width change.
						newValue = tableToString();	
						FillTable(newValue);					
					}
				});
				scrollPane.setViewportView(table);
			}
		}
		{
			JPanel panel = new JPanel();
			getContentPane().add(panel, BorderLayout.SOUTH);
			panel.setLayout(new BorderLayout(0, 0));
			{
				JPanel buttonPane = new JPanel();
				panel.add(buttonPane, BorderLayout.EAST);
				buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
				{
					okButton = new JButton("Apply Changes");
					okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
					okButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
														
							// Serialising here captures the grid as edited, including a width
							// change, in the same order as the original list.
							newValue = tableToString();
							
							ok = true;
							cancel = false;
							dispose();
						}
					});
					okButton.setActionCommand("OK");
					buttonPane.add(okButton);
					getRootPane().setDefaultButton(okButton);
				}
				{
					JButton cancelButton = new JButton("Cancel");
					cancelButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
					cancelButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							ok = false;
							dispose();
						}
					});
					cancelButton.setActionCommand("Cancel");
					buttonPane.add(cancelButton);
				}
			}
			{
				JPanel panelPosition = new JPanel();
				panel.add(panelPosition, BorderLayout.WEST);
				{
					lblPosition = new JLabel("Nothing selected");
					lblPosition.setFont(new Font("Tahoma", Font.PLAIN, 12));
					panelPosition.add(lblPosition);
				}
			}
		}
		
		// Cancel when Escape is pressed
		ActionListener actionListener = new ActionListener() {
		  public void actionPerformed(ActionEvent actionEvent) {
			ok = false;
			dispose();
		  }
		};
		getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Fills row-major: cell (i, j) takes element i*columns + j, so 6 elements in 3 columns put
	 * elements 3, 4 and 5 in row 1. The row count cells.length / columns is exact because the
	 * combo offers only divisors.
	 */
	void FillTable(String value) {
		String[] cells = value.split(",");
		
		Integer columns = (Integer) cbColumns.getSelectedItem();
		
		String[][] data = new String[cells.length/columns][columns];
		String[] columnNames = new String[columns];
		
		for (int i=0; i<columns; i++) 
			columnNames[i]="Column " + (i+1);
		
		for (int i=0; i<cells.length/columns; i++)
			for (int j=0; j<columns; j++)
				data[i][j] = cells[i*columns + j];
		
		DefaultTableModel dtm = new DefaultTableModel(data, columnNames);
		
		table.setModel(dtm);	
	
		// Removing the header hides the generated column names.
		table.setTableHeader(null);
	}
	
	/**
	 * Joins every cell row-major with commas, the reverse of FillTable; a 2x2 grid of a, b / c, d
	 * gives "a,b,c,d".
	 */
	String tableToString() {
		String newValue = "";
		
		for (int i=0; i<table.getRowCount(); i++)
			for (int j=0; j<table.getColumnCount(); j++) {
				newValue += table.getValueAt(i, j)+",";
			}
		
		// Remove last comma
		try {
			// An empty grid has no comma, so lastIndexOf returns -1 and substring throws; the
			// catch then returns an empty string.
			newValue = newValue.substring(0, newValue.lastIndexOf(","));
		} catch (Exception e) { }
		
		return newValue;
	}
}
