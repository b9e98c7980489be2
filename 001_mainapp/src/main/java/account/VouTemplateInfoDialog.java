/*
 * Edits one voucher template in a modeless dialog owned by the template list. Its line list and
 * the add and delete actions reuse VoucherInfoDialog's static helpers, so template lines carry the
 * same columns as voucher lines. Saving validates, inserts or updates through VouTemplate
 * depending on g_isUpdate, refreshes the owner list and closes.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.User;

import ui.ScrollList;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

/**
 * Add/edit dialog for one voucher template: its name and the voucher lines it keeps.
 */
public class VouTemplateInfoDialog extends JDialog {
	private JTextField nameTF;
	private ScrollList itemSL;
	private JButton add_itemB, del_itemB, saveB, cancelB;

	private VouTemplate g_Template = null;
	/**
	 * Chooses update over insert in onSave; the list dialog passes -1 with false for a new
	 * template, which loads an empty name and no lines.
	 */
	private boolean g_isUpdate = false;

	public VouTemplateInfoDialog(JDialog owner, int vou_template_seq, boolean isUpdate) {
		super(owner, isUpdate ? "修改傳票範本" : "新增傳票範本", false);
		g_isUpdate = isUpdate;
		g_Template = new VouTemplate(vou_template_seq);

		nameTF = new JTextField(g_Template.getName());
		// The table holds the rows read from the database, and onSave writes back whatever
		// getTableData returns.
		itemSL = VoucherInfoDialog.newItemList(VouTemplate.getItems(vou_template_seq));
		add_itemB = new JButton("加入項目");
		del_itemB = new JButton("刪除項目");
		saveB = new JButton("確定");
		cancelB = new JButton("取消");
		// Only saving is gated here, so a user without voucherModify can open and view a template
		// but cannot store it.
		saveB.setEnabled(User.hasPrivilege("voucherModify"));

		TableLayout t = new TableLayout(this, 600, 420, 5, 10);
		t.addTable(new int[]{80, 0}, new int[]{30});
		t.addCell(new JLabel("範本名稱"), 0, 0, 1, 0);
		t.addCell(nameTF, 1, 0, 20, 0, 300, -1);
		t.addYSpace(15);
		t.addTable(new int[]{0, 15, 80, 10}, new int[]{30});
		t.addCell(add_itemB, 0, 0, 1, 0);
		t.addCell(del_itemB, 2, 0, -1, 0);
		t.addTable(new int[]{0}, new int[]{250});
		t.addCell(itemSL, 0, 0, 0, 0);
		t.addTable(new int[]{0, 15, 60, 15, 60, 10}, new int[]{30});
		t.addCell(saveB, 2, 0, -1, 0, 60, -1);
		t.addCell(cancelB, 4, 0, -1, 0, 60, -1);

		add_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				VoucherInfoDialog.addNewItem(itemSL);
			}
		});
		del_itemB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				VoucherInfoDialog.delItem(itemSL);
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
		setVisible(true);
	}

	/**
	 * A template needs a name and lines with accounts; its amounts may be left at zero.
	 */
	void onSave(ActionEvent evt) {
		Validation validation = new Validation();
		validation.add(nameTF.getText(), "範本名稱", "R");
		ArrayList items = itemSL.getTableData();
		validation.add(items.size(), "範本項目", "GTZ");
		VoucherInfoDialog.addAccountRules(validation, items);
		if (!validation.isValid()) return;

		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
		if (g_isUpdate) {
			VouTemplate.update(g_Template.getVou_template_seq(), nameTF.getText(), items);
		} else {
			VouTemplate.insert(nameTF.getText(), items);
		}
		((VouTemplateListDialog) getParent()).onSearch(null);
		// The owner was refreshed through the cast just above, which holds because both openers
		// shown pass a VouTemplateListDialog; the waiting dialog is closed only after that
		// refresh.
		wait_dialog.dispose();
		dispose();
	}
}
