/*
 * Tests the program in http mode against the HTTP node process that HttpNodeRunning starts, with
 * the node's address typed in before the main window shows. The tests share one program and one
 * node, so a test that changes a setting or a static value puts it back in a finally block.
 */
package network;

import static org.junit.Assert.*;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import gui.JPanelLogFileConfig;
import gui.JPanelNoConnection;
import main.InitApp;
import testsupport.Gui;

public class HttpModeTest extends HttpNodeRunning {

	@Test
	public void theTypedAddressShowsTheNodeAndItsTabs() {
		assertEquals(1, list().getModel().getSize());
		assertEquals("<html><b>Office</b> (local)<br>BC:22:FB:C1:00:01", list().getModel().getElementAt(0).toString());
		assertTrue(Gui.find(InitApp.mainWindow.getContentPane(), JPanelNoConnection.class, x -> true).isEmpty());
		JTabbedPane tabs = Gui.find(InitApp.mainWindow.getContentPane(), JTabbedPane.class, x -> x.isShowing()).get(0);
		assertEquals("Basic Configuration", tabs.getTitleAt(0));
		assertTrue(tabs.indexOfTab("Log File") > 0);
	}

	@Test
	public void aSettingChangedInATabIsReadBackFromTheNode() throws Exception {
		JPanelLogFileConfig p = Gui.find(InitApp.mainWindow.getContentPane(), JPanelLogFileConfig.class, x -> true).get(0);
		// The field is found by its component name and changed on the event thread. Update is
		// clicked later, so that any dialog it opens does not block the test.
		SwingUtilities.invokeAndWait(() -> Gui.find(p, JTextField.class, x -> "jtfServerInterval".equals(x.getName())).get(0).setText("25"));
		Gui.later(Gui.button(p, "Update")::doClick);
		// On each poll, onNode logs in and reads all the values from the node itself, not from the
		// program's copy.
		Gui.waitFor(() -> "25".equals(onNode("LOGFILE.FTP.UPLOAD_INTERVAL")), 10);
	}

	@Test
	public void aRefusedValueAndAWrongPasswordFail() {
		SctDevice node = (SctDevice) list().getModel().getElementAt(0);
		// Turned off only for the failing calls below, and turned back on in finally.
		node.showSetErrorMessage = false;
		assertFalse(node.setParameter("NODE.GENERAL.NO_SUCH", "1"));
		String password = MarvellNet.cfgPassword;
		// cfgPassword is static and shared with the rest of the program, so it is restored in
		// finally before the next test runs.
		MarvellNet.cfgPassword = "wrong";
		try {
			assertFalse(node.refresh());
			assertFalse(node.setParameter("NODE.GENERAL.DOMAIN_NAME", "x"));
		} finally {
			MarvellNet.cfgPassword = password;
			node.showSetErrorMessage = true;
		}
		assertTrue(node.refresh());
		assertEquals("HomeCoax", node.getDomainNameStored());
	}

	@Test
	public void aValueWithAnEqualsSignAndAnEmptyValueAreRead() {
		SctDevice node = (SctDevice) list().getModel().getElementAt(0);
		try {
			// A value containing '=' must come back whole, which holds only if the reading side
			// splits at the first '='.
			assertTrue(node.setParameter("LOGFILE.FTP.PASSWORD", "pa=ss"));
			assertTrue(node.refresh());
			assertEquals("pa=ss", node.getStoredConfigLayerParamValue("LOGFILE.FTP.PASSWORD"));
		} finally {
			node.setParameter("LOGFILE.FTP.PASSWORD", "");
		}
		// A value set to empty still yields one entry for the one name asked.
		assertEquals(1, node.getConfiglayer(MarvellNet.cfgPassword, new String[] { "LOGFILE.FTP.PASSWORD" }).length);
	}
}
