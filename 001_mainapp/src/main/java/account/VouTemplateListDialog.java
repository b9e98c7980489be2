/*
 * Lists voucher templates filtered by name and opens VouTemplateInfoDialog to add one or to view
 * and edit the selected one. The table starts with every template, from search(""), and each
 * search replaces its rows.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.User;

import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;

/**
 * List of voucher templates (會計 > 傳票範本). VouTemplateInfoDialog calls onSearch after saving.
 */
public class VouTemplateListDialog extends JDialog {
	private JButton searchB, addB, modifyB;
	private JTextField nameTF;
	private ScrollList listSL;

	public VouTemplateListDialog(JFrame frame) {
		super(frame, "傳票範本列表", false);
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	private void setLayout() {
		nameTF = new JTextField();
		searchB = new JButton("搜尋");
		addB = new JButton("新增");
		modifyB = new JButton("修改/檢視");
		addB.setEnabled(User.hasPrivilege("voucherModify"));
		// Viewing needs only vouTemplateRead, while saving inside the info dialog checks
		// voucherModify again.
		modifyB.setEnabled(User.hasPrivilege("vouTemplateRead"));

		listSL = new ScrollList(560, 410, VouTemplate.search(""),
				new int[]{560}, new String[]{"範本名稱"}, new String[]{"name"}, new boolean[1]);

		TableLayout t = new TableLayout(this, 600, 570, 5, 10);
		t.addTable(new int[]{80, 370, 0}, new int[]{30, 30, 30});
		t.addCell(new JLabel("範本名稱"), 0, 0, 1, 0);
		t.addCell(nameTF, 1, 0, 20, 0, 200, -1);
		t.addCell(searchB, 2, 0, -1, 0, 115, -1);
		t.addCell(addB, 2, 1, -1, 0, 115, -1);
		t.addCell(modifyB, 2, 2, -1, 0, 115, -1);
		t.addYSpace(15);
		t.addTable(new int[]{0}, new int[]{425});
		t.addCell(listSL, 0, 0, -1, -1);
	}

	private void setEventHandler() {
		searchB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSearch(evt);
			}
		});
		addB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new VouTemplateInfoDialog(VouTemplateListDialog.this, -1, false);
			}
		});
		modifyB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int selrow = listSL.getSelectedRow();
				if (selrow != -1) {
					// The seq comes from the rows currently displayed, so it matches the last
					// search rather than a fresh read.
					new VouTemplateInfoDialog(VouTemplateListDialog.this, ArrayUtil.getInt("vou_template_seq", selrow, listSL.getTableData()), true);
				}
			}
		});
	}

	/**
	 * Uses the current name text, so the refresh made after a save keeps the user's filter.
	 */
	public void onSearch(ActionEvent evt) {
		listSL.refreshTable(VouTemplate.search(nameTF.getText()));
	}
}
