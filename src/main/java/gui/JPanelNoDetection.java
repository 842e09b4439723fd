/*
 * Builds a white, black-bordered panel saying that no node is connected to the computer, naming
 * the vendor product line when branding supplies one, and advising the user to check the Ethernet
 * link and re-discover the network. Labels sit at fixed pixel bounds under a null layout, and
 * update() does nothing, so the message is chosen once at construction.
 */
package gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import main.Branding;
import main.JWindowSplash;

public class JPanelNoDetection extends JUpdatablePanel{
	private JLabel lblMessage;
	
	/**
	 * Create the panel.
	 */
	public JPanelNoDetection() {
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setBackground(Color.WHITE);
		
		String vendorProductLineString = Branding.getVendorProductLineString();
		String labelString;
		
		// An empty product-line string gives the generic wording; otherwise the string is placed
		// between "No" and "nodes", so a line named X reads "No X nodes connected to the
		// computer:". A null value would throw here, because isEmpty is called on it directly.
		if(vendorProductLineString.isEmpty()) {
			labelString = "No nodes connected to the computer:";
		}
		else {
			labelString = "No " + vendorProductLineString + " nodes connected to the computer:";
		}
		lblMessage = new JLabel(labelString);
		lblMessage.setBounds(26, 26, 541, 20);
		lblMessage.setForeground(Color.BLUE);
		lblMessage.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblMessage.setHorizontalAlignment(SwingConstants.LEFT);
		
		// The leading slash makes getResource look the image up from the root of the classpath
		// rather than relative to the package of JWindowSplash.
		ImageIcon helpIcon = new ImageIcon(JWindowSplash.class.getResource("/resources/help24.png"));
		JLabel lblHelp = new JLabel("<html> <u> Click here to show the help document</u>", helpIcon, SwingConstants.LEFT);
		lblHelp.setBounds(26, 64, 541, 26);
		lblHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The relative path depends on the working directory; if the file is missing a
				// warning dialog appears, and errors from opening it in the default viewer are
				// only printed.
				File htmlFile = new File("htmlhelp/index.html");
				if(htmlFile.exists()) {
					try {
						Desktop.getDesktop().open(htmlFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {	
		    		JOptionPane.showMessageDialog (null, "<html>The file <i>htmlhelp/index.html</i> does not exist!", "Coax Configurator Error", JOptionPane.WARNING_MESSAGE);
	    		}
			}
		});
		
		lblHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblHelp.setForeground(Color.BLUE);
		lblHelp.setFont(new Font("Tahoma", Font.PLAIN, 14));

		
		ImageIcon lanIcon = new ImageIcon(JWindowSplash.class.getResource("/resources/lan.png"));
		JLabel lblReviewLan = new JLabel("  Review Ethernet connection between computer and device", lanIcon, SwingConstants.LEFT);
		lblReviewLan.setBounds(25, 104, 542, 22);
		lblReviewLan.setHorizontalAlignment(SwingConstants.LEFT);
		lblReviewLan.setForeground(Color.BLACK);
		lblReviewLan.setFont(new Font("Tahoma", Font.PLAIN, 14));
		
		ImageIcon searchIcon = new ImageIcon(JWindowSplash.class.getResource("/resources/search24.png"));
		JLabel lblRediscover = new JLabel("<html> <b>Re-discover Network</b> once a node is correctly connected to the computer", searchIcon, SwingConstants.LEFT);
		// Under the null layout set below, these bounds alone fix placement and size; the minimum
		// and maximum sizes do not change it.
		lblRediscover.setBounds(25, 370, 542, 44);
		lblRediscover.setMinimumSize(new Dimension(422, 48));
		lblRediscover.setMaximumSize(new Dimension(422, 48));
		lblRediscover.setHorizontalAlignment(SwingConstants.LEFT);
		lblRediscover.setForeground(Color.BLACK);
		lblRediscover.setFont(new Font("Tahoma", Font.PLAIN, 14));
		
		
		setLayout(null);
		add(lblReviewLan);
		add(lblRediscover);
		add(lblMessage);
	}

	/**
	 * Nothing to refresh, since the message never changes.
	 */
	@Override
	public void update() {
		
	}
}
