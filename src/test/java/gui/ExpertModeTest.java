/*
 * Drives the expert-mode GUI against the discovered nodes. It covers the advanced parameter panel
 * (array editor, refused values, copy, save, load, search) and the All Parameters frame, which
 * shows one column per node. start launches the program as Vendor.NONE with "expert", waits for
 * the panel and selects its tab. Clicks that open a dialog go through Gui.later, so the test
 * thread can go on to find the dialog. Clicks that simply return use invokeAndWait. Results are
 * checked both in the tables and on the node itself through onNode. All tests share one running
 * program and the same node state, so a value written by one test is what later tests start from.
 */
package gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import elrotra.DekDevice;
import elrotra.DekParameter;
import main.Branding.Vendor;
import main.InitApp;
import testsupport.Gui;
import testsupport.ProgramTest;

public class ExpertModeTest extends ProgramTest {

	/**
	 * MACs of the nodes the tests address. The panel edits Office, as the onNode(OFFICE, LED)
	 * checks show.
	 */
	static final String OFFICE = "BC:22:FB:C1:00:01", BASEMENT = "BC:22:FB:C2:00:02", LIVING = "BC:22:FB:C3:00:03";
	static final String LED = "SYSTEM.LED.MODES";

	@BeforeClass
	public static void start() throws Exception {
		start(Vendor.NONE, "expert");
		Gui.waitFor(() -> panel() != null, 20);
		Gui.selectTab(panel());
	}

	/**
	 * Returns null until the panel exists, which lets start poll for it with waitFor.
	 */
	static JPanelAdvanced panel() {
		List<JPanelAdvanced> p = Gui.find(InitApp.mainWindow.getContentPane(), JPanelAdvanced.class, x -> true);
		return p.isEmpty() ? null : p.get(0);
	}

	/**
	 * Linear search of column 0, run on the calling thread. A missing name fails the test instead
	 * of returning -1.
	 */
	static int row(JTable t, String name) {
		for (int r = 0; r < t.getRowCount(); r++)
			if (name.equals(t.getValueAt(r, 0)))
				return r;
		throw new AssertionError("no row " + name);
	}

	/** The value of the parameter's row, read on the event thread while the table may be changing */
	static Object cell(JTable t, String name, int c) throws Exception {
		Object[] value = new Object[1];
		// The row is looked up and read in one event-thread task, so the index cannot go stale
		// between the two steps. The one-element array carries the value out of the lambda.
		SwingUtilities.invokeAndWait(() -> value[0] = t.getValueAt(row(t, name), c));
		return value[0];
	}

	static void doubleClick(JTable t, int r, int c) {
		// Sends one MOUSE_PRESSED with a click count of 2, at 2 px inside the cell's top-left
		// corner. It is posted through Gui.later because the press opens a dialog.
		Rectangle rect = t.getCellRect(r, c, false);
		Gui.later(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, rect.x + 2, rect.y + 2, 2, false)));
	}

	static JMenuItem menuItem(String text) {
		JMenu menu = InitApp.mainWindow.getJMenuBar().getMenu(0);
		// Looks only in the first menu of the bar. getItem returns null for separators, hence the
		// null check.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError("no menu item " + text);
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		// Waits up to 20 for a visible window of the type, then takes the first one. If that
		// window closes in between, get() throws.
		Gui.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isVisible()), 20);
		return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isVisible()).findFirst().get());
	}

	static File file(String content) throws Exception {
		File f = File.createTempFile("params", ".txt");
		f.deleteOnExit();
		// Written with the platform default charset and deleted when the JVM exits.
		Files.write(f.toPath(), content.getBytes());
		return f;
	}

	@Test
	public void anArrayIsEditedInTheArrayEditorAndF5ShowsTheChangedRowInRed() throws Exception {
		JTable t = panel().table;
		int r = row(t, LED);
		doubleClick(t, r, 1);
		JDialog input = Gui.dialog("Edit value of " + LED, 20);
		Gui.later(() -> Gui.button(input, "Open Array Editor").doClick());
		JDialogArrayEditor editor = window(JDialogArrayEditor.class);
		JTable cells = Gui.find(editor.getContentPane(), JTable.class, x -> true).get(0);
		// LED holds eight elements, one per editor row.
		assertEquals(8, cells.getRowCount());
		// Changing row 7 to "1" makes the joined value end in 1. Apply Changes writes the eight
		// cells back comma-joined into the input dialog's text field.
		SwingUtilities.invokeAndWait(() -> cells.setValueAt("1", 7, 0));
		SwingUtilities.invokeAndWait(() -> Gui.button(editor, "Apply Changes").doClick());
		String edited = "1,1,0,0,2,2,0,1";
		Gui.waitFor(() -> edited.equals(((JDialogInputValue) input).textInput.getText()), 20);
		SwingUtilities.invokeAndWait(() -> Gui.button(input, "OK").doClick());
		assertEquals(edited, onNode(OFFICE, LED));

		Gui.later(() -> menuItem("Refresh").doClick());
		Gui.waitFor(() -> edited.equals(t.getValueAt(r, 1)), 20);
		int same = row(t, "SYSTEM.PRODUCTION.DEVICE_NAME");
		Color[] colour = new Color[2];
		SwingUtilities.invokeAndWait(() -> {
			// The selection is cleared first, because a selected row would be rendered with the
			// selection colour instead of the red or white change marking.
			t.clearSelection();
			colour[0] = t.prepareRenderer(t.getCellRenderer(r, 1), r, 1).getBackground();
			colour[1] = t.prepareRenderer(t.getCellRenderer(same, 1), same, 1).getBackground();
		});
		// After Refresh, the edited LED row is red, while DEVICE_NAME, which did not change, stays
		// white.
		assertEquals(panel().tableFormat.red, colour[0]);
		assertEquals(panel().tableFormat.white, colour[1]);
	}

	@Test
	public void aSingleValueOpensInTheArrayEditorAsOneCell() throws Exception {
		JTable t = panel().table;
		doubleClick(t, row(t, LED), 1);
		JDialogInputValue input = (JDialogInputValue) Gui.dialog("Edit value of " + LED, 20);
		// A value without commas opens as a single cell holding that value.
		SwingUtilities.invokeAndWait(() -> input.textInput.setText("1"));
		Gui.later(() -> Gui.button(input, "Open Array Editor").doClick());
		JDialogArrayEditor editor = window(JDialogArrayEditor.class);
		JTable cells = Gui.find(editor.getContentPane(), JTable.class, x -> true).get(0);
		assertEquals(1, cells.getRowCount());
		assertEquals("1", cells.getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> Gui.button(editor, "Cancel").doClick());
		SwingUtilities.invokeAndWait(() -> Gui.button(input, "Cancel").doClick());
	}

	@Test
	public void aRefusedValueIsReportedAndTheNodeKeepsItsValue() throws Exception {
		JTable t = panel().table;
		String before = onNode(OFFICE, LED);
		doubleClick(t, row(t, LED), 1);
		JDialogInputValue input = (JDialogInputValue) Gui.dialog("Edit value of " + LED, 20);
		// Three elements are refused. The warning containing "did not accept" is answered with
		// option 0. The dialog then closes with ok false, and the value on Office is unchanged.
		input.textInput.setText("1,2,3");
		Gui.later(() -> Gui.button(input, "OK").doClick());
		Gui.answer("did not accept", 0);
		Gui.waitFor(() -> !input.isVisible(), 20);
		assertFalse(input.ok);
		assertEquals(before, onNode(OFFICE, LED));
	}

	@Test
	public void copyAllAndSaveGiveEveryParameterAsNameValueLines() throws Exception {
		JPanelAdvanced p = panel();
		SwingUtilities.invokeAndWait(() -> p.btnCopyAll.doClick());
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		HashSet<String> names = new HashSet<String>();
		// Each clipboard line is name=value. The set of names must equal the names the device
		// returns when asked with an empty name array.
		for (String line : copied.split("\n"))
			names.add(line.substring(0, line.indexOf('=')));
		HashSet<String> expected = new HashSet<String>();
		for (DekParameter par : p.device.getConfiglayer("coaxcfg", new String[0]))
			expected.add(par.name);
		assertEquals(expected, names);
		assertTrue(copied.contains("SYSTEM.PRODUCTION.DEVICE_NAME=CCM210\n"));

		File f = new File(Files.createTempDirectory("save").toFile(), "office.txt");
		f.deleteOnExit();
		Gui.later(() -> p.btnSave.doClick());
		Gui.chooseFile("Save", f);
		// The save is confirmed by waiting for the file to grow, then its bytes must equal the
		// copied text exactly.
		Gui.waitFor(() -> f.length() > 0, 20);
		assertEquals(copied, new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void loadShowsCurrentAndNewValuesMarksReadOnlyOnesShowsHelpAndApplies() throws Exception {
		// Of five lines, the unknown parameter and the line without '=' are dropped, leaving three
		// rows. Spaces around '=' are trimmed, as "Cellar" shows.
		File f = file("NODE.GENERAL.DOMAIN_NAME = Cellar\nNODE.GENERAL.NODE_TYPE=DOMAIN_MASTER\n"
				+ "SYSTEM.PRODUCTION.DEVICE_NAME=CCM210\nNO.SUCH.PARAMETER=1\nnot a parameter\n");
		Gui.later(() -> panel().btnLoad.doClick());
		Gui.chooseFile("Open", f);
		JDialog load = Gui.dialog(f.getPath(), 20);
		JTable t = Gui.find(load.getContentPane(), JTable.class, x -> true).get(0);
		assertEquals(3, t.getRowCount());
		// Columns are two flags, name, current value and new value. Only DOMAIN_NAME has both
		// flags set. NODE_TYPE differs but is unflagged, and after applying, Office still reports
		// END_POINT.
		assertArrayEquals(new Object[] { true, true, "NODE.GENERAL.DOMAIN_NAME", "HomeCoax", "Cellar" }, rowOf(t, 0));
		assertArrayEquals(new Object[] { false, false, "NODE.GENERAL.NODE_TYPE", "END_POINT", "DOMAIN_MASTER" }, rowOf(t, 1));
		assertArrayEquals(new Object[] { false, false, "SYSTEM.PRODUCTION.DEVICE_NAME", "CCM210", "CCM210" }, rowOf(t, 2));

		// A double-click on the name column opens the parameter's description rather than an
		// editor.
		doubleClick(t, 0, 2);
		JDialog help = Gui.dialog("Description of NODE.GENERAL.DOMAIN_NAME", 20);
		assertTrue(Gui.find(help.getContentPane(), JTextPane.class, x -> true).get(0).getText().contains("Name of the G.hn domain"));
		SwingUtilities.invokeAndWait(() -> Gui.button(help, "Close").doClick());

		Gui.later(() -> Gui.button(load, "Apply Selected Changes").doClick());
		Gui.waitFor(() -> "Cellar".equals(panel().getValueFromTable("NODE.GENERAL.DOMAIN_NAME")), 20);
		assertEquals("Cellar", onNode(OFFICE, "NODE.GENERAL.DOMAIN_NAME"));
		assertEquals("END_POINT", onNode(OFFICE, "NODE.GENERAL.NODE_TYPE"));
	}

	static Object[] rowOf(JTable t, int r) {
		// Reads every column of one row. It is called from the test thread.
		Object[] row = new Object[t.getColumnCount()];
		for (int c = 0; c < row.length; c++)
			row[c] = t.getValueAt(r, c);
		return row;
	}

	static void type(JTextField field, int key) {
		// Calls each listener's keyReleased directly with the key code. Callers run it inside
		// invokeAndWait together with setText, so the search sees the new text.
		for (KeyListener l : field.getKeyListeners())
			l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void searchFindsTheNextAndPreviousMatch() throws Exception {
		JPanelAdvanced p = panel();
		JTable t = p.table;
		int id = row(t, "NODE.GENERAL.DOMAIN_ID"), mode = row(t, "NODE.GENERAL.DOMAIN_ID_MODE");
		SwingUtilities.invokeAndWait(() -> {
			t.clearSelection();
			// The lower-case text "general.domain_id" matches both DOMAIN_ID and DOMAIN_ID_MODE.
			// Typing selects DOMAIN_ID; Next goes to MODE; Next again wraps to DOMAIN_ID; Prev
			// wraps back to MODE.
			p.searchField.setText("general.domain_id");
			type(p.searchField, KeyEvent.VK_D);
		});
		assertEquals(id, t.getSelectedRow());
		assertEquals(p.tableFormat.green, p.searchField.getBackground());
		SwingUtilities.invokeAndWait(() -> p.btnSearchNext.doClick());
		assertEquals(mode, t.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> p.btnSearchNext.doClick());
		assertEquals(id, t.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> p.btnSearchPrev.doClick());
		assertEquals(mode, t.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> {
			p.searchField.setText("nothing like this");
			type(p.searchField, KeyEvent.VK_S);
		});
		// With no match, the field turns red; with a match it was green.
		assertEquals(p.tableFormat.red, p.searchField.getBackground());
	}

	/** The All Parameters frame, opened from the menu if it is not open yet */
	static JFrameNetworkAllParameters allParameters() throws Exception {
		if (Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JFrameNetworkAllParameters && w.isVisible())) {
			// the domain master has parameters the local node has not: the frame warns at each update
			Thread answer = new Thread(() -> {
				while (true)
					try {
						Gui.answer("does not have the same parameters", 0);
					} catch (Throwable e) {
					}
			});
			answer.setDaemon(true);
			answer.start();
			Gui.later(() -> menuItem("All Parameters of All Nodes").doClick());
		}
		return window(JFrameNetworkAllParameters.class);
	}

	@Test
	public void theAllParametersFrameCopiesAndSearchesParametersThatSomeNodesLack() throws Exception {
		JFrameNetworkAllParameters frame = allParameters();
		JTable t = Gui.find(frame.getContentPane(), JTable.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> Gui.button(frame, "Copy All").doClick());
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// Copy All gives one line per table row. The leading "\n" in the check makes it match a
		// whole line that is not the first. Node values are joined with ';' and left empty where a
		// node lacks the parameter.
		assertEquals(t.getRowCount(), copied.split("\n").length);
		assertTrue(copied, copied.contains("\nSWITCHMGR.GE_PORTS.COUNT=2;4;;\n"));
		JTextField search = Gui.find(frame.getContentPane(), JTextField.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			t.clearSelection();
			search.setText("ge_ports.count");
			type(search, KeyEvent.VK_T);
		});
		assertEquals(row(t, "SWITCHMGR.GE_PORTS.COUNT"), t.getSelectedRow());
	}

	@Test
	public void theAllParametersFrameShowsRefreshesEditsAndAppliesAFileToAllNodes() throws Exception {
		JFrameNetworkAllParameters frame = allParameters();
		JTable t = Gui.find(frame.getContentPane(), JTable.class, x -> true).get(0);
		// One name column plus one column per node. Column 2 is Basement, the node at index 1 of
		// discover(0), so the Boiler room change made outside the GUI shows there after Refresh.
		assertEquals(frame.net.getNumberofNodes() + 1, t.getColumnCount());
		assertEquals("Basement", t.getValueAt(row(t, "NODE.GENERAL.DEVICE_NAME"), 2));
		assertEquals("CCM320B", t.getValueAt(row(t, "SYSTEM.PRODUCTION.DEVICE_NAME"), 3));

		DekDevice.discover(0)[1].setConfiglayer("coaxcfg", "NODE.GENERAL.DEVICE_NAME", "Boiler room");
		Gui.later(() -> Gui.button(frame, "Refresh").doClick());
		Gui.waitFor(() -> "Boiler room".equals(cell(t, "NODE.GENERAL.DEVICE_NAME", 2)), 20);

		// An edit made from column 1 is written to every node, as the loop below checks on each
		// node.
		doubleClick(t, row(t, "NODE.GENERAL.DOMAIN_ID_MODE"), 1);
		JDialogInputValue input = (JDialogInputValue) Gui.dialog("Edit value of NODE.GENERAL.DOMAIN_ID_MODE", 20);
		input.textInput.setText("5");
		Gui.later(() -> Gui.button(input, "OK").doClick());
		Gui.waitFor(() -> "5".equals(cell(t, "NODE.GENERAL.DOMAIN_ID_MODE", 4)), 20);
		for (int i = 0; i < frame.net.getNumberofNodes(); i++)
			assertEquals("5", onNode(frame.net.getNodeAt(i).getMacAsString(), "NODE.GENERAL.DOMAIN_ID_MODE"));

		// "Apply to all nodes" writes 42 to every node, including Basement. "Apply only to EP
		// nodes" then writes 43 to Office and Living only, so Basement and its column 2 keep 42.
		applyFile(frame, "NODE.GENERAL.EXTENDED_SEED=42", "Apply to all nodes");
		Gui.waitFor(() -> "42".equals(cell(t, "NODE.GENERAL.EXTENDED_SEED", 4)), 20);
		assertEquals("42", onNode(BASEMENT, "NODE.GENERAL.EXTENDED_SEED"));
		applyFile(frame, "NODE.GENERAL.EXTENDED_SEED=43", "Apply only to EP nodes");
		Gui.waitFor(() -> "43".equals(cell(t, "NODE.GENERAL.EXTENDED_SEED", 4)), 20);
		assertEquals("43", onNode(OFFICE, "NODE.GENERAL.EXTENDED_SEED"));
		assertEquals("43", onNode(LIVING, "NODE.GENERAL.EXTENDED_SEED"));
		assertEquals("42", onNode(BASEMENT, "NODE.GENERAL.EXTENDED_SEED"));
		assertEquals("42", cell(t, "NODE.GENERAL.EXTENDED_SEED", 2));
	}

	@Test
	public void theAllParametersFrameReportsAnEditThatSomeNodesRefuse() throws Exception {
		JFrameNetworkAllParameters frame = allParameters();
		JTable t = Gui.find(frame.getContentPane(), JTable.class, x -> true).get(0);
		// only Office and Basement have this parameter: the other nodes refuse it
		doubleClick(t, row(t, "SWITCHMGR.VLAN.APPLY"), 1);
		JDialogInputValue input = (JDialogInputValue) Gui.dialog("Edit value of SWITCHMGR.VLAN.APPLY", 20);
		// The model is captured before OK, because the frame swaps in a new model once it has
		// reloaded the nodes after the edit.
		Object shown = t.getModel();
		Gui.later(() -> Gui.button(input, "OK").doClick());
		Gui.waitFor(() -> t.getModel() != shown, 20); // the frame shows the nodes again after the edit
		assertFalse(input.ok);
		assertFalse(Gui.find(frame.getContentPane(), JLabel.class, x -> String.valueOf(x.getText()).contains("Error changing parameter value")).isEmpty());
	}

	@Test
	public void theAllParametersFrameShowsTheOtherNodesWhenTheFirstDoesNotAnswer() throws Exception {
		JFrameNetworkAllParameters frame = allParameters();
		JTable t = Gui.find(frame.getContentPane(), JTable.class, x -> true).get(0);
		// Office, the first column, does not answer while it reboots
		for (DekDevice node : DekDevice.discover(0))
			if (node.getMacAsString().equals(OFFICE))
				node.setConfiglayer("coaxcfg", "SYSTEM.GENERAL.HW_RESET", "1");
		Gui.later(() -> Gui.button(frame, "Refresh").doClick());
		// While Office is silent, its column 1 cells are null, but the other nodes' columns are
		// still filled.
		Gui.waitFor(() -> cell(t, "SYSTEM.PRODUCTION.DEVICE_NAME", 1) == null, 20);
		assertEquals("CCM320B", cell(t, "SYSTEM.PRODUCTION.DEVICE_NAME", 3));
		// a parameter of its empty column is edited from an empty value
		doubleClick(t, row(t, "NODE.GENERAL.EXTENDED_SEED"), 1);
		JDialogInputValue input = (JDialogInputValue) Gui.dialog("Edit value of NODE.GENERAL.EXTENDED_SEED", 20);
		// The edit dialog for a cell in the empty column opens with empty text.
		assertEquals("", input.textInput.getText());
		SwingUtilities.invokeAndWait(() -> Gui.button(input, "Cancel").doClick());
		// onNode returns null while the node does not answer, so this waits for Office to be back
		// before the final Refresh.
		Gui.waitFor(() -> onNode(OFFICE, "NODE.GENERAL.DEVICE_NAME") != null, 20);
		Gui.later(() -> Gui.button(frame, "Refresh").doClick());
		Gui.waitFor(() -> "CCM210".equals(cell(t, "SYSTEM.PRODUCTION.DEVICE_NAME", 1)), 20);
	}

	static void applyFile(JFrameNetworkAllParameters frame, String content, String button) throws Exception {
		File f = file(content);
		Gui.later(() -> Gui.button(frame, "Apply configuration file to all nodes").doClick());
		Gui.chooseFile("Open", f);
		JDialog review = Gui.dialog("Apply configuration to all nodes", 20);
		// The review dialog shows each line with spaces around '='. The chosen button is clicked
		// without waiting, so callers poll the table afterwards.
		assertTrue(Gui.find(review.getContentPane(), JTextPane.class, x -> true).get(0).getText().contains(content.replace("=", " = ")));
		Gui.later(() -> Gui.button(review, button).doClick());
	}
}
