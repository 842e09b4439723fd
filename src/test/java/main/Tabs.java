package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import network.SctDevice;
import testsupport.Gui;

/**
 * The main window's node tabs as a user sees them: a node of the list, a tab, the field by its label.
 */
class Tabs {

	static JWindowMain w() {
		return InitApp.mainWindow;
	}

	/** True while the program finds the network again; it then shows the local node on the wait screen's thread */
	static boolean rediscovering() {
		for (Window win : Window.getWindows())
			if (win instanceof JDialog && win.isVisible()
					&& !Gui.find(((JDialog) win).getContentPane(), JLabel.class, x -> x.getText().startsWith("Re-discovering")).isEmpty())
				return true;
		return false;
	}

	static void select(int node) throws Exception {
		// A selection made during a re-discovery would be replaced when the program shows the
		// local node.
		Gui.waitFor(() -> !rediscovering(), 90);
		Gui.later(() -> w().listNetwork.setSelectedIndex(node));
		// Compared by identity, so a stale node object from before a re-discovery does not count.
		Gui.waitFor(() -> w().shownNode != null && w().shownNode == w().net.getNodeAt(node), 20);
		SwingUtilities.invokeAndWait(() -> {}); // showNode has added the tabs
	}

	/** Selects the node and its tab */
	static Container tab(int node, String title) throws Exception {
		select(node);
		// The tabs are added after the node is shown, so the title is waited for.
		Gui.waitFor(() -> w().tabs.indexOfTab(title) >= 0, 20);
		int i = w().tabs.indexOfTab(title);
		SwingUtilities.invokeAndWait(() -> w().tabs.setSelectedIndex(i));
		return (Container) w().tabs.getComponentAt(i);
	}

	/** The nearest component of the type on the right of the n-th label (from the left) with the text */
	static <T extends Component> T right(Container p, String label, int n, Class<T> type) {
		List<JLabel> labels = Gui.find(p, JLabel.class, x -> label.equals(x.getText()));
		// Sorted by x, so n counts the labels from the left.
		labels.sort((a, b) -> a.getX() - b.getX());
		JLabel l = labels.get(n);
		T found = null;
		// 2y+h is twice a component's vertical centre, so centres may differ by up to 3 px: a
		// label at y 10, height 20 and a field at y 8, height 26 give |42 - 40| = 2.
		for (T c : Gui.find(l.getParent(), type, x -> x.getX() > l.getX() && Math.abs(2 * x.getY() + x.getHeight() - 2 * l.getY() - l.getHeight()) <= 6))
			if (found == null || c.getX() < found.getX())
				found = c;
		// Null when nothing lies beside the label; labels.get throws when fewer than n+1 labels
		// match.
		return found;
	}

	static <T extends Component> T right(Container p, String label, Class<T> type) {
		return right(p, label, 0, type);
	}

	static String field(Container p, String label) {
		return right(p, label, JTextField.class).getText();
	}

	/** What the right-hand area shows (the program changes it on other threads than the event thread too) */
	static Component shown() {
		// The components are read once, as other threads may change them between two calls.
		Component[] c = w().rightPanel.getComponents();
		return c.length == 0 ? null : c[0];
	}

	static int indexOf(String mac) {
		for (int i = 0; i < w().net.getNumberofNodes(); i++)
			if (w().net.getNodeAt(i).getMacAsString().equals(mac))
				return i;
		// -1 when no listed node has the MAC.
		return -1;
	}

	/** Waits for the reboot of a node and the re-discovery that follows */
	static void afterReboot(SctDevice before) throws Exception {
		// The reboot dialog must appear first; then the shown node must be a new object, which
		// only the re-discovery makes.
		Gui.dialog("Rebooting node", 20);
		Gui.waitFor(() -> w().shownNode != null && w().shownNode != before, 90);
	}

	/** A file in the stand-in's placeholder firmware format (see stubs/DekHost.java) */
	static File firmware(String firstLine) throws Exception {
		File f = File.createTempFile("firmware", ".ftp");
		f.deleteOnExit();
		// The given first line, then 8000 zero bytes.
		Files.write(f.toPath(), (firstLine + "\n").getBytes());
		Files.write(f.toPath(), new byte[8000], StandardOpenOption.APPEND);
		return f;
	}

	/** Answers the file chooser that the Browse... button of a dialog opens */
	static void browse(JDialog d, File f) throws Exception {
		Gui.later(() -> Gui.button(d, "Browse...").doClick());
		Gui.chooseFile("Open", f);
	}

	/** Runs the upgrade dialog with the file and waits until it offers the reboot */
	static JButton upgrade(String title, File f) throws Exception {
		JDialog d = Gui.dialog(title, 20);
		browse(d, f);
		JButton start = (JButton) Gui.button(d, "Start Upgrade");
		Gui.later(() -> start.doClick());
		// Start Upgrade turns into an enabled Reboot button when the upgrade is done.
		Gui.waitFor(() -> start.getText().equals("Reboot") && start.isEnabled(), 30);
		return start;
	}
}
