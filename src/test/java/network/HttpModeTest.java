package network;

import static org.junit.Assert.*;

import javax.swing.JTabbedPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import elrotra.HttpCommands;
import gui.JListNetwork;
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

	@Test
	public void theTypedAddressShowsTheNodeAndItsTabs() {
		JListNetwork list = Gui.find(InitApp.mainWindow.getContentPane(), JListNetwork.class, x -> true).get(0);
		assertEquals(1, list.getModel().getSize());
		assertTrue(list.getModel().getElementAt(0).toString().contains("Office"));
		assertEquals(standIn.address, node().ipv4);
		assertTrue(Gui.find(InitApp.mainWindow.getContentPane(), JPanelNoConnection.class, x -> true).isEmpty());
		assertEquals(1, Gui.find(InitApp.mainWindow.getContentPane(), JTabbedPane.class, x -> x.isShowing()).size());
	}

	@Test
	public void aSettingIsReadBackFromTheNode() {
		assertTrue(node().setParameter("NODE.GENERAL.DOMAIN_NAME", "Upstairs"));
		assertTrue(HttpCommands.login(standIn.address, MarvellNet.cfgPassword));
		boolean found = false;
		for (elrotra.DekParameter p : HttpCommands.getAll(standIn.address))
			found |= p.name.equals("NODE.GENERAL.DOMAIN_NAME") && p.value.equals("Upstairs");
		assertTrue(found);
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
