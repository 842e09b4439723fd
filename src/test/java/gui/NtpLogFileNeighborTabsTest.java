package gui;

import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import testsupport.Gui;

public class NtpLogFileNeighborTabsTest extends NetworkServicesTabs {

	@Test
	public void ntpClientClockAndTimeZoneAreSetAndAYearOutOfRangeIsRefused() throws Exception {
		JPanelNTPConfig p = show(0, JPanelNTPConfig.class);
		type(p, "jtfResynchTime", "30", "jtfServerIpAddress", "ntp.isp.net");
		choose(p, "cbNtpClient", "YES");
		Gui.later(named(p, JButton.class, "btnNtpUpdate")::doClick);
		Gui.waitFor(() -> "ntp.isp.net".equals(onNode(OFFICE, "NTP.CLIENT.SERVER_ADDRESS")), 10);
		assertEquals("YES 30", onNode(OFFICE, "NTP.CLIENT.ENABLE", "NTP.CLIENT.RESYNC_TIME"));

		type(p, "jtfYearValue", "1969");
		Gui.later(named(p, JButton.class, "btnClockUpdate")::doClick);
		Gui.answer("Error in year", JOptionPane.OK_OPTION);
		assertTrue(onNode(OFFICE, "SYSTEM.CLOCK.TIME").endsWith("2025"));

		type(p, "jtfYearValue", "2030", "jtfHourValue", "10", "jtfMinutesValue", "20", "jtfSecondsValue", "30");
		choose(p, "comboBoxMonth", "Jul");
		choose(p, "comboBoxDayOfMonth", "14");
		choose(p, "comboBoxTimeZone", "GMT+2");
		Gui.later(named(p, JButton.class, "btnClockUpdate")::doClick);
		Gui.waitFor(() -> "120".equals(onNode(OFFICE, "SYSTEM.CLOCK.TIME_ZONE")), 10);
		p = show(0, JPanelNTPConfig.class);
		assertTrue(named(p, JLabel.class, "lblCurrentTimeValue").getText().matches("Sun Jul 14 10:2\\d:\\d\\d 2030"));
		assertEquals("GMT+2", named(p, JComboBox.class, "comboBoxTimeZone").getSelectedItem());
	}

	@Test
	public void logFileIsSetAndAnEmptyIntervalIsRefused() throws Exception {
		JPanelLogFileConfig p = show(0, JPanelLogFileConfig.class);
		type(p, "jftDataInterval", "", "jtfServerInterval", "15");
		Gui.later(Gui.button(p, "Update")::doClick);
		Gui.answer("Values are not correct", JOptionPane.OK_OPTION);
		assertEquals("60", onNode(OFFICE, "LOGFILE.FTP.UPLOAD_INTERVAL"));

		type(p, "jftDataInterval", "10", "jtfFtpUrl", "ftp://logs.isp.net/in", "jtfFtpLogin", "node", "jtfFtpPw", "pw");
		choose(p, "comboBox1", "YES");
		choose(p, "comboBox2", "FTP");
		Gui.later(Gui.button(p, "Update")::doClick);
		Gui.waitFor(() -> "15".equals(onNode(OFFICE, "LOGFILE.FTP.UPLOAD_INTERVAL")), 10);
		assertEquals("YES 10 FTP ftp://logs.isp.net/in node pw", onNode(OFFICE, "LOGFILE.GENERAL.ENABLE", "LOGFILE.GENERAL.CAPTURE_INTERVAL",
				"LOGFILE.GENERAL.DESTINATION", "LOGFILE.FTP.URL", "LOGFILE.FTP.LOGIN", "LOGFILE.FTP.PASSWORD"));
	}

	@Test
	public void ndimModeDomainNameAndSeedAreSetAndWrongValuesAreRefused() throws Exception {
		JPanelNeighborConfig p = show(2, JPanelNeighborConfig.class);
		assertEquals("Manual 17", named(p, JComboBox.class, "comboBox").getSelectedItem() + " " + named(p, JTextField.class, "textDOD").getText());
		type(p, "textDN", "");
		Gui.later(Gui.button(p, "Update & Reboot")::doClick);
		Gui.answer("Domain Name is invalid!", JOptionPane.OK_OPTION);
		type(p, "textDN", "Street", "textDOD", "300");
		Gui.later(Gui.button(p, "Update & Reboot")::doClick);
		Gui.answer("Seed Index value is invalid!", JOptionPane.OK_OPTION);
		assertEquals("HomeCoax 17", onNode(LIVING_ROOM, "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED"));

		type(p, "textDOD", "299");
		clickAndReboot(Gui.button(p, "Update & Reboot"), LIVING_ROOM);
		assertEquals("3 Street 299", onNode(LIVING_ROOM, "NODE.GENERAL.DOMAIN_ID_MODE", "NODE.GENERAL.DOMAIN_NAME", "NODE.GENERAL.EXTENDED_SEED"));

		p = show(2, JPanelNeighborConfig.class);
		choose(p, "comboBox", "Automatic (for Access)");
		clickAndReboot(Gui.button(p, "Update & Reboot"), LIVING_ROOM);
		assertEquals("5 0", onNode(LIVING_ROOM, "NODE.GENERAL.DOMAIN_ID_MODE", "NODE.GENERAL.EXTENDED_SEED"));
		assertEquals("Automatic (for Access)", named(show(2, JPanelNeighborConfig.class), JComboBox.class, "comboBox").getSelectedItem());
	}
}
