/*
 * Samples counters from network nodes and shows their per-second rates in a table and a line
 * chart. The user picks a node and a metric and adds a table row holding node display name, metric
 * name, units, last raw value, rate and plot color. Start rebuilds the chart with one series per
 * row and schedules a java.util.Timer whose task runs updateValues on the Swing event thread once
 * per refresh period; Stop cancels that timer. Each sample finds its device and metric again by
 * the display name and metric name stored in the row, and writes to the series with the same index
 * as the row.
 */
package gui;

import elrotra.DekParameter;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import main.Branding;
import main.InitApp;

import network.MarvellNet;
import network.SctDevice;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class JFrameTrafficMonitor extends JFrame {

	private static final long serialVersionUID = 1L;
	public boolean ok = false;
	public boolean cancel = true;
	MarvellNet network;
	SctDevice modem;
	JLabel lblTitle;
	JButton btnStartTest;
	JButton btnCancel;
	private JPanel topPanel;
	private JButton btnAdd;
	private JComboBox<String> cbNodes;
	private JComboBox<String> cbMetrics;
	private JComboBox<String> cbRefreshRate;
	private final JPanel tablePanel = new JPanel();
	private JTable table;
	/**
	 * Null until the first Start; each Start builds a new chart panel and removes the previous
	 * one.
	 */
	private ChartPanel chartpanel = null;
	private JPanel chartHolderPanel;
	/**
	 * One series per table row, built at Start, with series[i] belonging to row i. Add and the
	 * popup menu are turned off while sampling so the row count stays equal to the array length.
	 */
	private XYSeries[] series;
	/**
	 * Filled by createMetrics before the metric combo box is built; a combo index is also an index
	 * into this list.
	 */
	private List<Metric> metrics;
	/**
	 * Seconds since Start, used as the chart's x value. It is advanced after each sample, so the
	 * first point sits at 0, the next at one refresh period, and so on.
	 */
	private int timeElapsed = 0;
	private Timer timer = null;
	JPopupMenuMetricTable popupMenu;
	/**
	 * Lets the timer task check whether this window is still visible.
	 */
	private JFrame frame = null;

	public JFrameTrafficMonitor(MarvellNet network) {
		frame = this;
		// Must run before the metric combo box model is built, because getMetricsNames reads the
		// metrics list.
		createMetrics();
		setIconImage(Branding.getIconImage());
		setMinimumSize(new Dimension(750, 600));
		this.network = network;
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				// Closing the window disposes it only while Close is enabled, the same condition
				// the Escape handler checks.
				if (btnCancel.isEnabled())
					dispose();
			}
		});
		setTitle("Coax Configurator - Traffic Monitor");
		setBounds(100, 100, 750, 600);
		getContentPane().setLayout(new BorderLayout());

		topPanel = new JPanel();
		topPanel.setPreferredSize(new Dimension(10, 130));
		getContentPane().add(topPanel, BorderLayout.NORTH);
		topPanel.setLayout(new BorderLayout(0, 0));

		JPanel titlePanel = new JPanel();
		topPanel.add(titlePanel, BorderLayout.NORTH);
		titlePanel.setForeground(Color.GRAY);
		titlePanel.setBackground(Color.GRAY);
		lblTitle = new JLabel("Traffic Monitor");
		titlePanel.add(lblTitle);
		lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
		lblTitle.setForeground(Color.WHITE);
		lblTitle.setFont(new Font("Tahoma", Font.BOLD, 19));

		JPanel controlPanel = new JPanel();
		topPanel.add(controlPanel);
		controlPanel.setBorder(null);
		// Null layout: every child below is placed by its absolute bounds.
		controlPanel.setLayout(null);

		JLabel helpLabel = new JLabel("<html>Choose <b>node</b> and <b>metric</b> and add it to the traffic monitor. Select the <b>refresh rate</b> and press <b>Start</b>.");
		helpLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		helpLabel.setBounds(20, 11, 714, 16);
		controlPanel.add(helpLabel);

		JLabel nodeLabel = new JLabel("Node:");
		nodeLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		nodeLabel.setBounds(20, 52, 68, 22);
		controlPanel.add(nodeLabel);

		cbNodes = new JComboBox<String>();
		cbNodes.setFont(new Font("Tahoma", Font.PLAIN, 12));
		cbNodes.setBounds(89, 52, 165, 22);
		controlPanel.add(cbNodes);

		JLabel metricLabel = new JLabel("Metric:");
		metricLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		metricLabel.setBounds(283, 52, 68, 22);
		controlPanel.add(metricLabel);

		cbMetrics = new JComboBox<String>();
		cbMetrics.setModel(new DefaultComboBoxModel<String>(getMetricsNames()));
		cbMetrics.setBounds(356, 52, 227, 22);
		controlPanel.add(cbMetrics);

		btnAdd = new JButton("Add");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Uses combo indices directly: updateNodes fills cbNodes in network node order, so
				// a node index is also a network index. The same node and metric may be added more
				// than once.
				addMetric(cbNodes.getSelectedIndex(), cbMetrics.getSelectedIndex());
			}
		});
		btnAdd.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnAdd.setBounds(606, 51, 96, 24);
		controlPanel.add(btnAdd);

		JPanel centerPanel = new JPanel();
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout(0, 0));
		tablePanel.setBorder(new EmptyBorder(0, 4, 0, 4));
		tablePanel.setPreferredSize(new Dimension(10, 160));

		centerPanel.add(tablePanel, BorderLayout.NORTH);
		tablePanel.setLayout(new BorderLayout(0, 0));

		JScrollPane pane = new JScrollPane();
		tablePanel.add(pane);

		table = new JTable();
		table.setModel(new DefaultTableModel(
				new Object[][] {
				},
				new String[] {
					"Node", "Metric", "Units", "Last Value", "Units/s", "Color"
				}
			) {
				// Every column is read-only, so the table changes only through code.
				boolean[] columnEditables = new boolean[] {
					false, false, false, false, false, false
				};
				public boolean isCellEditable(int row, int column) {
					return columnEditables[column];
				}
			});
		popupMenu = new JPopupMenuMetricTable(table);
		table.setComponentPopupMenu(popupMenu);
		TableCellColorRenderer renderer = new TableCellColorRenderer();
		// DefaultTableModel reports Object for every column, so this renderer draws every cell.
		table.setDefaultRenderer(Object.class, renderer);
		pane.setViewportView(table);

		chartHolderPanel = new JPanel();
		centerPanel.add(chartHolderPanel, BorderLayout.CENTER);
		chartHolderPanel.setLayout(new BorderLayout(0, 0));

		JPanel bottomPanel = new JPanel();
		bottomPanel.setBorder(new EmptyBorder(10, 14, 8, 14));
		bottomPanel.setPreferredSize(new Dimension(10, 45));
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setLayout(new BorderLayout(0, 0));

		btnStartTest = new JButton("Start");
		btnStartTest.setPreferredSize(new Dimension(150, 23));
		bottomPanel.add(btnStartTest, BorderLayout.WEST);
		btnStartTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The button caption doubles as the running flag; the timer task also checks it
				// for "Stop".
				if (btnStartTest.getText().contentEquals("Start")) {
					btnStartTest.setText("Stop");
					btnAdd.setEnabled(false);
					cbRefreshRate.setEnabled(false);
					popupMenu.enabled = false;
					// Clears last values so the first sample of this run does not compute a rate
					// against a value left from the previous run.
					clearTable();
					if (chartpanel != null)
						chartHolderPanel.remove(chartpanel);
					createChart("Units/s");
					chartHolderPanel.revalidate();
					chartHolderPanel.repaint();
					timeElapsed = 0;
					// A new Timer on each Start, because Stop cancels the previous one and a
					// cancelled Timer cannot schedule again.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The table, the chart and the time are changed on the event thread, as Start and Stop do
							try {
								// invokeAndWait keeps the timer thread waiting until the update
								// has finished on the event thread, so samples never overlap.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										// The task cancels itself once the window is hidden or
										// disposed, or the caption is no longer "Stop".
										if (frame.isVisible() == true && btnStartTest.getText().contentEquals("Stop")) {
											updateValues();
											timeElapsed += Integer.parseInt((String) cbRefreshRate.getSelectedItem());
										}
										else
											cancel();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 1000*Integer.parseInt((String) cbRefreshRate.getSelectedItem()));
				} else {
					// Runs on the event thread, like the timer's update, so the two never
					// interleave.
					timer.cancel();
					btnStartTest.setText("Start");
					btnAdd.setEnabled(true);
					cbRefreshRate.setEnabled(true);
					popupMenu.enabled = true;
				}
			}
		});
		btnStartTest.setFont(new Font("Tahoma", Font.PLAIN, 12));

		JPanel refreshPanel = new JPanel();
		bottomPanel.add(refreshPanel, BorderLayout.CENTER);

		JLabel refreshLabel = new JLabel("Refresh Rate:");
		refreshPanel.add(refreshLabel);
		refreshLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));

		cbRefreshRate = new JComboBox<String>();
		// Refresh periods in seconds. They are parsed as integers for the timer period, the time
		// axis and the rate divisor.
		cbRefreshRate.setModel(new DefaultComboBoxModel<String>(new String[] {"2", "5", "10", "30", "60", "120"}));
		cbRefreshRate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		refreshPanel.add(cbRefreshRate);

		JLabel secondsLabel = new JLabel("seconds");
		secondsLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		refreshPanel.add(secondsLabel);

		btnCancel = new JButton("Close");
		btnCancel.setPreferredSize(new Dimension(150, 23));
		bottomPanel.add(btnCancel, BorderLayout.EAST);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// Register Escape key (key code 27) to close
		ActionListener listen = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				if (btnCancel.isEnabled() == true) {
					ok = false;
					dispose();
				}
			}
		};
		getRootPane().registerKeyboardAction(listen, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Called last, after cbNodes exists, because it sets that combo box's model.
		updateNodes();
	}

	/**
	 * Keeps each row and its color, and clears only the last-value and rate columns (3 and 4).
	 */
	protected void clearTable() {
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		for (int i=0; i<model.getRowCount(); i++) {
			model.setValueAt(null, i, 3);
			model.setValueAt(null, i, 4);
		}
	}

	/**
	 * Appends a row with empty value and rate. The color comes from hue rowCount/5.5 at full
	 * saturation and half brightness; only the fractional part of the hue counts, so rows 0, 1, 5
	 * and 6 get hues 0, about 0.18, about 0.91 and about 0.09.
	 */
	void addMetric(int nodeIndex, int metricIndex) {
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		int rowCount = model.getRowCount();
		model.addRow(new Object[]{
				network.getNodeAt(nodeIndex).getDisplayName(),
				metrics.get(metricIndex).name,
				metrics.get(metricIndex).units,
				null,
				null,
				Color.getHSBColor(rowCount/5.5f, 1f, 0.5f)
		});
	}

	/**
	 * Refreshes each node before listing it. A node that fails to refresh triggers an error dialog
	 * and disposes this window.
	 */
	void updateNodes() {
		String[] nodeNames = new String[network.getNumberofNodes()];
		for (int i=0; i<network.getNumberofNodes(); i++) {
			if (network.getNodeAt(i).refresh() == true) {
				nodeNames[i] = network.getNodeAt(i).getDisplayName();
			}
			else {
				JOptionPane.showMessageDialog(InitApp.top, "<html>No connection with the remote node <b>"
						+ network.getNodeAt(i).getDisplayName()
						+ "</b>.", "Coax Configurator Warning", JOptionPane.ERROR_MESSAGE);
				dispose();
			}
		}
		cbNodes.setModel(new DefaultComboBoxModel<String>(nodeNames));
	}

	/**
	 * Each Metric holds a display name, the parameter path later passed to getConfiglayer, and a
	 * units label. The order here fixes the combo box indices.
	 */
	void createMetrics() {
		metrics = new ArrayList<Metric>();
		metrics.add(new Metric("ETHA Tx Bytes", "ETHIFDRIVER.STATS.INFO.1.3", "bytes"));
		metrics.add(new Metric("ETHA Rx Bytes", "ETHIFDRIVER.STATS.INFO.1.4", "bytes"));
		metrics.add(new Metric("ETHA Tx Packets", "ETHIFDRIVER.STATS.INFO.1.7", "packets"));
		metrics.add(new Metric("ETHA Rx Packets", "ETHIFDRIVER.STATS.INFO.1.8", "packets"));
		metrics.add(new Metric("ETHA Tx Errors", "ETHIFDRIVER.STATS.INFO.1.11", "errors"));
		metrics.add(new Metric("ETHA Rx Errors", "ETHIFDRIVER.STATS.INFO.1.12", "errors"));
		metrics.add(new Metric("ETHB Tx Bytes", "ETHIFDRIVER.STATS.INFO.1.5", "bytes"));
		metrics.add(new Metric("ETHB Rx Bytes", "ETHIFDRIVER.STATS.INFO.1.6", "bytes"));
		metrics.add(new Metric("ETHB Tx Packets", "ETHIFDRIVER.STATS.INFO.1.9", "packets"));
		metrics.add(new Metric("ETHB Rx Packets", "ETHIFDRIVER.STATS.INFO.1.10", "packets"));
		metrics.add(new Metric("ETHB Tx Errors", "ETHIFDRIVER.STATS.INFO.1.13", "errors"));
		metrics.add(new Metric("ETHB Rx Errors", "ETHIFDRIVER.STATS.INFO.1.14", "errors"));
		metrics.add(new Metric("Coax Tx Bytes", "QOS.STATS.G9962.1.1", "bytes"));
		metrics.add(new Metric("Coax Rx Bytes", "QOS.STATS.G9962.1.2", "bytes"));
		metrics.add(new Metric("Coax Tx Packets", "QOS.STATS.G9962.1.3", "packets"));
		metrics.add(new Metric("Coax Rx Packets", "QOS.STATS.G9962.1.4", "packets"));
		metrics.add(new Metric("Coax Tx Blocks", "QOS.STATS.G9962.1.20", "blocks"));
		metrics.add(new Metric("Coax Rx Blocks", "QOS.STATS.G9962.1.21", "blocks"));
		metrics.add(new Metric("Coax Retx Blocks", "QOS.STATS.G9962.1.22", "blocks"));
		metrics.add(new Metric("Coax Bad Rx Blocks", "QOS.STATS.G9962.1.23", "blocks"));
	}

	String[] getMetricsNames() {
		String[] names = new String[metrics.size()];
		for (int i=0; i<names.length; i++) {
			names[i] = metrics.get(i).name;
		}
		return names;
	}

	/**
	 * Returns the first metric whose name matches exactly, or null if none does.
	 */
	Metric nameToMetric(String metricName) {
		for (int i=0; i<metrics.size(); i++) {
			if (metrics.get(i).name.contentEquals(metricName))
				return metrics.get(i);
		}
		return null;
	}

	// Get device from its MAC address
	SctDevice macToDevice(String mac) {
		for (int i=0; i<network.getNumberofNodes(); i++) {
			// Returns the first node with a matching MAC string, or null.
			if (network.getNodeAt(i).getMacAsString().contentEquals(mac))
				return network.getNodeAt(i);
		}
		return null;
	}

	/**
	 * Display names act as the key, so if two nodes share one, the first in network order is
	 * returned.
	 */
	SctDevice displayNameToDevice(String name) {
		for (int i=0; i<network.getNumberofNodes(); i++) {
			if (network.getNodeAt(i).getDisplayName().contentEquals(name))
				return network.getNodeAt(i);
		}
		return null;
	}

	/**
	 * Each row gets its own dataset and renderer at plot index i, so each row's line takes the
	 * color stored in its column 5 and a 2-pixel stroke.
	 */
	private void createChart(String yLabel) {
		// No title and no dataset yet (datasets are added per row below); no legend, tooltips on,
		// no URLs.
		JFreeChart chart = ChartFactory.createXYLineChart(null, "Time (s)", yLabel, null, PlotOrientation.VERTICAL, false, true, false);
		chart.setBackgroundPaint(SystemColor.control);
		XYPlot xyPlot = chart.getXYPlot();
		xyPlot.setBackgroundPaint(Color.white);
		xyPlot.setDomainGridlinePaint(Color.lightGray);
		xyPlot.setRangeGridlinePaint(Color.lightGray);

		NumberAxis rangeAxis = (NumberAxis)xyPlot.getRangeAxis();
		rangeAxis.setAutoTickUnitSelection(true);
		rangeAxis.setAutoRange(true);
		// Both axes keep zero in their auto range, so rates and time are plotted from the origin.
		rangeAxis.setAutoRangeIncludesZero(true);
		rangeAxis.setLabelFont(new Font("Tahoma", Font.PLAIN, 12));
		rangeAxis.setTickLabelFont(new Font("Tahoma", Font.PLAIN, 11));
		
		NumberAxis domainAxis = (NumberAxis)xyPlot.getDomainAxis();
		domainAxis.setAutoTickUnitSelection(true);
		domainAxis.setAutoRange(true);
		domainAxis.setAutoRangeIncludesZero(true);
		domainAxis.setLabelFont(new Font("Tahoma", Font.PLAIN, 12));
		domainAxis.setTickLabelFont(new Font("Tahoma", Font.PLAIN, 11));

		DefaultTableModel model = (DefaultTableModel)table.getModel();
		StandardXYItemRenderer[] renderers = new StandardXYItemRenderer[table.getRowCount()];
		DefaultTableXYDataset[] datasets = new DefaultTableXYDataset[table.getRowCount()];
		series = new XYSeries[table.getRowCount()];
		// Handle multiple plots on the same graph
		for (int i=0; i<table.getRowCount(); i++) {
			datasets[i] = new DefaultTableXYDataset();
			renderers[i] = new StandardXYItemRenderer();
			renderers[i].setSeriesPaint(0, (Color)model.getValueAt(i, 5));
			renderers[i].setSeriesStroke(0, new BasicStroke(2.0f));
			// Series key joins node and metric names, e.g. "Node1 ETHA Tx Bytes".
			series[i] = new XYSeries((String)model.getValueAt(i, 0)
					+ " " + (String)model.getValueAt(i, 1), false, false);
			datasets[i].addSeries(series[i]);
			xyPlot.setDataset(i, datasets[i]);
			xyPlot.setRenderer(i, renderers[i]);
		}
		chartpanel = new ChartPanel(chart);
		chartpanel.setMouseWheelEnabled(true);
		chartpanel.setMouseZoomable(true);
		chartpanel.setBounds(0, 0, 973, 484);
		chartpanel.setBorder(new EmptyBorder(6, 0, 0, 0));
		// Between 100 and 3000 pixels the chart is drawn at the panel's own size rather than
		// scaled from a fixed buffer.
		chartpanel.setMaximumDrawHeight(3000);
		chartpanel.setMinimumDrawHeight(100);
		chartpanel.setMaximumDrawWidth(3000);
		chartpanel.setMinimumDrawWidth(100);
		chartHolderPanel.add(chartpanel, BorderLayout.CENTER);
	}

	/**
	 * For each row, reads the device's counter through getConfiglayer and parses it as a long. The
	 * rate is the change since the last sample divided by the refresh period, using integer
	 * division. For example, previous 1,000,000, current 1,500,000 and period 5 give 100,000
	 * units/s, which is plotted at x = timeElapsed. Rows whose name lookup fails, or whose read
	 * returns null, keep their old values.
	 */
	void updateValues() {
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		Long prevValue = null;
		Long currentValue = null;
		for (int i=0; i<model.getRowCount(); i++) {
			Metric metric = nameToMetric((String)model.getValueAt(i, 1));
			SctDevice device = displayNameToDevice((String)model.getValueAt(i, 0));
			if (model.getValueAt(i, 3) != null) 
				prevValue = (Long)model.getValueAt(i, 3);
			if (metric != null && device != null) {
				DekParameter configlayer = device.getConfiglayer(MarvellNet.cfgPassword, metric.param);
				if (configlayer != null) {
					currentValue = Long.parseLong(configlayer.value);
					// Two values (at least) are required to calculate units/sec
					if (model.getValueAt(i, 3) != null) {
						long unitsPerSec = (currentValue-prevValue)/Long.parseLong((String) cbRefreshRate.getSelectedItem());
						model.setValueAt(unitsPerSec, i, 4);
						XYDataItem item = new XYDataItem(timeElapsed, unitsPerSec);
						series[i].add(item);
					}
					else {
						model.setValueAt(null, i, 4);
					}
					// The current value becomes the baseline for the next sample's rate.
					model.setValueAt(currentValue, i, 3);
				}
			}
		}
	}

}
