package network;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import elrotra.HttpCommands;
import elrotra.TftpServer;
import main.InitApp;
import testsupport.Gui;

public class HttpUpgradeTest extends HttpNodeRunning {

	static File file(String firstLine) throws Exception {
		File f = File.createTempFile("firmware", ".ftp");
		// A file that is about 3 kB: the first line, a newline, and 3000 'x' characters.
		f.deleteOnExit();
		Files.write(f.toPath(), (firstLine + "\n" + new String(new char[3000]).replace('\0', 'x')).getBytes());
		return f;
	}

	static void upgrade(JDialog d, File f, String result) throws Exception {
		// The chooser is modal, so Browse... is clicked later and the chooser is looked up from
		// the test thread.
		Gui.later(Gui.button(d.getContentPane(), "Browse...")::doClick);
		JFileChooser chooser = Gui.find(Gui.dialog("Open", 20).getContentPane(), JFileChooser.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
		Gui.later(Gui.button(d.getContentPane(), "Start Upgrade")::doClick);
		// Waits up to 30 s for a label of the dialog that holds the result text.
		Gui.waitFor(() -> !Gui.find(d.getContentPane(), JLabel.class, x -> x.getText().contains(result)).isEmpty(), 30);
	}

	/** The node has a factory profile: its HW tab offers the OSUP upgrade, which takes the same TFTP path as Flash */
	@Test
	public void anUpgradeOverTftpEndsFinishedWithTheNewVersion() throws Exception {
		assertTrue(Gui.button(InitApp.mainWindow.getContentPane(), "OSUP Upgrade").isVisible());
		Gui.later(Gui.button(InitApp.mainWindow.getContentPane(), "OSUP Upgrade")::doClick);
		JDialog d = Gui.dialog("OSUP Upgrade", 20);
		// The listeners go on before both upgrades, so the check after them covers both.
		List<String> offEventThread = Gui.offEventThread(d.getContentPane());
		upgrade(d, file("not a firmware"), "Upgrade failed!");
		// The node's own status is checked as well as the dialog's label.
		assertEquals("failed", onNode("UPGRADE.GENERAL.STATUS"));
		upgrade(d, file("COAXFW FIRMWARE COAX_EP-2.5.0"), "Upgrade done");
		assertEquals("finished", onNode("UPGRADE.GENERAL.STATUS"));
		assertEquals("the dialog changes its components on the event thread only", "[]", offEventThread.toString());
		Gui.later(Gui.button(d.getContentPane(), "Reboot")::doClick);
		// onNode gives null while the node reboots, so the wait keeps polling until the new
		// version answers.
		Gui.waitFor(() -> "COAX_EP-2.5.0".equals(onNode("SYSTEM.GENERAL.FW_VERSION")), 20);
	}

	/** A node that restarts once it has taken the file reports its initial status: the upgrade failed, and the dialog can be closed */
	@Test
	public void aNodeThatRestartsAfterTheTransferFailsTheUpgradeAndTheDialogCanBeClosed() throws Exception {
		Gui.later(Gui.button(InitApp.mainWindow.getContentPane(), "OSUP Upgrade")::doClick);
		JDialog d = Gui.dialog("OSUP Upgrade", 20);
		Gui.later(Gui.button(d.getContentPane(), "Browse...")::doClick);
		Gui.chooseFile("Open", file("not a firmware"));
		JButton start = (JButton) Gui.button(d.getContentPane(), "Start Upgrade");
		// the dialog looks at the node on the event thread: its first look comes once the node has taken the file and restarted
		SwingUtilities.invokeAndWait(() -> {
			start.doClick();
			try {
				Gui.waitFor(() -> "failed".equals(onNode("UPGRADE.GENERAL.STATUS")), 20);
				// The reset goes straight to the node, not through the program.
				HttpCommands.set(standIn.address, new String[] { "SYSTEM.GENERAL.HW_RESET" }, new String[] { "1" });
				Gui.waitFor(() -> "initial status".equals(onNode("UPGRADE.GENERAL.STATUS")), 20);
			} catch (Exception e) {
				// The Runnable cannot throw a checked exception. invokeAndWait passes this error
				// on, wrapped in an InvocationTargetException, which fails the test.
				throw new AssertionError(e);
			}
		});
		Gui.waitFor(() -> !Gui.find(d.getContentPane(), JLabel.class, x -> x.getText().contains("Upgrade failed!")).isEmpty(), 20);
		// After the failure the dialog must enable all three buttons again, or it could not be
		// closed.
		Gui.waitFor(() -> start.getText().equals("Start Upgrade") && start.isEnabled() && Gui.button(d.getContentPane(), "Browse...").isEnabled()
				&& Gui.button(d.getContentPane(), "Cancel").isEnabled(), 20);
		Gui.later(Gui.button(d.getContentPane(), "Cancel")::doClick);
		Gui.waitFor(() -> !d.isVisible(), 20);
	}

	/** A stopped TFTP server lets go of port 69, and the next upgrade starts it again */
	@Test
	public void anUpgradeAfterTheTftpServerStoppedIsServed() throws Exception {
		// Started and then stopped, so the upgrade below finds the server stopped and must start
		// it again.
		assertTrue(TftpServer.start());
		TftpServer.stop();
		Gui.later(Gui.button(InitApp.mainWindow.getContentPane(), "OSUP Upgrade")::doClick);
		JDialog d = Gui.dialog("OSUP Upgrade", 20);
		upgrade(d, file("COAXFW FIRMWARE COAX_EP-2.4.9"), "Upgrade done");
		SwingUtilities.invokeAndWait(Gui.button(d.getContentPane(), "Cancel")::doClick);
	}
}
