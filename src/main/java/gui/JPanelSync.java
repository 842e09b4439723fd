/*
 * Shows a device's sync clock deviation as a line chart with a one-line summary, and refreshes
 * both each time update() runs. update() checks the stored node type first. It then passes the
 * stored deviation strings to createDataset, which converts each value with
 * convertClockStringToDouble, builds two series and writes the average and deviation fields as a
 * side effect. createChart then styles a chart for that dataset. The chart panel is created once
 * and reused through setChart on later refreshes. It is removed and set to null whenever there is
 * nothing to plot.
 */
package gui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import network.SctDevice;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Panel to show clock deviation data.
 **/
public class JPanelSync extends JUpdatablePanel {

   //*************************************************
   //*               GUI VARIABLES                   *
   //*************************************************
   private JFreeChart chart;
   /**
    * Holds the yellow message strip at NORTH and, while data is shown, the chart panel at CENTER.
    */
   private JPanel centerPanel;
   /**
    * Null whenever no chart is shown; update() tests it to choose between reusing the panel with
    * setChart and creating and adding a new one.
    */
   private ChartPanel chartPanel;

   /**
    * update() switches its text between the two "not available" messages and the HTML summary
    * built from average and deviation.
    */
   private JLabel lblclockDeviationInformation;

   /**
    * Written by createDataset as text with one decimal and read by update() for the summary, so
    * createDataset must run before the label text is set.
    */
   private String average;
   private String deviation;

   /**
    * Source of the node type and the stored deviation array; this panel only reads its stored
    * values.
    */
   private SctDevice modem;

   //*************************************************
   //*                INITIALIZERS                   *
   //*************************************************
   /** Set up the GUI for the clock deviation panel.
    * @wbp.parser.constructor
    */
   public JPanelSync(SctDevice modem) {

      setPreferredSize(new Dimension(900, 700));
      setLayout(new BorderLayout(0, 0));

      // The header has no layout manager, so the title label is placed only by its explicit
      // bounds.
      JPanel headerPanel = new JPanel();
      headerPanel.setLayout(null);
      headerPanel.setPreferredSize(new Dimension(10, 45));
      add(headerPanel, BorderLayout.NORTH);

      JLabel lblGhnConnections = new JLabel("Sync Clock Deviation");
      lblGhnConnections.setName("lblGhnConnections");
      lblGhnConnections.setForeground(Color.BLUE);
      lblGhnConnections.setFont(new Font("Tahoma", Font.BOLD, 12));
      lblGhnConnections.setBounds(34, 27, 222, 15);
      headerPanel.add(lblGhnConnections);

      centerPanel = new JPanel();
      centerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      add(centerPanel, BorderLayout.CENTER);
      centerPanel.setLayout(new BorderLayout(0, 0));

      JPanel panel = new JPanel();
      panel.setBorder(new LineBorder(Color.GRAY));
      panel.setBackground(new Color(250, 250, 210));
      centerPanel.add(panel, BorderLayout.NORTH);

      // Shown until the first update() call replaces it.
      lblclockDeviationInformation
      		= new JLabel("<html>Clock deviation information is not available in the <b>Domain Master</b> node.");
      lblclockDeviationInformation.setFont(new Font("Tahoma", Font.PLAIN, 11));
      panel.add(lblclockDeviationInformation);

      this.modem = modem;
   }

   //*************************************************
   //*                   METHODS                     *
   //*************************************************
   /** Take the pairs of clock values and fill the series
    * dataset to be the data to be
    * used to graphically represent it.
    * @param dataValue The values to show in the series
    * dataset.
    */
   private XYDataset createDataset(String[] dataValue) {

      XYSeries seriesInstantaneousDeviation = new XYSeries("Instantaneous");
      XYSeries seriesProcessedDeviation     = new XYSeries("Processed");
      double averageValue = 0;
      // The extremes start at -1000 and 1000 and are narrowed by the instantaneous values only;
      // the processed values feed just the average.
      double maxValue = -1000;
      double minValue = 1000;
      double maxDeviation;
      int dLength = 0;

      // Get the exact number of pairs of data
      for ( int i = 0; i < (dataValue.length / 2); i++ ) {
         if ( dataValue[i * 2].contentEquals("0")
               && dataValue[(i * 2) + 1].contentEquals("0") ) {
            break;
         } else {
            dLength++;
         }
      }

      // No usable pair, for example an empty array or one that starts with "0","0". Null tells
      // update() to show "not available yet" and drop the chart; average and deviation keep their
      // earlier values.
      if ( dLength == 0 ) {
         return null;
      }

      // Even indexes are instantaneous samples and odd indexes are processed ones, both plotted
      // against the pair index. In the example, the instantaneous values are 1.0 and 3.0 and the
      // processed values are 2.0 and 2.0.
      for ( int i = 0; i < dLength; i++ ) {
         double value = this.convertClockStringToDouble(dataValue[i * 2]);
         seriesInstantaneousDeviation.add(i, value);
         if ( value > maxValue ) {
            maxValue = value;
         }
         if ( value < minValue ) {
            minValue = value;
         }
         value = this.convertClockStringToDouble(dataValue[(i * 2) + 1]);
         seriesProcessedDeviation.add(i, value);
         averageValue = averageValue + value;
      }
      // Averages the processed values only; in the example, (2.0 + 2.0) / 2 = 2.0.
      averageValue = averageValue
                     / dLength;
      this.average
         = String.format("%01.1f", averageValue);
      // Largest distance of any instantaneous value from that average: max(|3.0 - 2.0|, |1.0 -
      // 2.0|) = 1.0, formatted as "1.0" with the default locale's decimal separator.
      maxDeviation = Math.max(Math.abs(maxValue - averageValue),
                              Math.abs(minValue - averageValue));
      this.deviation
         = String.format("%01.1f", maxDeviation);

      // The order of the series fixes the renderer indexes in createChart: 0 is instantaneous and
      // 1 is processed.
      XYSeriesCollection dataset = new XYSeriesCollection();
      dataset.addSeries(seriesInstantaneousDeviation);
      dataset.addSeries(seriesProcessedDeviation);
      return dataset;
   }

   /** Create a chart from the dataset.
    * @param dataset The dataset to create a chart out of.
    */
   private JFreeChart createChart(XYDataset dataset)
   		throws Exception {

      // Create chart
      JFreeChart chart = ChartFactory.createXYLineChart("Clock Deviation", "Sample",
            "Deviation (ppm)", dataset, PlotOrientation.VERTICAL, false, true,
            false);

      // Set some defaults for the chart
      chart.setBackgroundPaint(SystemColor.control);
      // The factory is given a title, which is then blanked so the chart shows none.
      chart.setTitle("");

      // Retrieve the XY plot
      XYPlot plot = chart.getXYPlot();
      plot.setBackgroundPaint(Color.lightGray);
      plot.setDomainGridlinePaint(Color.white);
      plot.setRangeGridlinePaint(Color.white);

      // Set different colors for the instantaneous and processed series
      XYItemRenderer renderer = new StandardXYItemRenderer();
      // Instantaneous is blue, and processed is red with a 3-pixel line; these match the blue
      // deviation and red average in the summary text.
      renderer.setSeriesPaint(0, Color.blue);
      renderer.setSeriesPaint(1, Color.red);
      renderer.setSeriesStroke(1, new BasicStroke(3));
      plot.setRenderer(renderer);

      // Vertical axis
      NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
      // Auto-range without forcing zero fits the axis to the data, so small changes around a level
      // far from zero stay visible.
      rangeAxis.setAutoTickUnitSelection(true);
      rangeAxis.setAutoRange(true);
      rangeAxis.setAutoRangeIncludesZero(false);
      rangeAxis.setLabelFont(new Font("Tahoma", Font.PLAIN, 12));
      rangeAxis.setTickLabelFont(new Font("Tahoma", Font.PLAIN, 11));

      // Horizontal axis
      NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
      // The sample-index axis gets the same auto-range and fonts as the deviation axis.
      domainAxis.setAutoTickUnitSelection(true);
      domainAxis.setAutoRange(true);
      domainAxis.setAutoRangeIncludesZero(false);
      domainAxis.setLabelFont(new Font("Tahoma", Font.PLAIN, 12));
      domainAxis.setTickLabelFont(new Font("Tahoma", Font.PLAIN, 11));

      return chart;
   }

   /** Convert a string that contains the deviation in the whole + fractional
    * notation to double.
    */
   private double convertClockStringToDouble(String string) {

      // Reads the string as a signed int with 16 fractional bits: "98304" / 65536 = 1.5 and
      // "-32768" gives -0.5. Text that is not an int makes parseInt throw NumberFormatException.
      double wholeValue;
      wholeValue = Integer.parseInt(string);
      return wholeValue / (1 << 16);
   }

   /** Get the clock deviation data from the modem and update
    * all the GUI widgets accordingly.
    */
   @Override
   public void update() {
      // For the domain master node, shows the fixed message and drops any chart without reading
      // deviation data.
      if ( this.modem.getGeneralNodeTypeStored()
                     .contentEquals("DOMAIN_MASTER") ) {
         lblclockDeviationInformation
            .setText("<html>Clock deviation information is not available in the <b>Domain Master</b> node.");
         if ( chartPanel != null ) {
            centerPanel.remove(chartPanel);
            chartPanel = null;
         }
      } else {
         String[] syncClockDeviation = this.modem.getSyncClockDeviationStored();
         // A null array leaves the label and chart as the previous call left them.
         if ( syncClockDeviation != null ) {
            XYDataset cdData = this.createDataset(syncClockDeviation);
            if ( cdData == null ) {
               lblclockDeviationInformation
               .setText("<html>Clock deviation information is not available yet.");
               if ( chartPanel != null ) {
                  centerPanel.remove(chartPanel);
                  chartPanel = null;
               }
            } else {
               try {
                  // A new chart is built on every refresh with data.
                  chart = this.createChart(cdData);
               } catch ( Exception ex ) {
               }

               // An existing panel takes the new chart. Otherwise one panel is made with zooming
               // and tooltips off and fixed draw-size limits, then added with BorderLayout's
               // default CENTER position.
               if ( chartPanel != null ) {
                  chartPanel.setChart(chart);
               } else {
                  chartPanel = new ChartPanel(chart);
                  chartPanel.setDisplayToolTips(false);
                  chartPanel.setEnforceFileExtensions(false);
                  chartPanel.setDomainZoomable(false);
                  chartPanel.setFillZoomRectangle(false);
                  chartPanel.setRangeZoomable(false);
                  chartPanel.setMouseZoomable(false);
                  chartPanel.setBorder(new EmptyBorder(6, 0, 0, 0));
                  chartPanel.setMaximumDrawHeight(3000);
                  chartPanel.setMinimumDrawHeight(100);
                  chartPanel.setMaximumDrawWidth(3000);
                  chartPanel.setMinimumDrawWidth(100);
                  chartPanel.setPreferredSize(new Dimension(450, 400));
                  centerPanel.add(chartPanel);
               }

               // Uses the average and deviation that createDataset just computed for this same
               // data.
               lblclockDeviationInformation
                  .setText("<html>Clock deviation average is <b><font color=red>"
                           + average
                           + " ppm</font></b> and "
                           + "max instantaneous deviation from that average is <b><font color=blue>"
                           + deviation
                           + " ppm</font></b>.");
            }
         }
      }
   }
}
