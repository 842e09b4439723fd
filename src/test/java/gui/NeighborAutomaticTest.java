/*
 * Checks that choosing the automatic neighbor mode on node 2 stores mode 5, keeps the domain name
 * and ignores the typed seed. It also checks that the panel shows the mode again after the reboot.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.named;
import static testsupport.Gui.show;

import javax.swing.JComboBox;

import org.junit.Test;

import testsupport.Gui;

public class NeighborAutomaticTest extends NetworkServicesTabs {

	@Test
	public void automaticModeIsSetWithoutSeedAndReadBack() throws Exception {
		JPanelNeighborConfig p = show(2, JPanelNeighborConfig.class);
		type(p, "textDOD", "300");
		choose(p, "comboBox", "Automatic (for Access)");
		clickAndReboot(Gui.button(p, "Update & Reboot"), LIVING_ROOM);
		// The seed of 300 typed above is not written: the node reads seed 0, although the manual
		// test refuses 300 outright.
		assertEquals("5 HomeCoax 0", onNode(LIVING_ROOM, "NODE.GENERAL.DOMAIN_ID_MODE", "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED"));
		assertEquals("Automatic (for Access)", named(show(2, JPanelNeighborConfig.class), JComboBox.class, "comboBox").getSelectedItem());
	}
}
