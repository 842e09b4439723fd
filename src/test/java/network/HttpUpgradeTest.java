package network;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import main.InitApp;
import testsupport.Gui;

public class HttpUpgradeTest extends HttpNodeRunning {

	@Test
	public void aFlashUpgradeOverTftpEndsFinishedWithTheNewVersion() throws Exception {
		File f = File.createTempFile("firmware", ".ftp");
		f.deleteOnExit();
		Files.write(f.toPath(), ("COAXFW FIRMWARE COAX_EP-2.5.0\n" + new String(new char[3000]).replace('\0', 'x')).getBytes());
		Gui.later(Gui.button(InitApp.mainWindow.getContentPane(), "Full Flash Upgrade")::doClick);
		JDialog d = Gui.dialog("Flash Upgrade", 20);
		Gui.later(Gui.button(d.getContentPane(), "Browse...")::doClick);
		JFileChooser chooser = Gui.find(Gui.dialog("Open", 20).getContentPane(), JFileChooser.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		Gui.later(Gui.button(d.getContentPane(), "Start Upgrade")::doClick);
		Gui.waitFor(() -> !Gui.find(d.getContentPane(), JLabel.class, x -> x.getText().contains("Upgrade done")).isEmpty(), 30);
		assertEquals("finished", onNode("UPGRADE.GENERAL.STATUS"));
		Gui.later(Gui.button(d.getContentPane(), "Reboot")::doClick);
		Gui.waitFor(() -> "COAX_EP-2.5.0".equals(onNode("SYSTEM.GENERAL.FW_VERSION")), 20);
	}
}
