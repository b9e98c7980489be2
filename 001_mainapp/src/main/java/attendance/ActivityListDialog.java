/*
 * A dialog that lists activities and acts on the selected row. It shows a search form above a
 * sortable table whose rows come from Activity.search. Buttons open ActivityInfoDialog to add,
 * edit or copy an activity, or open the attendance import or list dialogs for the selected
 * activity. Which buttons are enabled depends on the user's privileges.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.MasterCode;
import system.User;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;

public class ActivityListDialog extends JDialog
{
	private JButton  searchB;
	private JButton  addB;
	private JButton  modifyB;
	private JButton  importB;
	private JButton  attendanceListB;
	private JButton  copyB;

	// query
	private JTextField    activity_idTF;
	private JTextField    nameTF;
	private ComboBoxCN    typeCN;
	private DateTextField start_dateDT; // 開始日期
	private DateTextField end_dateDT;   // 結束日期
	// List
	private	ScrollList listSL;

	/**
	 * Runs during field initialisation, before the constructor body, with blank text and null
	 * dates, so the table already has search results when it first appears.
	 */
	private ArrayList g_List = Activity.search("","",null,null);

	public ActivityListDialog(JFrame win)
	{
		super(win, "聚會列表", false);
		setLayout();
		setEventHandler();

		setVisible(true);
	}

	/**
	 * A no-argument method, separate from Container.setLayout(LayoutManager); it builds every
	 * component before setEventHandler attaches listeners.
	 */
	public void setLayout()
	{
		// INIT Components
		nameTF       = new JTextField();
		typeCN       = new ComboBoxCN(MasterCode.getCodes("ACTIVITY"));
		start_dateDT = new DateTextField();
		end_dateDT   = new DateTextField();
		searchB      = new JButton("搜尋");
		addB         = new JButton("新增");
		modifyB      = new JButton("修改/檢視");
		importB      = new JButton("匯入出席記錄");
		attendanceListB  = new JButton("出席記錄列表");
		copyB        = new JButton("複製");
		// Event Control
        boolean canModify = User.hasPrivilege("activityModify");
        boolean canRead = User.hasPrivilege("activityRead");
        addB.setEnabled(canModify);
        modifyB.setEnabled(canRead);
        importB.setEnabled(canModify);
        attendanceListB.setEnabled(canRead);
        copyB.setEnabled(canModify);

		// 列表
		listSL = new ScrollList
		(
			560, 410, g_List,
			new int[]{110,   170,   85,        60,        75,      60},
			new String[]{"類別","名稱","日期","開始時間","地點","現況"},
			new String[]{ "type", "name", "date","start_time","venue","status"},
			new boolean[]{false, false, false,  false,   false,   false}
		);

		// Lets the table sort these columns as dates and times instead of as text.
		listSL.setDateTextFieldColumn("date");  // SortableTable 依日期排序
		listSL.setTimeTextFieldColumn("start_time", null); // SortableTable 依時間排序

		// Layout
		TableLayout layout = new TableLayout(this, 600, 570, 5, 10);
		layout.addTable(new int[]{80, 250,  130, 0}, new int[]{30, 30, 30});
		layout.addCell(new JLabel("聚會類別"), 0, 0, 1, 0);
		layout.addCell(typeCN, 1, 0, 20, 0);
		layout.addCell(searchB, 2, 0, -1, 0, 115, -1);
		layout.addCell(addB, 3, 0, -1, 0, 115, -1);

		layout.addCell(new JLabel("聚會名稱"), 0, 1, 1, 0);
		layout.addCell(nameTF, 1, 1, 20, 0, 150, -1);
		layout.addCell(importB, 2, 1, -1, 0, 115, -1);
		layout.addCell(modifyB, 3, 1, -1, 0, 115, -1);

		layout.addCell(new JLabel("聚會日期"), 0, 2, 1, 0);
		layout.addCell(start_dateDT, 1, 2, 20, 0);
		layout.addCell(new JLabel("至"), 1, 2, 115, 0);
		layout.addCell(end_dateDT, 1, 2, 140, 0);
		layout.addCell(attendanceListB, 2, 2, -1, 0, 115, -1);
		layout.addCell(copyB, 3, 2, -1, 0, 115, -1);

		layout.addYSpace(15);
		layout.addTable(new int[]{0}, new int[]{400});
		layout.addCell(listSL, 0,0, -1, -1);
	}

	public void setEventHandler()
	{
        // 0. Search
        searchB.addActionListener(
        new ActionListener()
        {
			public void actionPerformed(ActionEvent evt){ onSearch(evt); }});
        // 0. add
        addB.addActionListener(
        new ActionListener()
        {
			public void actionPerformed(ActionEvent evt){ onAdd(evt); }});

        // 0. modify
        modifyB.addActionListener(
                new ActionListener()
                {
        			public void actionPerformed(ActionEvent evt){ onModify(evt); }});

        // 0. copy
        copyB.addActionListener(
                new ActionListener()
                {
        			public void actionPerformed(ActionEvent evt){ onCopy(evt); }});

        // 0. import
        importB.addActionListener(
                new ActionListener()
                {
        			public void actionPerformed(ActionEvent evt){ onImport(evt); }});

        // 0. Attendance List
        attendanceListB.addActionListener(
                new ActionListener()
                {
        			public void actionPerformed(ActionEvent evt){ onShowAttendanceList(evt); }});

	}
	/**
	 * Also called with a null event by ActivityInfoDialog after a save; the event is not used, so
	 * the table is refreshed from the current form criteria.
	 */
	public void onSearch(ActionEvent evt)
	{
		ArrayList list = Activity.search(
				this.nameTF.getText(),
				this.typeCN.getSelectedCode(),
				this.start_dateDT.getDate(),
				this.end_dateDT.getDate());
		listSL.refreshTable(list);
	}

	public void onAdd(ActionEvent evt)
	{
		// 開啟對話盒
		new ActivityInfoDialog(this);
	}

	/**
	 * With no selected row (-1) nothing happens; otherwise the row's ACTIVITY_SEQ is read from the
	 * table data and opened for editing.
	 */
	public void onModify(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if( selrow != -1)
		{
			int seqNo = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());

			// 開啟對話盒
			new ActivityInfoDialog(this, seqNo, true);
		}
	}
	/**
	 * Same as onModify except isUpdate is false, so the info dialog opens a copy that will be
	 * inserted as a new activity.
	 */
	public void onCopy(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if( selrow != -1)
		{
			int seqNo = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());

			// 開啟對話盒
			new ActivityInfoDialog(this, seqNo, false);
		}
	}
	/**
	 * Opens the attendance import for the selected activity; does nothing when no row is selected.
	 */
	public void onImport(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if( selrow != -1)
		{
			int seqNo = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());
			// 開啟對話盒
			new AttendanceImportDialog(this, seqNo);
		}
	}
	/**
	 * Opens the attendance list for the selected activity's sequence; does nothing when no row is
	 * selected.
	 */
	public void onShowAttendanceList(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if( selrow != -1)
		{
			int seqNo = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());
			// 開啟對話盒
			new AttendanceListDialog(this, seqNo);
		}
	}
}
