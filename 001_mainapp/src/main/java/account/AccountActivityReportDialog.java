/*
 * A non-modal Swing dialog that collects the account selection, either an id range from two combo
 * boxes or a comma-separated id list. It also collects a date window, the data source (original or
 * posted) and whether to show accounts with no entries. The constructor builds the widgets,
 * attaches the button handlers to them and then shows the dialog. onPrint validates the two dates,
 * shows a waiting dialog and builds the report in the same call, then closes the waiting dialog.
 */
package account;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ui.ComboBoxNV;
import ui.DateTextField;
import ui.TableLayout;

import util.TimeUtil;
import util.Validation;
import util.WinUtil;

public class AccountActivityReportDialog extends JDialog
{
	private JTextField ac_idTF;
	private DateTextField start_dateDT;
	private DateTextField end_dateDT;
	private JRadioButton ac_id_rangeRB, ac_id_individualRB, not_postedRB, postedRB;
	private JCheckBox show_no_transCB;
	private ComboBoxNV start_ac_idNV, end_ac_idNV;
	private JButton printB, cancelB;

	public AccountActivityReportDialog(Frame frame)
	{
		// false makes the dialog non-modal.
		super(frame, "分類帳列表", false);

		// Layout must come first, because setEventHandler attaches listeners to the buttons
		// created there.
		setLayout();
		setEventHandler();

		//show dialog
		setVisible(true);
	}

	public void setLayout()
	{
		TableLayout t = new TableLayout(this, 540, 295, 5, 10);
		t.addTable(new int[]{60, 0}, new int[]{30, 30, 30, 30, 30, 30, 30});
		int row = 0;

		ac_id_rangeRB = new JRadioButton("編號範圍");
		ac_id_individualRB = new JRadioButton("個別編號(使用\",\"分隔)");
		// Range mode is the default, and the ButtonGroup keeps the two modes exclusive.
		ac_id_rangeRB.setSelected(true);
		ButtonGroup ac_idBG = new ButtonGroup();
		ac_idBG.add(ac_id_rangeRB);
		ac_idBG.add(ac_id_individualRB);

		//account id
		t.addCell(new JLabel("帳戶編號"), 0, row, 1, 0);
		t.addCell(ac_id_rangeRB, 1, row, 20, 0);

		//start id
		start_ac_idNV = new ComboBoxNV(Account.getAllChildAccounts(), "name", "id", "");
		//end id
		end_ac_idNV = new ComboBoxNV(Account.getAllChildAccounts(), "name", "id", "");
		row++;
		t.addCell(start_ac_idNV, 1, row, 20, 0, 190, -1);
		t.addCell(new JLabel("至"), 1, row, 220, 0);
		t.addCell(end_ac_idNV, 1, row, 240, 0, 190, -1);
		//individual id
		row++;
		t.addCell(ac_id_individualRB, 1, row, 20, 0);
		row++;
		ac_idTF = new JTextField("");
		t.addCell(ac_idTF, 1, row, 20, 0, 410, -1);

		//start and end date
		Timestamp date = TimeUtil.getMonthStartDay(TimeUtil.getCurrentDate());
		// Defaults to the whole previous month. On May 20, date is May 1, so the start is April 1
		// and the end is April 30.
		start_dateDT = new DateTextField(TimeUtil.adjustMonth(date, -1)); //last month
		end_dateDT = new DateTextField(TimeUtil.adjustDate(date, -1)); //last month end
		row++;
		t.addCell(new JLabel("日期"), 0, row, 1, 0);
		t.addCell(start_dateDT, 1, row, 20, 0);
		t.addCell(new JLabel("至"), 1, row, 105, 0);
		t.addCell(end_dateDT, 1, row, 120, 0);

		//data source
		not_postedRB = new JRadioButton("原始資料");
		postedRB = new JRadioButton("過帳後資料");
		// Original (unposted) data is the default source.
		not_postedRB.setSelected(true);
		ButtonGroup group = new ButtonGroup();
		group.add(not_postedRB);
		group.add(postedRB);
		row++;
		t.addCell(new JLabel("資料來源"), 0, row, 1, 0);
		t.addCell(not_postedRB, 1, row, 20, 0);
		t.addCell(postedRB, 1, row, 90, 0);

		//show no transaction
		show_no_transCB = new JCheckBox("顯示期間沒有項目的帳戶");
		row++;
		t.addCell(show_no_transCB, 1, row, 20, 0);

		//print button, cancel button
		t.addTable(new int[]{0, 80, 15, 80, 10}, new int[]{30});
		printB = new JButton("匯出報表");
		cancelB = new JButton("取消");
		t.addCell(printB, 1, 0, -1, 0, 80, -1);
		t.addCell(cancelB, 3, 0, -1, 0, 80, -1);
	}

	public void setEventHandler()
	{
		printB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrint(evt);
			}
		});

		cancelB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancel(evt);
			}
		});
	}

	public void onPrint(ActionEvent evt)
	{
		//validate input
		Validation validation = new Validation();
		// Both dates are checked. On failure onPrint returns and no report is built.
		validation.add(start_dateDT.getInput(), "開始日期", "R,D");
		validation.add(end_dateDT.getInput(), "結尾日期", "R,D");
		if (!validation.isValid())
		{
			return;
		}

		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "報表處理中, 請等候...");

		// The unselected mode passes empty strings. In range mode ac_ids is "" and only the combo
		// ids apply. In list mode both range ends are "" and the text field drives the filter. The
		// constructor queries and writes the printout before it returns.
		new AccountActivityReport
		(
			(ac_id_rangeRB.isSelected() ? start_ac_idNV.getSelectedStringValue() : ""),
			(ac_id_rangeRB.isSelected() ? end_ac_idNV.getSelectedStringValue() : ""),
			(ac_id_individualRB.isSelected() ? ac_idTF.getText() : ""),
			start_dateDT.getDate(),
			end_dateDT.getDate(),
			postedRB.isSelected(),
			show_no_transCB.isSelected()
		);

		// The waiting dialog is closed only once the report constructor has returned.
		wait_dialog.dispose();
	}

	public void onCancel(ActionEvent evt)
	{
		// Cancel only closes the dialog, with nothing generated.
		dispose();
	}
}
