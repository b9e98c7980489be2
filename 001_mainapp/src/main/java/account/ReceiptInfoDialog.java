/*
 * Edits one receipt and its line items in a non-modal dialog. The constructor loads the Receipt
 * header and its ReceiptItem rows, builds the form, wires the listeners and shows the dialog.
 * Edits in the item table trigger handlers: a sub-type edit fills the summary from the
 * RECEIPT_SUB_TYPE master codes, and an amount edit recomputes the read-only total. Saving
 * validates the form, passes the header fields and the item list to Receipt.insert or
 * Receipt.update, refreshes the owning list dialog and can generate a printout before closing. The
 * next button saves, then reshows the form with a fresh receipt ID.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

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

import util.ArrayListCreator;
import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

/**
 * ReceiptInfoDialog Data Editor Dialog
 */

public class ReceiptInfoDialog extends JDialog {

	private JTextField idTF;
	private JTextField offer_fromTF;
	private JTextField cheque_noTF;
	private JTextField remarkTF;
	private JTextField totalTF;
	private ComboBoxCN statusCN;
	private AutoComboBoxNV memberNV;
	private DateTextField dateDT;
	private JButton add_itemB;
	private JButton del_itemB;
	private JButton saveB;
	private JButton nextB;
	private JButton cancelB;
	private ScrollList itemSL;
	private JCheckBox auto_printCB;
	/**
	 * Header record loaded in init. A receipt_seq of -1 marks a new receipt, and setEditLayout
	 * then generates an ID instead of showing the stored one.
	 */
	private Receipt g_Receipt = null;
	/**
	 * Item rows loaded for this receipt and handed to the item table.
	 */
	private ArrayList g_Items = null;
	/**
	 * Set by the constructor. It decides the title, whether save runs update or insert, and
	 * whether the next button is placed.
	 */
	private boolean g_isUpdate = false;
	/**
	 * RECEIPT_SUB_TYPE master code rows; onTableChanged searches their CODE and copies NAME into
	 * an item's summary.
	 */
	private ArrayList g_Sub_types = null;

	/**
	 * Passes false as the modal flag, so the caller keeps running while the dialog is open. The
	 * owner must be a ReceiptListDialog, because onSave casts getParent() to it.
	 */
	public ReceiptInfoDialog(JDialog owner, int receipt_seq, boolean isUpdate) {
		super(owner, "新增收據", false);
		if (isUpdate) {
			setTitle("修改收據");
		}
		g_isUpdate = isUpdate;

		init(receipt_seq);
	}
	/**
	 * Order matters: the data must be loaded before setEditLayout reads it, and the widgets must
	 * exist before setEventHandler attaches listeners. setVisible comes last.
	 */
	private void init(int receipt_seq) {
		g_Receipt = new Receipt(receipt_seq);
		ReceiptItem receiptItem = new ReceiptItem(receipt_seq);
		g_Items = receiptItem.getItems();
		g_Sub_types = MasterCode.getCodes("RECEIPT_SUB_TYPE");
		setEditLayout();
		setEventHandler();
		setVisible(true);
	}
	private void setEditLayout() {
		// A new receipt (seq -1) gets the next ID built from the configured receipt ID format
		// against the id column of the receipt table. An existing receipt keeps its stored ID.
		idTF = new JTextField(g_Receipt.getReceipt_seq() == -1 ?
				Tools.getNextID(Config.getS(Config.receiptIdFormat),"receipt","id") : g_Receipt.getId());
		offer_fromTF = new JTextField(g_Receipt.getOffer_from());
		cheque_noTF = new JTextField(g_Receipt.getCheque_no());
		remarkTF = new JTextField(g_Receipt.getRemark());
		statusCN = getStatusSel();

		// Lists the active members of the root group, also passing the receipt's own member seq.
		// The combo box then preselects that member.
		ArrayList members = MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ,g_Receipt.getMember_seq());
		memberNV = new AutoComboBoxNV(members,"list_item",
									"member_seq",g_Receipt.getMember_seq());
		Timestamp date = g_Receipt.getDate();
		// A new receipt has no date, so the form defaults to the current date.
		date = date == null? TimeUtil.getCurrentDate(): date;
		dateDT = new DateTextField(date);

		add_itemB = new JButton("加入項目");
		del_itemB = new JButton("刪除項目");
		saveB = new JButton("確定");
		nextB = new JButton("下一張");
		cancelB = new JButton("取消");
		auto_printCB = new JCheckBox("確定後顯示收據列印畫面");
		TableLayout tableLayout = new TableLayout(this, 500, 560, 5, 10);

		int row = 0;
		// Header grid with four column widths and six 30-pixel rows, one row per labelled field.
		tableLayout.addTable(new int[] { 80, 230, 50, 0 }, new int[] { 30, 30, 30, 30, 30, 30 });
		tableLayout.addCell(new JLabel("收據編號"), 0, row, 1, 0);
		tableLayout.addCell(idTF, 1, row, 20, 0, 100, -1);
		tableLayout.addCell(new JLabel("現況"), 2, row, 1, 0);
		tableLayout.addCell(statusCN, 3, row, 20, 0);
		row++;
		tableLayout.addCell(new JLabel("日期"), 0, row, 1, 0);
		tableLayout.addCell(dateDT, 1, row, 20, 0);
		row++;
		tableLayout.addCell(new JLabel("會眾"), 0, row, 1, 0);
		tableLayout.addCell(memberNV, 1, row, 20, 0, 360, -1);
		row++;
		tableLayout.addCell(new JLabel("茲收到"), 0, row, 1, 0);
		tableLayout.addCell(offer_fromTF, 1, row, 20, 0, 360, -1);
		row++;
		tableLayout.addCell(new JLabel("支票號碼"), 0, row, 1, 0);
		tableLayout.addCell(cheque_noTF, 1, row, 20, 0, 360, -1);
		row++;
		tableLayout.addCell(new JLabel("備註"), 0, row, 1, 0);
		tableLayout.addCell(remarkTF, 1, row, 20, 0, 360, -1);

		tableLayout.addYSpace(15);
		tableLayout.addTable(new int[] { 0, 15, 80, 10}, new int[] { 30 });
		tableLayout.addCell(add_itemB, 0, 0, 1, 0);
		tableLayout.addCell(del_itemB, 2, 0, -1, 0);

		// Four editable columns are bound to the ReceiptItem keys, and the amount column edits
		// BigDecimal values.
		itemSL = new ScrollList(460, 200, g_Items,
					new int[] { 50, 80, 270, 55 },
					new String[] { "類別", "項目", "摘要", "金額" },
					new String[] {ReceiptItem.TYPE, ReceiptItem.SUB_TYPE, ReceiptItem.NOTE, ReceiptItem.AMOUNT},
					new boolean[] { true, true, true, true });
		itemSL.setBigDecimalTextFieldColumn(ReceiptItem.AMOUNT);
		itemSL.setEditing_mode(true);
		// Each type choice pairs a display name with a Receipt type code. Offering is preselected
		// and the nil entry is removed, so every row has a type.
		ArrayListCreator typeItems = new ArrayListCreator(new String[]{"name","type"});
		typeItems.add(new String[]{"奉獻",Receipt.TYPE__OFFERING});
		typeItems.add(new String[]{"收費", Receipt.TYPE__CHARGE});
		ComboBoxNV typeNV = new ComboBoxNV(typeItems.getArrayList(),"name","type",Receipt.TYPE__OFFERING);
		typeNV.hasNilItem(false);
		itemSL.setComboxNVColumn("type", typeNV );
		ComboBoxNV sub_typeENV = new ComboBoxCN(MasterCode.getCodes("RECEIPT_SUB_TYPE"), "");
		itemSL.setComboxNVColumn("sub_type", sub_typeENV );
		// The starting total is the double sum of the loaded amounts. onTableChanged and onDelItem
		// keep it current afterwards.
		totalTF = new JTextField(String.valueOf(ArrayUtil.getDoubleSum(g_Items, ReceiptItem.AMOUNT)));
		totalTF.setEditable(false);

		tableLayout.addTable(new int[] { 0 },new int[] {210,30});
		tableLayout.addCell(itemSL, 0, 0, 0, 0);
		tableLayout.addCell(auto_printCB, 0, 1, -1, 0);
		tableLayout.addCell(totalTF, 0, 1, 1, 0, 75, -1);

		tableLayout.addTable(new int[] { 0, 15, 60, 15, 60, 10 }, new int[] { 30 });
		// When updating, only save and cancel are shown. A new receipt also gets the next button,
		// which saves and starts another receipt.
		if (g_isUpdate) {
			tableLayout.addCell(saveB, 2, 0, -1, 0, 60, -1);
		} else {
			tableLayout.addCell(saveB, 0, 0, 1, 0, 60, -1);
			tableLayout.addCell(nextB, 2, 0, -1, 0);
		}
		tableLayout.addCell(cancelB, 4, 0, -1, 0, 60, -1);
	}

	/**
	 * A receipt with an empty status is new, so CP is the only status offered and it becomes the
	 * selection. A stored receipt may switch between CP and CL. getStatus() is dereferenced
	 * directly, so it must not return null.
	 */
	public ComboBoxCN getStatusSel() {
		String[][] status;
		String cur_status = g_Receipt.getStatus();
		if (g_Receipt.getStatus().equals("")) {
			status = new String[][] { Tools.getStatusItem(Receipt.STATUS_MAP, Receipt.STATUS__CP)};
			cur_status = Receipt.STATUS__CP;
		} else {
			status = new String[][] { Tools.getStatusItem(Receipt.STATUS_MAP, Receipt.STATUS__CP),
					Tools.getStatusItem(Receipt.STATUS_MAP, Receipt.STATUS__CL)};
		}
		ComboBoxCN c = new ComboBoxCN(ComboBoxCN.buildItemsByArray(status), cur_status);
		c.hasNilItem(false);
		return c;
	}
	private void setEventHandler() {
		memberNV.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onChangeMember(evt);
			}
		});
		add_itemB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAddItem(evt);
			}
		});
		del_itemB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDelItem(evt);
			}
		});
		saveB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSave(evt);
			}
		});
		nextB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onNext(evt);
			}
		});
		cancelB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});
		itemSL.addActionListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				onTableChanged(e);
			}
		});
	}
	/**
	 * Copies the selected member's NAME into the received-from field, where the user can still
	 * overwrite it.
	 */
	private void onChangeMember(ActionEvent evt) {
		ArrayList members = memberNV.getItems();
		String name = ArrayUtil.getString("NAME", memberNV.getSelectedIndex(), members);
		offer_fromTF.setText(name);
	}
	private void onAddItem(ActionEvent evt) {
		addNewItem();
	}
	/**
	 * Appends a blank row: seq -1 marks it as not yet stored, the type defaults to offering and
	 * the amount to zero. fireDataChanged repaints the table. The total needs no update because
	 * the added amount is zero.
	 */
	private void addNewItem() {
		ArrayList v = itemSL.getTableData();
		HashMap h = new HashMap();
		h.put(ReceiptItem.RECEIPT_ITEM_SEQ, new Integer(-1));
		h.put(ReceiptItem.TYPE, Receipt.TYPE__OFFERING);
		h.put(ReceiptItem.SUB_TYPE, "");
		h.put(ReceiptItem.NOTE, "");
		h.put(ReceiptItem.AMOUNT, new BigDecimal(0));
		v.add(h);
		itemSL.fireDataChanged();
	}
	private void onDelItem(ActionEvent evt) {
		int sel_row = itemSL.getSelectedRow();
		// With no row selected there is nothing to delete.
		if (sel_row == -1) return;
		ArrayList v = itemSL.getTableData();
		v.remove(sel_row);
		itemSL.fireDataChanged();
		// Recomputes the total from the remaining rows.
		totalTF.setText(String.valueOf(ArrayUtil.getDoubleSum(v, ReceiptItem.AMOUNT)));
	}
	private void onTableChanged(TableModelEvent e) {
		// Only two columns trigger work. For a sub-type edit, the sub-type is looked up by CODE in
		// the master codes; when it is found, that code's NAME overwrites the row's summary. A
		// sub-type missing from the codes leaves the summary as typed.
		if (itemSL.getChangedColName(e).equals(ReceiptItem.SUB_TYPE)) {
			ArrayList v = itemSL.getTableData();
			String sub_type = ArrayUtil.getString(ReceiptItem.SUB_TYPE, e.getFirstRow(), v);
			int k = ArrayUtil.indexOf("CODE", sub_type,g_Sub_types);
			if (k != -1) {
				String note = ArrayUtil.getString("NAME", k, g_Sub_types);
				ArrayUtil.setString(ReceiptItem.NOTE, note, e.getFirstRow(), v);
			}
		} else if (itemSL.getChangedColName(e).equals(ReceiptItem.AMOUNT)) {
			// An amount edit re-sums every row instead of adjusting the total by the difference.
			ArrayList v = itemSL.getTableData();
			double total = ArrayUtil.getDoubleSum(v, ReceiptItem.AMOUNT);
			totalTF.setText(String.valueOf(total));
		}
	}

	/**
	 * Returns false without writing anything when validation fails, so onNext can tell whether to
	 * continue. The form checks cover the ID, the date, the ID's uniqueness, a non-empty item
	 * list, and each row's sub-type, summary and amount.
	 */
	private boolean onSave(ActionEvent evt) {
		Validation validation = new Validation();

		validation.add(idTF.getText(), "收據編號", "R");
		validation.add(dateDT.getInput(),"日期", "R,D");
		validation.add(!Receipt.existID(idTF.getText(),g_Receipt.getReceipt_seq()),"此收據編號已經存在,請使用另一編號","RT");
		ArrayList items = itemSL.getTableData();
		validation.add(items.size(), "收據項目", "GTZ");
		for (int i = 0; i < items.size(); i++) {
			String sub_type = ArrayUtil.getString(ReceiptItem.SUB_TYPE, i, items);
			String note = ArrayUtil.getString(ReceiptItem.NOTE, i, items);
			double amount = ArrayUtil.getDouble(ReceiptItem.AMOUNT, i, items);
			// Messages use i + 1, so the first row is reported as item 1.
			validation.add(sub_type, "第" + (i + 1) + "項的項目", "R");
			validation.add(note, "第" + (i + 1) + "項的摘要", "R");
			validation.add(amount, "第" + (i + 1) + "項的金額", "F,GTZ");
		}
		if (!validation.isValid()) {
			return false;
		}
		// A waiting dialog stays up while the database write, the list refresh and the optional
		// printout run. It is disposed just before this dialog closes.
		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...",0.5);
		int seq = -1;
		// seq receives the receipt sequence returned by update or insert and is passed on to the
		// printout.
		if (g_isUpdate) {
			seq = Receipt.update(g_Receipt.getReceipt_seq(), idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(),
					offer_fromTF.getText(), cheque_noTF.getText(), memberNV.getSelectedIntValue(), remarkTF.getText(), items);
		} else {
			seq = Receipt.insert(idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(),
					offer_fromTF.getText(), cheque_noTF.getText(), memberNV.getSelectedIntValue(), remarkTF.getText(), items);
		}
		((ReceiptListDialog) getParent()).onSearch(null);
		// The printout file is generated only when the checkbox is ticked, after the owning list
		// has been refreshed.
		if (auto_printCB.isSelected()) {
			ReceiptPrintout p = new ReceiptPrintout(seq, 1);
			p.genFile();
		}
		wait_dialog.dispose();
		this.dispose();
		return true;
	}
	/**
	 * Saves first. Only on success does it clear the member and received-from fields, draw a new
	 * ID and show the dialog again. The date, cheque number, remark and item rows keep their
	 * values.
	 */
	private void onNext(ActionEvent evt) {
		boolean successful = onSave(evt);
		if (successful) {
			memberNV.setSelected(0);
			offer_fromTF.setText("");
			idTF.setText(Tools.getNextID(Config.getS(Config.receiptIdFormat), "receipt", "id"));
			setVisible(true);
		}
	}
	/**
	 * Closes without saving, so row edits are not written.
	 */
	private void onCancel(ActionEvent evt) {
		dispose();
	}
}
