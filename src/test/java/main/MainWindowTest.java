/*
 * Checks the main window after a plain start: the node list and header, re-discovery, refresh
 * around a node reboot, configuration-file parsing and the About window. window() hangs listeners
 * on the tab pane, the right-hand panel and the node list's model; they record each change made
 * off the event dispatch thread. The re-discovery and refresh tests then assert that this record
 * is empty.
 */
package main;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import elrotra.DekDevice;
import gui.JPanelNoConnection;
import network.MarvellNet;
import network.SctDevice;
import resources.ParseConfigurationFile;
import testsupport.Gui;
import testsupport.ProgramTest;

public class MainWindowTest extends ProgramTest {

	static JWindowMain w;

	/** The changes to the window made off the event thread */
	static final List<String> offEventThread = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void window() {
		w = InitApp.mainWindow;
		ContainerAdapter changes = new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				if (!SwingUtilities.isEventDispatchThread())
					offEventThread.add(e.paramString());
			}
		};
		w.tabs.addContainerListener(changes);
		w.rightPanel.addContainerListener(changes);
		w.listNetwork.addPropertyChangeListener("model", e -> {
			if (!SwingUtilities.isEventDispatchThread())
				offEventThread.add("node list");
		});
	}

	static void menu(String text) {
		Gui.menu(w, text);
	}

	static Component right() {
		// Null for an empty panel lets the waits below test instanceof without an index error.
		return w.rightPanel.getComponentCount() == 0 ? null : w.rightPanel.getComponent(0);
	}

	@Test
	public void aPlainStartListsTheNodesWithTheHeaderFilledIn() throws Exception {
		assertEquals("Coax Configurator 1.2.1", w.getTitle());
		assertEquals("the factory-only CES832 is not listed", 4, w.listNetwork.getModel().getSize());
		assertTrue(w.listNetwork.getModel().getElementAt(0).toString().contains("Office"));
		assertEquals(0, w.listNetwork.getSelectedIndex());
		// Each header value must appear in exactly one label of the network info area.
		for (String text : new String[] { "HomeCoax", "4 nodes", "BC:22:FB:C2:00:02", "17" })
			assertEquals(text, 1, Gui.find(w.networkInfo, JLabel.class, x -> x.getText().equals(text)).size());
	}

	@Test
	public void rediscoverReadsTheNetworkAgain() throws Exception {
		// discover(0) reaches the nodes directly, so the program does not see the rename until it
		// re-discovers.
		DekDevice[] nodes = DekDevice.discover(0);
		nodes[2].setConfiglayer(MarvellNet.cfgPassword, "NODE.GENERAL.DEVICE_NAME", "Attic");
		menu("Re-discover Network");
		Gui.waitFor(() -> w.listNetwork.getModel().getSize() == 4
				&& w.listNetwork.getModel().getElementAt(2).toString().contains("Attic"), 20);
		Gui.waitFor(() -> w.shownNode != null, 20);
		assertEquals("[]", offEventThread.toString());
	}

	@Test
	public void refreshShowsARebootedNodeAsUnreachableUntilItAnswersAgain() throws Exception {
		Gui.later(() -> w.listNetwork.setSelectedIndex(1));
		Gui.waitFor(() -> w.shownNode == w.net.getNodeAt(1), 20);
		SctDevice node = w.shownNode;
		// The node reboots without the program's involvement; the first Refresh must find it
		// unreachable.
		assertTrue(node.rebootByHWReset());
		menu("Refresh");
		Gui.waitFor(() -> right() instanceof JPanelNoConnection, 20);
		// The fixed pause lets the rebooted node come back before the second Refresh.
		Thread.sleep(4500);
		menu("Refresh");
		// The same node object must be shown again, not a new one.
		Gui.waitFor(() -> right() == w.tabs && w.shownNode == node, 20);
		assertEquals("[]", offEventThread.toString());
	}

	@Test
	public void aBlankLineOrALineWithoutEqualsInTheConfigurationLosesNoLaterSetting() throws Exception {
		try {
			// The text holds a blank line and a comment line without '=' between the settings;
			// both later keys must still be read.
			ParseConfigurationFile.init(new ByteArrayInputStream("SCP_ALLOWED=1\n\nLCMP_ALLOWED=1\n# recovery\nRECOVERY_CONFIGURATION_PASSWORD=recovercfg\n".getBytes("UTF-8")));
			assertEquals("1", ParseConfigurationFile.get("LCMP_ALLOWED"));
			assertEquals("recovercfg", ParseConfigurationFile.get("RECOVERY_CONFIGURATION_PASSWORD"));
		} finally {
			// The bundled configuration is loaded again so the other tests run with the usual
			// settings.
			ParseConfigurationFile.init(InitApp.class.getResourceAsStream("/resources/configuration.txt"));
		}
	}

	@Test
	public void aboutShowsAboutTxt() throws Exception {
		menu("About");
		Gui.waitFor(() -> {
			// The About text is sought in any visible splash window, since the test holds no
			// reference to the one the menu opens.
			for (java.awt.Window win : java.awt.Window.getWindows())
				if (win instanceof JWindowSplash && win.isVisible())
					for (JTextPane t : Gui.find(((JWindowSplash) win).getContentPane(), JTextPane.class, x -> true))
						if (t.getText().contains("Finds the G.hn coax nodes"))
							return true;
			return false;
		}, 20);
	}
}
