/*
 * Walks the manual neighbor settings on node 2 through two refusals, an empty domain name and a
 * seed of 300, then an accepted seed of 299, checking the node after each step.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.named;
import static testsupport.Gui.show;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import testsupport.Gui;

public class NeighborManualTest extends NetworkServicesTabs {

	@Test
	public void manualModeDomainNameAndSeedAreSetAndWrongValuesAreRefused() throws Exception {
		JPanelNeighborConfig p = show(2, JPanelNeighborConfig.class);
		assertEquals("Manual 17", named(p, JComboBox.class, "comboBox").getSelectedItem() + " " + named(p, JTextField.class, "textDOD").getText());
		type(p, "textDN", "");
		Gui.later(Gui.button(p, "Update & Reboot")::doClick);
		// The click ran through Gui.later, so each refusal is a dialog that must be confirmed
		// before the next step.
		Gui.answer("Domain Name is invalid!", JOptionPane.OK_OPTION);
		type(p, "textDN", "Street", "textDOD", "300");
		Gui.later(Gui.button(p, "Update & Reboot")::doClick);
		Gui.answer("Seed Index value is invalid!", JOptionPane.OK_OPTION);
		// Neither refused click wrote anything: the node still has its starting name and seed.
		assertEquals("HomeCoax 17", onNode(LIVING_ROOM, "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED"));

		type(p, "textDOD", "299");
		clickAndReboot(Gui.button(p, "Update & Reboot"), LIVING_ROOM);
		// 299 passes where 300 failed, so the upper bound of the seed lies between them; manual
		// mode reads back as 3.
		assertEquals("3 Street 299", onNode(LIVING_ROOM, "NODE.GENERAL.DOMAIN_ID_MODE", "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED"));
	}
}
