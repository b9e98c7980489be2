/*
 * Edits one voucher's header fields and its debit/credit lines, checks them and stores them. The
 * constructor loads the voucher and its lines by ac_doc_seq, builds the form, wires the listeners
 * and fills the totals before the dialog is shown. The lines list is what the totals, the checks
 * and the save all read. A new voucher gets a generated id from the chosen prefix and may take its
 * lines from a template, while a stored one keeps its prefix. The static line helpers are shared
 * with the template dialog, and a save that passes the checks refreshes the owning list and
 * closes.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import system.MasterCode;
import system.MasterGroup;
import system.User;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

/**
 * Add/edit dialog for one voucher, opened from VoucherListDialog. A new voucher takes its id
 * prefix from the 傳票編號開首 codes and may be filled from a 傳票範本.
 */
public class VoucherInfoDialog extends JDialog {

	private ComboBoxCN prefixCN;
	private JTextField idTF;
	private ComboBoxCN statusCN;
	private DateTextField dateDT;
	private JTextField cheque_noTF;
	private JTextField remarkTF;
	private ComboBoxNV templateNV;
	private JTextField debitTF;
	private JTextField creditTF;
	private ScrollList itemSL;
	private JButton add_itemB, del_itemB, saveB, cancelB;

	/**
	 * Supplies the starting field values; onSave passes its seq to the duplicate id check and, on
	 * update, to Voucher.update.
	 */
	private Voucher g_Voucher = null;
	private boolean g_isUpdate = false;

	public VoucherInfoDialog(JDialog owner, int ac_doc_seq, boolean isUpdate) {
		super(owner, "新增傳票", false);
		if (isUpdate) setTitle("修改傳票");
		g_isUpdate = isUpdate;
		g_Voucher = new Voucher(ac_doc_seq);
		setEditLayout(Voucher.getItems(ac_doc_seq));
		setEventHandler();
		// Called once here so the total fields show the loaded lines' sums before any table event
		// has fired.
		onTableChanged(null);
		setVisible(true);
	}

	private void setEditLayout(ArrayList items) {
		// Created before idTF because nextID reads the selected prefix; it is disabled on update
		// so a stored voucher keeps its prefix.
		prefixCN = new ComboBoxCN(MasterCode.getCodes(MasterGroup.VOUCHER_ID_PREFIX), g_Voucher.getDoc_type());
		prefixCN.hasNilItem(false);
		prefixCN.setEnabled(!g_isUpdate);
		// An edit shows the stored id, and a new voucher gets the next id for the prefix selected
		// first.
		idTF = new JTextField(g_isUpdate ? g_Voucher.getId() : nextID());
		// A new voucher can only be confirmed; a stored one can also be cancelled.
		String[][] status = g_isUpdate
				? new String[][]{Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CP), Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CL)}
				: new String[][]{Tools.getStatusItem(Voucher.STATUS_MAP, Voucher.STATUS__CP)};
		statusCN = new ComboBoxCN(ComboBoxCN.buildItemsByArray(status), g_isUpdate ? g_Voucher.getStatus() : Voucher.STATUS__CP);
		statusCN.hasNilItem(false);
		// A voucher with no date starts with today's date.
		dateDT = new DateTextField(g_Voucher.getDate() == null ? TimeUtil.getCurrentDate() : g_Voucher.getDate());
		cheque_noTF = new JTextField(g_Voucher.getCheque_no());
		remarkTF = new JTextField(g_Voucher.getRemark());
		// Built in both modes because setEventHandler adds a listener to it unconditionally; only
		// the insert layout places it on screen.
		templateNV = new ComboBoxNV(VouTemplate.search(""), "name", "vou_template_seq", -1);
		debitTF = new JTextField();
		creditTF = new JTextField();
		// Read-only, because onTableChanged rewrites them from the line sums.
		debitTF.setEditable(false);
		creditTF.setEditable(false);
		add_itemB = new JButton("加入項目");
		del_itemB = new JButton("刪除項目");
		saveB = new JButton("確定");
		cancelB = new JButton("取消");
		// Without the voucherModify privilege the dialog still opens and can be edited, but it
		// cannot save.
		saveB.setEnabled(User.hasPrivilege("voucherModify"));

		TableLayout t = new TableLayout(this, 600, 560, 5, 10);
		t.addTable(new int[]{90, 250, 60, 0}, new int[]{30, 30, 30, 30, 30});
		t.addCell(new JLabel("傳票編號開首"), 0, 0, 1, 0);
		t.addCell(prefixCN, 1, 0, 20, 0, 150, -1);
		t.addCell(new JLabel("現況"), 2, 0, 1, 0);
		t.addCell(statusCN, 3, 0, 20, 0);
		t.addCell(new JLabel("傳票編號"), 0, 1, 1, 0);
		t.addCell(idTF, 1, 1, 20, 0, 150, -1);
		t.addCell(new JLabel("日期"), 2, 1, 1, 0);
		t.addCell(dateDT, 3, 1, 20, 0);
		t.addCell(new JLabel("支票號碼"), 0, 2, 1, 0);
		t.addCell(cheque_noTF, 1, 2, 20, 0, 150, -1);
		t.addCell(new JLabel("備註"), 0, 3, 1, 0);
		t.addCell(remarkTF, 1, 3, 20, 0, 420, -1);
		// Only a new voucher is offered the templates.
		if (!g_isUpdate) {
			t.addCell(new JLabel("傳票範本"), 0, 4, 1, 0);
			t.addCell(templateNV, 1, 4, 20, 0, 200, -1);
		}
		t.addYSpace(15);
		t.addTable(new int[]{0, 15, 80, 10}, new int[]{30});
		t.addCell(add_itemB, 0, 0, 1, 0);
		t.addCell(del_itemB, 2, 0, -1, 0);

		itemSL = newItemList(items);
		t.addTable(new int[]{0}, new int[]{250, 30});
		t.addCell(itemSL, 0, 0, 0, 0);
		t.addCell(new JLabel("合計"), 0, 1, 160, 0);
		t.addCell(debitTF, 0, 1, 200, 0, 85, -1);
		t.addCell(creditTF, 0, 1, 285, 0, 85, -1);

		t.addTable(new int[]{0, 15, 60, 15, 60, 10}, new int[]{30});
		t.addCell(saveB, 2, 0, -1, 0, 60, -1);
		t.addCell(cancelB, 4, 0, -1, 0, 60, -1);
	}

	/**
	 * The chosen prefix's name followed by a 5-digit number one above the highest in use, e.g. JV00001.
	 */
	private String nextID() {
		return Tools.getNextID(MasterCode.getName(prefixCN.getSelectedCode()) + "#####", "ac_doc", "id");
	}

	/**
	 * The lines editor shared with VouTemplateInfoDialog: a leaf account, debit, credit and remark.
	 */
	static ScrollList newItemList(ArrayList items) {
		ScrollList sl = new ScrollList(550, 220, items,
				new int[]{200, 85, 85, 180},
				new String[]{"帳戶", "借方", "貸方", "摘要"},
				new String[]{"ac_seq", "debit", "credit", "remark"},
				new boolean[]{true, true, true, true});
		sl.setBigDecimalTextFieldColumn("debit");
		sl.setBigDecimalTextFieldColumn("credit");
		// The account column picks from Account.getAllChildAccounts, shows list_item and stores
		// ac_seq.
		sl.setComboxNVColumn("ac_seq", new ComboBoxNV(Account.getAllChildAccounts(), "list_item", "ac_seq", -1));
		sl.setEditing_mode(true);
		return sl;
	}
	static void addNewItem(ScrollList sl) {
		HashMap h = new HashMap();
		// A blank row has ac_seq -1 and zero amounts, so it fails the account and amount checks in
		// onSave. It must be filled in or deleted before a save can go through.
		h.put("ac_seq", new Integer(-1));
		h.put("debit", new BigDecimal(0));
		h.put("credit", new BigDecimal(0));
		h.put("remark", "");
		sl.getTableData().add(h);
		// The list is changed directly, so the table is told about it afterwards.
		sl.fireDataChanged();
	}
	static void delItem(ScrollList sl) {
		int sel_row = sl.getSelectedRow();
		// With no row selected, the lines stay unchanged.
		if (sel_row == -1) return;
		sl.getTableData().remove(sel_row);
		sl.fireDataChanged();
	}
	/**
	 * Each line needs an account. Row labels count from 1.
	 */
	static void addAccountRules(Validation validation, ArrayList items) {
		for (int i = 0; i < items.size(); i++) {
			// For example, a third line without an account gives the message for item 3 (i + 1).
			validation.add(ArrayUtil.getInt("AC_SEQ", i, items) > 0, "請選擇第" + (i + 1) + "項的帳戶", "RT");
		}
	}

	private void setEventHandler() {
		prefixCN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A stored voucher keeps its id, and a new one gets a fresh id each time another
				// prefix is picked.
				if (!g_isUpdate) idTF.setText(nextID());
			}
		});
		templateNV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSelectTemplate(evt);
			}
		});
		add_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addNewItem(itemSL);
			}
		});
		del_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				delItem(itemSL);
			}
		});
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSave(evt);
			}
		});
		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		itemSL.addActionListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				onTableChanged(e);
			}
		});
	}

	/**
	 * Replaces the lines with the chosen template's lines.
	 */
	void onSelectTemplate(ActionEvent evt) {
		// Nothing happens until a template is actually chosen; the lines are then replaced rather
		// than appended.
		if (templateNV.isSelected()) {
			itemSL.refreshTable(VouTemplate.getItems(templateNV.getSelectedIntValue()));
		}
	}
	private void onTableChanged(TableModelEvent e) {
		ArrayList v = itemSL.getTableData();
		// Both totals are recomputed over every line on each table change.
		debitTF.setText(Arith.formatAmount(ArrayUtil.getDoubleSum(v, "DEBIT")));
		creditTF.setText(Arith.formatAmount(ArrayUtil.getDoubleSum(v, "CREDIT")));
	}

	/**
	 * Leaves the dialog open when a check fails. Each line carries a debit or a credit, none
	 * negative, and the debits must equal the credits.
	 */
	void onSave(ActionEvent evt) {
		Validation validation = new Validation();
		validation.add(idTF.getText(), "傳票編號", "R");
		validation.add(dateDT.getInput(), "日期", "R,D");
		validation.add(!Voucher.existID(idTF.getText(), g_Voucher.getAc_doc_seq()), "此傳票編號已經存在,請使用另一編號", "RT");
		ArrayList items = itemSL.getTableData();
		validation.add(items.size(), "傳票項目", "GTZ");
		addAccountRules(validation, items);
		for (int i = 0; i < items.size(); i++) {
			double debit = ArrayUtil.getDouble("DEBIT", i, items);
			double credit = ArrayUtil.getDouble("CREDIT", i, items);
			// Each line needs a positive amount on at least one side and no negative side. Debit 0
			// with credit 0 fails, and debit 50 with credit 0 passes; a line with both sides
			// positive also passes this check.
			validation.add(debit >= 0 && credit >= 0 && Arith.add(debit, credit) > 0,
					"第" + (i + 1) + "項須有借方或貸方金額,且不可為負數", "RT");
		}
		// The totals are doubles, so they are compared within 0.005 instead of exactly. A
		// floating-point remainder between equal totals such as 100.10 and 100.10 still passes,
		// while a 0.01 gap fails.
		double diff = Arith.sub(ArrayUtil.getDoubleSum(items, "DEBIT"), ArrayUtil.getDoubleSum(items, "CREDIT"));
		validation.add(Math.abs(diff) < 0.005, "借方總額必須等於貸方總額", "RT");
		// If any rule fails, the method returns here and nothing is written.
		if (!validation.isValid()) return;

		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
		// On update the stored doc type is kept, and on insert the selected prefix code is
		// written. Afterwards the owner is cast to VoucherListDialog to re-run its search, so the
		// dialog must be opened from one.
		if (g_isUpdate) {
			Voucher.update(g_Voucher.getAc_doc_seq(), g_Voucher.getDoc_type(), idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(),
					cheque_noTF.getText(), remarkTF.getText(), items);
		} else {
			Voucher.insert(prefixCN.getSelectedCode(), idTF.getText(), dateDT.getDate(), statusCN.getSelectedCode(),
					cheque_noTF.getText(), remarkTF.getText(), items);
		}
		((VoucherListDialog) getParent()).onSearch(null);
		wait_dialog.dispose();
		dispose();
	}
}
