/*
 * Shows every configuration parameter of every node in a MarvellNet as a table, with one row per
 * parameter and one column per node. update() refreshes each node and builds the rows from the
 * first node that refreshes. It then fills in the other nodes' values by parameter name and marks
 * rows whose value differs from that first node. Double-clicking a row edits that parameter on all
 * nodes and then re-reads the table. The toolbar re-reads the nodes, copies all rows as text,
 * applies a name=value file to the nodes, and searches rows with wraparound. loadConfiguration
 * passes parsed file contents to applyChanges through paramNames and paramValues.
 */
package gui;

import elrotra.DekParameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import main.Branding;
import main.InitApp;

import network.MarvellNet;

public class JFrameNetworkAllParameters extends JFrame {

	JPanel panel;
	public MarvellNet net;
	private JTable table;
	AdvancedTableCellRenderer tableFormat;
	private JToolBar toolBar;
	private JButton btnRefresh;
	private JButton btnApplyConfigurationFile;
	private JPanel statusBar;
	private JPanel tipPanel;
	private JLabel lblTipDoubleclickTo;
	/**
	 * Parallel arrays, where index i of each holds one name=value pair from the last loaded file,
	 * in file order. Both are set to null when the file had no pairs, and applyChanges then
	 * returns false without showing its dialog.
	 */
	String[] paramNames = null;
	String[] paramValues = null;

	/**
	 * Static, so all windows of this class share it: it starts at the user's home directory on
	 * first use and afterwards holds the last chosen file, which the next file chooser opens at.
	 */
	static File file = null;
	private JButton btnCopyAll;
	private JLabel lblSearch;
	private JTextField searchField;
	private JButton prevButton;
	private JButton nextButton;


	public JFrameNetworkAllParameters(final MarvellNet net) {
		setIconImage(Branding.getIconImage());
		setMinimumSize(new Dimension(200, 200));
		setTitle("Network All Parameters");
		setBounds(100, 100, 1000, 660);


		this.net = net;

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		getContentPane().add(toolBar, BorderLayout.NORTH);

		btnRefresh = new JButton("Refresh");
		btnRefresh.setMargin(new Insets(3, 14, 3, 14));
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Calls update(), which refreshes every node from the network, not just the
				// displayed table.
				update();
			}
		});
		btnRefresh.setIcon(new ImageIcon(JFrameNetworkAllParameters.class.getResource("/resources/refresh16.png")));
		btnRefresh.setFont(new Font("Tahoma", Font.PLAIN, 12));
		toolBar.add(btnRefresh);
		{
			btnApplyConfigurationFile = new JButton("Apply configuration file to all nodes");
			btnApplyConfigurationFile.setMargin(new Insets(3, 14, 3, 14));
			btnApplyConfigurationFile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {


					loadConfiguration();

				}
			});
			{
				btnCopyAll = new JButton("Copy All");
				btnCopyAll.setMargin(new Insets(3, 14, 3, 14));
				btnCopyAll.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The text comes from getTableContentAsString, one line per parameter.
						StringSelection stringSelection = new StringSelection(getTableContentAsString());
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
					}
				});
				btnCopyAll.setIcon(new ImageIcon(JFrameNetworkAllParameters.class.getResource("/resources/copy.png")));
				btnCopyAll.setFont(new Font("Tahoma", Font.PLAIN, 12));
				toolBar.add(btnCopyAll);
			}
			btnApplyConfigurationFile.setFont(new Font("Tahoma", Font.PLAIN, 12));
			btnApplyConfigurationFile.setIcon(new ImageIcon(JFrameNetworkAllParameters.class.getResource("/resources/load.png")));
			toolBar.add(btnApplyConfigurationFile);
		}
		
		lblSearch = new JLabel("     Search: ");
		lblSearch.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblSearch.setBorder(new EmptyBorder(0, 10, 0, 0));
		toolBar.add(lblSearch);
		
		searchField = new JTextField();
		searchField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {				
				// An empty field clears the colour and the highlighting, and Enter only moves
				// focus to the table; any other key highlights matches and jumps to the first
				// matching row.
				if(searchField.getText().length()==0) {
					searchField.setBackground(Color.white);
					tableFormat.highlightSet(""); //cancel highlighting
				}
				else if(e.getKeyCode()!=KeyEvent.VK_ENTER) {		

					tableFormat.highlightSet(searchField.getText()); //highlight items containing specified text

					//check which row is selected
					int startSearch;
					// Stays -1 when no row matches.
					int row = -1;
					// Both selection branches start at getSelectedRow(), the lowest selected
					// index; with no selection the start is getRowCount(), which the loop wraps to
					// row 0.
					if(table.getSelectedRowCount()==1)
						startSearch = table.getSelectedRow();
					else if(table.getSelectedRowCount()>1)
						startSearch = table.getSelectedRow();
					else
						startSearch = table.getRowCount();

					//search for the text in any column, wrapping around at the end
					int i = startSearch;
					// Visits each row exactly once, starting at the selected row itself so that
					// typing more characters keeps a row that still matches; e.g. with 5 rows and
					// row 3 selected it checks 3, 4, 0, 1, 2.
					for(int n = 0; n<table.getRowCount(); n++) { 
						if(i>=table.getRowCount())
							i=0;

						boolean found = false;

						for(int c = 0; c < table.getColumnCount(); c++) {
							// Case-insensitive substring test over every column, with null cells
							// read as empty text.
							if(Objects.toString(table.getValueAt(i, c), "").toLowerCase().contains(searchField.getText().toLowerCase()))
								found = true;
						}

						if(found) {
							row  = i;
							break;
						}
						i++;
					}

					//if found, scroll to the row and select it. Otherwise set searchField color to red
					if(row>=0) {
						// Scrolls the row's first cell into view, selects only that row, and turns
						// the field green; no match turns it red.
						Rectangle cellRect = table.getCellRect(row, 0, false);    
						table.scrollRectToVisible(cellRect); 
						table.setRowSelectionInterval(row, row);
						searchField.setBackground(tableFormat.green);
					}
					else
						searchField.setBackground(tableFormat.red);

				} else
					table.requestFocus();

				// Repaints on every key so the new highlight text takes effect at once.
				table.repaint();
			}
		});
		toolBar.add(searchField);
		
		prevButton = new JButton("");
		prevButton.setMargin(new Insets(3, 3, 3, 3));
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Search backwards, starting one row above the selection so the current row is
				// checked last; e.g. with 5 rows and row 0 selected it checks 4, 3, 2, 1, 0. With
				// no selection it starts at the last row. An empty search field matches nothing
				// and leaves the selection as it is.
				int row = -1;

				//check which row is selected
				int startSearch;
				if(table.getSelectedRowCount()==1)
					startSearch = table.getSelectedRow();
				else if(table.getSelectedRowCount()>1)
					startSearch = table.getSelectedRow();
				else
					startSearch = table.getRowCount();

				//search backwards for the text in any column, wrapping around at the start
				int i = startSearch-1;
				for(int n = 0; n<table.getRowCount(); n++) {
					if(i<0)
						i=table.getRowCount()-1;

					if(searchField.getText().length()>0) {
						boolean found = false;

						for(int c = 0; c < table.getColumnCount(); c++) {
							if(Objects.toString(table.getValueAt(i, c), "").toLowerCase().contains(searchField.getText().toLowerCase()))
								found = true;
						}

						if(found) {
							row  = i;
							break;
						}
					}
					i--;
				}

				//if found, scroll to the row and select it
				if(row>=0) {
					Rectangle cellRect = table.getCellRect(row, 0, false);    
					table.scrollRectToVisible(cellRect); 
					table.setRowSelectionInterval(row, row);

				}
			}
		});
		prevButton.setIcon(new ImageIcon(JFrameNetworkAllParameters.class.getResource("/resources/prev.png")));
		toolBar.add(prevButton);
		
		nextButton = new JButton("");
		nextButton.setMargin(new Insets(3, 3, 3, 3));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Search forwards, starting one row below the selection so the current row is
				// checked last; e.g. with 5 rows and row 3 selected it checks 4, 0, 1, 2, 3. With
				// no selection the start of getRowCount()+1 wraps to row 0.
				int row = -1;

				//check which row is selected
				int startSearch;
				if(table.getSelectedRowCount()==1)
					startSearch = table.getSelectedRow();
				else if(table.getSelectedRowCount()>1)
					startSearch = table.getSelectedRow();
				else
					startSearch = table.getRowCount();

				//search forwards for the text in any column, wrapping around at the end
				int i = startSearch+1;
				for(int n = 0; n<table.getRowCount(); n++) { 
					if(i>=table.getRowCount())
						i=0;

					if(searchField.getText().length()>0) {
						boolean found = false;

						for(int c = 0; c < table.getColumnCount(); c++) {
							if(Objects.toString(table.getValueAt(i, c), "").toLowerCase().contains(searchField.getText().toLowerCase()))
								found = true;
						}

						if(found) {
							row  = i;
							break;
						}
					}
					i++;
				}

				//if found, scroll to the row and select it
				if(row>=0) {
					Rectangle cellRect = table.getCellRect(row, 0, false);    
					table.scrollRectToVisible(cellRect); 
					table.setRowSelectionInterval(row, row);

				}
			}
		});
		nextButton.setIcon(new ImageIcon(JFrameNetworkAllParameters.class.getResource("/resources/next.png")));
		toolBar.add(nextButton);

		statusBar = new JPanel();
		statusBar.setBorder(new EmptyBorder(3, 3, 3, 3));
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		statusBar.setLayout(new BorderLayout(0, 0));

		// The tip label doubles as the status line: setStatus replaces its text.
		tipPanel = new JPanel();
		tipPanel.setBorder(new LineBorder(Color.GRAY));
		tipPanel.setBackground(new Color(250, 250, 210));
		statusBar.add(tipPanel, BorderLayout.EAST);

		lblTipDoubleclickTo = new JLabel();
		lblTipDoubleclickTo.setText("<html><b>Tip:</b> Double-click to edit a parameter in all the nodes at the same time.");
		lblTipDoubleclickTo.setFont(new Font("Tahoma", Font.PLAIN, 11));
		tipPanel.add(lblTipDoubleclickTo);

		panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane);

		table = new JTable();
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent arg0) {
				Point p = arg0.getPoint();  
				int row = table.rowAtPoint(p);

				// mousePressed runs on every press, so any press counted as the second or later
				// edits the row, provided its parameter name cell is filled; update() then
				// re-reads all nodes so the new values show.
				if(arg0.getClickCount()>=2)	{
					if (table.getValueAt(row,0)!=null)	
					{

						setValue(row);
						update();
					}
				} 				

			}
		});
		
		// Initial model with one empty row and two non-editable columns; update() at the end of
		// the constructor replaces it only when the network has at least one node.
		table.setModel(new DefaultTableModel(
				new Object[][] {
						{null, null},
				},
				new String[] {
						"Parameter", "00:00:00:00:00:00"
				}
				) {
			boolean[] columnEditables = new boolean[] {
					false, false
			};


			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});

		scrollPane.setViewportView(table);

		// One renderer serves both Boolean and String cells; update's models report String for
		// every column, so it draws every cell and holds the highlight text and marked rows.
		tableFormat = new AdvancedTableCellRenderer(table);
		tableFormat.setDefaultAsConstant();

		table.setDefaultRenderer(Boolean.class, tableFormat);
		table.setDefaultRenderer(String.class, tableFormat);
		table.getTableHeader().setReorderingAllowed(false);
		// Row height is the font height plus 6 pixels of padding.
		table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight()+6);        
		table.setGridColor(new Color(192,192,192)); //line color
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);

		update();		
	}

	void setStatus(String status) {
		lblTipDoubleclickTo.setText(status);
	}


	/**
	 * Hands the dialog the parameter name, the value in column 1 (the first node's column, empty
	 * if null) and the network. The dialog's ok and cancel flags are read once setVisible returns.
	 * Success and failure each set a status, while cancel leaves the status unchanged. Always
	 * returns true.
	 */
	public boolean setValue(int row) {
		String parameter = table.getValueAt(row, 0).toString();

		JDialogInputValue window = new JDialogInputValue(this,parameter,Objects.toString(table.getValueAt(row, 1), ""),net);
		window.setLocationRelativeTo(null);
		window.setVisible(true);

		if(window.ok)
			setStatus("<html>Parameter <b>"+parameter+"</b> changed in all the nodes.");
		else if(!window.cancel)
			setStatus("<html><font color=red><b>Error: </b> Error changing parameter value!");


		return true;
	}


	/**
	 * Returns true only when a file has been parsed, the dialog is confirmed, and no targeted
	 * node's setConfiglayer returns null. The loop keeps going after a failure, so every targeted
	 * node is attempted. With onlyEp set, nodes whose stored general type is not "END_POINT" are
	 * skipped and not counted as errors.
	 */
	protected boolean applyChanges() {
		boolean anyError = false;

		if(paramNames != null) {

			JDialogApplyConfiguration confCfg = new JDialogApplyConfiguration(this, paramNames, paramValues);
			confCfg.setLocationRelativeTo(null);
			confCfg.setVisible(true);

			if(confCfg.ok) {

				for(int node=0; node<net.getNumberofNodes(); node++)
					if(!confCfg.onlyEp || net.getNodeAt(node).getGeneralNodeTypeStored().contentEquals("END_POINT"))
							if(net.getNodeAt(node).setConfiglayer(MarvellNet.cfgPassword, paramNames, paramValues) == null)
								anyError = true;
			}

			else
				anyError = true;

			return !anyError;
		} else
			return false;
	}

	/**
	 * Asks for a file, parses its name=value lines, and applies them through applyChanges; each
	 * outcome is reported through setStatus.
	 */
	void loadConfiguration() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
		String fileName = "";

		if(file==null)
			file = new File(System.getProperty("user.home"));

		JFileChooser fc = new JFileChooser(file);
		fc.setPreferredSize(new Dimension(600, 400));
		int returnVal = fc.showOpenDialog(this);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			fileName = fc.getCurrentDirectory().toString();
			// Adds the separator only when the directory lacks it, so a root directory does not
			// give a doubled separator.
			if(!fileName.endsWith(File.separator))
				fileName+=File.separator;
			fileName += (fc.getSelectedFile()).getName();

		}

		// Any result other than approve or cancel leaves fileName empty, so opening it fails below
		// and the status reports it.
		if(returnVal==JFileChooser.CANCEL_OPTION)
			return;

		try {
			BufferedReader buff;

			try{
				buff = new BufferedReader(new FileReader(fileName));
			} catch (FileNotFoundException e1) {
				setStatus("<html><font color=red><b>Error:</b></font> "+fileName+" cannot be opened.");
				return;
			}

			boolean error = false;

			try{

				String line;
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> values = new ArrayList<String>();

				while((line = buff.readLine())!=null){

					// Splits at the first '=': lines without one, or starting with it, are
					// skipped, and both sides are trimmed. For example, "rate = 10 = x" gives name
					// "rate" and value "10 = x". Duplicate names are all kept, in order.
					int split = line.indexOf("=");
					if(split>0) {
						String paramName = line.substring(0,split).trim();
						String paramValue = line.substring(split+1, line.length()).trim();

						names.add(paramName);			
						values.add(paramValue);

					}	
				}

				if(names.size()>0) {
					paramNames = names.toArray(new String[names.size()]);
					paramValues = values.toArray(new String[values.size()]);
				} else {
					// Clearing both arrays stops applyChanges from reusing the pairs from an
					// earlier file.
					paramNames = null;
					paramValues = null;
					error = true;
					setStatus("<html><font color=red><b>Error:</b></font> "+fileName+" is empty.");
				}

			} catch (Exception e1) { 
				error = true;
				setStatus("<html><font color=red><b>Error:</b></font> "+fileName+" is invalid.");
			}


			try {
				// Closes the reader whether or not parsing succeeded; a close failure only sets a
				// status and does not stop the apply step.
				buff.close();
			} catch (IOException e) {
				setStatus("<html><font color=red><b>Error:</b></font> "+fileName+" cannot be closed.");
			}

			// Changes are applied only after a successful parse, and on success the table is
			// re-read so the new values show.
			if(!error) {
				if(applyChanges()) {
					update();
					setStatus("<html>Configuration from file <b>"+fileName+"</b> applied succesfully.");
				} else
					setStatus("<html><font color=red><b>Error:</b></font> Configuration failed or aborted.");

			}
		} catch (Exception e){
			setStatus("<html>><font color=red><b>Error:</b></font> "+fileName+" cannot be opened.");
		}
	}

	/**
	 * Rebuilds the table from the nodes. Each node is refreshed in turn, and every node gets a
	 * header column even if its refresh fails, in which case its cells stay null. If an exception
	 * occurs, the stack trace is printed, a status is set, and the previous model stays.
	 */
	public void update() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(net.getNumberofNodes()>0) {
			String[] tableNames = new String[net.getNumberofNodes()+1];
			tableNames[0] = "Parameter";

			String[][] t = null;
			// first is the table column of the base node, 1-based because column 0 holds the
			// names.
			int first = 0; // column of the first refreshed node, the others are compared with it

			try {	

				for(int node = 0; node < net.getNumberofNodes(); node++) {
					tableNames[node+1] = net.getNodeAt(node).getDisplayName();

					if(net.getNodeAt(node).refresh()) {
						if(t==null) {
							first = node+1;
							// The first node that refreshes fixes the row set: one row per stored
							// parameter, with the name in column 0 and the value in its own
							// column.
							t = new String[net.getNodeAt(node).getAllStoredConfiglayer().length][net.getNumberofNodes()+1];

							for(int i=0; i<net.getNodeAt(node).getAllStoredConfiglayer().length;i++) {
								t[i][0] = net.getNodeAt(node).getAllStoredConfiglayer()[i].name;
								t[i][node+1]=net.getNodeAt(node).getAllStoredConfiglayer()[i].value;
							}
						} else {

							// added counts parameters matched to an existing row, and discarded
							// counts parameters with no row; unmatched parameters are printed and
							// left out of the table.
							int added = 0;
							int discarded = 0;

							for(int i=0; i < net.getNodeAt(node).getAllStoredConfiglayer().length; i++) {

								DekParameter param = net.getNodeAt(node).getAllStoredConfiglayer()[i];
								boolean exists = false;

								for(int row = 0; row < t.length; row++)
									if(t[row][0].contentEquals(param.name)) { //parameter already exists
										exists = true;
										t[row][node+1]=param.value; //add only the value
										added++;


										// Marks the row index in the renderer when this node's
										// value differs from the base node's value.
										if(!param.value.contentEquals(t[row][first])) {
											tableFormat.addModifiedRow(row);
										}

										break;
									} 

								if(!exists){
									discarded++;
									System.out.println("Discarded "+param.name);
								}

							}
							// Warns when the node matched fewer parameters than there are rows, or
							// had extra ones. For example, with 10 rows, 9 matches and 2 unknown
							// names, the message reports 1 different and 2 not shown.
							if(added!=t.length || discarded>0)
								JOptionPane.showMessageDialog(InitApp.top, "<html>Node <b>"+net.getNodeAt(node).getDisplayName()+"</b> does not have the same parameters as the local node.<br><br>"
										+ "<b>"+(t.length-added)+"</b> parameters that are different. Because of this,<br>"
										+ "<b>"+discarded+"</b> parameters are not shown in the table.","Coax Configurator Warning",JOptionPane.WARNING_MESSAGE);  
						}
					}
				}	


				// A new model is built on each update, so the previous selection is lost; no cell
				// is editable and every column reports String.
				table.setModel(new DefaultTableModel(
						t,
						tableNames
						) {
					public boolean isCellEditable(int rowIndex, int mColIndex) {
						return false;
					}

					public Class getColumnClass(int columnIndex) {
						return String.class;
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
				setStatus("<html><font color=red><b>Error:</b></font> The parameters of the nodes cannot be shown.");
			}

		}
		// The wait cursor is reset even when there are no nodes or the rebuild failed, because the
		// exception is caught above.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	/**
	 * Builds one line per model row as name=v1;v2;… with values in node order, null cells as empty
	 * text, and rows without a name skipped. For example, two nodes with "1500" and null for "mtu"
	 * give "mtu=1500;". Reading the model keeps the node column order even if the view is scrolled
	 * or sorted.
	 */
	protected String getTableContentAsString() {
		String copyThese = "";
		
		for(int row = 0; row < table.getModel().getRowCount(); row++) {
			if(table.getModel().getValueAt(row, 0)!=null) {
				if(!table.getModel().getValueAt(row, 0).equals("")) {
					copyThese+=table.getModel().getValueAt(row, 0).toString()+"=";
					for(int col = 0; col < net.getNumberofNodes(); col++) {
						copyThese+=Objects.toString(table.getModel().getValueAt(row, col+1), "");
						if(col<net.getNumberofNodes()-1)
							copyThese+=";";
					}
					copyThese+="\n";
				}
			}			
		}
		return copyThese;
	}

}
