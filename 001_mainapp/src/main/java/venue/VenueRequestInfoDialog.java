/*
 * A Swing dialog for adding or editing one venue request together with the equipment it books. The
 * constructor records the mode and calls init, which builds the request and its equipment rows
 * from the sequence number, lays out the form, attaches listeners and shows the dialog without
 * blocking its owner. The equipment table's row list is shared by the add, delete, venue-change
 * and save handlers, which edit it in place and then tell the table to redraw. Saving runs field
 * checks, then time-window checks, then an overlap query, and only then inserts or updates through
 * VenueRequest and refreshes the owning list dialog.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.MemberGroup;
import member.MemberGroupMember;

import system.Config;
import system.MasterCode;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;
import ui.TimeTextField;

import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class VenueRequestInfoDialog extends JDialog {

	private ComboBoxNV venueNV;
	private ComboBoxCN statusCN;
	private DateTextField dateDT;
	private TimeTextField start_timeTT;
	private
	TimeTextField end_timeTT;
	private ComboBoxCN purposeCN;
	private
	JTextField remarkTF;
	private JTextField user_numTF;
	private JTextField max_userTF;
	private
	AutoComboBoxNV memberNV;

	private JTextField approve_nameTF;
	private DateTextField approve_dateDT;
	
	private DateTextField entry_dateDT;
	private ComboBoxNV add_equipment_idNV;

	private
	ScrollList itemSL;
	private
	JButton add_itemB;
	private JButton del_itemB;
	
	private JButton saveB;
	private
	JButton cancelB;

	private VenueRequest g_VenueRequest = null;
	/**
	 * Equipment rows for the request; each row is a HashMap keyed by the table's data keys (name,
	 * max_qty, qty, unit) plus sequence numbers.
	 */
	private ArrayList g_Items;
	/**
	 * Mode flag fixed in the constructor; getStatusSel uses it to choose the status options and
	 * onSave uses it to choose between insert and update.
	 */
	private boolean g_isUpdate = false;	

	private HashMap recycle_bin = new HashMap();
	
	/**
	 * @param owner
	 *            JDialog: Parent dialog
	 * @param venue_request_seq
	 *            int: sequence of the venue request
	 * @param isUpdate
	 *            boolean: is update or not
	 */
	public VenueRequestInfoDialog(JDialog owner, int venue_request_seq,
			boolean isUpdate) {
		// The final false makes the dialog non-modal, and the title defaults to the add-mode text
		// until update mode replaces it.
		super(owner, "新增場地申請", false);
		if (isUpdate) {
			this.setTitle("修改場地申請");
		}	
		// This must be set before init, because setEditLayout calls getStatusSel, which reads
		// g_isUpdate while it builds the status combo.
		g_isUpdate = isUpdate;
		init(venue_request_seq);
	}

	private void init(int venue_request_seq) {
		g_VenueRequest = new VenueRequest(venue_request_seq);
		VenueRequestEquipment equipment = new VenueRequestEquipment(venue_request_seq);
		g_Items = equipment.getItems();
		// The widgets must exist before setEventHandler attaches listeners to them, and setVisible
		// comes last so the dialog appears fully built.
		setEditLayout();
		setEventHandler();
		this.setVisible(true);
	}


	private void setEditLayout() {
		venueNV = new ComboBoxNV(Venue.getVenueNames(), "name", "venue_seq", g_VenueRequest.getVenue_seq());
		statusCN = this.getStatusSel();
		// The date and the start time both come from the start timestamp; on save, the one date
		// field supplies the day for both the start and the end times.
		dateDT = new DateTextField(g_VenueRequest.getStart_time());
		start_timeTT = new TimeTextField(g_VenueRequest.getStart_time());
		end_timeTT = new TimeTextField(g_VenueRequest.getEnd_time());
		purposeCN = new ComboBoxCN(MasterCode.getCodes("ACTIVITY"),g_VenueRequest.getPurpose());
		remarkTF = new JTextField(g_VenueRequest.getRemark());
		user_numTF = new JTextField(String.valueOf(g_VenueRequest.getUser_num()));
		// Capacity of the request's current venue, shown read-only; onChangeVenueCN rewrites it
		// and onSave compares the user count against it.
		max_userTF = new JTextField(String.valueOf((new Venue(g_VenueRequest.getVenue_seq())).getUser_capacity()));
		memberNV = new AutoComboBoxNV(MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ,g_VenueRequest.getMember_seq()), "list_item", "member_seq", g_VenueRequest.getMember_seq());
		approve_nameTF = new JTextField(g_VenueRequest.getApprove_name());
		approve_dateDT = new DateTextField(g_VenueRequest.getApprove_date());
		entry_dateDT = new DateTextField(g_VenueRequest.getEntry_date());
		// A selection of -1 leaves the equipment picker on no item, so the user must pick one
		// before onAddItem accepts it.
		add_equipment_idNV = new ComboBoxNV(VenueEquipment.getAvailableEquipments(g_VenueRequest.getVenue_seq()), "name", "venue_equipment_seq", -1);

		// These fields are for display only; onSave never reads the approver fields, and it reads
		// max_userTF only for the capacity check.
		max_userTF.setEnabled(false);
		approve_nameTF.setEnabled(false);
		approve_dateDT.setEnabled(false);

		add_itemB = new JButton("加入設備");
		del_itemB = new JButton("刪除設備");

		saveB = new JButton("確定");
		cancelB = new JButton("取消");

		TableLayout t = new TableLayout(this, 600, 570, 5, 10);
		t.addTable(new int[] { 80, 250, 130, 0 }, new int[] { 30, 30, 30, 30, 30, 30, 30 });
		t.addCell(new JLabel("場地"), 0, 0, 1, 0);
		t.addCell(venueNV, 1, 0, 20, 0, 220, -1);
		t.addCell(new JLabel("現況"), 2, 0, 1, 0);
		t.addCell(statusCN, 3, 0, 20, 0, 75, -1);
		
		t.addCell(new JLabel("使用時間"), 0, 1, 1, 0);
		t.addCell(dateDT, 1, 1, 20, 0);
		t.addCell(start_timeTT, 1, 1,105, 0);
		t.addCell(new JLabel("至"), 1, 1, 155, 0);
		t.addCell(end_timeTT, 1, 1, 170, 0);
		t.addCell(new JLabel("批核人"), 2, 1, 1, 0);
		t.addCell(approve_nameTF, 3, 1, 20, 0, 80, -1);

		t.addCell(new JLabel("聚會類別"), 0, 2, 1, 0);
		t.addCell(purposeCN, 1, 2, 20, 0, 220, -1);
		t.addCell(new JLabel("批核日期"), 2, 2, 1, 0);
		t.addCell(approve_dateDT, 3, 2, 20, 0);
		
		
		t.addCell(new JLabel("用途說明"), 0, 3, 1, 0);
		t.addCell(remarkTF, 1, 3, 20, 0, 460, -1);
		
		t.addCell(new JLabel("申請人"), 0, 4, 1, 0);
		t.addCell(memberNV, 1, 4, 20, 0, 460, -1);
		
		t.addCell(new JLabel("使用人數"), 0, 5, 1, 0);
		t.addCell(user_numTF, 1, 5, 20, 0, 50, -1);
		t.addCell(new JLabel("人"), 1,5,70,0);
		t.addCell(new JLabel("可容納人數"),1,5,100,0);
		t.addCell(max_userTF, 1, 5, 170, 0, 50, -1);
		t.addCell(new JLabel("人"), 1,5,220,0);
		t.addCell(new JLabel("申請日期"), 2, 5, 1, 0);
		t.addCell(entry_dateDT, 3, 5, 20, 0);
		
		
		t.addCell(new JLabel("使用設備"), 0, 6, 1, 0);
		t.addCell(add_equipment_idNV, 1, 6, 20, 0);
		t.addCell(add_itemB, 2, 6, 1, 0);
		t.addCell(del_itemB, 3, 6, 20, 0);
		



		int[] width = { 300, 80, 80, 80 };
        String[] column = { "設備名稱", "總可用量", "數量", "單位"};
        String[] dataKey = { "name", "max_qty", "qty", "unit"};
        // Only the quantity column is editable; name, available total and unit come from the
        // venue's equipment record.
        boolean[] editable = {false, false, true, false};  
        itemSL = new ScrollList(560, 250, g_Items, width, column, dataKey,
                editable);
        itemSL.setEditing_mode(true);
        itemSL.setBigDecimalTextFieldColumn("max_qty", false);
        itemSL.setBigDecimalTextFieldColumn("qty", false);
        t.addYSpace(15);
        t.addTable(new int[] { 0 }, new int[] { 250 });
        t.addCell(itemSL, 0, 0, 0, 0);
        t.addYSpace(15);
		t.addTable(new int[] { 435, 70, 80 }, new int[] { 30 });
		t.addCell(saveB, 1, 0, -1, 0);
		t.addCell(cancelB, 2, 0, -1, 0);
	}


	/*
	 * 取現況
	 */
	private ComboBoxCN getStatusSel() {
		String[][] status;
		// In add mode the combo offers waiting and approved, and the preselected value depends on
		// the venueRequestApproval setting ("Y" gives approved, anything else gives waiting). In
		// edit mode a waiting request can move to any of four statuses and an approved one only to
		// approved or closed. Any other status keeps its stored value as the selection.
		String cur_status = g_VenueRequest.getStatus();
		if (!g_isUpdate) { // add mode
			status = new String[][] {
				Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__WA),
				Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__AP)
						};
			if (Config.getS(Config.venueRequestApproval).equals("Y")) {
				cur_status = VenueRequest.STATUS__AP;
			} else {
				cur_status = VenueRequest.STATUS__WA;
			}
		} else { // edit mode.
			if (g_VenueRequest.getStatus().equals(VenueRequest.STATUS__WA)) {
				status = new String[][] {
						Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__WA),
						Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__AP),
						Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__CL),
						Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__RJ)
						};
			} else if (g_VenueRequest.getStatus().equals(VenueRequest.STATUS__AP)) {
				status = new String[][] {
						Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__AP),
						Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__CL)
						};
			} else { // any other status: only closed is offered
				status = new String[][] { Tools.getStatusItem(
						VenueRequest.STATUS_MAP, VenueRequest.STATUS__CL) };
			}
		}
		ComboBoxCN combo = new ComboBoxCN(ComboBoxCN
				.buildItemsByArray(status), cur_status);
		// With no blank entry, the combo always holds one of the listed statuses, so onSave always
		// receives a code.
		combo.hasNilItem(false); // no empty item
		return combo;
	}

	private void setEventHandler() {
		venueNV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onChangeVenueCN(evt);
			}
		});
		add_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAddItem(evt);
			}
		});
		del_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDelItem(evt);
			}
		});
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSave(evt);
			}
		});
		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
	}
	
	/**
	 * Equipment rows belong to one venue, so changing the venue empties the table before the
	 * picker and the capacity are reloaded for the new venue.
	 */
	private void onChangeVenueCN(ActionEvent evt) {
        itemSL.getTableData().clear();
        itemSL.fireDataChanged();
        
        int venue_seq = venueNV.getSelectedIntValue();
		ArrayList equipments = VenueEquipment
		.getAvailableEquipments(venue_seq);

		add_equipment_idNV.refreshItems(equipments);
		add_equipment_idNV.setItemSelected(-1);
		
		max_userTF.setText(new Integer((new Venue(venue_seq)).getUser_capacity()).toString());
	}
	
	private void onAddItem(ActionEvent evt) {
		// Index 0 is the combo's leading empty entry, so the first check rejects a missing choice.
		// The second check rejects equipment whose sequence is already in the table.
		int index = add_equipment_idNV.getSelectedIndex();
		int sel_vne_seq = add_equipment_idNV.getSelectedIntValue();
		ArrayList items = itemSL.getTableData();

		Validation validation = new Validation();
		validation.add(index != 0, "請選擇設備", "RT");

		validation.add(ArrayUtil.indexOf(VenueEquipment.VENUE_EQUIPMENT_SEQ,
				new Integer(sel_vne_seq), items) == -1, "所選的設備已經加入",
				"RT");

        if (!validation.isValid()) {
            return;
        }

		// The equipment list is fetched again for the selected venue, and the combo index minus
		// one is used as the row in that list. For example, combo index 3 reads row 2. This
		// assumes the fresh list keeps the order the combo was filled with.
		ArrayList equipments = VenueEquipment
				.getAvailableEquipments(venueNV.getSelectedIntValue());
		// the combo box has a leading empty item
		index--;
		int venue_equipment_seq = ArrayUtil.getInt(VenueEquipment.VENUE_EQUIPMENT_SEQ,
				index, equipments);
		String equipment_name = ArrayUtil.getString(VenueEquipment.NAME, index,
				equipments);
		double max_qty = ArrayUtil.getDouble(VenueEquipment.QTY, index, equipments);
		String unit = ArrayUtil.getString(VenueEquipment.UNIT, index, equipments);

		HashMap item = new HashMap();
		// A sequence of -1 marks the row as newly added rather than stored, and the row is passed
		// to insert or update unchanged.
		item.put(VenueRequestEquipment.VENUE_REQUEST_EQUIPMENT_SEQ, new Integer(-1));
		item.put(VenueEquipment.NAME, equipment_name);
		item.put(VenueEquipment.VENUE_EQUIPMENT_SEQ, new Integer(venue_equipment_seq));
		item.put("max_qty", new BigDecimal(max_qty));
		// The quantity starts at 0, so the save check, which requires a value greater than zero,
		// fails until the user enters a positive amount in the table.
		item.put(VenueEquipment.QTY.toLowerCase(), new BigDecimal(0));
		item.put(VenueEquipment.UNIT.toLowerCase(), unit); 

		items.add(item);
		itemSL.fireDataChanged();
	}


	/**
	 * Removes the selected row from the shared list only; nothing is written until save. With no
	 * selection the method does nothing.
	 */
	private void onDelItem(ActionEvent evt) {
		int sel_row = itemSL.getSelectedRow();
		if (sel_row == -1)
			return; // no row selected
		
		ArrayList items = itemSL.getTableData();
		items.remove(sel_row);
		itemSL.fireDataChanged();
	}

	/*
	 * Save entry
	 */
	private boolean onSave(ActionEvent evt) {
		Validation validation = new Validation();
		// Each check pairs a value, a field label for the message and a rule-code string; all
		// failures are collected before isValid is asked.
		validation.add(venueNV.getSelectedIndex(), "場地","CBNVIR");
		validation.add(dateDT.getInput(), "使用日期","R,D");
		validation.add(start_timeTT.getInput(), "使用時間(開始)","R,T");
		validation.add(end_timeTT.getInput(), "使用時間(結束)","R,T");
		validation.add(purposeCN.getSelectedCode(), "用途類別","R");
		validation.add(user_numTF.getText(), "使用人數","R,I,GTZ");
		validation.add(memberNV.getSelectedIntValue(), "申請人", "CBNVIR");
		validation.add(entry_dateDT.getInput(), "申請日期", "R,D");																																				

		// over_user stays 0 if either count fails to parse, so this check passes and the bad
		// number is reported by the user-count rule above. For 120 users and a capacity of 100,
		// over_user is 20 and the check fails.
		int over_user = 0;
		try {
			over_user = Integer.parseInt(user_numTF.getText())- Integer.parseInt(max_userTF.getText());
		} catch (NumberFormatException e) {
			// an invalid user count is reported by the check above
		}
		validation.add(!(over_user>0),"使用人數不可大過可容納人數", "RT");

		ArrayList items = itemSL.getTableData();
		// Each row's quantity must be positive and not above its available total. With a maximum
		// of 5 and a quantity of 6, dif is -1 and row i+1 is reported.
		for (int i=0; i<items.size(); i++) {
			double qty = ArrayUtil.getDouble(VenueRequestEquipment.QTY, i, items);
			validation.add(qty, "第" + (i + 1) + "項的設備數量",
					"R,F,GTZ");
			double max_qty = ArrayUtil.getDouble("MAX_QTY", i, items);
			double dif = max_qty - qty;
			validation.add(dif>=0, "第" + (i + 1) + "項的設備數量大過總可用量",
					"RT");
		};

		// The time checks below compare the inputs as strings, so they run only after the first
		// pass has accepted the date and time formats.
		if (!validation.isValid()) {
			return (false); // validation error
		}

		// for booking time
		String venueStartTime = TimeUtil.getStringByTime(Config.getT(Config.venueStartTime));
		String venueEndTime = TimeUtil.getStringByTime(Config.getT(Config.venueEndTime));
				
		validation = new Validation();
		
		validation.add((start_timeTT.getInput().compareTo(venueStartTime) >= 0) && (start_timeTT.getInput().compareTo(venueEndTime) <= 0), 
				"使用時間(開始)必須要在" + venueStartTime + "-" + venueEndTime + "之內", 
				"RT");
		validation.add((end_timeTT.getInput().compareTo(venueStartTime) >= 0) && (end_timeTT.getInput().compareTo(venueEndTime) <= 0), 
				"使用時間(結束)必須要在" + venueStartTime + "-" + venueEndTime + "之內", 
				"RT");
		// A start equal to the end passes, because the comparison allows 0.
		validation.add(end_timeTT.getInput().compareTo(start_timeTT.getInput()) >= 0,
				"使用時間(結束)不可早於使用時間(開始)", "RT");

		if (!validation.isValid()) {
			return (false); // validation error
		}
		
		// The request's own sequence is passed to the query, and each bound joins the entered date
		// with one time field.
		ArrayList overlaps = VenueRequest.getOverlappedRequests(
						g_VenueRequest.getVenue_Request_seq(),
						venueNV.getSelectedIntValue(),
						start_timeTT.getTime(dateDT.getInput()),
						end_timeTT.getTime(dateDT.getInput()));
				
		// Any overlap aborts the save and lists every conflicting request by purpose, date and
		// time range, so the user can choose another slot.
		if (!overlaps.isEmpty()) {
			String msg = "場地已被下面的申請所使用:\n";
			for (int i=0; i<overlaps.size(); i++) {
				String purpose = ArrayUtil.getString("PURPOSE",i,overlaps);
				Timestamp start_time = ArrayUtil.getTimestamp("START_TIME",i,overlaps);
				Timestamp end_time = ArrayUtil.getTimestamp("END_TIME",i,overlaps);
				msg += purpose + " "
					+ TimeUtil.getStringByDate(start_time)+ " " 
					+ TimeUtil.getStringByTime(start_time) + "-"
					+ TimeUtil.getStringByTime(end_time) + "\n";
			}
			WinUtil.showMessage(this,msg);
			return false;
		}		
				
		// The waiting dialog stays up during the database write and the parent refresh, and is
		// disposed just before this dialog closes.
		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
		// Update passes the existing sequence number. Insert omits it. Both receive the same field
		// values and the table's row list.
		if (g_isUpdate) {
			VenueRequest.update(g_VenueRequest.getVenue_Request_seq(),										
							venueNV.getSelectedIntValue() ,
							statusCN.getSelectedCode(),
							memberNV.getSelectedIntValue(),
							entry_dateDT.getDate(),
							start_timeTT.getTime(dateDT.getInput()),
							end_timeTT.getTime(dateDT.getInput()),
							purposeCN.getSelectedCode(),
							remarkTF.getText(),
							Integer.parseInt(user_numTF.getText()),
							items);
			
		} else {
			VenueRequest.insert(venueNV.getSelectedIntValue(),
					statusCN.getSelectedCode(),
					memberNV.getSelectedIntValue(),
					entry_dateDT.getDate(),
					start_timeTT.getTime(dateDT.getInput()),
					end_timeTT.getTime(dateDT.getInput()),
					purposeCN.getSelectedCode(),
					remarkTF.getText(),
					Integer.parseInt(user_numTF.getText()),
					items);
		}
		((VenueRequestListDialog) this.getParent()).onSearch(null);
		wait_dialog.dispose();
		this.dispose();
		return (true);
	}

	/**
	 * Closes the dialog without saving; any added or deleted equipment rows existed only in
	 * memory.
	 */
	private void onCancel(ActionEvent evt) {
		this.dispose();
	}

}
