/*
 * Context menu for a node table that fills column 3 with each device's name. Table row i is read
 * from origDevices[i], so the array must list devices in the table's row order. "Get name" covers
 * the selected rows and is governed by the enabled flag and the selection count in show(). "Get
 * all names" covers every row regardless of selection.
 */
package gui;

import elrotra.DekDevice;
import elrotra.DekParameter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import network.MarvellNet;

public class JPopupMenuNodeSelectTable extends JPopupMenu {
	
	private static final long serialVersionUID = 1L;
	JMenuItem itemGetName;
	JMenuItem itemGetAllNames;
	JTable origTable;
	DekDevice[] origDevices;
	
	public boolean enabled = true;
	
	public JPopupMenuNodeSelectTable(JTable _table, DekDevice[] _devices) {
		origTable = _table;
		origDevices = _devices;
		
        itemGetName = new JMenuItem("Get name");
        add(itemGetName);
        itemGetName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selection = origTable.getSelectedRows();
				
				DefaultTableModel model = (DefaultTableModel) origTable.getModel();
				for (int i = selection.length - 1; i >= 0; i--)
					updateName(selection[i], model);
        	}
        });
				
        itemGetAllNames = new JMenuItem("Get all names");
        add(itemGetAllNames);
        itemGetAllNames.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultTableModel model = (DefaultTableModel) origTable.getModel();
				for (int i = 0, rowCount = origTable.getRowCount(); i < rowCount; i++)
					updateName(i, model);
        	}
        });
	}

	@Override
	public void show(Component c, int x, int y) {
		int selectedCount = origTable.getSelectedRowCount();
		
		if (!enabled || selectedCount == 0) {
			itemGetName.setEnabled(false);
			itemGetName.setText("Get name");
		} else {
			if (selectedCount == 1) {
				itemGetName.setText("Get name");
				itemGetName.setEnabled(true);
			} else {
				itemGetName.setText("Get " + selectedCount + " names");
				itemGetName.setEnabled(true);
			}
		}
		super.show(c, x, y);
	}
	
	private void updateName(int row, DefaultTableModel model) {
		String newName = null;

		// Devices failing the checkType test with MarvellNet.cfgPassword get a placeholder instead
		// of being queried.
		if (!origDevices[row].checkType(MarvellNet.cfgPassword))
			newName = "<not available>";
		else {
			if (origDevices[row].isLegacy())
				System.out.println(origDevices[row].getMacAsString() + " is a legacy device");
			
			// Reads the device name parameter from the config layer; a missing parameter counts as
			// unnamed.
			DekParameter par = origDevices[row].getConfiglayer(MarvellNet.cfgPassword, "NODE.GENERAL.DEVICE_NAME");
			if (par == null)
				newName = "<not named>";
			else {
				newName = par.value;
				// Empty names and the two listed stock names are shown as "<not named>", so only
				// other names appear as they are.
				if (newName.isEmpty() || newName.equals("MARVELL GHN NODE") || newName.equals("MaxLinear GHN NODE"))
					newName = "<not named>";
			}
		}
		// Writes the result into column 3 of the given row.
		model.setValueAt(newName, row, 3);
	}
}
