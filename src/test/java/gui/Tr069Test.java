/*
 * Checks the TR-069 panel end to end: a node without a TR-069 client gets no panel, while the
 * office node's panel shows its stored ACS URL, takes new values, reboots the node and leaves
 * exactly those values in the node's configuration.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.named;
import static testsupport.Gui.show;

import javax.swing.JTextField;

import org.junit.Test;

import testsupport.Gui;

public class Tr069Test extends NetworkServicesTabs {

	@Test
	public void tr069IsSetAndTheNodeRebootsWhereTheNodeHasIt() throws Exception {
		assertNull("the living room has no TR-069 client", show(2, JPanelTR069Config.class));
		JPanelTR069Config p = show(0, JPanelTR069Config.class);
		assertEquals("http://acs.example.com:7547", named(p, JTextField.class, "jftACSurl").getText());
		type(p, "jftACSurl", "https://acs.isp.net/cwmp", "jtfUsername", "office", "jtfPassword", "s3cret", "jtfPeriodicInterval", "600");
		choose(p, "comboBoxPeriodic", "NO");
		clickAndReboot(Gui.button(p, "Update TR069 config & reboot"), OFFICE);
		// The five values are expected space-separated, in the order the keys are passed.
		assertEquals("https://acs.isp.net/cwmp office s3cret NO 600", onNode(OFFICE, "TR069.GENERAL.ACS_URL", "TR069.GENERAL.USERNAME", "TR069.GENERAL.PASSWORD",
				"TR069.GENERAL.PERIODIC_INFORM_ENABLE", "TR069.GENERAL.PERIODIC_INFORM_INTERVAL"));
	}
}
