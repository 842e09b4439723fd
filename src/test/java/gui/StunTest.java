/*
 * Fills every STUN field on node 1, enables STUN and clicks the button that saves and reboots,
 * then checks that all seven values reached the node in field order.
 */
package gui;

import static org.junit.Assert.*;
import static testsupport.Gui.show;

import org.junit.Test;

import testsupport.Gui;

public class StunTest extends NetworkServicesTabs {

	@Test
	public void stunIsSetAndTheNodeReboots() throws Exception {
		JPanelTR069Config p = show(1, JPanelTR069Config.class);
		type(p, "jtfStunserveraddress", "stun.isp.net", "jtfStunserverport", "3479", "jtfStunusername", "u", "jtfStunpassword", "p",
				"jtfStunmaximumkeepaliveperiod", "300", "jtfStunminimumkeepaliveperiod", "30");
		choose(p, "comboBoxStun", "YES");
		// clickAndReboot waits for the reboot screen and then for Basement to answer, so the read
		// below sees the node after the restart.
		clickAndReboot(Gui.button(p, "Update STUN config & reboot"), BASEMENT);
		assertEquals("YES stun.isp.net 3479 u p 300 30", onNode(BASEMENT, "TR069.STUN.ENABLE", "TR069.STUN.SERVER_ADDRESS", "TR069.STUN.SERVER_PORT",
				"TR069.STUN.USERNAME", "TR069.STUN.PASSWORD", "TR069.STUN.MAX_KEEPALIVE_PERIOD", "TR069.STUN.MIN_KEEPALIVE_PERIOD"));
	}
}
