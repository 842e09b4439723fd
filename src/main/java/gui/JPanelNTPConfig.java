/*
 * Builds a Swing form with two independent sections backed by one SctDevice. The first holds NTP
 * client settings (enable flag, resync minutes, server address) and the second a manual system
 * clock (day, month, year, time, GMT offset). Each section has its own Update button that writes
 * to the device. update() reads the stored values back, shows "Not Available" where NTP values are
 * null, and parses the stored clock string into the date and time widgets. The clock travels as
 * space-separated text, "weekday month day hh:mm:ss year". The time zone travels as a minute
 * offset from GMT, tied to the combo index.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import network.SctDevice;

/**
 * Panel that keeps the NTP and clock widgets in step with one device.
 */
public class JPanelNTPConfig extends JUpdatablePanel{
	private JLabel lblNtpClient;
	private JLabel lblResynchTime;
	private JLabel lblServerIpAddress;
	private JComboBox<String> cbNtpClient;
	private JTextField jtfResynchTime;
	private JTextField jtfServerIpAddress;
	/**
	 * Placeholder shown in text fields, and appended to the NTP combo, whenever the device has no
	 * stored NTP value.
	 */
	private String sNotAvailable="Not Available";
	private JButton btnNtpUpdate;
	private JTextField jtfYearValue;
	private JTextField jtfHourValue;
	private JTextField jtfMinutesValue;
	private JTextField jtfSecondsValue;
	private JComboBox<String> comboBoxDayOfMonth;
	private JComboBox<String> comboBoxMonth; 
	private JLabel lblCurrentTimeValue;
	/**
	 * Index i is month i+1. The button sends the selected text and update() maps parsed month
	 * names back to these entries.
	 */
	private String [] sMonths={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Always offers 1 to 31 whatever the month. update() indexes this array with day minus one.
	 */
	private String[] sDaysOfMonth={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	/**
	 * 26 entries with "GMT" at index 12, so index i means an offset of i-12 hours; "GMT+13" is
	 * index 25.
	 */
	private String[] sTimeZoneOptions={"GMT-12","GMT-11","GMT-10","GMT-9","GMT-8","GMT-7","GMT-6","GMT-5","GMT-4","GMT-3","GMT-2",
			"GMT-1","GMT","GMT+1","GMT+2","GMT+3","GMT+4","GMT+5","GMT+6","GMT+7","GMT+8","GMT+9","GMT+10","GMT+11","GMT+12","GMT+13"};
	private JLabel lblTimeZone;
	private JComboBox<String> comboBoxTimeZone;
	
	private SctDevice modem;
	private JLabel lblNtpService;
	private JLabel lblSystemClock;
	
	/**
	 * All widgets are placed with absolute bounds. Both listeners capture the modem parameter
	 * directly.
	 */
	public JPanelNTPConfig(SctDevice modem){
		super();
		this.modem=modem;
		setPreferredSize(new Dimension(700,440));

		String[] ntpClientOptions = { "NO", "YES" };
		setLayout(null);
		
// NTP Client band at the top		
		lblNtpService = new JLabel("NTP Service");
		lblNtpService.setName("lblTR069config");
		lblNtpService.setHorizontalAlignment(SwingConstants.LEFT);
		lblNtpService.setForeground(Color.BLUE);
		lblNtpService.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNtpService.setBounds(34, 27, 307, 15);
		add(lblNtpService);
		
		lblNtpClient = new JLabel("Enable NTP Client:");
		lblNtpClient.setBounds(34, 53, 138, 14);
		add(lblNtpClient);
		lblNtpClient.setName("lblNtpClient");
		lblNtpClient.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		cbNtpClient = new JComboBox<String>(ntpClientOptions);
		cbNtpClient.setFont(new Font("Tahoma", Font.PLAIN, 11));
		cbNtpClient.setBounds(206, 50, 73, 20);
		add(cbNtpClient);
		cbNtpClient.setName("cbNtpClient");
		
		lblResynchTime = new JLabel("Resynchronization Time:");
		lblResynchTime.setBounds(34, 78, 171, 14);
		add(lblResynchTime);
		lblResynchTime.setName("lblResynchTime");
		lblResynchTime.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfResynchTime = new JTextField();
		jtfResynchTime.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfResynchTime.setBounds(206, 75, 73, 20);
		add(jtfResynchTime);
		jtfResynchTime.setName("jtfResynchTime");
		jtfResynchTime.setColumns(10);
		
		JLabel lblResynchMinutes = new JLabel("minutes");
		lblResynchMinutes.setBounds(287, 78, 54, 14);
		add(lblResynchMinutes);
		lblResynchMinutes.setName("lblMinutes");
		lblResynchMinutes.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		lblServerIpAddress = new JLabel("NTP server address:");
		lblServerIpAddress.setBounds(34, 103, 138, 14);
		add(lblServerIpAddress);
		lblServerIpAddress.setName("lblServerIpAddress");
		lblServerIpAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfServerIpAddress = new JTextField();
		jtfServerIpAddress.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfServerIpAddress.setBounds(206, 100, 313, 20);
		add(jtfServerIpAddress);
		jtfServerIpAddress.setName("jtfServerIpAddress");
		jtfServerIpAddress.setColumns(10);
		
		btnNtpUpdate = new JButton("Update");
		btnNtpUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnNtpUpdate.setBounds(34, 130, 99, 23);
		add(btnNtpUpdate);
		btnNtpUpdate.setName("btnNtpUpdate");
		
		lblSystemClock = new JLabel("System Clock");
		lblSystemClock.setName("lblTR069config");
		lblSystemClock.setHorizontalAlignment(SwingConstants.LEFT);
		lblSystemClock.setForeground(Color.BLUE);
		lblSystemClock.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblSystemClock.setBounds(34, 174, 307, 15);
		add(lblSystemClock);
		
		JLabel lblCurrentTime = new JLabel("Current date and time:");
		lblCurrentTime.setBounds(34, 200, 155, 14);
		add(lblCurrentTime);
		lblCurrentTime.setName("lblCurrentTime");
		lblCurrentTime.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		lblCurrentTimeValue = new JLabel("New label");
		lblCurrentTimeValue.setBounds(206, 200, 312, 13);
		add(lblCurrentTimeValue);
		lblCurrentTimeValue.setName("lblCurrentTimeValue");
		lblCurrentTimeValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JLabel lblDayOfMonth = new JLabel("Day of the month");
		lblDayOfMonth.setBounds(34, 225, 122, 14);
		add(lblDayOfMonth);
		lblDayOfMonth.setName("lblDayOfMonth");
		lblDayOfMonth.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxDayOfMonth = new JComboBox<String>(sDaysOfMonth);
		comboBoxDayOfMonth.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxDayOfMonth.setBounds(206, 222, 83, 20);
		add(comboBoxDayOfMonth);
		comboBoxDayOfMonth.setName("comboBoxDayOfMonth");
		
		JLabel lblMonth = new JLabel("Month:");
		lblMonth.setBounds(34, 250, 61, 14);
		add(lblMonth);
		lblMonth.setName("lblMonth");
		lblMonth.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxMonth = new JComboBox<String>(sMonths);
		comboBoxMonth.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxMonth.setBounds(206, 247, 83, 20);
		add(comboBoxMonth);
		comboBoxMonth.setName("comboBoxMonth");
		
		JButton btnClockUpdate = new JButton("Update");
		btnClockUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnClockUpdate.setBounds(34, 367, 99, 23);
		add(btnClockUpdate);
		// Clock listener: it sets the date and time first, then the time zone, and both only when
		// the year passes the check.
		btnClockUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Sanity check. We only accept years between 1970 and 2035.
				if(jtfYearValue.getText().matches("\\d{4}") && (Integer.parseInt(jtfYearValue.getText())>=1970) && (Integer.parseInt(jtfYearValue.getText())<2036)) {
					// Month Mar, day 5, hour 14, minute 07 and second 09 give "Mon Mar 5 14:07:09
					// " followed by the year text. The leading weekday token is the fixed text
					// "Mon", and the fields after it carry the chosen date.
					modem.setSytemClockTime("Mon".concat(" ").concat((String)comboBoxMonth.getSelectedItem()).concat(" ").concat((String)comboBoxDayOfMonth.getSelectedItem()).
										concat(" ").concat(jtfHourValue.getText()).concat(":").concat(jtfMinutesValue.getText()).concat(":").
										concat(jtfSecondsValue.getText()).concat(" ").concat(jtfYearValue.getText()));
					// The offset is in minutes: "GMT+2" at index 14 gives 60*(14-12)=120, and
					// "GMT-5" at index 7 gives -300.
					modem.setSytemTimeZone(60*(comboBoxTimeZone.getSelectedIndex()-12));
				}
				else
					JOptionPane.showMessageDialog(null,
							"Error in year: Valid range is from 1970 until 2035.",
							"Coax Configurator Error", JOptionPane.ERROR_MESSAGE);
			}
		});
		btnClockUpdate.setName("btnClockUpdate");
		
		jtfYearValue = new JTextField();
		jtfYearValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfYearValue.setBounds(206, 272, 83, 20);
		add(jtfYearValue);
		jtfYearValue.setToolTipText("From 1970 until 2035");
		jtfYearValue.setName("jtfYearValue");
		jtfYearValue.setColumns(10);
		
		JLabel lblYear = new JLabel("Year:");
		lblYear.setBounds(34, 275, 64, 14);
		add(lblYear);
		lblYear.setName("lblYear");
		lblYear.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblTime = new JLabel("Time:");
		lblTime.setBounds(34, 317, 61, 14);
		add(lblTime);
		lblTime.setName("lblTime");
		lblTime.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		jtfHourValue = new JTextField();
		jtfHourValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfHourValue.setBounds(206, 314, 33, 20);
		add(jtfHourValue);
		jtfHourValue.setToolTipText("");
		jtfHourValue.setName("jtfHourValue");
		jtfHourValue.setColumns(10);
		
		JLabel lblHour = new JLabel("Hour");
		lblHour.setBounds(206, 300, 33, 14);
		add(lblHour);
		lblHour.setName("lblHour");
		lblHour.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		jtfMinutesValue = new JTextField();
		jtfMinutesValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfMinutesValue.setBounds(256, 314, 33, 20);
		add(jtfMinutesValue);
		jtfMinutesValue.setToolTipText("");
		jtfMinutesValue.setName("jtfMinutesValue");
		jtfMinutesValue.setColumns(10);
		
		JLabel lblMinutesHeader = new JLabel("Min.");
		lblMinutesHeader.setBounds(256, 300, 33, 14);
		add(lblMinutesHeader);
		lblMinutesHeader.setName("lblMinutes");
		lblMinutesHeader.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		JLabel lblSecondsHeader = new JLabel("Sec.");
		lblSecondsHeader.setBounds(306, 300, 33, 14);
		add(lblSecondsHeader);
		lblSecondsHeader.setName("lblSeconds");
		lblSecondsHeader.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		jtfSecondsValue = new JTextField();
		jtfSecondsValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		jtfSecondsValue.setBounds(306, 314, 33, 20);
		add(jtfSecondsValue);
		jtfSecondsValue.setToolTipText("");
		jtfSecondsValue.setName("jtfSecondsValue");
		jtfSecondsValue.setColumns(10);
		
		lblTimeZone = new JLabel("Time Zone:");
		lblTimeZone.setBounds(34, 342, 77, 14);
		add(lblTimeZone);
		lblTimeZone.setName("lblTimeZone");
		lblTimeZone.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxTimeZone = new JComboBox<String>(sTimeZoneOptions);
		comboBoxTimeZone.setFont(new Font("Tahoma", Font.PLAIN, 11));
		comboBoxTimeZone.setBounds(206, 339, 122, 20);
		add(comboBoxTimeZone);
		comboBoxTimeZone.setName("comboBoxTimeZone");
		
		
		// NTP listener: it passes the combo string and both field texts without checks. That
		// includes the "Not Available" placeholder if update() put it there and it is still
		// showing.
		btnNtpUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String selected;
		
				selected=(String)cbNtpClient.getSelectedItem();
				modem.setNtpClientAll(selected,jtfResynchTime.getText(),jtfServerIpAddress.getText());
			}
		});	
		
	}
		
	/**
	 * Refreshes both sections from the device's stored values; it must be called for the widgets
	 * to leave their initial state.
	 */
	@Override
	public void update() {
		String currentClkValue;
		String [] clock;
		String [] actualTimeValue;
		
		// On a null status the placeholder is removed before being added, so repeated refreshes
		// keep at most one copy, placed at the end. The current selection is not changed, and the
		// entry stays in the list after a later refresh finds a status.
		if(modem.getNtpClientStatusStored() !=null)
			cbNtpClient.setSelectedItem(modem.getNtpClientStatusStored());
		else {
			cbNtpClient.removeItem(sNotAvailable);
			cbNtpClient.addItem(sNotAvailable);
		}
		// currentClkValue is reused as a scratch holder for each stored string in turn.
		if((currentClkValue=modem.getNtpResynchTimeStored())!=null)
			jtfResynchTime.setText(currentClkValue);
		else
			jtfResynchTime.setText(sNotAvailable);

		if((currentClkValue=modem.getNtpServerIpAddressStored())!=null)
			jtfServerIpAddress.setText(currentClkValue);
		else
			jtfServerIpAddress.setText(sNotAvailable);
		
		if((currentClkValue=modem.getSytemClockTimeStored())!=null) {
			// Collapses each pair of spaces into one. A day padded with an extra space, as in "Mar
			// 5", would otherwise split into an empty token and shift every index after it.
			currentClkValue=currentClkValue.replace("  ", " ");
			lblCurrentTimeValue.setText(currentClkValue);
			// Tokens are [0] weekday, [1] month, [2] day, [3] hh:mm:ss and [4] year. "Tue Mar 5
			// 14:07:09 Y" gives clock[1]="Mar" and clock[2]="5". A string with fewer than five
			// tokens throws ArrayIndexOutOfBoundsException.
			clock=lblCurrentTimeValue.getText().split(" ");
			actualTimeValue = clock[3].split(":");
			
			// These are independent contains tests rather than else-ifs. A month token matching
			// none of them leaves the combo's selection as it was.
			if(clock[1].contains("Jan"))
				comboBoxMonth.setSelectedItem(sMonths[0]);
			if(clock[1].contains("Feb"))
				comboBoxMonth.setSelectedItem(sMonths[1]);
			if(clock[1].contains("Mar"))
				comboBoxMonth.setSelectedItem(sMonths[2]);
			if(clock[1].contains("Apr"))
				comboBoxMonth.setSelectedItem(sMonths[3]);
			if(clock[1].contains("May"))
				comboBoxMonth.setSelectedItem(sMonths[4]);
			if(clock[1].contains("Jun"))
				comboBoxMonth.setSelectedItem(sMonths[5]);
			if(clock[1].contains("Jul"))
				comboBoxMonth.setSelectedItem(sMonths[6]);
			if(clock[1].contains("Aug"))
				comboBoxMonth.setSelectedItem(sMonths[7]);
			if(clock[1].contains("Sep"))
				comboBoxMonth.setSelectedItem(sMonths[8]);
			if(clock[1].contains("Oct"))
				comboBoxMonth.setSelectedItem(sMonths[9]);
			if(clock[1].contains("Nov"))
				comboBoxMonth.setSelectedItem(sMonths[10]);
			if(clock[1].contains("Dec"))
				comboBoxMonth.setSelectedItem(sMonths[11]);
			
			// "5" gives index 4, which is "5". A day outside 1 to 31 throws
			// ArrayIndexOutOfBoundsException, and a non-numeric day throws NumberFormatException.
			comboBoxDayOfMonth.setSelectedItem(sDaysOfMonth[Integer.parseInt(clock[2].trim())-1]);
			// The parse-and-print round trip strips leading zeros from the year.
			jtfYearValue.setText(Integer.toString(Integer.parseInt(clock[4])));
			// The time parts are copied as raw text without padding, so the button later sends
			// back exactly what was read.
			jtfHourValue.setText(actualTimeValue[0]);
			jtfMinutesValue.setText(actualTimeValue[1]);
			jtfSecondsValue.setText(actualTimeValue[2]);
			// This reverses the button's arithmetic: "120" gives 120/60+12=14, which is "GMT+2".
			// Integer division truncates toward zero, so "-330" gives -5+12=7, which is "GMT-5".
			// The zone is read only when a clock string exists, and a null zone string makes
			// parseInt throw NumberFormatException.
			comboBoxTimeZone.setSelectedItem(sTimeZoneOptions[(Integer.parseInt(modem.getSytemTimeZoneStored())/60)+12]);			
		}
		else
			lblCurrentTimeValue.setText(sNotAvailable);
	}
}
