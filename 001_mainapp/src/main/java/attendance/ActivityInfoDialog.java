/*
 * A Swing dialog that creates, edits or copies one activity. The constructor picks the mode, loads
 * the Activity and its member groups, builds the form and shows it. When an activity already has
 * attendance records, the fields that tie those records to it are locked. Save validates the form,
 * fills in any missing group headcounts, then calls Activity.update or Activity.insert. After that
 * it asks the parent ActivityListDialog to search again and closes.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.MemberGroup;
import member.MemberGroupSelectComboBox;

import system.MasterCode;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.TableLayout;
import ui.TimeTextField;

import util.RecordList;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class ActivityInfoDialog extends JDialog
{
	JTextField    nameTF;
	JTextField    lecturerTF;
	JTextField    venueTF;
	JTextField    remarkTF;
	ComboBoxCN    typeCN;
	ComboBoxCN    statusCN;
	MemberGroupSelectComboBox mgCB;
	DateTextField dateDT;       // 日期
	TimeTextField start_timeTT;
	TimeTextField end_timeTT;
	TimeTextField late_timeTT;
	TimeTextField start_record_timeTT; // 開始點到時間
	TimeTextField end_record_timeTT;   // 結束點到時間
	/**
	 * Member groups that seed the selector: the root groups for a new activity, or the source
	 * activity's groups when editing or copying.
	 */
	private RecordList g_Member_groups = null;

	JButton       saveB;
	JButton       cancelB;

	// FIELD
	private Activity g_Activity = null;
	/**
	 * True only when editing an existing activity; false for both a new activity and a copy, so
	 * onSave inserts a new record in those cases.
	 */
	private boolean  g_isUpdate = false;

	public ActivityInfoDialog(JDialog parent)
	{
		super(parent, "新增聚會", false);

		// A blank Activity is what later makes getStatusSel offer only the STATUS__CP choice.
		g_Activity = new Activity();
		g_Member_groups = MemberGroup.getRootGroup();
		g_isUpdate = false;

		setEditLayout();
		setEventHandler();
		setVisible(true);
	}

	/**
	 * The same constructor serves edit (isUpdate true) and copy (isUpdate false); both start from
	 * the stored activity activity_seq.
	 */
	public ActivityInfoDialog(JDialog parent, int activity_seq, boolean isUpdate)
	{
		super(parent, "修改聚會", false);
		g_isUpdate = isUpdate;

		g_Activity = new Activity(activity_seq);
		ActivityMemberGroup amg = new ActivityMemberGroup(activity_seq);
		g_Member_groups = amg.getItems();
		// 複製時清除序號、日期與人數
		if (!g_isUpdate)
		{
			// Clearing the sequence, date and headcounts before setEditLayout means the copy opens
			// with an empty date and is saved as a separate activity.
			g_Activity.resetActivity_seq();
			g_Activity.resetDate();
			amg.resetHeadcount();
		}

		setEditLayout();
		setEventHandler();
		setVisible(true);
	}


	private void init(int activity_seq)
	{
	}

	/**
	 * Reads every initial value from g_Activity and g_Member_groups, so both must be set before
	 * this is called, as each constructor does.
	 */
	void setEditLayout()
	{
		// INIT
		nameTF            = new JTextField(g_Activity.getName());
		lecturerTF        = new JTextField(g_Activity.getLecturer());
		venueTF           = new JTextField(g_Activity.getVenue());
		remarkTF          = new JTextField(g_Activity.getRemark());
		typeCN            = new ComboBoxCN(MasterCode.getCodes("ACTIVITY"), g_Activity.getType());
		statusCN          = getStatusSel();
		mgCB              = new MemberGroupSelectComboBox(g_Member_groups);
		dateDT            = new DateTextField(g_Activity.getDate());
		start_timeTT      = new TimeTextField(g_Activity.getStart_time());
		end_timeTT        = new TimeTextField(g_Activity.getEnd_time());
		late_timeTT       = new TimeTextField(g_Activity.getLate_time());
		start_record_timeTT   = new TimeTextField(g_Activity.getStart_record_time());
		end_record_timeTT = new TimeTextField(g_Activity.getEnd_record_time());
		// 檢查是否已有出席記錄
		if(Attendance.existActivityAttendance(g_Activity.getActivity_seq())) // 避免修改後造成出席資料錯置
		{
			typeCN.setEnabled(false); // 新增後卻修改, 會造成出席資料錯置
			mgCB.setEnabled(false);  // 刪除會員時就會出問題
			dateDT.setEnabled(false);      // 直接修改而不動到出席資料會有問題
			start_timeTT.setEnabled(false);// 直接修改而不動到出席資料會有問題
			end_timeTT.setEnabled(false);  // 直接修改而不動到出席資料會有問題
			late_timeTT.setEnabled(false); // 直接修改而不動到出席資料會有問題
			start_record_timeTT.setEnabled(false);// 直接修改而不動到出席資料會有問題
			end_record_timeTT.setEnabled(false);  // 直接修改而不動到出席資料會有問題
		}

		saveB  = new JButton("確定");
		cancelB= new JButton("取消");

		TableLayout layout = new TableLayout(this, 500, 300, 12, 5);
		layout.addTable(new int[]{80, 120,  100, 0}, new int[]{30, 30, 30});
		layout.addCell(new JLabel("聚會類別"), 0, 0, 1, 0);
		layout.addCell(typeCN, 1, 0, 20, 0);
		layout.addCell(new JLabel("現況"), 2, 0, 1, 0);
		layout.addCell(statusCN, 3, 0, 20, 0);

		layout.addCell(new JLabel("聚會名稱"), 0, 1, 1, 0);
		layout.addCell(nameTF, 1, 1, 20, 0, 140, -1);
		layout.addCell(new JLabel("地點"), 2, 1, 1, 0);
		layout.addCell(venueTF, 3, 1, 20, 0, 140, -1);

		layout.addCell(new JLabel("日期"), 0, 2, 1, 0);
		layout.addCell(dateDT, 1, 2, 20, 0);
		layout.addCell(new JLabel("講員"), 2, 2, 1, 0);
		layout.addCell(lecturerTF, 3, 2, 20, 0, 140, -1);

		layout.addTable(new int[]{80, 50, 100, 50, 100, 0}, new int[]{30, 30});
		layout.addCell(new JLabel("聚會開始時間"), 0, 0, 1, 0);
		layout.addCell(start_timeTT, 1, 0, 20, 0);
		layout.addCell(new JLabel("聚會結束時間"), 2, 0, 1, 0);
		layout.addCell(end_timeTT, 3, 0, 20, 0);
		layout.addCell(new JLabel("遲到時間"), 4, 0, 1, 0);
		layout.addCell(late_timeTT, 5, 0, 20, 0);
		layout.addCell(new JLabel("開始點到時間"), 0, 1, 1, 0);
		layout.addCell(start_record_timeTT, 1, 1, 20, 0);
		layout.addCell(new JLabel("結束點到時間"), 2, 1, 1, 0);
		layout.addCell(end_record_timeTT, 3, 1, 20, 0);

		layout.addTable(new int[]{80, 0}, new int[]{30,30});
		layout.addCell(new JLabel("參加者身份"), 0, 0, 1, 0);
		layout.addCell(mgCB, 1, 0, 20, 0, 360, -1);
		layout.addCell(new JLabel("備註"), 0, 1, 1, 0);
		layout.addCell(remarkTF, 1, 1, 20, 0, 360, -1);

		// Button row: save in the 400-wide first column, cancel in the last.
		layout.addTable(new int[]{400, 10, 80}, new int[]{60});
		layout.addCell(saveB, 0, 0, 1, 0);
		layout.addCell(cancelB, 2, 0, -1, 0);
	}
	/**
	 * Builds the status choice from the activity's current status. For a new activity the status
	 * is "", so the only item is STATUS__CP and it is preselected. Otherwise both STATUS__CP and
	 * STATUS__CL are offered, with the stored status selected. The nil item is removed, so some
	 * status is always chosen.
	 */
	public ComboBoxCN getStatusSel()
	{
		String[][] items;
		String cur_status = g_Activity.getStatus();
		if(g_Activity.getStatus().equals(""))
		{
			items = new String[][] { Tools.getStatusItem(Activity.STATUS_MAP, Activity.STATUS__CP) };
			cur_status = Activity.STATUS__CP;
		}
		else
		{
			items = new String[][] { Tools.getStatusItem(Activity.STATUS_MAP, Activity.STATUS__CP),
									 Tools.getStatusItem(Activity.STATUS_MAP, Activity.STATUS__CL) };
		}
		ComboBoxCN combo = new ComboBoxCN(ComboBoxCN.buildItemsByArray(items), cur_status);
		combo.hasNilItem(false);
		return combo;
	}


	public void setEventHandler()
	{
        // 0. Save
        saveB.addActionListener(
        new ActionListener()
        {
			public void actionPerformed(ActionEvent evt){ onSave(evt); }});

        // 0. Cancel
        cancelB.addActionListener(
        new ActionListener()
        {
			public void actionPerformed(ActionEvent evt){ onCancel(evt); }});
	}

	/**
	 * If validation fails, it returns before any data is written and leaves the dialog open for
	 * correction.
	 */
	public void onSave(ActionEvent evt)
	{
		// 驗證
		Validation validation = new Validation();
		validation.add(typeCN.getSelectedCode(),       "聚會類別",     "R");
		validation.add(dateDT.getInput(),              "聚會日期",     "R,D");
		validation.add(start_timeTT.getInput(),        "聚會開始時間", "R,T");
		validation.add(end_timeTT.getInput(),          "聚會結束時間", "R,T");
		validation.add(late_timeTT.getInput(),         "遲到時間",     "R,T");
		validation.add(start_record_timeTT.getInput(), "開始點到時間", "R,T");
		validation.add(end_record_timeTT.getInput(),   "結束點到時間", "R,T");
		// Unlike the rows above, this one checks a condition instead of a field value, with the
		// message as its label.
		validation.add(!mgCB.getSelGroups().isEmpty(), "必須選擇參加者身份", "RT");

		if(!validation.isValid())
			return;

		// 資料處理中
		JDialog wait_dialog=WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);

		// 更新資料Update
		String activity_date = dateDT.getInput();
		RecordList mgs = mgCB.getSelGroups();
		// Groups without a HEADCOUNT value, such as newly selected ones, get 0, so every group
		// passed on carries a headcount.
		for(int i=0; i<mgs.size(); i++)
			if(!mgs.hasObj(ActivityMemberGroup.HEADCOUNT, i))
				mgs.setI(ActivityMemberGroup.HEADCOUNT, 0, i);

		if(g_isUpdate)
			Activity.update(g_Activity.getActivity_seq(),
					typeCN.getSelectedCode(),
					statusCN.getSelectedCode(),
					nameTF.getText(),
					lecturerTF.getText(),
					dateDT.getDate(),
					start_timeTT.getTime(activity_date),
					end_timeTT.getTime(activity_date),
					late_timeTT.getTime(activity_date),
					start_record_timeTT.getTime(activity_date),
					end_record_timeTT.getTime(activity_date),
					venueTF.getText(),
					remarkTF.getText(),
					mgs);
		else
			Activity.insert(
					typeCN.getSelectedCode(),
					statusCN.getSelectedCode(),
					nameTF.getText(),
					lecturerTF.getText(),
					dateDT.getDate(),
					start_timeTT.getTime(activity_date),
					end_timeTT.getTime(activity_date),
					late_timeTT.getTime(activity_date),
					start_record_timeTT.getTime(activity_date),
					end_record_timeTT.getTime(activity_date),
					venueTF.getText(),
					remarkTF.getText(),
					mgs);

		((ActivityListDialog)this.getParent()).onSearch(null); // 重新查詢結果
		// The waiting dialog is closed only after the write and the parent's refresh, and then
		// this dialog closes too.
		wait_dialog.dispose();
		this.dispose();
	}

	/**
	 * Closes without writing anything.
	 */
	public void onCancel(ActionEvent evt)
	{
		dispose();
	}

}
