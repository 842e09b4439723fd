/*
 * Modal Swing dialog that loads the stored regulation, vendor and user notches of the network's
 * local node into a read-only table, lets the user add or delete user notches in that table, and
 * on Apply writes the user notch list to the nodes. The constructor refreshes the network and,
 * only if every node replied, calls FillTable to parse the stored comma-separated triples into
 * rows. The add and delete buttons change only the table model, so nothing reaches a device until
 * ApplyChanges collects the USER rows and hands them to a background thread behind a wait dialog.
 * Callers read ok afterwards to learn whether the dialog ended through Apply.
 */
package gui;

import elrotra.DekL2FwServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import main.InitApp;

import network.MarvellNet;
import network.Notch;
import network.SctDevice;

public class JDialogNetworkNotches extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * True only when the dialog closed through Apply Changes; the window close box, Esc, Cancel
	 * and a failed refresh all leave it false.
	 */
	public boolean ok=false;
	public boolean cancel=true;

	MarvellNet network;
	SctDevice modem;
	
	boolean upgradeRunning=false;
	boolean upgradeResult=false;
	boolean stopIfError=true;
	public boolean reboot=false;
	
	static File file =null;
	
	String section="Osup";
	DekL2FwServer fwserver;
	JLabel lblTitle;
	private JPanel panel;
	AdvancedTableCellRenderer tableFormat;

	
	private JTable jtblNotches;
	private String[] columnNames = { "Notch number", "Type of notch", "Start Freq (KHz)", "Stop Freq (KHz)", "Depth (dB)", "Enabled" };
	
	private StringTokenizer htNotchesReg;
	private StringTokenizer htNotchesVendor;
	private StringTokenizer htNotchesUser;
	private JButton btnDeleteSelected;
	/**
	 * Number-column text of the most recently selected USER row, used by the delete button; null
	 * until a USER row has been selected.
	 */
	private String selectedUserNotch=null;
	/**
	 * Display text for a notch that removes carriers instead of attenuating; FillTable shows it
	 * for a stored depth containing "200", and ApplyChanges turns it back into "100".
	 */
	private String REMOVE_CARRIERS_STRING = "Remove carriers";
	private JSpinner spinnerStart;
	private JSpinner spinnerStop;
	private JSpinner spinnerDepth;
	private JCheckBox checkBoxRemoveCarriers;
	
	/**
	 * Running count of user notches, raised once per user triple loaded by FillTable and once per
	 * row added by AddNotch, and used as the next user notch number; deleting rows does not lower
	 * it.
	 */
	private int counterUser = 0;
	
	/**
	 * Create the dialog.
	 */
	public JDialogNetworkNotches(MarvellNet marvellNet) {
		super(InitApp.top);
		network=marvellNet;
		// The window close box does nothing by itself, so the listener below can clear ok before
		// disposing.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ok = false;
				dispose();
			}
		});
		
		setResizable(false);
		setModal(true);
		setTitle("Coax Configurator - Notches Configuration");
		setBounds(100, 100, 750, 660);
		getContentPane().setLayout(new BorderLayout());
		{
			panel = new JPanel();
			getContentPane().add(panel, BorderLayout.CENTER);
			panel.setLayout(new BorderLayout(0, 0));
			{
				JPanel panelTitle = new JPanel();
				panel.add(panelTitle, BorderLayout.NORTH);
				panelTitle.setForeground(Color.GRAY);
				panelTitle.setBackground(Color.GRAY);
				{
					lblTitle = new JLabel("Notches Configuration");
					panelTitle.add(lblTitle);
					lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
					lblTitle.setForeground(Color.WHITE);
					lblTitle.setFont(new Font("Tahoma", Font.BOLD, 19));
				}
			}
			{
				JPanel contentPanel = new JPanel();
				panel.add(contentPanel);
				contentPanel.setBorder(null);
				contentPanel.setLayout(null);
				{
					JLabel lblNewLabel = new JLabel(
							"<html>Use this window to configure notches in all the nodes of the network.");
					lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
					lblNewLabel.setBounds(20, 11, 714, 16);
					contentPanel.add(lblNewLabel);
				}
				{
					JPanel AddNotch = new JPanel();
					AddNotch.setLayout(null);
					AddNotch.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					AddNotch.setBounds(20, 401, 336, 190);
					contentPanel.add(AddNotch);
					{
						JLabel lblAddNewNotch = new JLabel("Add a new User Notch");
						lblAddNewNotch.setName("lblAddNewNotch");
						lblAddNewNotch.setForeground(Color.BLUE);
						lblAddNewNotch.setFont(new Font("Tahoma", Font.BOLD, 12));
						lblAddNewNotch.setBounds(10, 11, 195, 17);
						AddNotch.add(lblAddNewNotch);
						
						JLabel lblStartFreq = new JLabel("Start frequency (KHz):");
						lblStartFreq.setName("lblStartFreq");
						lblStartFreq.setFont(new Font("Tahoma", Font.BOLD, 11));
						lblStartFreq.setBounds(10, 39, 164, 14);
						AddNotch.add(lblStartFreq);
						
						JLabel lblStopFreq = new JLabel("Stop Frequency (KHz):");
						lblStopFreq.setName("lblStopFreq");
						lblStopFreq.setFont(new Font("Tahoma", Font.BOLD, 11));
						lblStopFreq.setBounds(10, 64, 164, 14);
						AddNotch.add(lblStopFreq);
						
						JLabel lblDepth = new JLabel("Depth (dB):");
						lblDepth.setName("lblDepth");
						lblDepth.setFont(new Font("Tahoma", Font.BOLD, 11));
						lblDepth.setBounds(10, 89, 155, 14);
						AddNotch.add(lblDepth);
						
						JLabel lblMarkThisTo = new JLabel("Or mark here to remove carriers:");
						lblMarkThisTo.setName("lblDepth_1");
						lblMarkThisTo.setFont(new Font("Tahoma", Font.BOLD, 11));
						lblMarkThisTo.setBounds(10, 114, 222, 14);
						AddNotch.add(lblMarkThisTo);
						
						JButton btnAdd = new JButton("Add User Notch");
						btnAdd.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Spinner values are passed as their text; the depth text is
								// passed even when the remove-carriers box is ticked, and AddNotch
								// replaces it in that case.
								AddNotch(spinnerStart.getValue().toString(),spinnerStop.getValue().toString(),spinnerDepth.getValue().toString(),checkBoxRemoveCarriers.isSelected());
							}
						});
						btnAdd.setName("btnAdd");
						btnAdd.setFont(new Font("Tahoma", Font.PLAIN, 12));
						btnAdd.setBounds(10, 158, 316, 23);
						AddNotch.add(btnAdd);
						
						spinnerStart = new JSpinner();
						// A null maximum leaves the frequency spinner unbounded above; the minimum
						// is 0 and the step is 1.
						spinnerStart.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
						spinnerStart.setFont(new Font("Tahoma", Font.PLAIN, 11));
						spinnerStart.setBounds(172, 37, 107, 18);
						AddNotch.add(spinnerStart);
						
						spinnerStop = new JSpinner();
						spinnerStop.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
						spinnerStop.setFont(new Font("Tahoma", Font.PLAIN, 11));
						spinnerStop.setBounds(172, 62, 107, 18);
						AddNotch.add(spinnerStop);
						
						spinnerDepth = new JSpinner();
						// Depth is limited to 0..40 dB in steps of 1, which matches the "(max:
						// 40dB)" hint beside it.
						spinnerDepth.setModel(new SpinnerNumberModel(0, 0, 40, 1));
						spinnerDepth.setFont(new Font("Tahoma", Font.PLAIN, 11));
						spinnerDepth.setBounds(172, 87, 70, 18);
						AddNotch.add(spinnerDepth);
						
						checkBoxRemoveCarriers = new JCheckBox("");
						// Ticking the box greys out the depth spinner, because a remove-carriers
						// notch ignores depth.
						checkBoxRemoveCarriers.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								if (checkBoxRemoveCarriers.isSelected()) {
									spinnerDepth.setEnabled(false);
								} else {
									spinnerDepth.setEnabled(true);
								}
							}
						});
						checkBoxRemoveCarriers.setBounds(238, 110, 48, 23);
						AddNotch.add(checkBoxRemoveCarriers);
						
						JLabel lblNewLabel_1 = new JLabel("(max: 40dB)");
						lblNewLabel_1.setName("lblStartFreq");
						lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
						lblNewLabel_1.setBounds(252, 89, 97, 14);
						AddNotch.add(lblNewLabel_1);
					}
				}
				{
					JPanel RemoveNotch = new JPanel();
					RemoveNotch.setLayout(null);
					RemoveNotch.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					RemoveNotch.setBounds(386, 401, 336, 122);
					contentPanel.add(RemoveNotch);
					{
						JLabel lblRemoveANotch = new JLabel("Delete a User Notch");
						lblRemoveANotch.setName("lblRemoveANotch");
						lblRemoveANotch.setForeground(Color.BLUE);
						lblRemoveANotch.setFont(new Font("Tahoma", Font.BOLD, 12));
						lblRemoveANotch.setBounds(10, 11, 171, 17);
						RemoveNotch.add(lblRemoveANotch);

						btnDeleteSelected = new JButton("Delete selected User Notch");
						btnDeleteSelected.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Deletes the row whose number the table's selection listener last
								// stored in selectedUserNotch.
								RemoveUserNotchFromTable(selectedUserNotch);
							}
						});
						btnDeleteSelected.setName("btnRemove");
						btnDeleteSelected.setFont(new Font("Tahoma", Font.PLAIN, 12));
						btnDeleteSelected.setBounds(10, 46, 316, 23);
						// Stays disabled until the selection listener sees a USER row selected.
						btnDeleteSelected.setEnabled(false);
						RemoveNotch.add(btnDeleteSelected);
					}
					{
						JButton btnDeleteAll = new JButton("Delete all User Notches");
						btnDeleteAll.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								RemoveUserNotchesFromTable();
							}
						});
						btnDeleteAll.setName("btnRemove");
						btnDeleteAll.setFont(new Font("Tahoma", Font.PLAIN, 12));
						btnDeleteAll.setBounds(10, 88, 316, 23);
						RemoveNotch.add(btnDeleteAll);
					}
				}
				{
					JScrollPane scrollPane = new JScrollPane();
					scrollPane.setBounds(20, 48, 705, 342);
					contentPanel.add(scrollPane);
					{
						jtblNotches = new JTable();
						scrollPane.setViewportView(jtblNotches);
					}
				}
				{
					JButton btnApply = new JButton("Apply Changes");
					btnApply.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The notch write is started before ok is set and the dialog is
							// disposed.
							ApplyChanges();
							ok = true;
							dispose();
						}
					});
					btnApply.setFont(new Font("Tahoma", Font.PLAIN, 12));
					btnApply.setBounds(402, 557, 155, 34);
					contentPanel.add(btnApply);
				}
				{
					JButton btnCancel = new JButton("Cancel");
					btnCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							ok = false;
							dispose();
						}
					});
					btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));
					btnCancel.setBounds(567, 557, 155, 34);
					contentPanel.add(btnCancel);
				}
			}
		}
		
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok = false;
			    dispose();
			}
		};

		// Esc anywhere in the dialog behaves like Cancel.
		getRootPane().registerKeyboardAction(escListener,
		        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		        JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// The table is filled only when refreshAll succeeds; otherwise an error is shown and the
		// dialog disposes itself with ok still false.
		if (network.refreshAll()) {
			FillTable(marvellNet.getLocalNode());
		} else {
			JOptionPane.showMessageDialog(InitApp.top,
					"Notches Configuration cannot be started.\nOne of the nodes did not reply.",
					"Coax Configurator Error",
					JOptionPane.ERROR_MESSAGE);
			ok=false;
			dispose();
		}
	}
	
	/**
	 * Builds the table from three comma-separated strings read from the device (regulation,
	 * vendor, user), each a flat run of start, stop and depth values, three tokens per notch. The
	 * type is placed in column 1 and the shared status string for that type in column 5, then
	 * selection and rendering are set up.
	 */
	void FillTable(final SctDevice device){
		htNotchesReg = new StringTokenizer(device.getPowerMaskRegulationNotchesStored(),",");
		htNotchesVendor = new StringTokenizer(device.getPowerMaskVendorNotchesStored(),",");
		htNotchesUser = new StringTokenizer(device.getPowerMaskUserNotchesStored(),",");

		// Sized by integer division of the total token count, e.g. 6 regulation, 3 vendor and 0
		// user tokens give 9/3 = 3 rows.
		String rowData[][] = new String[(htNotchesReg.countTokens()+htNotchesVendor.countTokens()+htNotchesUser.countTokens())/3][6]; 
		int t = 0;
		// token is not reset between the three loops, so grouping stays aligned only when each
		// earlier list holds a whole number of triples.
		int token = 0; //cycle among the 3 tokens inside the structure
		int nVendorNum = 0;
		String sStart = "";
		String sStop = ""; 
		String sDepth = "";		
		
		while (htNotchesReg.hasMoreTokens()) {
			String value = htNotchesReg.nextToken();
			String nn = Integer.toString(t + 1);
			// The status comes from one string per notch type, so every row of that type shows the
			// same Enabled value.
			String s = device.getPowerMaskRegulationNotchesStatusStored();
			if(token == 0){
				sStart = value.trim();
			} else if(token == 1) { 
				sStop = value.trim(); 
			} else if(token == 2) {
				sDepth = value.trim();
				// Stored depths are shown halved, e.g. "60" becomes "30"; "0" is kept as is, and
				// any value containing "200" is shown as the remove-carriers text.
				if(sDepth.contains("200")){
					sDepth = REMOVE_CARRIERS_STRING;
				}
				else {
					if(!sDepth.equals("0")){
						sDepth = String.valueOf(Integer.parseInt(sDepth)/2);
					}
				}
				rowData[t] = new String[] { nn, "REGULATION", sStart, sStop, sDepth, s};
				t++;
			}
			// Cycles 0, 1, 2, 0 so the third token of each triple completes a row.
			if (token < 2)
				token++;
			else
				token = 0;			
		}		
		
		while (htNotchesVendor.hasMoreTokens()) {
			String value = htNotchesVendor.nextToken();
			// Vendor notches are numbered from 1 on their own, while t keeps counting rows across
			// all types.
			String nn = Integer.toString(nVendorNum + 1);
			String s = device.getPowerMaskVendorNotchesStatusStored();
			if(token == 0){
				sStart = value.trim();
			} else if(token == 1) { 
				sStop = value.trim(); 
			} else if(token == 2) {
				sDepth = value.trim();
				if(sDepth.contains("200")){
					sDepth = REMOVE_CARRIERS_STRING;
				}
				else {
					if(!sDepth.equals("0")){
						sDepth = String.valueOf(Integer.parseInt(sDepth)/2);
					}
				}			
				rowData[t] = new String[] {  nn, "VENDOR", sStart, sStop, sDepth, s };
				t++;
				nVendorNum++;
			}
			if (token < 2)
				token++;
			else
				token = 0;			
		}
		while (htNotchesUser.hasMoreTokens()) {
			String value = htNotchesUser.nextToken();
			// User notch numbers continue from counterUser, which is incremented once per
			// completed user row.
			String nn = Integer.toString(counterUser + 1);
			String s = device.getPowerMaskUserNotchesStatusStored();
			if(token == 0){
				sStart = value.trim();
			} else if(token == 1) { 
				sStop = value.trim(); 
			} else if(token == 2) {
				sDepth = value.trim();
				if(sDepth.contains("200")){
					sDepth = REMOVE_CARRIERS_STRING;
				}
				else {
					if(!sDepth.equals("0")){
						sDepth = String.valueOf(Integer.parseInt(sDepth)/2);
					}
				}
				rowData[t] = new String[] { nn, "USER", sStart, sStop, sDepth, s};
				t++;
				counterUser++;
			}
			if (token < 2)
				token++;
			else
				token = 0;			
		}
		
		// Copies only the t rows actually built into an array of exactly that length for the table
		// model.
		Object[][] data = new Object[t][6];
		for(t = 0; t < data.length; t++){
			data[t] = rowData[t];
		}
		
		// Every column is read-only; changes happen only through the add and delete buttons.
		jtblNotches.setModel(new DefaultTableModel(data, columnNames) {
			boolean[] columnEditables = new boolean[] { false, false, false, false, false, false };
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		
		jtblNotches.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtblNotches.setName("jtblNotches");
		jtblNotches.setFillsViewportHeight(true);
		jtblNotches.getTableHeader().setReorderingAllowed(false);
		jtblNotches.getTableHeader().setResizingAllowed(false);

		TableCellRenderer headerRenderer = jtblNotches.getTableHeader().getDefaultRenderer();
		jtblNotches.getTableHeader().setDefaultRenderer(headerRenderer);
	
		jtblNotches.setRowSelectionAllowed(true);
		
		ListSelectionModel selectionModel = jtblNotches.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		// The delete button is enabled only when the selected row is of type USER, and the
		// listener then stores that row's number text for the delete action.
		selectionModel.addListSelectionListener(new ListSelectionListener() {			
			public void valueChanged(ListSelectionEvent event) {
				//disable deletion for every notch others than the user one
				String rowSelected = null;
				int currentRowSelected[];
				currentRowSelected = jtblNotches.getSelectedRows();
				btnDeleteSelected.setEnabled(false);
				for(int i = 0; i < currentRowSelected.length; i++ ){
					rowSelected = (String)jtblNotches.getValueAt(currentRowSelected[i], 1);
					if(rowSelected.contentEquals("USER")){
						btnDeleteSelected.setEnabled(true);
						selectedUserNotch = (String)jtblNotches.getValueAt(currentRowSelected[i], 0);
					}
				}
			}
		});
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
	    centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
	    // Columns 0 to 5 cover all six columns named in columnNames.
	    for(int i=0;i<=5;i++){
	    	jtblNotches.getColumnModel().getColumn(i).setCellRenderer( centerRenderer );
	    }

		((JLabel) headerRenderer).setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Validates the entered range and appends a USER row with status "NO" to the table model;
	 * nothing is sent to any device here.
	 */
	protected void AddNotch(String sStart, String sStop, String sDepth, boolean removeCarriers) {		
		
		// Start must be strictly below stop, so start 100 with stop 100 is rejected.
		if(Integer.parseInt(sStart) >= Integer.parseInt(sStop)){
			JOptionPane.showMessageDialog(InitApp.top,
					"Start frequency must be lower than Stop frequency.\nPlease choose correct values.",
					"Coax Configurator Error",
					JOptionPane.ERROR_MESSAGE);
		} else if ((Integer)spinnerDepth.getValue() > 40) {
			JOptionPane.showMessageDialog(InitApp.top,
					"Maximum depth cannot be set to more than 40dB.\nPlease choose correct values.",
					"Coax Configurator Error",
					JOptionPane.ERROR_MESSAGE);
		}
		else {
			if(removeCarriers){
				sDepth = REMOVE_CARRIERS_STRING;
			}
			// Pre-increment gives the next free number, e.g. with two user notches loaded
			// counterUser is 2 and the new row is numbered "3".
			String nn = String.valueOf(++counterUser);
			String [] newNotch = { nn,"USER", sStart, sStop, sDepth, "NO" };
			((DefaultTableModel)jtblNotches.getModel()).addRow(newNotch);
		}
	}

	/**
	 * Walks from the last row down so that removing a row does not shift the indexes still to be
	 * visited.
	 */
	void RemoveUserNotchesFromTable() {		
		String s;
		int n = jtblNotches.getModel().getRowCount();
		for(int i = n-1; i >= 0; i--){
			s = (String)jtblNotches.getValueAt(i, 1);
			if(s.contentEquals("USER")){
				((DefaultTableModel)jtblNotches.getModel()).removeRow(i);
			}
		}
	}

	/**
	 * Removes the last row, searching from the bottom, whose number matches and whose type is
	 * USER; the type test is needed because regulation and vendor rows use their own numbers
	 * starting at 1.
	 */
	void RemoveUserNotchFromTable(String selectedUserNotch) {		
		String n;
		String s;
		int r = jtblNotches.getModel().getRowCount();
		for(int i = r-1; i >= 0; i--){
			n = (String)jtblNotches.getValueAt(i, 0);
			s = (String)jtblNotches.getValueAt(i, 1);
			if(n.contentEquals(selectedUserNotch) && s.contentEquals("USER")){
				((DefaultTableModel)jtblNotches.getModel()).removeRow(i);
				// Only one row is removed per call.
				break;
			}
		}
	}

	/**
	 * Gathers every USER row into Notch objects, then writes that list to the nodes on a worker
	 * thread while a wait dialog shows progress.
	 */
	void ApplyChanges() {		
		String s,sStart, sStop,sDepth;
		Notch notch;		
		ArrayList<Notch> vNotch = new ArrayList<Notch>();
		
		int n = jtblNotches.getModel().getRowCount();
		// Rows are read from the bottom up, so vNotch holds the user notches in reverse table
		// order.
		for(int i = n-1; i >= 0; i--){
			s = (String)jtblNotches.getValueAt(i, 1);
			sStart = (String)jtblNotches.getValueAt(i, 2);
			sStop = (String) jtblNotches.getValueAt(i, 3);
			sDepth = (String)jtblNotches.getValueAt(i, 4);
			if(s.contentEquals("USER")){
				if(sDepth.contentEquals(REMOVE_CARRIERS_STRING)){
					// A remove-carriers row is sent with depth "100"; other depths are sent as the
					// text shown in the table.
					sDepth = "100";
				}
				notch = new Notch(sStart,sStop,sDepth);
				vNotch.add(notch);	
			}
		}				

		final Notch[] vNotches;
		if(vNotch.size()>0){
			vNotches = vNotch.toArray(new Notch[vNotch.size()]);
		}
		else{
			// With no user rows left, null is passed to setUserNotches.
			vNotches = null;
		}		
		final JDialogWait wait = new JDialogWait("Coax Configurator","Applying changes. Please wait...",false);
		// infinitely checks visibility and runs the next function when jwait
		// triggered.
		class NotchesThread extends Thread {
			Notch[] vNotches;			
			JDialogWait wait;
			NotchesThread(Notch[] vNotches, JDialogWait wait) {
				this.vNotches=vNotches;				
				this.wait=wait;
			}
			public void run() {
				// The worker polls every millisecond until the wait dialog is showing, since the
				// calling thread shows it only after starting the worker.
				while (wait.isVisible()==false) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				wait.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// In "HN" mode every remote node, the master and, if distinct, the local node are
				// written; in any other mode only the master is written, or the local node when
				// there is no master.
				if(network.accessPolicy.contentEquals("HN")){
					ArrayList<SctDevice> systems = network.getRemoteNodes();
					// Progress is split into len steps, e.g. 3 remote nodes give len 4 and
					// progress 0, 25, 50 over the loop and 75 before the master.
					int len = systems.size() + 1; // +1 is for the master node
					for (int m = 0; m < systems.size(); m++) {
						wait.setProgress(m*100/len);
						// The master may appear among the remote nodes; it is skipped here and
						// written after the loop.
						if(systems.get(m)!=network.getMasterNode()){
							// showSetErrorMessage is switched off only for the duration of each
							// setUserNotches call and restored right after.
							systems.get(m).showSetErrorMessage=false;
							systems.get(m).setUserNotches(vNotches);
							systems.get(m).showSetErrorMessage=true;							
						}
					}
					wait.setProgress(systems.size()*100/len);
					if(network.getMasterNode()!=null){
						network.getMasterNode().showSetErrorMessage=false;
						network.getMasterNode().setUserNotches(vNotches);
						network.getMasterNode().showSetErrorMessage=true;;
						// When the local node is not the master it receives the same list as well.
						if(network.getLocalNode()!=network.getMasterNode()){
							network.getLocalNode().setUserNotches(vNotches);
						}
					}
					else{
						network.getLocalNode().setUserNotches(vNotches);
					}
				}
				else {
					// Without the "HN" policy there is a single write, so progress jumps straight
					// to 50.
					wait.setProgress(50);
					if(network.getMasterNode()!=null){
						network.getMasterNode().showSetErrorMessage=false;
						network.getMasterNode().setUserNotches(vNotches);
						network.getMasterNode().showSetErrorMessage=true;;						
					}
					else{
						network.getLocalNode().setUserNotches(vNotches);
					}					
				}
				wait.setProgress(100);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				wait.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// Hiding the wait dialog ends the wait that began when the calling thread showed
				// it.
				wait.setVisible(false);
				}
		}
		(new NotchesThread(vNotches,wait)).start();
		// Shown after the worker starts; the worker waits until this has happened before writing
		// to any node.
		wait.setVisible(true);
	}
}
