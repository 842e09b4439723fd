package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import gui.JListNetwork;
import main.InitApp;
import main.Branding.Vendor;

/**
 * Drives the program's windows from a test.
 */
public class Gui {

	/** Starts the program as its main() does, on a thread of its own, and waits for the main window */
	public static void start(Vendor vendor, String... args) throws Exception {
		// On a thread of its own, so the test goes on while the program starts.
		new Thread(() -> new InitApp(vendor, args)).start();
		// Up to 60 s for the main window to become visible.
		waitFor(() -> InitApp.mainWindow != null && InitApp.mainWindow.isVisible(), 60);
	}

	public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// A long, so seconds * 1000 cannot overflow an int. A condition that is already true
		// returns at once. An exception thrown by the condition ends the wait and goes to the
		// caller.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in " + seconds + " s");
			Thread.sleep(100);
		}
	}

	/** Runs on the event thread later, so that a modal dialog it opens does not block the test */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Depth first, in component order, so get(0) is the first match in that order. A matching
	 * container is searched too.
	 */
	public static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> match) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && match.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type, match));
		}
		return found;
	}

	/** The component of the type with the name (Component.getName()) */
	public static <T extends Component> T named(Container root, Class<T> type, String name) {
		// get(0) throws IndexOutOfBoundsException when no component has the name.
		return find(root, type, x -> name.equals(x.getName())).get(0);
	}

	/** Types the text into the field as a user does (the panels check it when a key is released) */
	public static void type(JTextField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			// The key code and the character do not matter: the text is already set, and the event
			// only triggers the check on key release.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	/** Selects the node in the main window's list and returns its tab of the given type, brought to the front, or null if it has none */
	public static <T extends Component> T show(int node, Class<T> tab) throws Exception {
		JListNetwork list = find(InitApp.mainWindow.getContentPane(), JListNetwork.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Cleared first, because selecting the index that is already selected fires no
			// selection change.
			list.clearSelection();
			list.setSelectedIndex(node);
		});
		// Looked for right after the selection. The first panel of the type is taken.
		T panel = find(InitApp.mainWindow.getContentPane(), tab, x -> true).stream().findFirst().orElse(null);
		if (panel != null)
			selectTab(panel);
		return panel;
	}

	/** Brings the tab to the front of the main window's tabs */
	public static void selectTab(Component tab) throws Exception {
		JTabbedPane tabs = find(InitApp.mainWindow.getContentPane(), JTabbedPane.class, x -> true).get(0);
		// JTabbedPane throws IllegalArgumentException for a component that is not one of its tabs.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedComponent(tab));
	}

	/** Answers the file chooser of the dialog with the title with the file */
	public static void chooseFile(String title, File f) throws Exception {
		JFileChooser chooser = find(dialog(title, 20).getContentPane(), JFileChooser.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	/** Clicks a menu item of the frame's menu bar, later on the event thread */
	public static void menu(javax.swing.JFrame frame, String text) {
		// Only the direct items of each top-level menu are searched. A submenu's title can match,
		// since JMenu is an AbstractButton, but its items are not searched.
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
					later(() -> ((AbstractButton) c).doClick());
					return;
				}
		throw new AssertionError("no menu item " + text);
	}

	public static AbstractButton button(Container root, String text) {
		// The text must match exactly; the first button in component order wins.
		List<AbstractButton> b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b.isEmpty())
			throw new AssertionError("no button " + text);
		return b.get(0);
	}

	/** Waits for a visible dialog whose content has the text, and returns it */
	public static JDialog dialog(String text, int seconds) throws Exception {
		// A one-element array, so the lambda can hand the dialog out.
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			// Window.getWindows can return windows that are hidden or disposed, so only visible
			// ones count.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && contains((JDialog) w, text)) {
					found[0] = (JDialog) w;
					return true;
				}
			return false;
		}, seconds);
		return found[0];
	}

	static boolean contains(JDialog d, String text) {
		if (d.getTitle() != null && d.getTitle().contains(text))
			return true;
		// String.valueOf turns a message that is not a String, or null, into text before
		// comparing.
		for (JOptionPane p : find(d.getContentPane(), JOptionPane.class, x -> true))
			if (String.valueOf(p.getMessage()).contains(text))
				return true;
		return !find(d.getContentPane(), javax.swing.JLabel.class, x -> x.getText() != null && x.getText().contains(text)).isEmpty();
	}

	/** Records the property changes of the components under the root (text, enabled...) made off the event thread */
	public static List<String> offEventThread(Container root) {
		// Synchronized, because the listeners can run on any thread. Only the components present
		// now are watched; components added later are not.
		List<String> changes = Collections.synchronizedList(new ArrayList<String>());
		for (JComponent c : find(root, JComponent.class, x -> true))
			c.addPropertyChangeListener(e -> {
				if (!SwingUtilities.isEventDispatchThread())
					changes.add(c.getClass().getSimpleName() + " " + e.getPropertyName());
			});
		return changes;
	}

	/** Answers the option pane that shows the text with the given option (e.g. JOptionPane.OK_OPTION or "Yes") */
	public static void answer(String text, Object value) throws Exception {
		JDialog d = dialog(text, 20);
		JOptionPane p = find(d.getContentPane(), JOptionPane.class, x -> true).get(0);
		// A value change makes the dialog of JOptionPane's show and createDialog methods close, as
		// if the option had been pressed.
		SwingUtilities.invokeAndWait(() -> p.setValue(value));
	}
}
