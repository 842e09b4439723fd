/*
 * Shows the device's bridge forwarding table as a read-only, four-column grid: MAC address, port,
 * MCSTI and multiport. The constructor lays out a heading and a table holding one placeholder row.
 * Each update() replaces the table model with the rows returned by getMacsInfoStored() and then
 * reapplies column widths and centred cell and header renderers.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import network.SctDevice;

public class JPanelBridgeConfig extends JUpdatablePanel {

	private SctDevice modem;	
	private String[] localMACs;
	private JTable forwardingTable;

	/**
	 * Create the panel.
	 */
	public JPanelBridgeConfig(SctDevice modem) {

		this.modem = modem;
		setPreferredSize(new Dimension(700, 440));
		setLayout(new BorderLayout(0, 0));

		JPanel panelNorth = new JPanel();
		panelNorth.setPreferredSize(new Dimension(10, 45));
		add(panelNorth, BorderLayout.NORTH);
		// Null layout, so the heading label is placed by its absolute bounds.
		panelNorth.setLayout(null);

		JLabel lblGhnConnections = new JLabel("Bridge Forwarding Table");
		lblGhnConnections.setBounds(34, 27, 222, 15);
		panelNorth.add(lblGhnConnections);
		lblGhnConnections.setName("lblGhnConnections");
		lblGhnConnections.setForeground(Color.BLUE);
		lblGhnConnections.setFont(new Font("Tahoma", Font.BOLD, 12));

		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 14, 14, 14));
		add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		forwardingTable = new JTable();
		forwardingTable.setFillsViewportHeight(true);
		forwardingTable.setFont(new Font("Monospaced", Font.PLAIN, 11));

		// Placeholder row shown until the first update() replaces the model.
		forwardingTable.setModel(new DefaultTableModel(
			new Object[][] {
				{"00:11:22:33:44:55", "1", "YES", "NO"},
			},
			new String[] {
				"MAC Address", "Port", "MCSTI", "Multiport"
			}
		) 
		{
			boolean[] columnEditables = new boolean[] { false, false, false, false, false };

			public boolean isCellEditable(int row, int column) {
				return columnEditables[column];
			}
		});
		scrollPane.setViewportView(forwardingTable);

	}

	@Override
	public void update() {
		
		// Each inner array is one table row, in column order MAC, port, MCSTI, multiport.
		String[][] forwardingEntries = modem.getMacsInfoStored();
		// A new model is built on each update instead of editing the old one; all four columns are
		// read-only.
		forwardingTable.setModel(new DefaultTableModel(
				forwardingEntries,
				new String[] {
					"MAC Address", "Port", "MCSTI", "Multiport"
				}
			) 
			{
				boolean[] columnEditables = new boolean[] { false, false, false, false };
	
				public boolean isCellEditable(int row, int column) {
					return columnEditables[column];
				}
			});
			// Column settings must follow setModel, because JTable rebuilds its columns from the
			// new model and drops earlier widths and renderers.
			forwardingTable.getColumnModel().getColumn(0).setResizable(false);
			forwardingTable.getColumnModel().getColumn(0).setPreferredWidth(148);
			forwardingTable.getColumnModel().getColumn(1).setResizable(false);
			forwardingTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			forwardingTable.getColumnModel().getColumn(2).setResizable(false);
			forwardingTable.getColumnModel().getColumn(2).setPreferredWidth(64);
			forwardingTable.getColumnModel().getColumn(3).setResizable(false);
			forwardingTable.getColumnModel().getColumn(3).setPreferredWidth(64);

		// Align columns to center
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
		// columns to center				
		for (int i = 0; i <= 3; i++) {		
			forwardingTable.getColumnModel().getColumn(i).setCellRenderer( centerRenderer );
		}	
		// Centres the header text by changing the header's existing default renderer and setting
		// it back.
		TableCellRenderer headerRenderer = forwardingTable.getTableHeader().getDefaultRenderer();
		((JLabel) headerRenderer).setHorizontalAlignment(SwingConstants.CENTER);
		forwardingTable.getTableHeader().setDefaultRenderer(headerRenderer);
	}
}
