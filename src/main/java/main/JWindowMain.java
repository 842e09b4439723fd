/*
 * Main application frame. Its menu items call WaitScreen to rediscover, refresh or reboot.
 * rediscoverNetwork and refresh do the network reads on the calling thread, then apply the window
 * changes on the event thread through onEventThread and wait for them to finish. The list
 * selection drives showNode, which rebuilds the right-hand tabs for one node. shownNode, panels
 * and listNetwork.prevSelectedIndex are shared between these paths, and together they decide
 * whether a refresh updates the panels in place or rebuilds them.
 */
package main;

import elrotra.DekBin;

import gui.JDialogChangeMgmtVlan;
import gui.JDialogGeneralOptions;
import gui.JDialogNetworkNotches;
import gui.JDialogRecover;
import gui.JFrameNetworkAllParameters;
import gui.JFrameTrafficMonitor;
import gui.JListNetwork;
import gui.JPanelAccessList;
import gui.JPanelAdvanced;
import gui.JPanelBasicConfig;
import gui.JPanelBridgeConfig;
import gui.JPanelEthernet;
import gui.JPanelGhnNetwork;
import gui.JPanelGnow;
import gui.JPanelHWInfo;
import gui.JPanelIGMP;
import gui.JPanelIpv6Config;
import gui.JPanelLogFileConfig;
import gui.JPanelNTPConfig;
import gui.JPanelNeighborConfig;
import gui.JPanelNetworkInfo;
import gui.JPanelNetworkTopology;
import gui.JPanelNoConnection;
import gui.JPanelNoDetection;
import gui.JPanelNotches;
import gui.JPanelQoSConfigWave2;
import gui.JPanelSpirit62Config;
import gui.JPanelSync;
import gui.JPanelTR069Config;
import gui.JPanelTrafficFiltering;
import gui.JPanelVLANConfig;
import gui.JUpdatablePanel;
import gui.WaitScreen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import network.MarvellNet;
import network.SctDevice;

/**
 * Main window: the nodes found on the left, the network header on top and
 * the selected node's panels on the right.
 */
public class JWindowMain extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by discovery and shared with the dialogs and frames opened from the menu, which all
	 * read the same node list.
	 */
	MarvellNet net = new MarvellNet();
	/**
	 * Read only when showNode builds the tabs, so changing it affects the Advanced tab from the
	 * next rebuild onward.
	 */
	boolean expertMode = false;
	boolean factoryMode = false;

	JListNetwork listNetwork;
	JPanelNetworkInfo networkInfo;
	JPanel rightPanel;
	JTabbedPane tabs = new JTabbedPane();
	JPanelNoDetection noDetection;
	JPanelNoConnection noConnection;
	/**
	 * Every panel added through addTab, kept so refresh can update them in place; showNode clears
	 * it before rebuilding.
	 */
	ArrayList<JUpdatablePanel> panels = new ArrayList<JUpdatablePanel>();
	/**
	 * The node whose panels are on screen. It is null while none are shown or when the last shown
	 * node did not answer, and refresh compares the selected node against it.
	 */
	SctDevice shownNode = null;

	JMenu menuNetwork;
	JMenuItem menuRecover;
	JMenuItem itemAllParameters;
	JMenuItem itemTrafficMonitor;

	public JWindowMain() {
		setTitle(Branding.getVendorProductString() + " " + Version.versionString);
		setIconImage(Branding.getIconImage());
		setBounds(50, 50, 1180, 780);
		// Closing the window is routed through exit() so DekBin is stopped before the JVM ends.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		menuNetwork = new JMenu("Network");
		menuBar.add(menuNetwork);
		addMenuItem(menuNetwork, "Re-discover Network", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WaitScreen.rediscover();
			}
		});
		addMenuItem(menuNetwork, "Refresh", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WaitScreen.refresh();
			}
		});
		// all parameters, traffic monitor, notches
		itemAllParameters = addMenuItem(menuNetwork, "All Parameters of All Nodes", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new JFrameNetworkAllParameters(net).setVisible(true);
			}
		});
		itemTrafficMonitor = addMenuItem(menuNetwork, "Traffic Monitor", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new JFrameTrafficMonitor(net).setVisible(true);
			}
		});
		addMenuItem(menuNetwork, "Configure Notches", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialogNetworkNotches dialog = new JDialogNetworkNotches(net);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				// After OK with a reboot, every node is reset by hardware and the reboot wait
				// screen follows; after OK without a reboot, only a refresh runs.
				if (dialog.ok && dialog.reboot) {
					for (int i = 0; i < net.getNumberofNodes(); i++)
						net.getNodeAt(i).rebootByHWReset();
					WaitScreen.reboot(true);
				}
				else if (dialog.ok)
					WaitScreen.refresh();
			}
		});

		// management VLAN, options, recovery
		addMenuItem(menuNetwork, "Management VLAN...", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialogChangeMgmtVlan d = new JDialogChangeMgmtVlan(MarvellNet.vlanId);
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				if (d.ok) {
					// The VLAN is a static field read by discovery, so the network is rediscovered
					// for the new value to take effect.
					MarvellNet.vlanId = d.vlanId;
					WaitScreen.rediscover();
				}
			}
		});
		addMenuItem(menuNetwork, "Options...", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialogGeneralOptions d = new JDialogGeneralOptions(MarvellNet.cfgPassword, MarvellNet.frstPassword);
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				if (d.ok) {
					MarvellNet.cfgPassword = d.cfgPassword;
					MarvellNet.frstPassword = d.frstPassword;
					WaitScreen.rediscover();
				}
			}
		});
		menuRecover = addMenuItem(menuNetwork, "Recover Node...", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SctDevice local = net.getLocalNode();
				// The suggested interface is the local node's, or empty when no node was found.
				String iface = (String) JOptionPane.showInputDialog(InitApp.top, "Network interface the node is cabled to:", "Recover Node",
						JOptionPane.QUESTION_MESSAGE, null, null, local == null ? "" : local.iface);
				if (iface == null)
					return;
				String version = (String) JOptionPane.showInputDialog(InitApp.top, "ROM version of the node:", "Recover Node",
						JOptionPane.QUESTION_MESSAGE, null, new String[] { "2", "3" }, "3");
				if (version == null)
					return;
				JDialogRecover d = new JDialogRecover(iface, Integer.parseInt(version));
				d.setLocationRelativeTo(null);
				d.setVisible(true);
			}
		});

		menuNetwork.addSeparator();
		addMenuItem(menuNetwork, "Exit", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		JMenu menuHelp = new JMenu("Help");
		menuBar.add(menuHelp);
		addMenuItem(menuHelp, "About", null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new JWindowSplash(false).setVisible(true);
			}
		});

		getContentPane().setLayout(new BorderLayout(0, 0));
		networkInfo = new JPanelNetworkInfo(null);
		getContentPane().add(networkInfo, BorderLayout.NORTH);

		listNetwork = new JListNetwork(net);
		listNetwork.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// The listener ignores adjusting events and unchanged indexes, so a node is only
				// rebuilt when the selection really moves to another entry.
				if (!e.getValueIsAdjusting() && listNetwork.getSelectedIndex() != listNetwork.prevSelectedIndex) {
					listNetwork.prevSelectedIndex = listNetwork.getSelectedIndex();
					if (listNetwork.getSelectedIndex() >= 0)
						showNode(net.getNodeAt(listNetwork.getSelectedIndex()));
				}
			}
		});
		JScrollPane scrollList = new JScrollPane(listNetwork);
		scrollList.setPreferredSize(new Dimension(220, 600));
		getContentPane().add(scrollList, BorderLayout.WEST);

		rightPanel = new JPanel(new BorderLayout(0, 0));
		getContentPane().add(rightPanel, BorderLayout.CENTER);
		noDetection = new JPanelNoDetection();
		noConnection = new JPanelNoConnection();
	}

	/**
	 * The keystroke is optional. The item is returned so the expert and factory setters can show
	 * or hide it later.
	 */
	JMenuItem addMenuItem(JMenu menu, String text, KeyStroke key, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		if (key != null)
			item.setAccelerator(key);
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	void exit() {
		DekBin.stop();
		System.exit(0);
	}

	public void setExpertMode(boolean expert) {
		expertMode = expert;
		// expert views
		itemAllParameters.setVisible(expert);
		itemTrafficMonitor.setVisible(expert);
	}

	public void setFactoryMode(boolean factory) {
		factoryMode = factory;
		// factory views
		menuRecover.setVisible(factory);
	}

	public void setHttpMode(String ip) {
		net.setHttpNode(ip);
	}

	/**
	 * Revalidating after the swap is needed for the new component to be laid out; the repaint
	 * clears what the old one drew.
	 */
	void showRight(Component c) {
		rightPanel.removeAll();
		rightPanel.add(c, BorderLayout.CENTER);
		rightPanel.revalidate();
		rightPanel.repaint();
	}

	/**
	 * Discover the network again and show the local node
	 * @return true if nodes were found
	 */
	public boolean rediscoverNetwork() {
		// Discovery runs on the caller's thread; only the window changes are passed to the event
		// thread. The value is final so the inner Runnable can read it.
		final boolean found = net.discover();
		onEventThread(new Runnable() {
			public void run() {
				// Resetting this to -1 makes the setSelectedIndex(0) below count as a change even
				// when index 0 was already selected, so showNode still runs.
				listNetwork.prevSelectedIndex = -1;
				listNetwork.update();
				shownNode = null;
				if (found) {
					networkInfo.changeNetwork(net);
					networkInfo.update();
					// Selecting index 0 fires the listener, which shows the first node; discovery
					// places the local node first.
					listNetwork.setSelectedIndex(0);
				}
				else {
					networkInfo.changeNetwork(null);
					networkInfo.update();
					showRight(noDetection);
				}
			}
		});
		return found;
	}

	/**
	 * Read the selected node again and update its panels
	 */
	public void refresh() {
		// With no nodes there is nothing to read, and the guard also keeps getLocalNode below from
		// returning null.
		if (net.getNumberofNodes() == 0)
			return;
		// When nothing is selected, getSelectedIndex returns -1, so Math.max falls back to node 0.
		final SctDevice node = net.getNodeAt(Math.max(0, listNetwork.getSelectedIndex()));
		// The node is read here only when it is the one already on screen. For example, if the
		// selection is node 2 but shownNode is node 1, read is false and showNode rebuilds and
		// reads node 2 itself.
		final boolean read = node == shownNode && node.refresh();
		// The local node is refreshed as well, but skipped when it is the selected node so it is
		// not read twice.
		if (net.getLocalNode() != node)
			net.getLocalNode().refresh();
		onEventThread(new Runnable() {
			public void run() {
				// A successful read updates the existing panels and keeps the current tab;
				// otherwise the whole view is rebuilt.
				if (read) {
					for (JUpdatablePanel p : panels)
						p.update();
				}
				else
					showNode(node);
				networkInfo.update();
				listNetwork.repaint();
			}
		});
	}

	/**
	 * Run the changes to the window on the event thread, and wait for them
	 */
	void onEventThread(Runnable changes) {
		// When already on the event thread the changes run directly, because invokeAndWait cannot
		// be called from that thread.
		if (SwingUtilities.isEventDispatchThread())
			changes.run();
		else
			try {
				SwingUtilities.invokeAndWait(changes);
			} catch (Exception e) {
				// A failure is only printed, and the caller carries on as though the changes were
				// applied.
				e.printStackTrace();
			}
	}

	/**
	 * Show the panels of a node, or JPanelNoConnection when it does not answer
	 */
	void showNode(SctDevice node) {
		// The current tab is kept only when the same node is shown again, and it must be read
		// before the tabs are removed below.
		int selectedTab = (node == shownNode) ? tabs.getSelectedIndex() : 0;
		// Cleared first so that, if the node does not answer, shownNode stays null and the next
		// refresh rebuilds instead of updating.
		shownNode = null;
		panels.clear();
		tabs.removeAll();
		if (!node.refresh()) {
			showRight(noConnection);
			return;
		}
		shownNode = node;
		// basic configuration, HW information, Ethernet, coax PHY, G.now
		if (node.isLegacy()) {
			// A legacy node gets one configuration panel instead of tabs, so panels stays empty
			// and a later refresh updates nothing in place.
			showRight(new JPanelSpirit62Config(node));
			return;
		}
		addTab("Basic Configuration", new JPanelBasicConfig(node));
		JPanelHWInfo hwInfo = new JPanelHWInfo(node);
		hwInfo.setFactoryMode(factoryMode);
		addTab("HW Information", hwInfo);
		addTab("Ethernet", new JPanelEthernet(node));
		addTab("Coax PHY", new JPanelGhnNetwork(node));
		JPanelGnow gnow = new JPanelGnow(node);
		// Optional tabs appear only when the node supports them, so the number of tabs, and the
		// index of each, varies from node to node.
		if (gnow.isSupported())
			addTab("G.now", gnow);

		// VLAN, QoS, IGMP, traffic filtering, access list, bridge table
		JPanelVLANConfig vlanConfig = new JPanelVLANConfig(node);
		if (vlanConfig.isSupported())
			addTab("VLAN", vlanConfig);
		addTab("QoS", new JPanelQoSConfigWave2(node));
		addTab("Multicast", new JPanelIGMP(node));
		addTab("Traffic Filtering", new JPanelTrafficFiltering(node));
		addTab("Access List", new JPanelAccessList(node));
		addTab("Bridge Table", new JPanelBridgeConfig(node));

		// IPv6, NTP, TR-069, log file, neighbor
		addTab("IPv6", new JPanelIpv6Config(node));
		addTab("NTP", new JPanelNTPConfig(node));
		JPanelTR069Config tr069 = new JPanelTR069Config(node);
		if (tr069.isSupported())
			addTab("TR-069", tr069);
		addTab("Log File", new JPanelLogFileConfig(node));
		addTab("Neighbor", new JPanelNeighborConfig(node));

		// topology, sync, notches
		if (node.getGeneralNodeTypeStored().contentEquals("DOMAIN_MASTER")) {
			final JPanelNetworkTopology topology = new JPanelNetworkTopology(node, net);
			// the tree is centred on its top node when the view gets its size
			topology.vv.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					topology.setGraphInitialPosition(0);
				}
			});
			addTab("Topology", topology);
		}
		addTab("Sync", new JPanelSync(node));
		addTab("Notches", new JPanelNotches(node));

		// advanced parameters
		if (expertMode)
			addTab("Advanced", new JPanelAdvanced(node));

		showRight(tabs);
		// The saved index is range-checked because the rebuilt tab set may be shorter, for example
		// when Advanced was selected and expert mode is now off. In that case the first tab stays
		// selected.
		if (selectedTab >= 0 && selectedTab < tabs.getTabCount())
			tabs.setSelectedIndex(selectedTab);
	}

	void addTab(String title, JUpdatablePanel panel) {
		// Each panel reads its values before it is added, so it is filled in when first shown, and
		// it is recorded in panels for later refreshes.
		panel.update();
		panels.add(panel);
		tabs.addTab(title, panel);
	}
}
