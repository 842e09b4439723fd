/*
 * Shows a modal table of the parameters read from a configuration file, with one row per parameter
 * added through addRow. Each row sets the node's current value beside the value to be written and
 * lets the user choose and edit which rows are sent. Column 0 holds the Set flag and column 1
 * holds writability. The mouse handler, the model listener and the Select/Unselect buttons change
 * column 0, while tableFormat is told which rows are modified, unchanged or marked so it can
 * colour them. Apply collects the marked names and new values in row order and writes them to the
 * device one at a time on a worker thread behind a wait dialog, and result records whether
 * anything was applied.
 */
package gui;

import elrotra.DekParameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import main.InitApp;

import network.MarvellNet;
import network.SctDevice;

import resources.ParseHtmlDescription;

public class JDialogLoadConfigurationFile extends JDialog {
	
	/** Save here if the changes were applied or not*/
	boolean result;

	/** Main panel */
	private JPanel contentPane;
	
	/** Table to show the configuration layer parameters */
	private JTable table;
	
	/** Row counter */
	private int cnt=0;
	
	/** Reference to table formatter */
	AdvancedTableCellRenderer tableFormat;
	
	/** Reference to the Coax device */
	SctDevice device;

	/** Reference to the popup dialog */
	JDialogWait dlg1;

	/** Show a table with all the parameters included in the configuration file, and the
	 * current values in the Coax node, and the value to be set. The user can later edit
	 * the values to be set 
	 * 
	 * @param s - The title
	 * @param dev - Reference to the local Coax device
	 */
	public JDialogLoadConfigurationFile(String s, SctDevice dev) {
		// The application's top window owns the dialog, and being modal, setVisible blocks the
		// caller until Apply or Cancel disposes it, after which result can be read.
		super(InitApp.top);
		setModal(true);
		
		// device receives every setConfiglayer call made by applyChanges.
		device=dev;
		
		setTitle(s);
		setMinimumSize(new Dimension(670, 400));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 850, 600);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));
		
		JPanel panelTxt = new JPanel();
		panelTxt.setBorder(new CompoundBorder(new LineBorder(new Color(128, 128, 128)), new EmptyBorder(5, 5, 5, 5)));
		panelTxt.setBackground(new Color(250, 250, 210));
		contentPane.add(panelTxt, BorderLayout.NORTH);
		panelTxt.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel_1 = new JLabel("<html>The table only shows parameters included in the configuration file. Each row is a different parameter.<br>\r\n"
				+ "If the row is <font color=red><b>red</b></font>, the parameter in the configuration file has a different value than the current value in the node.<br>\r\n"
				+ "<b>Current value</b> is the current value in the node. <b>New value</b> is the value to be set.<br>\r\n"
				+ "Double-click <b>New value</b> to edit it. Row color will change to <font color=blue><b>blue</b></font> to indicate that this row has been edited.<br>\r\n"
				+ "Double-click <b>Parameter</b> to see a description of the parameter.<br>\r\n"
				+ "Click <b>Apply Selected Changes</b> to apply the configuration.<br>\r\n"
				+ "The <b>Set</b> mark indicates if the value will be set or not. The <b>R/W</b> mark indicates if the parameter can be changed.");
		lblNewLabel_1.setVerticalAlignment(SwingConstants.TOP);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		panelTxt.add(lblNewLabel_1, BorderLayout.WEST);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, BorderLayout.CENTER);
		
		table = new JTable();
		table.setColumnSelectionAllowed(true);
		table.setCellSelectionEnabled(true);
		table.setGridColor(new Color(192, 192, 192));
		table.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Set", "R/W", "Parameter", "Current Value", "New Value"
			}
		) {
			// Declaring Boolean for the first two columns makes JTable show them as check boxes
			// and routes them to the Boolean renderer set below.
			Class[] columnTypes = new Class[] {
				Boolean.class, Boolean.class, String.class, String.class, String.class
			};
			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
			boolean[] columnEditables = new boolean[] {
				false, false, false, false, true
			};
			// Only the New Value column of a row whose R/W flag in column 1 is true can be edited,
			// and read-only parameters are locked in every column.
			public boolean isCellEditable(int row, int column) {
				if ((Boolean)table.getValueAt(row, 1))
					return columnEditables[column];
				else
					return false;
			}
		});
		
		
		
		
		
		
		
		
		
		scrollPane.setViewportView(table);
		// Keeps the two check-box columns narrow so the text columns take the remaining width.
		table.getColumnModel().getColumn(0).setMaxWidth(40);
		table.getColumnModel().getColumn(1).setMaxWidth(40);
		
		// One renderer instance serves both column classes, so the row state registered with it
		// applies across the whole row.
		tableFormat = new AdvancedTableCellRenderer(table);
		table.setDefaultRenderer(Boolean.class, tableFormat);
		table.setDefaultRenderer(String.class, tableFormat);
		
		// Six pixels above the font height give each row some padding.
		table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight()+6);
		
		// Toggle the Set mark on click, or open the parameter help when a parameter name is double clicked
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
		         int rowi = table.rowAtPoint(evt.getPoint());
		         int coli = table.columnAtPoint(evt.getPoint());
		         // A press always has a click count of at least one, so column 0 toggles on the
		         // first press, while the help branch runs only for presses in other columns whose
		         // click count reaches two.
		         if (evt.getClickCount() >= 1 ) {
		        	 if (coli==0) {
			        	 // Turning Set off is always allowed, but turning it on is refused for
			        	 // read-only rows, and a newly set row is registered with the renderer so
			        	 // it is drawn as edited.
			        	 if (table.getValueAt(rowi, 0) != null) {
			        		 if ((Boolean) table.getValueAt(rowi, 0)) {
			        			 table.setValueAt(false, rowi, 0);
			        		 }
			        		 else {
			        			 if ((Boolean)table.getValueAt(rowi, 1)) {
				        			 table.setValueAt(true, rowi, 0);
				        			 tableFormat.addSetRow(rowi);
			        			 }
			        		 }
			        	 }
		        	 }
		        	 else if (evt.getClickCount() >= 2 ) {
		        		 if (coli==2) {
		        			// Display help dialog with parameter information
		        			JDialogParameterHelp dialog = new JDialogParameterHelp(InitApp.top, (String)table.getValueAt(rowi, 2));
				        	dialog.setLocationRelativeTo(null);
				    		dialog.setVisible(true);
		        		}
		        	 }
		         }
		     }
		 });
		
		// An edited new value marks the row to be set
		TableModelListener listener = new TableModelListener() {
			public void tableChanged(TableModelEvent event) {
		          // Only edits to the New Value column mark the row, and setting column 0 here
		          // fires another event for column 0, which this check ignores, so the listener
		          // does not recurse.
		          if ((event.getColumn() == 4)) {
		        	  tableFormat.addSetRow(event.getFirstRow());
		        	  table.setValueAt(true, event.getFirstRow(), 0);
		          }
			}
		};
		table.getModel().addTableModelListener(listener);

		JPanel panel_2 = new JPanel();
		contentPane.add(panel_2, BorderLayout.SOUTH);
		
		JButton btnApply = new JButton("Apply Selected Changes");
		btnApply.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// result becomes true when at least one row was marked, and it does not report
				// whether the individual writes succeeded.
				result=applyChanges();
				dispose();
			}
		});
		
		JButton btnSelectAll = new JButton("Select All");
		btnSelectAll.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Rows whose R/W flag is false are skipped, matching the rule the mouse handler
				// keeps for column 0.
				for (int i=0;i<table.getRowCount();i++) {
					if ((boolean)table.getValueAt(i, 1))
						table.setValueAt(true, i, 0);
				}
			}
		});
		panel_2.add(btnSelectAll);
		
		JButton btnUnselectAll = new JButton("Unselect All");
		btnUnselectAll.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnUnselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				for (int i=0;i<table.getRowCount();i++) {
						table.setValueAt(false, i, 0);
				}
				
			}
		});
		panel_2.add(btnUnselectAll);
		JSeparator separator = new JSeparator();
		separator.setRequestFocusEnabled(false);
		separator.setPreferredSize(new Dimension(150, 2));
		panel_2.add(separator);
		panel_2.add(btnApply);
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				result = false;
				dispose();
			}
		});
		panel_2.add(btnCancel);
		

	}
	
	
	/** Apply the changes to the parameters marked with Set
	 * 
	 *  @return true if there were parameters marked to be set and false if not 
	 */
	protected boolean applyChanges() {
		// A null list means no row has Set checked, so nothing is sent and no wait dialog appears.
		String names[]=getNamesList();
		if (names != null) {
			dlg1 = new JDialogWait("Coax Configurator", "Applying changes. Please wait...",false);
			dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The writes run on their own thread so the event thread stays free to paint the wait
			// dialog and its progress.
			Thread t1= new Thread(new Runnable() {
				@Override
				public void run() {
					// The lists are read again on the worker thread, and both walk the rows in the
					// same order, so names[i] and values[i] belong to the same row.
					String names[]=getNamesList();
					String values[]=getValuesList();
					for (int i=0;i<names.length;i++) {
						dlg1.setMessage("<html>Applying changes. Please wait...<br><b>"+names[i]);
						int confirm=JOptionPane.YES_OPTION;
						// A null reply is treated as no response, and any reply whose value is not
						// OK is treated as a rejected set; in both cases the user chooses whether
						// to continue.
						DekParameter par=device.setConfiglayer(MarvellNet.cfgPassword,names[i], values[i]);
						if (par==null) {
							confirm=JOptionPane.showConfirmDialog(InitApp.top,
									"Set failed! No response when setting parameter:\n"+names[i]+"\n\n"+"Continue with the rest of parameters?", 
									"Coax Configurator Error",
									JOptionPane.YES_NO_OPTION);
						}
						else if (!par.value.contentEquals("OK")) {
							confirm=JOptionPane.showConfirmDialog(InitApp.top,
									"Set failed! Error setting parameter:\n"+par.name+"\n\n"+"Continue with the rest of parameters?", 
									"Coax Configurator Error",
									JOptionPane.YES_NO_OPTION);
						}
						// Answering No stops at the failing parameter, leaving later ones unsent
						// and the progress bar short of 100.
						if (confirm==JOptionPane.NO_OPTION)
							break;
						// Progress is the share of parameters handled so far, so with three
						// parameters integer division steps it through 33, 66 and 100.
						dlg1.setProgress(100*(i+1)/names.length);
					}
					// The cursor is reset and the wait dialog hidden whether the loop finished or
					// was stopped.
					dlg1.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					dlg1.setVisible(false);
					
				}
			});
			// Start once the wait dialog shows: its progress bar must not change while it is being shown
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					t1.start();
				}
			});
			dlg1.setVisible(true);
			return true;
		}
		else
			return false;
	}
	
	/** Returns the names of the parameters marked with Set, or null if none is marked */
	private String[] getNamesList() {
		// Two passes are made: the first counts the marked rows to size the array and the second
		// fills it in row order, reading model column 0 for Set and column 2 for the name.
		int count=0;
		for (int i=0;i<table.getModel().getRowCount();i++) {
			if ((Boolean)table.getModel().getValueAt(i, 0))
				count++;
		}
		if (count!=0) {
			String[] list= new String[count];
			int cnt=0;
			for (int i=0;i<table.getModel().getRowCount();i++) {
				if ((Boolean)table.getModel().getValueAt(i, 0)) {
					list[cnt]=(String)table.getModel().getValueAt(i, 2);
					cnt++;
				}
			}
			return list;
		}
		else
			return null;
	}
	/** Returns the new values of the parameters marked with Set, or null if none is marked */
	private String[] getValuesList() {
		// Same two passes as getNamesList but reading column 4, so the two arrays line up index by
		// index as long as no Set flag changes between the calls.
		int count=0;
		for (int i=0;i<table.getModel().getRowCount();i++) {
			if ((Boolean)table.getModel().getValueAt(i, 0))
				count++;
		}
		if (count!=0) {
			String[] list= new String[count];
			int cnt=0;
			for (int i=0;i<table.getModel().getRowCount();i++) {
				if ((Boolean)table.getModel().getValueAt(i, 0)) {
					list[cnt]=(String)table.getModel().getValueAt(i, 4);
					cnt++;
				}
			}
			return list;
		}
		else
			return null;
		
	}


	public void addRow(String parameterName, String currentValue, String newValue) {
		// Example: current 10 and new 12 for an editable parameter give Set true and a modified
		// row, the same values give Set false and a constant row, and a differing read-only
		// parameter stays unset but is still drawn as modified.
		Object[] row = new Object[5];
		
		// Only editable parameters with a different value are marked to be set
		if (currentValue.contentEquals(newValue))
			row[0]=false;
		else if (ParseHtmlDescription.isEditable(parameterName))
			row[0]=true;
		else
			row[0]=false;
		
		// The R/W flag comes from the parameter description data and drives editability, Set
		// toggling and Select All.
		row[1]=ParseHtmlDescription.isEditable(parameterName);
		row[2]=parameterName;
		row[3]=currentValue;
		row[4]=newValue;
		((DefaultTableModel)table.getModel()).addRow(row);
		// cnt mirrors the index of the row just added, so rows must be added only through this
		// method for the renderer's row numbers to match the model.
		if (!currentValue.contentEquals(newValue))
			tableFormat.addModifiedRow(cnt);
		else
			tableFormat.addConstantRow(cnt);
		cnt++;

	}

}
