/*
 * A Swing panel that shows the access list of end-point MAC addresses stored in a modem, next to
 * the end points asking to register, and lets the user add, remove or clear entries and switch
 * access control between NO and YES. Each button writes to the modem through SctDevice setters.
 * Most then call modem.refresh() and update(), which reloads both arrays from the device and
 * builds new list models. The handlers read the accessList and requestedAccessList fields that
 * update() fills, so update() must run before the buttons are used, since those fields start as
 * null.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import main.InitApp;

import network.SctDevice;

/** 
 * The Access List is a feature available only in the Domain Master.<br>
 * It allows setting up to 16 MAC addresses of the allowed end points which
 * can be registered into the network.<br>
 * If the Access List feature is not enabled all the end points that request
 * to register into the network are accepted.<br>
 * 
 * This class reads and writes the values directly into the modem device.<br>
 * 
 * this class inherits from JUpdatablePanel
 */
public class JPanelAccessList extends JUpdatablePanel {
	
	/**
	 * Slot numbers sent to setAccessListAddMac run from 1 up to this value, and the remove
	 * handlers clear every slot in that range.
	 */
	static final int ACCESS_LIST_MAX=16; //maximum of allowed end-point MAC address to be stored in the domain master
	
	/**
	 * Device shared with the caller: update() reads from it and every button handler writes to it.
	 */
	private SctDevice modem;
	JList<String> list;
	JList<String> listRequestAccessList;
	/**
	 * Access list from the last update(), or a single "<empty>" placeholder when the device
	 * returned null. Handlers index it by selection in list, so it must stay the array that list's
	 * model was built from.
	 */
	private String[] accessList;
	/**
	 * Requested list from the last update(), with the same "<empty>" placeholder rule; the add
	 * handler indexes it by selection in listRequestAccessList.
	 */
	private String[] requestedAccessList;
	JComboBox<String> comboBoxAccessControlList;
	JButton btnRemoveSelected, btnRemoveAll, buttonBoxAccessControlList;

	/**
	 * Create the panel.
	 */
	public JPanelAccessList(SctDevice modem) {
		// The constructor only builds widgets and does not call update(), so both lists stay empty
		// until update() is invoked.
		this.modem=modem;

		setPreferredSize(new Dimension(700, 440));
		setLayout(new BorderLayout(0, 0));

		JPanel panelMain = new JPanel();
		panelMain.setPreferredSize(new Dimension(10, 100));
		add(panelMain,BorderLayout.CENTER);
		// With no layout manager, each child is placed by its setBounds call.
		panelMain.setLayout(null);

		JLabel lblAccessListMain = new JLabel("Access List");
		lblAccessListMain.setBounds(34, 27, 222, 15);
		panelMain.add(lblAccessListMain);
		lblAccessListMain.setName("lblGhnConnections");
		lblAccessListMain.setForeground(Color.BLUE);
		lblAccessListMain.setFont(new Font("Tahoma", Font.BOLD, 12));

		JLabel lblInfoInformativeLabel = new JLabel("<html>Only used if the node is Domain Master. The Domain Master will only accept registration <br>\r\nof End Points that are in the list.");
		lblInfoInformativeLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblInfoInformativeLabel.setBounds(34, 52, 631, 37);
		panelMain.add(lblInfoInformativeLabel);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setToolTipText("List of End Points allowed to register into the domain");
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBounds(453, 140, 212, 275);
		panelMain.add(scrollPane);
		
		list = new JList<String>();
		list.setToolTipText("<html><h3>Authorized End Points</h3><p>List of End Points authorized to enter into the Domain.\r\n</html>");
		list.setFont(new Font("Monospaced", Font.PLAIN, 12));
		scrollPane.setViewportView(list);
		
		JScrollPane scrollPaneRequestList = new JScrollPane();
		scrollPaneRequestList.setToolTipText("List of End Points trying to register into the domain");
		scrollPaneRequestList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPaneRequestList.setBounds(44, 140, 212, 275);
		panelMain.add(scrollPaneRequestList);
		
		listRequestAccessList = new JList<String>();
		listRequestAccessList.setToolTipText("<html><h3>Requested Access List</h3><p>List of End Points trying to enter into the Domain.\r\n</html>");
		listRequestAccessList.setFont(new Font("Monospaced", Font.PLAIN, 12));
		scrollPaneRequestList.setViewportView(listRequestAccessList);
		
		JButton btnAddEndPoint = new JButton("Add MAC address");
		btnAddEndPoint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String option=null;
				String defaultOpt = "00:00:00:00:00:00";
				// The first selected requested end point pre-fills the dialog. If the "<empty>"
				// placeholder is selected, that text becomes the default.
				int[] selecteds = listRequestAccessList.getSelectedIndices();
				if(selecteds.length > 0){
					defaultOpt=requestedAccessList[selecteds[0]];
				}
				option=(String) JOptionPane.showInputDialog(InitApp.top, "Indicate the MAC Address of the End Point:",
						"Add End Point MAC Address to the list",
						JOptionPane.QUESTION_MESSAGE, null, null, defaultOpt);
				// A null result means the dialog was cancelled, so nothing is written to the
				// device.
				if(option!=null){
					// The slot number is 1-based: the first entry equal, ignoring case, to the
					// all-zero MAC string at index i gives slot i+1. For example,
					// {"aa:bb:cc:dd:ee:ff", "00:00:00:00:00:00"} gives slot 2. If no entry
					// matches, including the "<empty>" placeholder case, 0 is passed.
					int firstNullIndex=0;
					//find if there are unused positions in the existing access list:
					for(int i=0;i<accessList.length;i++){
						if(accessList[i].equalsIgnoreCase("00:00:00:00:00:00")){
							//null or unused Mac address in that position
							firstNullIndex=i+1;
							break;
						}
					}
					// After the write, the device is refreshed and update() rebuilds both lists
					// from the modem's getters.
					modem.setAccessListAddMac(option, firstNullIndex);
					modem.refresh();
					update();
				}else
					return;
			}
		});
		btnAddEndPoint.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnAddEndPoint.setBounds(283, 183, 145, 25);
		panelMain.add(btnAddEndPoint);
		
		btnRemoveSelected = new JButton("Remove selected");
		btnRemoveSelected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Kept entries are compacted into slots 1..n, and every higher slot is overwritten
				// with the all-zero MAC. For example, {A,B,C,D} with indices {1,3} selected writes
				// A to slot 1 and C to slot 2, then clears slots 3 through 16.
				int[] selecteds = list.getSelectedIndices();
				if(selecteds.length > 0){
					//there are some elements selected
					String[] curAccessList=null;
					// When every entry is selected, the lengths are equal, so curAccessList stays
					// null and keptEntries stays 0. All ACCESS_LIST_MAX slots are then cleared.
					if(selecteds.length < accessList.length){
						//build a new list removing the selected elements, then switch it to the current list:
						curAccessList=new String[accessList.length-selecteds.length];
						for(int i=0;i<selecteds.length;i++){
							//just put null to mark the selected positions that will be removed
							accessList[selecteds[i]]=null;
						}
						//fill the new list with the not removed elements:
						int nuList=0;
						for(int i=0;i<accessList.length;i++){
							if(accessList[i]!=null){
								//element exists
								curAccessList[nuList]=accessList[i];
								nuList++;
							}
						}
					}//else -> all the elements of the current list will be removed or is already 0 entries stored
					// Counts the slots written back, so the clearing loop starts just after the
					// last kept entry.
					int keptEntries=0;
					if(curAccessList!=null){
						keptEntries=curAccessList.length;
						for(int i=1;i<=curAccessList.length;i++){
							//writing the remaining MAC addresses back to the device, one by one
							modem.setAccessListAddMac(curAccessList[i-1],i);
						}
					}
					
					// This also clears the higher slots that held the removed entries, since the
					// kept ones moved down.
					for(int i=keptEntries+1;i<=ACCESS_LIST_MAX;i++){
						//this will erase the remaining entries of my access list:
						modem.setAccessListAddMac("00:00:00:00:00:00",i);
					}
					
					modem.refresh();
					update();
				}else
					return;
			}
		});
		btnRemoveSelected.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnRemoveSelected.setBounds(283, 219, 145, 25);
		panelMain.add(btnRemoveSelected);
		
		btnRemoveAll = new JButton("Remove all");
		btnRemoveAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Every slot from 1 to ACCESS_LIST_MAX is cleared, whatever the current list
				// holds.
				for(int i=1;i<=ACCESS_LIST_MAX;i++)
					modem.setAccessListAddMac("00:00:00:00:00:00",i);
				modem.refresh();
				update();
			}
		});
		btnRemoveAll.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnRemoveAll.setBounds(283, 255, 145, 25);
		panelMain.add(btnRemoveAll);
		
		JLabel lblCtrlclickToSelect = new JLabel("CTRL-click to select multiple elements");
		lblCtrlclickToSelect.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblCtrlclickToSelect.setBounds(241, 415, 259, 25);
		panelMain.add(lblCtrlclickToSelect);
		
		JLabel lblAccessListControl = new JLabel("Access List Control:");
		lblAccessListControl.setName("lblAccessListControl");
		lblAccessListControl.setFont(new Font("Dialog", Font.BOLD, 11));
		lblAccessListControl.setBounds(44, 98, 182, 14);
		panelMain.add(lblAccessListControl);
		
		comboBoxAccessControlList = new JComboBox<String>(new String[]{});
		comboBoxAccessControlList.setToolTipText("<html><h3>Access Control List</h3><p>If it is set to <b>NO</b>, all the End Points which request access to the domain will be allowed</p>\r\n<br>\r\n<p>If set to <b>YES</b>, only the End Points in the Authorized End Points list are allowed to enter into the domain<br>\r\n</html>"); 
		// This replaces the empty model passed to the constructor. Index 0 is "NO" and index 1 is
		// "YES".
		comboBoxAccessControlList.setModel(new DefaultComboBoxModel<String>(new String[] {"NO", "YES"}));
		comboBoxAccessControlList.setName("comboBoxAccessControlList");
		comboBoxAccessControlList.setFont(new Font("Dialog", Font.PLAIN, 11));
		comboBoxAccessControlList.setBounds(205, 95, 118, 20);
		panelMain.add(comboBoxAccessControlList);
		
		JLabel lblRequestedAccess = new JLabel("Requested Access:");
		lblRequestedAccess.setName("lblRequestedAccess");
		lblRequestedAccess.setFont(new Font("Dialog", Font.BOLD, 11));
		lblRequestedAccess.setBounds(44, 124, 182, 14);
		panelMain.add(lblRequestedAccess);
		
		JLabel lblAuthorizedEndPoints = new JLabel("Authorized End Points:");
		lblAuthorizedEndPoints.setName("lblAuthorizedEndPoints");
		lblAuthorizedEndPoints.setFont(new Font("Dialog", Font.BOLD, 11));
		lblAuthorizedEndPoints.setBounds(453, 123, 182, 14);
		panelMain.add(lblAuthorizedEndPoints);
		
		buttonBoxAccessControlList = new JButton("Update");
		buttonBoxAccessControlList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The selected text, "NO" or "YES", is passed to the device as-is. This handler
				// calls neither refresh() nor update(), so the panel keeps showing the user's
				// choice.
				String val=comboBoxAccessControlList.getSelectedItem().toString();
				modem.setAccessListEnabled(val);
			}
		});
		buttonBoxAccessControlList.setName("btnUpdateAccessControlList");
		buttonBoxAccessControlList.setFont(new Font("Dialog", Font.PLAIN, 12));
		buttonBoxAccessControlList.setBounds(335, 92, 118, 23);
		panelMain.add(buttonBoxAccessControlList);
	}
	
	@Override
	public void update(){
		// A null result disables both remove buttons, because the "<empty>" placeholder is not a
		// real device slot. The add button stays enabled.
		accessList=modem.getNodeAccessListStored();
		if(accessList!=null){
			btnRemoveSelected.setEnabled(true);
			btnRemoveAll.setEnabled(true);
		}else{
			accessList=new String[1];
			accessList[0]="<empty>";
			btnRemoveSelected.setEnabled(false);
			btnRemoveAll.setEnabled(false);
		}
		requestedAccessList=modem.getNodeRequestedAccessList();
		if(requestedAccessList==null){
			requestedAccessList=new String[1];
			requestedAccessList[0]="<empty>";
		}
		// Each model keeps a reference to the array that was current when it was built. A later
		// update() installs new models rather than changing these.
		list.setModel(new AbstractListModel<String>() {
			String[] values = accessList;
			public int getSize() {
				return values.length;
			}
			public String getElementAt(int index) {
				return values[index];
			}
		});
		listRequestAccessList.setModel(new AbstractListModel<String>() {
			String[] values = requestedAccessList;
			public int getSize() {
				return values.length;
			}
			public String getElementAt(int index) {
				return values[index];
			}
		});
		// The device's stored value is matched against the "NO"/"YES" items. In a non-editable
		// JComboBox, a value not in the model leaves the current selection unchanged.
		comboBoxAccessControlList.setSelectedItem(modem.getAccessListControlEnabledStored());
	}
}
