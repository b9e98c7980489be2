/*
 * Loads an activity, its attendance rows and its group headcounts, and shows the two lists in
 * editable tables. On save, the same two RecordLists that the tables were given are passed to
 * Attendance.update along with the activity seq. Cancel closes without writing anything.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import system.User;

import ui.ScrollList;
import ui.TableLayout;

import util.RecordList;
import util.TimeUtil;
import util.WinUtil;

/**
 * Lists every member of the activity's groups with the in time, exempt flag and remark, and the
 * headcount of each group; saving replaces the activity's attendance through Attendance.update.
 */
public class AttendanceListDialog extends JDialog
{
	private JButton    saveB;
	private JButton    cancelB;
	private ScrollList listSL;
	private ScrollList groupSL;

	private Activity   g_Activity = null;
	private RecordList g_Attendances = null;
	private RecordList g_Member_groups = null;

	public AttendanceListDialog(JDialog owner, int activity_seq)
	{
		super(owner, "出席記錄列表", false);
		g_Activity = new Activity(activity_seq);
		// Both lists are loaded before setLayout, which hands them to the tables.
		g_Attendances = Attendance.getAttendanceList(activity_seq);
		g_Member_groups = new ActivityMemberGroup(activity_seq).getItems();
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	public void setLayout()
	{
		saveB   = new JButton("確定");
		cancelB = new JButton("取消");
		// Without activityModify the lists can still be edited, but they cannot be saved.
		saveB.setEnabled(User.hasPrivilege("activityModify"));

		// 會眾出席記錄
		listSL = new ScrollList(560, 300, g_Attendances,
				new int[]{250, 70, 50, 170},
				new String[]{"會眾", "出席時間", "豁免", "備註"},
				new String[]{"list_item", "in_time", "exempt", "remark"},
				new boolean[]{false, true, true, true});
		// The member column is read-only; in time, exempt and remark can be changed.
		listSL.setEditing_mode(true);
		// 出席時間存為聚會日期加輸入的時間
		listSL.setTimeTextFieldColumn("in_time", g_Activity.getDate());
		// A ticked box is stored as Y and an unticked one as N.
		listSL.setCheckBoxYNColumn("exempt", "Y", "N");

		// 各身份群組人數
		groupSL = new ScrollList(560, 90, g_Member_groups,
				new int[]{440, 100},
				new String[]{"身份群組", "人數"},
				new String[]{"name", ActivityMemberGroup.HEADCOUNT},
				new boolean[]{false, true});
		groupSL.setEditing_mode(true);
		// Headcount is the only editable column and takes whole numbers.
		groupSL.setIntegerTextFieldColumn(ActivityMemberGroup.HEADCOUNT);

		TableLayout t = new TableLayout(this, 600, 570, 5, 10);
		t.addTable(new int[]{80, 375, 0}, new int[]{30, 30});
		t.addCell(new JLabel("聚會名稱"), 0, 0, 1, 0);
		t.addCell(new JLabel(g_Activity.getName()), 1, 0, 20, 0);
		t.addCell(saveB, 2, 0, -1, 0, 115, -1);
		t.addCell(new JLabel("聚會日期"), 0, 1, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByDate(g_Activity.getDate())+" "+
				TimeUtil.getStringByTime(g_Activity.getStart_time())), 1, 1, 20, 0);
		t.addCell(cancelB, 2, 1, -1, 0, 115, -1);

		t.addYSpace(15);
		t.addTable(new int[]{0}, new int[]{300});
		t.addCell(listSL, 0, 0, -1, -1);
		t.addYSpace(15);
		t.addTable(new int[]{0}, new int[]{90});
		t.addCell(groupSL, 0, 0, -1, -1);
	}

	public void setEventHandler()
	{
		saveB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt){ onSave(evt); }});

		cancelB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt){ onCancel(evt); }});
	}

	public void onSave(ActionEvent evt)
	{
		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
		// No result is read from the call; both dialogs close once it returns.
		Attendance.update(g_Activity.getActivity_seq(), g_Attendances, g_Member_groups);
		wait_dialog.dispose();
		dispose();
	}

	public void onCancel(ActionEvent evt)
	{
		dispose();
	}
}
