package main;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

import main.Branding.Vendor;
import testsupport.Gui;
import testsupport.StandIn;

public class RemoteDekTest {

	static void connect(int port) throws Exception {
		// The program runs on its own thread so this method can go on to find and fill the connect
		// window.
		new Thread(() -> new InitApp(Vendor.NONE, new String[] { "remotedek" })).start();
		// A one-element array lets the lambda hand back the window it finds.
		JWindowConnectToRemote[] win = new JWindowConnectToRemote[1];
		Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JWindowConnectToRemote && w.isVisible())
					win[0] = (JWindowConnectToRemote) w;
			return win[0] != null;
		}, 30);
		List<JTextField> fields = Gui.find(win[0].getContentPane(), JTextField.class, x -> true);
		Gui.later(() -> {
			fields.get(0).setText("127.0.0.1");
			fields.get(1).setText(String.valueOf(port));
			Gui.button(win[0].getContentPane(), "Connect").doClick();
		});
	}

	@Test
	public void remotedekConnectsToTheServerGivenAndAWrongPortIsReported() throws Exception {
		StandIn standIn = new StandIn();
		try {
			connect(standIn.port);
			Gui.waitFor(() -> InitApp.mainWindow != null && InitApp.mainWindow.isVisible(), 60);
			assertEquals(4, InitApp.mainWindow.listNetwork.getModel().getSize());
			// a second start with a port where nothing answers: the error stays on screen, the program exits when it is closed
			connect(StandIn.freePort());
			Gui.dialog("Error connecting to the remote configuration server!", 30);
		} finally {
			standIn.stop();
		}
	}
}
