package network;

import static org.junit.Assert.*;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import elrotra.DekParameter;
import elrotra.HttpCommands;
import gui.JListNetwork;
import gui.JPanelLogFileConfig;
import gui.JPanelNoConnection;
import main.InitApp;
import main.Branding.Vendor;
import testsupport.Gui;
import testsupport.HttpStandIn;

public class HttpModeTest {

	static HttpStandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new HttpStandIn();
		HttpStandIn.typeAddress(standIn.address);
		Gui.start(Vendor.NONE, "http");
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	static SctDevice node() {
		JListNetwork list = Gui.find(InitApp.mainWindow.getContentPane(), JListNetwork.class, x -> true).get(0);
		return (SctDevice) list.getModel().getElementAt(0);
	}

	/** The value the stand-in has now */
	static String onNode(String name) {
		HttpCommands.login(standIn.address, MarvellNet.cfgPassword);
		for (DekParameter p : HttpCommands.getAll(standIn.address))
			if (p.name.equals(name))
				return p.value;
		return null;
	}

	@Test
	public void theTypedAddressShowsTheNodeAndItsTabs() {
		JListNetwork list = Gui.find(InitApp.mainWindow.getContentPane(), JListNetwork.class, x -> true).get(0);
		assertEquals(1, list.getModel().getSize());
		assertTrue(list.getModel().getElementAt(0).toString().contains("Office"));
		assertEquals(standIn.address, node().ipv4);
		assertTrue(Gui.find(InitApp.mainWindow.getContentPane(), JPanelNoConnection.class, x -> true).isEmpty());
		JTabbedPane tabs = Gui.find(InitApp.mainWindow.getContentPane(), JTabbedPane.class, x -> x.isShowing()).get(0);
		assertTrue(tabs.indexOfTab("Log File") >= 0);
	}

	@Test
	public void aSettingChangedInATabIsReadBackFromTheNode() throws Exception {
		JPanelLogFileConfig p = Gui.find(InitApp.mainWindow.getContentPane(), JPanelLogFileConfig.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> Gui.find(p, JTextField.class, x -> "jtfServerInterval".equals(x.getName())).get(0).setText("25"));
		Gui.later(Gui.button(p, "Update")::doClick);
		Gui.waitFor(() -> "25".equals(onNode("LOGFILE.FTP.UPLOAD_INTERVAL")), 10);
	}

	@Test
	public void aRefusedValueAndAWrongPasswordFail() {
		SctDevice node = node();
		node.showSetErrorMessage = false;
		assertFalse(node.setParameter("NODE.GENERAL.NO_SUCH", "1"));
		String password = MarvellNet.cfgPassword;
		MarvellNet.cfgPassword = "wrong";
		try {
			assertFalse(node.refresh());
			assertFalse(node.setParameter("NODE.GENERAL.DOMAIN_NAME", "x"));
		} finally {
			MarvellNet.cfgPassword = password;
			node.showSetErrorMessage = true;
		}
		assertTrue(node.refresh());
		assertNotEquals("x", node.getDomainNameStored());
	}
}
