package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import elrotra.DekDevice;
import testsupport.Gui;

/**
 * The main window's node tabs as a user sees them: a node of the list, a tab, the field by its label.
 */
class Tabs {

	static JWindowMain w() {
		return InitApp.mainWindow;
	}

	static void select(int node) throws Exception {
		Gui.later(() -> w().listNetwork.setSelectedIndex(node));
		Gui.waitFor(() -> w().shownNode != null && w().shownNode == w().net.getNodeAt(node), 20);
		SwingUtilities.invokeAndWait(() -> {}); // showNode has added the tabs
	}

	/** Selects the node and its tab */
	static Container tab(int node, String title) throws Exception {
		select(node);
		// after a re-discovery the program shows the node on the thread of the wait screen
		Gui.waitFor(() -> w().tabs.indexOfTab(title) >= 0, 20);
		int i = w().tabs.indexOfTab(title);
		SwingUtilities.invokeAndWait(() -> w().tabs.setSelectedIndex(i));
		return (Container) w().tabs.getComponentAt(i);
	}

	static void menu(String text) {
		for (Component item : w().menuNetwork.getMenuComponents())
			if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text))
				Gui.later(() -> ((JMenuItem) item).doClick());
	}

	/** The nearest component of the type on the right of the n-th label (from the left) with the text */
	static <T extends Component> T right(Container p, String label, int n, Class<T> type) {
		List<JLabel> labels = Gui.find(p, JLabel.class, x -> label.equals(x.getText()));
		labels.sort((a, b) -> a.getX() - b.getX());
		JLabel l = labels.get(n);
		T found = null;
		for (T c : Gui.find(l.getParent(), type, x -> x.getX() > l.getX() && Math.abs(2 * x.getY() + x.getHeight() - 2 * l.getY() - l.getHeight()) <= 6))
			if (found == null || c.getX() < found.getX())
				found = c;
		return found;
	}

	static <T extends Component> T right(Container p, String label, Class<T> type) {
		return right(p, label, 0, type);
	}

	static String field(Container p, String label) {
		return right(p, label, JTextField.class).getText();
	}

	/** Types the text into the field as a user does (the panels check it when a key is released) */
	static void type(JTextField f, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			f.setText(text);
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	/** The value of a parameter as the node (the stand-in) has it */
	static String onNode(String mac, String name) {
		for (DekDevice d : DekDevice.discover(0))
			if (d.getMacAsString().equals(mac))
				return d.getConfiglayer("coaxcfg", name).value;
		throw new AssertionError("no node " + mac);
	}
}
