/*
 * One frame class serves two roles, chosen by the constructor flag. With true it is an undecorated
 * startup splash showing the logo, product name, version, an indeterminate progress bar and a
 * Cancel button that can stop the driver and quit. With false it is a utility-style About window
 * that renders the bundled about.txt as HTML with clickable links. Both roles share the logo and
 * title area at the top, and the frame is 300 pixels tall for the splash and 400 for About.
 */
package main;

import elrotra.DekBin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class JWindowSplash extends JFrame
{
	public JWindowSplash(boolean detectingnodes)
	{
		// Excludes this frame from being blocked by application-modal dialogs.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		if (detectingnodes) {
			// setUndecorated only works before the frame becomes displayable, so it is set early
			// in the constructor.
			setUndecorated(true);
		} else {
			// About dialog should resemble a normal dialog
			setType(Window.Type.UTILITY);
		}
		setResizable(false);
		setIconImage(Branding.getIconImage());
		setTitle(Branding.getCommonProductString());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel);
		panel.setLayout(null);
		
		// Icon-only label in the band under the title; getSplashImageUrl picks the vendor's logo.
		JLabel lblCoaxConfigurator = new JLabel("", new ImageIcon(Branding.getSplashImageUrl()), SwingConstants.CENTER);
		lblCoaxConfigurator.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblCoaxConfigurator.setBounds(0, 90, 450, 150);
		panel.add(lblCoaxConfigurator);
		
		lblCoaxConfigurator.setVerticalTextPosition(SwingConstants.BOTTOM);
		lblCoaxConfigurator.setHorizontalTextPosition(SwingConstants.CENTER);
		
		// The HTML makes the product string larger and puts the version on its own line.
		JLabel lblDigitalDrift = new JLabel("<html><font size=+2>" + Branding.getVendorProductString() + "</font><br>" + Version.versionString, SwingConstants.CENTER);
		lblDigitalDrift.setBounds(0, 0, 450, 90);
		panel.add(lblDigitalDrift);
		
		lblDigitalDrift.setVerticalTextPosition(SwingConstants.TOP);
		lblDigitalDrift.setHorizontalTextPosition(SwingConstants.CENTER);
		lblDigitalDrift.setFont(new Font("Tahoma", Font.BOLD, 12));
		
		if (detectingnodes) {
			setBounds(100, 100, 450, 300);
			
			JLabel lblcaption = new JLabel("Detecting nodes...", SwingConstants.CENTER);
			lblcaption.setBounds(0, 252, 450, 20);
			lblcaption.setFont(new Font("Tahoma", Font.BOLD, 12));
			panel.add(lblcaption);
			
			// The bar stays indeterminate, so its 0 to 100 range is never shown as progress.
			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setBounds(2, 274, 356, 24);
			panel.add(progressBar);
			progressBar.setIndeterminate(true);
			
			JButton btnCancel = new JButton("Cancel");
			btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 12));
			btnCancel.setBounds(359, 274, 89, 24);
			panel.add(btnCancel);
			
			btnCancel.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The buttons are "Yes" and "No", with "No" as the default. Yes returns index
					// 0, which equals YES_OPTION, so the driver is stopped before the process
					// exits with status 0. No, or closing the dialog, leaves the splash running.
					int choice = JOptionPane.showOptionDialog(
					        null //parent container of JOptionPane
					        , "Quit " + Branding.getCommonProductString() + "?"
					        , "Quit"
					        , JOptionPane.YES_NO_OPTION
					        , JOptionPane.QUESTION_MESSAGE
					        , new ImageIcon(JWindowSplash.class.getResource("/resources/exit.gif"))
					        , new Object[] {"Yes", "No"} //the titles of buttons
					        , "No"); //default button title
					
					if (choice == JOptionPane.YES_OPTION) {
						DekBin.stop();
						System.exit(0);
					}
				}
			});
		}
		else {
			// Taller frame, so the about text fits below the logo.
			setBounds(100, 100, 450, 400);
			
			String about_text;
			InputStream istream = getClass().getResourceAsStream("/resources/about.txt");
			
			about_text = "";
			// readLine strips line ends, so the lines are joined with no separator. If the
			// resource is missing, istream is null and building the reader throws, so the catch
			// shows a fixed message instead.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(istream, "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					about_text = about_text + line;
				}
			} catch (Exception e) {
				about_text = "about.txt not found!";
			}
			
			JTextPane textPaneAbout = new JTextPane();
			textPaneAbout.setContentType("text/html");
			textPaneAbout.setText(about_text);
			textPaneAbout.setEditable(false);
			
			textPaneAbout.addHyperlinkListener(new HyperlinkListener() {
				
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only activation, that is a click, opens the link in the system browser;
					// other link events are ignored, and browser failures are only printed.
					if (HyperlinkEvent.EventType.ACTIVATED == e.getEventType()) {
			            try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
			        }
				}
			});
			
			textPaneAbout.setBounds(25, 252, 400, 100);
			panel.add(textPaneAbout);
			
		}

		// Centres the frame on screen; it comes after setBounds so the final size is used.
		setLocationRelativeTo(null);
	}
}
