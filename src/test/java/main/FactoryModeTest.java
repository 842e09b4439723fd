package main;

import static org.junit.Assert.*;

import org.junit.Test;

import main.Branding.Vendor;
import testsupport.Gui;
import testsupport.StandIn;

public class FactoryModeTest {

	@Test
	public void factoryModeListsTheCes832Device() throws Exception {
		StandIn standIn = new StandIn();
		try {
			Gui.start(Vendor.NONE, "factory");
			JWindowMain w = InitApp.mainWindow;
			// Factory mode lists five nodes; the fifth (index 4) is the CES832 that a plain start
			// leaves out.
			assertEquals(5, w.listNetwork.getModel().getSize());
			assertTrue(w.listNetwork.getModel().getElementAt(4).toString().contains("00:02:AB:00:00:05"));
		} finally {
			standIn.stop();
		}
	}
}
