/*
 * Builds a read-only comparison table of configuration-layer parameters across every node in the
 * network, with one column per node named by its display name. update refreshes each node in turn,
 * and the first node that refreshes successfully fixes the parameter rows and becomes the
 * reference column. Each later node's values are matched to those rows by name. Values that differ
 * from the reference are registered with tableFormat as modified, and a warning appears for any
 * node whose parameter set does not match. The constructor calls update once, and it can be called
 * again to rebuild the model.
 */
package gui;

import elrotra.DekParameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import main.Branding;
import main.InitApp;

import network.MarvellNet;

public class JDialogNetworkAllParameters extends JDialog {

	JPanel panel;
	MarvellNet net;
	
	private double lastTstamp=-1;
	private Hashtable<Integer,String[]> lastRxData;
	
	private JTable table;
	
	AdvancedTableCellRenderer tableFormat;
	

	public JDialogNetworkAllParameters(MarvellNet n) {
		setIconImage(Branding.getIconImage());
		setMinimumSize(new Dimension(200, 200));
		setModal(false);
		setTitle("Network All Parameters");
		setBounds(100, 100, 1000, 660);
		net=n;
		panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scroll = new JScrollPane();
		panel.add(scroll, BorderLayout.CENTER);
		
		table = new JTable();
		// This one-row placeholder model is replaced by update whenever at least one node exists.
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
		scroll.setViewportView(table);
		tableFormat = new AdvancedTableCellRenderer(table);
		tableFormat.setDefaultAsConstant();
		table.setDefaultRenderer(Boolean.class, tableFormat);
		table.setDefaultRenderer(String.class, tableFormat);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight()+6);
		table.setGridColor(new Color(192, 192, 192));
		table.setColumnSelectionAllowed(false);
	    table.setCellSelectionEnabled(false);
	    table.setRowSelectionAllowed(true);
	    
	    
	    update();


	}

	public void update() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// With no nodes the placeholder model stays in place.
		if (net.getNumberofNodes()>0) {
			String colnames[]=new String[net.getNumberofNodes()+1];
			colnames[0]=	"Parameter";
			
			String rowdata[][]=null;
			int first=0; // column of the first refreshed node, the others are compared with it
			
			try {
				for(int i=0;i<net.getNumberofNodes();i++) {
					colnames[i+1]=	net.getNodeAt(i).getDisplayName();
					// A node whose refresh fails keeps its header but leaves its column null in
					// every row.
					if (net.getNodeAt(i).refresh()) {
						// The first refreshed node defines the parameter rows
						if (rowdata==null) {
							// Example: if node 0 fails and node 1 refreshes, first is 2, and node
							// 2's values are compared with column 2.
							first=i+1;
							rowdata=new String[net.getNodeAt(i).getAllStoredConfiglayer().length][net.getNumberofNodes()+1];
							for (int j=0;j<net.getNodeAt(i).getAllStoredConfiglayer().length;j++) {
								rowdata[j][0]=net.getNodeAt(i).getAllStoredConfiglayer()[j].name;
								rowdata[j][i+1]=net.getNodeAt(i).getAllStoredConfiglayer()[j].value;
							}
						}
						else {
							int count=0;
							int discarded=0;
							for (int j=0;j<net.getNodeAt(i).getAllStoredConfiglayer().length;j++) {
								DekParameter par= net.getNodeAt(i).getAllStoredConfiglayer()[j];
								boolean found=false;
								// A linear search by name: a matching parameter fills this node's
								// cell, and a value different from the reference column marks row
								// k as modified.
								for (int k=0;k<rowdata.length;k++) {
									if (rowdata[k][0].contentEquals(par.name)) {
										rowdata[k][i+1]=par.value;
										count++;
										found=true;
										if (!par.value.contentEquals(rowdata[k][first]))
											tableFormat.addModifiedRow(k);
										break;
									}
								}
								if (!found) {
									discarded++;
									System.out.println("Discarded "+par.name);
								}
									
							}
							// rowdata.length minus count is the number of reference parameters
							// this node lacks, while discarded counts parameters the reference
							// node does not have, which get no row.
							if (count != rowdata.length || discarded>0) {
								JOptionPane.showMessageDialog(InitApp.top, 
										"<html>Node <b>"+net.getNodeAt(i).getDisplayName()+"</b> does not have the same parameters as the local node!<br><br>"
										+ "<b>"+(rowdata.length-count)+"</b> parameters cannot be found in this node.<br>"+
										"<b>"+discarded+"</b> parameters not shown because there are not in the local node.", 
										"Coax Configurator Warning",
										JOptionPane.WARNING_MESSAGE);
							}
						}
					}
				}
				
				// The new model allows no editing, and reporting String for every column sends all
				// cells to tableFormat.
				table.setModel(new DefaultTableModel(rowdata,colnames) {
					public boolean isCellEditable(int row, int column) {
						return false;
					}
					public Class getColumnClass(int column) {
						return String.class;
					}

				});

			}
			catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(InitApp.top, "The parameters of the nodes cannot be shown.",
						"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
			}

		}
	// The cursor is restored on every path, including after an error or when there are no nodes.
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
