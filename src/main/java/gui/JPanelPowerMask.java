package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.border.EmptyBorder;

import network.SctDevice;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Plots the stored raw power mask as attenuation against frequency. The spacing and point count
 * depend on the physical mode.
 */
public class JPanelPowerMask extends JUpdatablePanel {

	private XYDataset dataset;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	private String[] stkPowerMask;
	private SctDevice modem;

	/**
	 * Create the panel.
	 */
	public JPanelPowerMask(SctDevice modm) {
		
		// Set size.
		setPreferredSize(new Dimension(900, 700));
		
		// Get values.
		modem = modm;
		// A null array means nothing has been transferred yet. In that case no chart is built and
		// the ChartPanel starts with a null chart.
		stkPowerMask = modem.getRawPowerMaskValuesStored();

		// Initialize modem.
		if(stkPowerMask !=null) {
			// Get physical mode.
			int iPhyMode = Integer.parseInt(modm.getPhyModeIDStored());
			
			// Create dataset.
			dataset = createDataset(stkPowerMask, iPhyMode);
			
			// Create chart.
			try {
				// Any failure while building the chart is ignored, and chart keeps its previous
				// value.
				chart = createChart(dataset);

			} catch (Exception e) { }
		}

		// Set panel structure.
		setLayout(new BorderLayout(0, 0));

		// Create panel.
		chartPanel = new ChartPanel(chart);
		chartPanel.setDisplayToolTips(false);
		chartPanel.setEnforceFileExtensions(false);
		// Zooming is fully disabled, so the fixed axis range set in createChart always stays in
		// view.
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
		
		// Add panel to the content pane.
		add(chartPanel);
	}
	
	
	/**
	 * Every value becomes one point at x = start + index * step, y = minus its dB value. Values
	 * past the mode's point limit are still parsed, so a non-numeric one throws even if it is
	 * never plotted.
	 */
	private XYDataset createDataset(String[] sData, int iPhyMode) {
		
		// Define series.
		XYSeries series = new XYSeries("Power Mask");
	
		// For O-FDM modes use carrier orthogonal frequency (MHz).
		double dOFDM = 24414.0;
		// 24414 / 1000000 = 0.024414 MHz between adjacent points. Modes below multiply this by 2
		// or 8.
		dOFDM = dOFDM/1000000;
		
		
		// Define start frequency in MHz.
		double dStartFreqHybridMode = 1.831055;
		double dAdd = dOFDM;
		int iPoint = 0;
		
		// Every value is parsed; only the first ones up to the limit are plotted.
		// For 150 kHz start at 1.831055 MHz.
		if(iPhyMode == 1 || iPhyMode == 23) {
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint < 3201) {
					// The value is negated so attenuation plots below 0 dB. For example, 12.95 dB
					// at point 1 plots at (1.855469, -12.95).
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
		
		// For Lite Hybrid mode start at 1.831055 MHz.
		else if(iPhyMode == 5) {
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint < 1884) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}	
		
		// For Super Lite Hybrid mode start at 1.831055 MHz.
		else if(iPhyMode == 4) {
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint < 1974) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
		
		// For Fast Hybrid mode start at 2.148438 MHz.
		else if(iPhyMode == 18) {
			// Step 0.024414 * 8 = 0.195312 MHz.
			dAdd = dAdd * 8;
			dStartFreqHybridMode = 2.148438;
			
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				// <= 245 allows 246 points, indices 0 to 245.
				if(iPoint <= 245) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
				
		// For Robust Hybrid mode start at 2.148438 MHz.
		else if(iPhyMode == 9) {
			dAdd = dAdd * 8;
			dStartFreqHybridMode = 2.148438;
			
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint < 471) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}		
						
		// For Cenelec A mode start at 3.564453 MHz.
		else if(iPhyMode == 10 || iPhyMode == 11 || iPhyMode == 24) {
			// Step 0.048828 MHz.
			dAdd = dAdd * 2;
			dStartFreqHybridMode = 3.564453;

			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint < 1884) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}

		// For Super FEC Cenelec A mode start at 2.148438 MHz.
		else if(iPhyMode == 25) {
			dAdd = dAdd * 8;
			dStartFreqHybridMode = 2.148438;

			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint <= 980) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
		
		// For Robust mode start at 3.564453 MHz.
		else if(iPhyMode == 26 || iPhyMode == 28 ) {
			dAdd = dAdd * 2;
			dStartFreqHybridMode = 3.564453;

			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint <= 3788) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
		
		// For master mode start at 3.564453 MHz.
		else if(iPhyMode == 29) {
			dAdd = dAdd * 2;
			dStartFreqHybridMode = 3.564453;
			System.err.println(sData.length);

			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint <= 1894) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
		
		// For Fast mode start at 1.831055 MHz.
		else if(iPhyMode == 7 || iPhyMode == 8) {
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint <= 6402) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
		
		// For Cenelec B mode start at 1.831055 MHz.
		else if(iPhyMode == 22 || iPhyMode == 20) {
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				if(iPoint <= 3768) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}	
		
		// For another group start at 1.831055 MHz.
		else {
			for(int ind = 0; ind < sData.length; ind++) {
				double dMaskValue = this.getPowerMaskValueIndB(sData[ind]);
				
				// 3769 / 2 is integer division, giving a limit of 1884 points.
				if(iPoint < 3769 / 2) {
					series.add(dStartFreqHybridMode + iPoint * dAdd, 0 - dMaskValue);
					iPoint++;
				}
			}
		}
					
				
		// Generate data set.
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
			
		return dataset;
		
	}
	
		
	/**
	 * Create a chart.
	 * @param dataset  a dataset.
	 * @return A chart.
	 * @throws Exception 
	 */
	private JFreeChart createChart(XYDataset dataset) throws Exception {

		JFreeChart chart;
		
		// Create chart.
		chart = ChartFactory.createXYLineChart(
				"Raw Power Mask", 
				"Frequency (MHz)",
				"Power Mask (dB)",
				dataset, 
				PlotOrientation.VERTICAL, 
				false, 
				true, 
				false);
				
		// Fill in the chart.
		chart.setBackgroundPaint(SystemColor.control);
		
		// Define title.
        TextTitle title = new TextTitle("Raw Power Mask");
        title.setFont(new Font("Tahoma", Font.BOLD, 13));
        chart.setTitle(title);
				
		// Get the plot.
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
				
		// Generate renderer.
		XYItemRenderer r = new StandardXYItemRenderer();
		r.setSeriesPaint( 0 , Color.blue);
		plot.setRenderer(r);
	
		// Set range axe to show -100 to 10 dB.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
       	// The fixed range keeps the 255 marker, plotted at -100, on the bottom edge.
       	rangeAxis.setRange(-100.0, 10.0);
       	rangeAxis.setLabelFont(new Font("Tahoma", Font.PLAIN, 12));
		rangeAxis.setTickLabelFont(new Font("Tahoma", Font.PLAIN, 11));
		final NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
    	domainAxis.setLabelFont(new Font("Tahoma", Font.PLAIN, 12));
    	domainAxis.setTickLabelFont(new Font("Tahoma", Font.PLAIN, 11));
 
		return chart;		
	}
	

	/**
	 * Gets the power mask values (8 bit) and transform in to double value.
	 * @param strVal - 8 bit string value.
	 * @return double value.
	 */
	private double getPowerMaskValueIndB(String strVal) {

		// Initialize.
		int	  iMSB = 0;
		int   iLSB = 0;
		double dVal1 = 0.0;
		double dVal2 = 0.0;
		double dValResult = 0.0;
		
		// Parse the value.
		int iVal = Integer.parseInt(strVal);
		
		// Check if -100 dB to be transmitted.
		if(iVal != 255) {
			// Upper 3 bits in 6 dB steps, lower 5 bits in 0.19 dB steps.
			iMSB = (iVal & 0xE0) >> 5;
			// The upper 3 bits give 0 to 7 steps of 6 dB. The lower 5 bits give 0 to 31 steps of
			// 0.19 dB. The mask ignores any bits above the eighth.
			iLSB = iVal & 0x1F;
			
			dVal1 = iMSB * 6; 
			dVal2 = iLSB * 0.19;
			// Example: 69 (0x45) gives MSB 2 -> 12 dB and LSB 5 -> 0.95 dB, for a total of 12.95
			// dB. 254 gives 42 + 5.7 = 47.7 dB.
			dValResult = dVal1 + dVal2;
		}
		
		// -100 dB value to be transmitted.
		else {
			iMSB = 0;
			iLSB = 0;
			// 255 is a marker rather than a bit pattern. It maps to 100 dB, which plots as -100.
			dVal1 = 100; 
			dVal2 = 0.0;
			dValResult = dVal1 + dVal2;
		}
		
		return dValResult;
	}
	
	/**
	 * The whole chart is rebuilt from the current values. If the values are null, the previous
	 * chart stays shown.
	 */
	public void update(){
		// Get values.
		stkPowerMask = modem.getRawPowerMaskValuesStored();
		
		// Update control only if some information has bee transeferred.
		if(stkPowerMask !=null) {
			// Get physical mode.
			int iPhyMode = Integer.parseInt(modem.getPhyModeIDStored());
			
			// Create dataset.
			dataset = createDataset(stkPowerMask, iPhyMode);
			
			// Create chart.
			try {
				chart = createChart(dataset);

			} catch (Exception e) { }
		
			// Set data on chart.
			if(chartPanel != null) {
				// The new chart is pushed into the existing panel instead of creating a new panel.
				chartPanel.setChart(chart);
			}		
		}
	}
	
}
