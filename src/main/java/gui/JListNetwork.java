/*
 * A single-selection list that shows the nodes of a network, each cell drawn by the default
 * renderer with a 2-pixel gray line along its bottom. update copies the current nodes into a new
 * list model. changeNetwork only swaps the network reference, so update must follow it for the
 * list to change.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import network.MarvellNet;

public class JListNetwork extends JList {

	Object[] list = null;
	MarvellNet net = null;
	public int prevSelectedIndex = -1;

	public JListNetwork(MarvellNet net) {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFont(new Font("Tahoma", Font.PLAIN, 11));
		setCellRenderer(getRenderer());
		this.net = net;
	}

	private ListCellRenderer<? super String> getRenderer() {
		return new DefaultListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(
					JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel)super.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);
				label.setBorder(BorderFactory.createMatteBorder(
						0, 0, 2, 0, Color.GRAY));
				return label;
			}
		};
	}

	public void update() {
		// A null network or one with no nodes gives an empty model.
		if (net != null && net.getNumberofNodes() > 0) {
			list = new Object[net.getNumberofNodes()];
			for (int i=0; i<net.getNumberofNodes(); i++) {
				list[i] = net.getNodeAt(i);
			}
		}
		else {
			list = new Object[0];
		}
		setModel(new AbstractListModel() {
			// The model holds the array built by this call, so later changes to the network show
			// only after the next update.
			Object[] values = list;
			@Override
			public int getSize() {
				return values.length;
			}
			@Override
			public Object getElementAt(int index) {
				return values[index];
			}
		});
	}

	public void changeNetwork(MarvellNet net) {
		this.net = net;
	}

}
