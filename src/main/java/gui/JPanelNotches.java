package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import network.SctDevice;

/**
 * Shows the regulation, vendor and user notches in one read-only table above the power mask chart.
 * update() rebuilds the table and refreshes the chart.
 */
public class JPanelNotches extends JUpdatablePanel {

	private JScrollPane spScrollPane;
	private JTable jtblNotches;
	private String[] columnNames = { "Notch number", "Type of notch", "Start Freq (KHz)", "Stop Freq (KHz)", "Depth (dB)", "Enabled" };
	
	private StringTokenizer htNotchesReg;
	private StringTokenizer htNotchesVendor;
	private StringTokenizer htNotchesUser;
	
	private SctDevice modModem;
	private JPanelPowerMask powerMaskPanel;
	
		
	/**
	 * Create the panel.
	 */
	public JPanelNotches(SctDevice modem) {
		
		// Set size.
		setPreferredSize(new Dimension(700, 467));
		
		// Save attributes.
		modModem = modem;
		
		// Set layout.
		setLayout(new BorderLayout(0, 0));
		
		// Create header panel.
		JPanel modHeaderPanel = new JPanel();
		// The header uses a null layout, so the label is placed only by its setBounds call. The 45
		// pixel height reserves room for it.
		modHeaderPanel.setPreferredSize(new Dimension(10, 45));
		add(modHeaderPanel, BorderLayout.NORTH);
		modHeaderPanel.setLayout(null);
		
		// Add label below title.
		JLabel lblModInfo = new JLabel("Current notches table");
		lblModInfo.setBounds(34, 27, 135, 15);
		modHeaderPanel.add(lblModInfo);
		
		// Set label name for update process.
		lblModInfo.setName("lblCurrentNotches");
		
		// Set label style.
		lblModInfo.setForeground(Color.BLUE);
		lblModInfo.setFont(new Font("Tahoma", Font.BOLD, 12));		
		
		// Create Table.
		jtblNotches = new JTable();
		
		// Create scroll Pane and adding table to it.
		spScrollPane = new JScrollPane(jtblNotches); 
		spScrollPane.setName("spScrollPane");
			
		// Add panels.
		JPanel modNotchesPanel = new JPanel();
		modNotchesPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		modNotchesPanel.setLayout(new BorderLayout(0, 0));
		
		modNotchesPanel.add(spScrollPane);
		// Create power mask panel.
		powerMaskPanel = new JPanelPowerMask(modModem);
		
		// Create split panel.
		JSplitPane sptPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, modNotchesPanel, powerMaskPanel);
		
		// This hint banner sits at the top of the notches side of the split, above the table.
		JPanel panelInfo = new JPanel();
		panelInfo.setBorder(new LineBorder(Color.GRAY));
		panelInfo.setBackground(new Color(250, 250, 210));
		modNotchesPanel.add(panelInfo, BorderLayout.NORTH);
		JLabel lblInfo = new JLabel("<html>Use the menu option <b>Network/Configure Notches</b> to add or remove notches.");
		lblInfo.setFont(new Font("Tahoma", Font.PLAIN, 11));
		panelInfo.add(lblInfo);
		
		// Set spliter properties.
		sptPane.setBorder(null);
		add(sptPane, BorderLayout.CENTER);
		
		// Set divider.
		sptPane.setDividerLocation(200);
	}

	
		
		
	/**
	 * Each call replaces the table model. The column renderers below are set again after setModel
	 * because the column model is rebuilt from the new model.
	 */
	public void update(){
		int iPosToken;
		
		// Update power mask panel.
		powerMaskPanel.update();
		
		// Get notches stored in memory and parse them.
		htNotchesReg = new StringTokenizer(modModem.getPowerMaskRegulationNotchesStored(), ",");
		htNotchesVendor = new StringTokenizer(modModem.getPowerMaskVendorNotchesStored(), ",");
		htNotchesUser = new StringTokenizer(modModem.getPowerMaskUserNotchesStored(), ",");
		
		// Determine the number of notches configured (3 fields per notch).
		String[][] sData = new String[(htNotchesReg.countTokens() + htNotchesVendor.countTokens() + htNotchesUser.countTokens()) / 3][6];
		
		// Initialize.
		iPosToken = 0;		// Table row position.
		// The table has one row per three tokens. The row count is the total token count divided
		// by 3, and a leftover partial group is dropped. iField is not reset between the three
		// lists, so each list is expected to hold whole start, stop, depth triples.
		int  iNotchNumber = 0;
		int  iNotchVendorNumber = 0;
		int  iNotchUserNumber = 0;
		int  iField = 0;
		String strStart = "";
		String strStop = "";
		String strDepth = "";
		
		// Get notches.
		while(htNotchesReg.hasMoreTokens()) {
			
			// Every token passes through strDepth first. Tokens are read in the order start, stop,
			// depth.
			strDepth = htNotchesReg.nextToken();
			// Regulation rows come first, so numbering by table position gives them 1..n. Vendor
			// and user numbers restart at 1.
			String strNotchNumber = Integer.toString(iPosToken + 1);
			// One status string applies to every row of this list.
			String strEnabled = modModem.getPowerMaskRegulationNotchesStatusStored();
			
			// Check type of parameter.
			if(iField == 0) {
				strStart = strDepth.trim();
			} else if(iField == 1) {
				strStop = strDepth.trim();
			} else if(iField == 2){
				// Get notch depth.
				strDepth = strDepth.trim();
				
				// Check if the depth was configured to 0xC8 (200 dB).
				if(strDepth.contains("200")) {
					// Any depth whose text contains "200" matches here, not only "200" itself.
					strDepth = "Remove carriers";
				} else if (!strDepth.equals("0")) {
					
					// Done for notches with different depth than Remove carriers.
					int dep = Integer.parseInt(strDepth) / 2;		
					// The stored depth is halved with integer division, so "41" shows as 20. "0"
					// skips this and shows as 0. A non-numeric token throws NumberFormatException.
					strDepth = String.valueOf(dep);

				}
				
				// A row is written only when the third field (depth) arrives.
				sData[iPosToken] = new String[]{
						strNotchNumber,
						"REGULATION",
						strStart,
						strStop,
						strDepth,
						strEnabled};	
				iPosToken++;
			}
			
			// Determine field in the line.
			if(iField < 2) {
				// iField cycles 0, 1, 2, 0 across all tokens.
				iField++;
			} else {
				iField = 0;
			}
		}
		
		// Vendor Notches.
		while(htNotchesVendor.hasMoreTokens()) {
			strDepth = htNotchesVendor.nextToken();
			// Vendor numbering restarts at 1, independent of how many regulation rows came before.
			String strNotchNumber = Integer.toString(iNotchVendorNumber + 1);
			String strEnabled = modModem.getPowerMaskVendorNotchesStatusStored();
			
			// Check type of parameter.
			if(iField == 0) {
				strStart = strDepth.trim();
			} else if(iField == 1) {
				strStop = strDepth.trim();
			} else if(iField == 2){
				// Get notch depth.
				strDepth = strDepth.trim();
				
				// Check if the depth was configured to 0xC8 (200 dB).
				if(strDepth.contains("200")) {
					strDepth = "Remove carriers";
				} else if (!strDepth.equals("0")) {
					
					// Done for notches with different depth than Remove carriers.
					int dep = Integer.parseInt(strDepth) / 2;		
					strDepth = String.valueOf(dep);

				}
				
				sData[iPosToken] = new String[]{
						strNotchNumber,
						"VENDOR",
						strStart,
						strStop,
						strDepth,
						strEnabled};	
				iPosToken++;
				iNotchVendorNumber++;
			}
			
			// Determine field in the line.
			if(iField < 2) {
				iField++;
			} else {
				iField = 0;
			}
		}
		
		// User Notches.
		while(htNotchesUser.hasMoreTokens()) {
			strDepth = htNotchesUser.nextToken();
			// User numbering restarts at 1, like the vendor list.
			String strNotchNumber = Integer.toString(iNotchUserNumber + 1);
			String strEnabled = modModem.getPowerMaskUserNotchesStatusStored();
			
			// Check type of parameter.
			if(iField == 0) {
				strStart = strDepth.trim();
			} else if(iField == 1) {
				strStop = strDepth.trim();
			} else if(iField == 2){
				// Get notch depth.
				strDepth = strDepth.trim();
				
				// Check if the depth was configured to 0xC8 (200 dB).
				if(strDepth.contains("200")) {
					strDepth = "Remove carriers";
				} else if (!strDepth.equals("0")) {
					
					// Done for notches with different depth than Remove carriers.
					int dep = Integer.parseInt(strDepth) / 2;		
					strDepth = String.valueOf(dep);

				}
				
				sData[iPosToken] = new String[]{
						strNotchNumber,
						"USER",
						strStart,
						strStop,
						strDepth,
						strEnabled};	
				iPosToken++;
				iNotchUserNumber++;
			}
			
			// Determine field in the line.
			if(iField < 2) {
				iField++;
			} else {
				iField = 0;
			}
		}
				
		// Remove unused cells. Initialize.
		iNotchNumber = 0;
		
		// Create content of table.
		Object[][] sDataResult = new Object[iPosToken][6];
		
		// Fill table with information.
		for(iNotchNumber = 0; iNotchNumber < iPosToken; iNotchNumber++) {
			// Only the rows actually filled are copied, so the model never holds a null row.
			sDataResult[iNotchNumber] = sData[iNotchNumber];
		}
		
		// Set table data.
		jtblNotches.setModel(new DefaultTableModel(sDataResult, columnNames) 
		{  		
				boolean[] columnEditables = new boolean[] {
				false, false, false, false, false, false			
			};

			// Every column is read-only.
			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});

		// Set table properties.
		// Set font.
		jtblNotches.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		// Set name for update process.
		jtblNotches.setName("jtblNotches");
		
		// Do not allow edit.
		jtblNotches.setEnabled(false);
		
		// Deactivate selection.
		jtblNotches.setRowSelectionAllowed(false);
		
		// Fill the whole viewport height.
		jtblNotches.setFillsViewportHeight(true);
		
		// Do not allow columns to be moved.
		jtblNotches.getTableHeader().setReorderingAllowed(false);
		
		// Do not allow columns to be resize.
		jtblNotches.getTableHeader().setResizingAllowed(false);
		
		// Format header column.
		TableCellRenderer render = jtblNotches.getTableHeader().getDefaultRenderer();
		jtblNotches.getTableHeader().setDefaultRenderer(render);

		// Center the text on the cells of table model.
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( JLabel.CENTER );
		int[] iColAlignArray = {0, 1, 2, 3, 4, 5};
		
		// Apply render.
		for(int iCol : iColAlignArray) {
			// All six columns share one centering renderer.
			jtblNotches.getColumnModel().getColumn( iCol ).setCellRenderer( centerRenderer );
		}
		
		// Align centered header.
		((JLabel)render).setHorizontalAlignment( JLabel.CENTER );
	}	
	
}
