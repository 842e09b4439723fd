/*
 * Checks the views that read network-wide data: the topology tree drawn on the domain master, the
 * sync chart of an end point, the notches table and power mask, the Configure Notches dialog that
 * writes user notches to the nodes, and the traffic monitor. Nodes are chosen by display name in
 * the main window's node list. Some tests write node data they changed back afterwards, one of
 * them in a finally block. Several wait for the wait screen to close so the next step does not
 * race a refresh.
 */
package gui;

import static org.junit.Assert.*;

import elrotra.DekDevice;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import main.Branding.Vendor;
import main.InitApp;

import network.SctDevice;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Gui;
import testsupport.ProgramTest;

/** Topology, sync and notches tabs, Configure Notches and the traffic monitor */
public class NetworkViewsTest extends ProgramTest {

	/**
	 * Starts the program once for the whole class, in expert mode; the traffic monitor test relies
	 * on it and turns it off at its end.
	 */
	@BeforeClass
	public static void start() throws Exception {
		start(Vendor.RFI, "expert");
	}

	/**
	 * Returns the first component of the given type under root; get(0) throws when Gui.find lists
	 * none, which fails the calling test.
	 */
	static <T extends java.awt.Component> T find(Container root, Class<T> type) {
		return Gui.find(root, type, x -> true).get(0);
	}

	static void select(String name) throws Exception {
		JList<?> list = find(InitApp.mainWindow.getContentPane(), JList.class);
		// Runs on the event thread and waits. The loop does not stop at a match, so with duplicate
		// names the last one ends up selected, and an unknown name leaves the selection as it was.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (((SctDevice) list.getModel().getElementAt(i)).getDisplayName().equals(name))
					list.setSelectedIndex(i);
		});
	}

	static void menu(String item) {
		// Clicks an item of the first menu through Gui.later, so a dialog or frame it opens does
		// not block the test thread.
		Gui.later(() -> Gui.button(InitApp.mainWindow.getJMenuBar().getMenu(0).getPopupMenu(), item).doClick());
	}

	static String tooltip(JPanelNetworkTopology topology, String vertex) {
		// Maps the vertex from layout coordinates through the multi-layer transformer to screen
		// pixels, where the tooltip lookup expects them.
		Point2D p = topology.vv.getRenderContext().getMultiLayerTransformer().transform(topology.vv.getGraphLayout().transform(vertex));
		// A synthetic mouse-moved event at that pixel, truncated to int, gets the tooltip text vv
		// gives for that point.
		return topology.vv.getToolTipText(new MouseEvent(topology.vv, MouseEvent.MOUSE_MOVED, 0, 0, (int) p.getX(), (int) p.getY(), 0, false));
	}

	@Test
	public void topologyOfTheDomainMasterDrawsTheTreeWithLabelsAndTooltips() throws Exception {
		select("Basement");
		JPanelNetworkTopology topology = find(InitApp.mainWindow.getContentPane(), JPanelNetworkTopology.class);
		// The tooltip carries hops only once the tree data has arrived; String.valueOf turns a
		// null tooltip into "null", so the check can be polled without a NullPointerException.
		Gui.waitFor(() -> String.valueOf(tooltip(topology, "BC22FBC50004")).contains("Hops"), 20);
		// Vertices are named by MAC without colons; the tree holds four nodes, with 0004 under
		// 0003 and 0001 under 0002.
		assertEquals(4, topology.graph.getVertexCount());
		assertEquals("BC22FBC30003", topology.graph.getParent("BC22FBC50004"));
		assertEquals("BC22FBC20002", topology.graph.getParent("BC22FBC10001"));
		// Vertex labels show only the last four hex digits of the MAC.
		assertEquals("0003", topology.vv.getRenderContext().getVertexLabelTransformer().transform("BC22FBC30003"));
		String tip = tooltip(topology, "BC22FBC50004");
		assertTrue(tip, tip.contains("Ip: 127.0.0.14") && tip.contains("Up: 380") && tip.contains("Down: 400") && tip.contains("Hops: 2"));
		assertEquals("1", Gui.find(topology, javax.swing.JTextField.class, x -> "txtNetworkTopologyNumRelays".equals(x.getName())).get(0).getText());
		select("Office");
		// Office is not the domain master, so its tabs hold no topology panel.
		assertTrue("a topology tab only on the domain master", Gui.find(InitApp.mainWindow.getContentPane(), JPanelNetworkTopology.class, x -> true).isEmpty());
	}

	/**
	 * The four parameters read from the master for the tree; the next test writes and restores
	 * them as a group.
	 */
	static String[] TOPOLOGY = { "TOPOLOGY.GENERAL.MACS", "TOPOLOGY.GENERAL.PARENT_MACS", "TOPOLOGY.GENERAL.HOPS", "TOPOLOGY.GENERAL.RELAYS" };

	/**
	 * Writes each name, with the value at the same index, to every discovered device whose MAC
	 * matches. The values array needs at least as many entries as names, and an unknown MAC writes
	 * nothing.
	 */
	static void setOnNode(String mac, String[] names, String... values) {
		for (DekDevice d : DekDevice.discover(0))
			if (d.getMacAsString().equals(mac))
				for (int i = 0; i < names.length; i++)
					d.setConfiglayer("coaxcfg", names[i], values[i]);
	}

	/**
	 * Unlike select, returns the first matching entry, or null when no name matches.
	 */
	static SctDevice node(String name) {
		JList<?> list = find(InitApp.mainWindow.getContentPane(), JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (((SctDevice) list.getModel().getElementAt(i)).getDisplayName().equals(name))
				return (SctDevice) list.getModel().getElementAt(i);
		return null;
	}

	@Test
	public void topologyWithANewTopNodeDrawsOnlyTheNewTree() throws Exception {
		select("Basement");
		JPanelNetworkTopology topology = find(InitApp.mainWindow.getContentPane(), JPanelNetworkTopology.class);
		Gui.waitFor(() -> topology.graph.getVertexCount() == 4, 20);
		// onNode joins the four values with spaces, so splitting on spaces gives them back one per
		// parameter for the restore in finally.
		String[] before = ProgramTest.onNode("BC:22:FB:C2:00:02", TOPOLOGY).split(" ");
		// The new tree lists Office and 0004, with Office as parent of 0004 and hops 0,1.
		setOnNode("BC:22:FB:C2:00:02", TOPOLOGY, "BC:22:FB:C1:00:01,BC:22:FB:C5:00:04", "00:00:00:00:00:00,BC:22:FB:C1:00:01", "0,1", "0,0");
		try {
			SctDevice master = node("Basement");
			menu("Refresh");
			// The stored HOPS value changes only once the refresh has read the master again.
			Gui.waitFor(() -> master.getStoredConfigLayerParamValue("TOPOLOGY.GENERAL.HOPS").equals("0,1"), 20);
			// Waiting for the wait screen to close keeps the forced update below from racing the
			// refresh.
			Gui.waitFor(() -> !WaitScreen.dlg1.isVisible(), 20);
			// update(true) is called directly on the event thread so the panel rebuilds from the
			// new values.
			SwingUtilities.invokeAndWait(() -> topology.update(true));
			Gui.waitFor(() -> topology.graph.containsVertex("BC22FBC10001") && "BC22FBC10001".equals(topology.graph.getParent("BC22FBC50004")), 20);
			// An empty task on the event thread returns only after everything queued before it has
			// run, so any pending graph change is done before counting.
			SwingUtilities.invokeAndWait(() -> {});
			// Only Office and 0004 remain, so the vertices of the old tree must have been removed
			// rather than merged in.
			assertEquals("the old tree is gone", 2, topology.graph.getVertexCount());
		} finally {
			// Restores the saved values even when an assertion failed, so later tests see the
			// original four-node tree.
			setOnNode("BC:22:FB:C2:00:02", TOPOLOGY, before);
			select("Office");
		}
	}

	@Test
	public void syncDrawsAnEndPointsClockDeviationAndIsNotAvailableOnTheDomainMaster() throws Exception {
		select("Office");
		JPanelSync sync = find(InitApp.mainWindow.getContentPane(), JPanelSync.class);
		XYDataset data = find(sync, ChartPanel.class).getChart().getXYPlot().getDataset();
		// The chart has two series, the first holding 40 samples.
		assertEquals(2, data.getSeriesCount());
		assertEquals(40, data.getItemCount(0));
		// SYNC.GENERAL.CLOCK_DEVIATION in 16.16 notation (stubs/data/topology.txt)
		assertTrue(find(sync, JLabel.class, "average is <b><font color=red>3.2 ppm"));
		assertTrue(find(sync, JLabel.class, "<font color=blue>0.6 ppm"));
		// Basement is the domain master, where the sync tab shows a notice instead of a chart.
		select("Basement");
		sync = find(InitApp.mainWindow.getContentPane(), JPanelSync.class);
		assertTrue(find(sync, JLabel.class, "not available in the <b>Domain Master</b>"));
		assertTrue(Gui.find(sync, ChartPanel.class, x -> true).isEmpty());
	}

	/**
	 * Boolean overload of find: true when any label under root contains the text, which may sit
	 * inside HTML markup.
	 */
	static boolean find(Container root, Class<JLabel> type, String text) {
		return !Gui.find(root, type, x -> x.getText().contains(text)).isEmpty();
	}

	/**
	 * One line per row from columns 1 to 4, as kind, start-stop and depth, for example "USER
	 * 13500-13700 10"; column 0 is left out.
	 */
	static String notches(JTable table) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++)
			s.append(table.getValueAt(i, 1) + " " + table.getValueAt(i, 2) + "-" + table.getValueAt(i, 3) + " " + table.getValueAt(i, 4) + "\n");
		return s.toString();
	}

	@Test
	public void notchesTabListsTheNotchesAndDrawsThePowerMask() throws Exception {
		select("Office");
		JPanelNotches panel = find(InitApp.mainWindow.getContentPane(), JPanelNotches.class);
		String notches = notches(find(panel, JTable.class));
		assertTrue(notches, notches.startsWith("REGULATION 1800-2000 Remove carriers\n"));
		assertTrue(notches, notches.contains("REGULATION 10100-10150 30\nREGULATION 14000-14350 Remove carriers\n"));
		assertTrue(notches, notches.contains("VENDOR 5900-6200 20\nVENDOR 9400-9900 20\nUSER 13500-13700 10\n"));
		XYDataset mask = find(find(panel, JPanelPowerMask.class), ChartPanel.class).getChart().getXYPlot().getDataset();
		// The first series of the mask chart has 1884 points.
		assertEquals(1884, mask.getItemCount(0));
		assertEquals(0, mask.getYValue(0, 100), 0.01); // 4.27 MHz
		assertEquals(-100, mask.getYValue(0, 80), 0.01); // 3.78 MHz, regulation notch
		assertEquals(-20.09, mask.getYValue(0, 170), 0.01); // 5.98 MHz, vendor notch of 20 dB
	}

	@Test
	public void powerMaskIsDrawnWhenTheNodeHasItsValuesOnlyAfterTheTabWasBuilt() throws Exception {
		// Saves the node's raw power mask so it can be written back after blanking it.
		String mask = ProgramTest.onNode("BC:22:FB:C3:00:03", "PHY.POWER_MASK.RAW_VALUES");
		setOnNode("BC:22:FB:C3:00:03", new String[] { "PHY.POWER_MASK.RAW_VALUES" }, "");
		// Selecting Office first makes the choice of Living room rebuild its tabs, now from a node
		// that has no mask values.
		select("Office");
		select("Living room");
		JPanelPowerMask panel = find(find(InitApp.mainWindow.getContentPane(), JPanelNotches.class), JPanelPowerMask.class);
		// The values come back only after the tab exists, so the refresh must make the panel draw
		// its chart late.
		setOnNode("BC:22:FB:C3:00:03", new String[] { "PHY.POWER_MASK.RAW_VALUES" }, mask);
		menu("Refresh");
		// Waits until exactly one chart panel inside the mask panel has a chart.
		Gui.waitFor(() -> Gui.find(panel, ChartPanel.class, x -> x.getChart() != null).size() == 1, 20);
		Gui.waitFor(() -> !WaitScreen.dlg1.isVisible(), 20);
		assertEquals(1884, find(panel, ChartPanel.class).getChart().getXYPlot().getDataset().getItemCount(0));
	}

	static JDialog openNotches() throws Exception {
		// Opens the dialog from the menu and waits for the window with this title.
		menu("Configure Notches");
		return Gui.dialog("Notches Configuration", 20);
	}

	static void apply(JDialog dialog) throws Exception {
		// Clicks Apply without blocking and waits until the dialog is hidden.
		Gui.later(() -> Gui.button(dialog.getContentPane(), "Apply Changes").doClick());
		Gui.waitFor(() -> !dialog.isVisible(), 20);
	}

	/** @return true if every node but the factory-only one has these user notches */
	static boolean everyNodeHas(String notches) {
		// Returns true when discovery finds no nodes. The comparison is on the exact comma-joined
		// string, so order and formatting count.
		for (DekDevice node : DekDevice.discover(0))
			if (!node.getMacAsString().startsWith("00:02:AB") && !node.getConfiglayer("coaxcfg", "PHY.POWER_MASK.USER_NOTCHES").value.equals(notches))
				return false;
		return true;
	}

	@Test
	public void configureNotchesAddsAndRemovesUserNotchesOnAllNodes() throws Exception {
		select("Living room");
		JDialog dialog = openNotches();
		JTable table = find(dialog.getContentPane(), JTable.class);
		java.util.List<JSpinner> spinners = Gui.find(dialog.getContentPane(), JSpinner.class, x -> true);
		int rows = table.getRowCount();
		// Add must refuse a start frequency above the stop frequency.
		SwingUtilities.invokeAndWait(() -> { spinners.get(0).setValue(5000); spinners.get(1).setValue(4000); });
		Gui.later(() -> Gui.button(dialog.getContentPane(), "Add User Notch").doClick());
		Gui.answer("Start frequency must be lower than Stop frequency", JOptionPane.OK_OPTION);
		// A valid range with a depth of 41 dB is one above the limit the dialog enforces.
		SwingUtilities.invokeAndWait(() -> { spinners.get(0).setValue(4500); spinners.get(1).setValue(4600); spinners.get(2).setValue(41); });
		Gui.later(() -> Gui.button(dialog.getContentPane(), "Add User Notch").doClick());
		Gui.answer("Maximum depth cannot be set to more than 40dB", JOptionPane.OK_OPTION);
		// Neither refused add changed the table.
		assertEquals(rows, table.getRowCount());
		// No dialog is expected this time, so the click can run inside invokeAndWait and the row
		// count is read once it has finished.
		SwingUtilities.invokeAndWait(() -> { spinners.get(2).setValue(25); Gui.button(dialog.getContentPane(), "Add User Notch").doClick(); });
		assertEquals(rows + 1, table.getRowCount());
		apply(dialog);
		// The node holds each depth doubled: the new 25 dB notch is stored as 50 and the existing
		// 10 dB user notch as 20, with the new notch first.
		Gui.waitFor(() -> everyNodeHas("4500,4600,50,13500,13700,20"), 20);
		JTable tab = find(find(InitApp.mainWindow.getContentPane(), JPanelNotches.class), JTable.class);
		// The main window's notches tab shows the new notch once the nodes have been read back.
		Gui.waitFor(() -> notches(tab).contains("USER 4500-4600 25\n"), 20);
		// Waits for the wait screen to close so the next menu click does not run during a refresh.
		Gui.waitFor(() -> !WaitScreen.dlg1.isVisible(), 20);

		JDialog again = openNotches();
		JTable table2 = find(again.getContentPane(), JTable.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < table2.getRowCount(); i++)
				if ("4500".equals(table2.getValueAt(i, 2)))
					table2.setRowSelectionInterval(i, i);
			Gui.button(again.getContentPane(), "Delete selected User Notch").doClick();
		});
		apply(again);
		// Only the earlier user notch remains on every node.
		Gui.waitFor(() -> everyNodeHas("13500,13700,20"), 20);
		Gui.waitFor(() -> !notches(tab).contains("4500"), 20);
		// The remaining user notch still shows its 10 dB depth.
		assertTrue(notches(tab).contains("USER 13500-13700 10\n"));
	}

	@Test
	public void trafficMonitorDrawsPerSecondRatesOfTheChosenNodesAndMetrics() throws Exception {
		menu("Traffic Monitor");
		// A one-element array lets the lambda below hand the found frame back.
		JFrameTrafficMonitor[] frame = new JFrameTrafficMonitor[1];
		Gui.waitFor(() -> {
			// Scans all frames for a visible traffic monitor; a later match overwrites an earlier
			// one.
			for (Frame f : Frame.getFrames())
				if (f instanceof JFrameTrafficMonitor && f.isVisible())
					frame[0] = (JFrameTrafficMonitor) f;
			return frame[0] != null;
		}, 20);
		Container c = frame[0].getContentPane();
		java.util.List<JComboBox> combos = Gui.find(c, JComboBox.class, x -> true);
		// The first combo picks the node and the second the metric; Add puts each pair into the
		// table, and Start begins sampling.
		SwingUtilities.invokeAndWait(() -> {
			combos.get(0).setSelectedItem("Basement");
			combos.get(1).setSelectedItem("Coax Tx Bytes");
			Gui.button(c, "Add").doClick();
			combos.get(0).setSelectedItem("Office");
			combos.get(1).setSelectedItem("ETHA Rx Bytes");
			Gui.button(c, "Add").doClick();
			Gui.button(c, "Start").doClick();
		});
		JTable table = find(c, JTable.class);
		// Dataset 1 of the plot holds the rates.
		XYDataset rates = find(c, ChartPanel.class).getChart().getXYPlot().getDataset(1);
		Gui.waitFor(() -> rates.getItemCount(0) > 0, 20);
		// Column 4 of both table rows holds a Long above zero once sampling has run.
		assertTrue((Long) table.getValueAt(0, 4) > 0 && (Long) table.getValueAt(1, 4) > 0);
		// Series 0 belongs to the row added second.
		assertEquals("Office ETHA Rx Bytes", rates.getSeriesKey(0));
		assertTrue(rates.getYValue(0, 0) > 0);

		// Stop and Start again within the refresh interval: one run samples, each 2 s
		long restart = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> {
			Gui.button(c, "Stop").doClick();
			Gui.button(c, "Start").doClick();
		});
		XYDataset again = find(c, ChartPanel.class).getChart().getXYPlot().getDataset(1);
		Thread.sleep(3000);
		int samples = again.getItemCount(0);
		// Samples come every 2 s, so after about 3000 ms at most one sample may exist; a second
		// run left over from the first Start would push the count above elapsed time divided by
		// 2000.
		assertTrue(samples + " samples", samples <= (System.currentTimeMillis() - restart) / 2000);
		Gui.waitFor(() -> again.getItemCount(0) > 0, 20);
		SwingUtilities.invokeAndWait(() -> Gui.button(c, "Stop").doClick());
		// Leaving expert mode must hide the Traffic Monitor menu item.
		SwingUtilities.invokeAndWait(() -> InitApp.mainWindow.setExpertMode(false));
		assertFalse("offered only in expert mode", Gui.button(InitApp.mainWindow.getJMenuBar().getMenu(0).getPopupMenu(), "Traffic Monitor").isVisible());
	}
}
