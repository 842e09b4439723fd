/*
 * Shows a device's stored parameters as a read-only two-column name/value table, with a toolbar to
 * copy, save, load and search it. update() pulls the parameter list from the SctDevice and merges
 * it into tableModel, telling the renderer (tableFormat) which rows changed, stayed the same or
 * were just set. Save and Copy All write the "name=value" lines built by
 * getTableContentAsString(). Load parses the same format back and hands known parameters to a
 * confirmation dialog. Double-clicking a row opens an input dialog that writes one value to the
 * device.
 */
package gui;

import elrotra.DekParameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import main.InitApp;

import network.MarvellNet;
import network.SctDevice;

public class JPanelAdvanced extends JUpdatablePanel {	
	private static final long serialVersionUID = 1L;
	JTable table;
	DefaultTableModel tableModel;
	JButton btnSave;
	JButton btnCopyAll;
	JButton btnLoad;
	JButton btnSearchNext, btnSearchPrev;
	JToolBar toolBar;
	JTextField searchField;
	/**
	 * Shared renderer for both columns; it also holds the highlight text, the row states
	 * (modified, constant, set, expired) and the green/red colours used by the search field.
	 */
	AdvancedTableCellRenderer tableFormat;
	JPopupMenuAdvancedTable popupMenu;
	long keySelectionTime = 0;
	String keySelectionString = "";
	private static final long KEY_SELECTION_TIMEOUT = 600;
	private static final int MAX_DEVICES_TO_LOAD_FROM_FILE = 18;
	private static final int TOOLBAR_WIDTH = 780;
	boolean setEnabled = false;
	/**
	 * Static, so the last chosen file is shared by every instance and becomes the starting folder
	 * of the next Save or Load dialog.
	 */
	static File file = null;	
	SctDevice device;

	public JPanelAdvanced(SctDevice device) {	
		
		this.device = device;
	
		setLayout(new BorderLayout(0, 0));
		
		toolBar = new JToolBar();
		add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		
		btnCopyAll = new JButton("Copy All");
		btnCopyAll.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnCopyAll.setIcon(new ImageIcon(JPanelAdvanced.class.getResource("/resources/copy.png")));
		btnCopyAll.setHorizontalAlignment(SwingConstants.LEFT);
		btnCopyAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the same text that Save writes, so a clipboard copy can be pasted into a
				// file and loaded back.
				StringSelection stringSelection = new StringSelection(getTableContentAsString());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
				setStatus(false, "Table content copied to clipboard");
			}
		});
		
		
		toolBar.add(btnCopyAll);
		
		btnSave = new JButton("Save...");
		btnSave.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnSave.setIcon(new ImageIcon(JPanelAdvanced.class.getResource("/resources/save.png")));
		btnSave.setHorizontalAlignment(SwingConstants.LEFT);
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveTable();
			}
		});

		toolBar.add(btnSave);
		
		btnLoad = new JButton("Load...");
		btnLoad.setFont(new Font("Tahoma", Font.PLAIN, 11));
		btnLoad.setIcon(new ImageIcon(JPanelAdvanced.class.getResource("/resources/load.png")));
		btnLoad.setHorizontalAlignment(SwingConstants.LEFT);
		btnLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadConfiguration();
			}
		});
		toolBar.add(btnLoad);
		
		JLabel label = new JLabel("Search: ");
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		label.setBorder(new EmptyBorder(0, 10, 0, 0));
		label.setIcon(new ImageIcon(JPanelAdvanced.class.getResource("/resources/search16.png")));
		toolBar.add(label);
		
		searchField = new JTextField();
		// Incremental search on each key release: empty text clears the highlight, Enter moves
		// focus to the table, and any other key jumps to the next matching row.
		searchField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {
				if (searchField.getText().length() == 0) {
					searchField.setBackground(Color.white);
					tableFormat.highlightSet("");
				} else if (key.getKeyCode() != KeyEvent.VK_ENTER) {
					tableFormat.highlightSet(searchField.getText());
					int row = -1;
					int r;
					// Starts at the first selected row itself, not the one after it, so typing
					// more characters keeps the current match while it still fits; with nothing
					// selected r is the row count, which the loop wraps to 0.
					if (table.getSelectedRowCount() == 1)
						r = table.getSelectedRow();
					else if (table.getSelectedRowCount() > 1)
						r = table.getSelectedRow();
					else
						r = table.getRowCount();
					int i = 0;
					// Visits each row exactly once, wrapping past the end; with 10 rows and row 7
					// selected the order is 7, 8, 9, 0, …, 6.
					for (i = 0; i < table.getRowCount(); i++, r++) {
						if (r >= table.getRowCount()) {
							r = 0;
						}

						// Case-insensitive substring match against either the name or the value
						// column.
						if ((table.getValueAt(r, 0).toString().toLowerCase()
								.contains(searchField.getText().toLowerCase()))
								|| (table.getValueAt(r, 1).toString().toLowerCase()
										.contains(searchField.getText().toLowerCase()))) {
							row = r;
							break;
						}
					}
					if (row >= 0) {
						Rectangle rect = table.getCellRect(r, 0, false);
						table.scrollRectToVisible(rect);
						table.setRowSelectionInterval(r, r);
						searchField.setBackground(tableFormat.green);
					} else {
						searchField.setBackground(tableFormat.red);
					}
				} else {
					table.requestFocus();
				}
				table.repaint();
			}
		});
		toolBar.add(searchField);
		
		btnSearchPrev = new JButton("");
		btnSearchPrev.setIcon(new ImageIcon(JPanelAdvanced.class.getResource("/resources/prev.png")));
		btnSearchPrev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = -1;

				int r;
				if (table.getSelectedRowCount() == 1)
					r = table.getSelectedRow();
				else if (table.getSelectedRowCount() > 1)
					r = table.getSelectedRow();
				else
					r = table.getRowCount();

				int i = 0;
				// Steps back one row before searching, so the current row is tried last; with
				// nothing selected the search starts at the last row.
				r--;
				for (i = 0; i < table.getRowCount(); i++, r--) {
					if (r < 0) {
						r = table.getRowCount() - 1;

					}

					// Empty search text never matches, so the button does nothing until something
					// is typed.
					if (searchField.getText().length() > 0
							&& ((table.getValueAt(r, 0).toString().toLowerCase()
									.contains(searchField.getText().toLowerCase()))
							|| (table.getValueAt(r, 1).toString().toLowerCase()
									.contains(searchField.getText().toLowerCase())))) {
						row = r;
						break;
					}

				}
				if (row >= 0) {
					Rectangle rect = table.getCellRect(r, 0, false);
					table.scrollRectToVisible(rect);
					table.setRowSelectionInterval(r, r);
				}
			}
		});
		toolBar.add(btnSearchPrev);
		btnSearchNext = new JButton("");
		btnSearchNext.setIcon(new ImageIcon(JPanelAdvanced.class.getResource("/resources/next.png")));
		
		btnSearchNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = -1;

				int r;
				if (table.getSelectedRowCount() == 1)
					r = table.getSelectedRow();
				else if (table.getSelectedRowCount() > 1)
					r = table.getSelectedRow();
				else
					r = table.getRowCount();

				int i = 0;
				// Steps forward one row; with nothing selected r goes from the row count to one
				// past it and the wrap check resets it to 0.
				r++;
				for (i = 0; i < table.getRowCount(); i++, r++) {
					if (r >= table.getRowCount()) {
						r = 0;
					}

					if (searchField.getText().length() > 0
							&& (table.getValueAt(r, 0).toString().toLowerCase()
									.contains(searchField.getText().toLowerCase())
									|| table.getValueAt(r, 1).toString().toLowerCase()
											.contains(searchField.getText().toLowerCase()))) {
						row = r;
						break;
					}

				}
				if (row >= 0) {
					Rectangle rect = table.getCellRect(r, 0, false);
					table.scrollRectToVisible(rect);
					table.setRowSelectionInterval(r, r);
				}

			}
		});
		toolBar.add(btnSearchNext);

		JScrollPane scrollPane = new JScrollPane();

		add(scrollPane, BorderLayout.CENTER);

		table = new JTable();
		table.setFont(new Font("Tahoma", Font.PLAIN, 11));			

		table.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {
				// getKeyText gives the key's name, so the length check keeps single-character
				// names such as "F" and skips names such as "F5"; pressing F moves focus to the
				// search field.
				String keyChar =  KeyEvent.getKeyText(key.getKeyCode());
				if (keyChar.length() <= 1) {

					if (keyChar.equals("f") || keyChar.equals("F")) {
						searchField.requestFocus();
					}
				}
			}
		});

		tableFormat = new AdvancedTableCellRenderer(table);
		// Boolean and String columns both use tableFormat; because getColumnClass returns String
		// for both visible columns, every cell goes through it.
		table.setDefaultRenderer(Boolean.class, tableFormat);
		table.setDefaultRenderer(String.class, tableFormat);
		table.getTableHeader().setReorderingAllowed(false);

		tableModel = new DefaultTableModel(new Object[][] {}, new String[] { "Parameter", "Value" }) {
			Class[] columnTypes = new Class[] { String.class, String.class, Boolean.class };

			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}

			// Neither column is editable in place; values change only through the double-click
			// dialog.
			boolean[] columnEditables = new boolean[] { false, false };

			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		};
		table.setModel(tableModel);
		// Row height follows the font, with 6 pixels of padding.
		table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight() + 6);
		table.setGridColor(new Color(192, 192, 192));
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// right mouse popup menu
		popupMenu = new JPopupMenuAdvancedTable(this);
		table.setComponentPopupMenu(popupMenu);
		// double click
		table.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				Point p = e.getPoint();
				int row = table.rowAtPoint(p);

				// Reacts on the press that brings the click count to 2 or more, opening the value
				// editor for that row.
				if (e.getClickCount() >= 2) {
					if (table.getValueAt(row, 0) != null) {
						setValue(row);
						table.repaint();
					}
				}
			}
		});

		scrollPane.setViewportView(table);

		// Makes Enter trigger the same action as F2 while the table or a child has focus.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), im.get(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0)));

	}

	/**
	 * Builds one "name=value" line per row, each ending in a newline, skipping rows with a null or
	 * empty name and rows the renderer reports as not valid; loadConfiguration() parses this
	 * format.
	 */
	protected String getTableContentAsString(){

		String copyBuffer = "";

		for (int row = 0; row < tableModel.getRowCount(); row++) {
			if (tableModel.getValueAt(row, 0) != null && !tableModel.getValueAt(row, 0).equals("")
					&& (tableFormat.rowIsValid(row) )) {
				copyBuffer = copyBuffer + tableModel.getValueAt(row, 0).toString() + "="
						+ tableModel.getValueAt(row, 1).toString() + "\n";
			}
		}
		return copyBuffer;
	}

	/**
	 * 
	 * @param error
	 *            - true if the message is an error message
	 * @param message
	 *            - the message to show
	 */
	void setStatus(boolean error, String message) {
	}

	/**
	 * Asks for a target file, confirms before overwriting, then writes getTableContentAsString()
	 * to it.
	 */
	void saveTable() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String filePath = "";
		if (file == null) {
			file = new File(System.getProperty("user.home"));
		}
		JFileChooser chooser = new JFileChooser(file);
		// Default file name drops colons from the display name, so "a:b" gives "get_ab.txt".
		chooser.setSelectedFile(new File("get_" + device.getDisplayName().replaceAll(":", "") + ".txt"));
		chooser.setPreferredSize(new Dimension(600, 400));

		int dialogResult = chooser.showSaveDialog(InitApp.top);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (dialogResult == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			// Rebuilds the full path from the chooser's current folder and the chosen name, adding
			// a separator only when the folder lacks one.
			String filename = chooser.getCurrentDirectory().toString();
			if (!filename.endsWith(File.separator)) {
				filename = filename + File.separator;
			}
			filePath = filename + chooser.getSelectedFile().getName();
		}
		if (dialogResult == JFileChooser.CANCEL_OPTION) {
			return;
		} else {

			BufferedWriter out;
			
			try {
				File f = new File(filePath);
				if (f.exists()){
					// Overwrite prompt defaults to "No"; any answer other than Yes, including
					// closing the dialog, aborts the save.
					Object[] options = { "Yes", "No" };
					int n = JOptionPane.showOptionDialog(InitApp.top, "File " + filePath + " already exists.\nOverwrite file?",
							"File already exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
									options, options[1]);
					if (n != JOptionPane.YES_OPTION){
						setStatus(true, "Save operation cancelled because file already exists");
						return;
						
					}
						
				}
			} catch (Exception exc) {
				setStatus(true, "Error saving " + filePath);
				return;
			}
			try {
				out = new BufferedWriter(new FileWriter(filePath));
				try {
					out.write(getTableContentAsString());
				} finally {
					// Closes the writer even when the write fails; either failure reaches the
					// outer catch and reports an error.
					out.close();
				}

				setStatus(false, "Saved to " + filePath);
			} catch (Exception e) {
				setStatus(true, "Error saving " + filePath);
			}
		}
	}

	/**
	 * Reads "name=value" lines from a chosen file, pairs each with the table's current value and
	 * lets JDialogLoadConfigurationFile apply them; the main window is refreshed whether the
	 * dialog reports success or failure.
	 */
	void loadConfiguration() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String filePath = "";
		if (file == null) {
			file = new File(System.getProperty("user.home"));
		}
		JFileChooser chooser = new JFileChooser(file);
		chooser.setPreferredSize(new Dimension(600, 400));

		int dialogResult = chooser.showOpenDialog(InitApp.top);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (dialogResult == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			String filename = chooser.getCurrentDirectory().toString();
			if (!filename.endsWith(File.separator)) {
				filename = filename + File.separator;
			}
			filePath = filename + chooser.getSelectedFile().getName();
		}
		if (dialogResult == JFileChooser.CANCEL_OPTION) {
			return;
		} else {
			try {

				BufferedReader in;
				try {
					in = new BufferedReader(new FileReader(filePath));
				} catch (FileNotFoundException e) {
					setStatus(true, "File " + filePath + " cannot be opened");

					return;
				}
				
				// Read the parameters from the file to set
				String str;
				JDialogLoadConfigurationFile loadDialog = new JDialogLoadConfigurationFile(filePath, device);
				loadDialog.setLocationRelativeTo(null);
				try {
					while ((str = in.readLine()) != null) {
						int indexOfEqual = str.indexOf("=");
						// Skips lines with no '=' and lines starting with '='; name and value are
						// trimmed, and a value may itself contain '='.
						if (indexOfEqual > 0) {
							String param = str.substring(0, indexOfEqual).trim();
							String value = str.substring(indexOfEqual + 1, str.length()).trim();
							// Only parameters already in the table are offered; unknown names make
							// getValueFromTable return null and are dropped.
							String currentValue = getValueFromTable(param);
							if (currentValue != null) {
								loadDialog.addRow(param, currentValue, value);
							}
						}
					}

					loadDialog.setVisible(true);
					// The dialog's result is read right after setVisible returns.
					if (loadDialog.result ==  true) {
						setStatus(false, "Configuration from file " + filePath + " applyed succesfully");
						InitApp.mainWindow.refresh();						
					} else {
						setStatus(true, "Configuration from file " + filePath + " failed");
						InitApp.mainWindow.refresh();
					
					}
				} catch (IOException e) {
					setStatus(true, "Error reading from " + filePath);
				}

				// The reader is closed after the read loop; a close failure gets its own status
				// message.
				try {
					in.close();
				} catch (IOException e) {
					setStatus(true, "Error closing " + filePath);
				}

			} catch (Exception e) {
				setStatus(true, "Error loading " + filePath);
			} // end load file
		}
	}

	/**
	 * Removes row 0 until the model is empty.
	 */
	void clearTable() {
		while (tableModel.getRowCount() > 0)
			tableModel.removeRow(0);
	}
	
	/**
	 * Merges the device's stored parameters into the table instead of rebuilding it, so rows keep
	 * their order and only values change.
	 */
	public void update(){
		try {
			setStatus(false,"Getting values...");
			DekParameter[] params = device.getAllStoredConfiglayer();
			if (params == null) {
				setStatus(true,"Error getting parameters");
			} else {
				// Expires the old row states before new ones are set; a row not in the new list
				// keeps its expired state.
				tableFormat.expireRows();
				setStatus(false,"Values updated (RED: different value, GREEN: new parameter)");
				for (int i = 0; i< params.length; i++){
					String param = params[i].name;
					String value = params[i].value;
					boolean found = false;
					for (int k = 0; k < tableModel.getRowCount(); k++){
						// Finds the first row with exactly this name; a linear scan for each
						// parameter, so the merge costs rows × parameters comparisons.
						if (param.contentEquals(tableModel.getValueAt(k, 0).toString()))
						{ // The param exists in the table
							found = true;
							// Changed value: the row is marked modified and the new value stored;
							// an equal value marks it constant.
							if (!tableModel.getValueAt(k, 1).toString().contentEquals(value)){
								// different value - mark row
								tableFormat.addModifiedRow(k);
								tableModel.setValueAt(value, k, 1);
	
							} else{
								tableFormat.addConstantRow(k);
							}
							break;
						}
					}
					if (!found){// add the new parameter
						
						// A parameter not yet in the table is appended at the end and marked
						// constant.
						Object[] objs = new Object[3];
						objs[0] = param;
						objs[1] = value;
						tableModel.addRow(objs);
						tableFormat.addConstantRow(tableModel.getRowCount() -1);
					}
				}
				// Save is enabled only after a successful read; any exception disables it again.
				setEnabled = true;
				btnSave.setEnabled(true);
				table.repaint();
			}
		} catch (Exception e) {			
			btnSave.setEnabled(false);
			setStatus(true,"Error getting parameters");
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns the value of the first row whose name matches exactly, or null if none does.
	 */
	public String getValueFromTable(String param){
		 for (int i = 0; i < tableModel.getRowCount(); i++){
			  if (param.contentEquals(tableModel.getValueAt(i, 0).toString())){
				  return tableModel.getValueAt(i, 1).toString();
			  }
		  }
		 return null;
	}
	
	/**
	 * Opens the input dialog for the row's parameter and current value; the dialog itself sends
	 * the value to the device. The table value stays as is until the next update(); only the row's
	 * mark changes.
	 */
	public boolean setValue(int row) {
		
		String param = table.getValueAt(row, 0).toString();
		JDialogInputValue window = new JDialogInputValue(InitApp.top, param,
				table.getValueAt(row, 1).toString(), device );
		window.setLocationRelativeTo(null);
		window.setVisible(true);

		// Three outcomes: ok marks the row as set, cancel shows nothing, anything else reports an
		// error.
		if (window.ok) {
			setStatus(false,"Parameter changed (press F5 to refresh)");
			tableFormat.addSetRow(row);
		} else if (!window.cancel)
			setStatus(true,"Error changing the parameter value!");

		return true;
	}

	/**
	 * For array parameters: asks for an indexed name, preset to the parameter name plus ".1.1",
	 * reads it from the device, then opens the same input dialog on the first value returned.
	 */
	public boolean setValueInPosition(int row) {

		String param = table.getValueAt(row, 0).toString();
		String value = (String) JOptionPane.showInputDialog(InitApp.top,	
				"Indicate the position in the array to edit (first position is 1)", "Parameter is an array",
				JOptionPane.QUESTION_MESSAGE, null, null, param+".1.1");

		if (value != null) {
			// A null answer from the device means the indexed name was not found and is reported
			// as an invalid position.
			DekParameter[] param2 = device.getConfiglayer( MarvellNet.cfgPassword, new String[]{value});
			if (param2 != null) {
				JDialogInputValue window = new JDialogInputValue(InitApp.top, value, param2[0].value, device);
				window.setLocationRelativeTo(null);
				window.setVisible(true);

				if (window.ok) {
					 setStatus(false,"Parameter changed (press F5 to refresh)");
					 // Marks the row of the whole array parameter, not the edited position.
					 tableFormat.addSetRow(row);
				} else if (!window.cancel) 
						 setStatus(true,"Error changing the parameter value!");
			

			} else {
				JOptionPane.showMessageDialog(InitApp.top, "The indicated position is invalid!");
			}

		}
		return true;
	}

}
