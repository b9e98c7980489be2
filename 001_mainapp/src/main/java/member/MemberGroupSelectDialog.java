/*
 * A modeless dialog for moving active member groups between an unselected list and a selected
 * list, then writing the selection back into the caller's RecordList. The constructor splits all
 * active groups against the passed list by group sequence, giving each row a "path" column and
 * sorting by it. Add and remove move one row at a time between the lists. Confirm copies the
 * selected rows into the caller's list, refreshes the parent combo box and disposes.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

import ui.ScrollList;
import ui.TableLayout;

import util.RecordList;
import util.RecordListSet;
import util.Validation;

public class MemberGroupSelectDialog extends JDialog {

	private RecordList gResultGroups;
	private RecordList gSelGroups;
	private RecordList gNonSelGroups;
	private RecordList gAllActiveGroups;
	private ScrollList selListSL;
	private ScrollList nonSelListSL;
	private JButton addB;
	private JButton delB;
	private JButton confirmB;
	private MemberGroupSelectComboBox parentCB;

	/**
	 * The groups list is both input and output: it is read to split the selection and is
	 * overwritten in place only on a valid confirm.
	 */
	public MemberGroupSelectDialog(JDialog dialog, MemberGroupSelectComboBox parent, RecordList groups){
		super(dialog, "選取身份群組", false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		gResultGroups = groups;
		gAllActiveGroups = MemberGroup.getAllActiveGroups();
		// Must run after gAllActiveGroups and gResultGroups are assigned, since both splits
		// compare those two lists.
		gSelGroups = getSelGroups();
		gNonSelGroups = getNonSelGroups();
		parentCB = parent;
		setLayout();
		setEventHandler();
		// Shown last so the lists and button handlers exist before the user can act.
		setVisible(true);
	}

	public void setLayout(){
		addB = new JButton("加入");
		delB = new JButton("移除");
		confirmB = new JButton("確定");
		selListSL = new ScrollList(440, 150, gSelGroups, new int[]{415}, new String[]{"已選的群組"}, new String[]{"path"}, new boolean[1]);
		nonSelListSL = new ScrollList(440, 150, gNonSelGroups, new int[]{415}, new String[]{"未選的群組"}, new String[]{"path"}, new boolean[1]);

		//table layout
		int row = 0;
		TableLayout tl = new TableLayout(this, 480, 395, 5, 10);
		tl.addTable(new int[]{70, 70, 0}, new int[]{160, 30, 150});
		tl.addCell(nonSelListSL, 0, row, -1, -1);

		row++;
		tl.addCell(addB, 0, row, -1, 0, 60, -1);
		tl.addCell(delB, 1, row, -1, 0, 60, -1);
		tl.addCell(confirmB, 2, row, 1, 0, 60, -1);

		row++;
		tl.addCell(selListSL, 0, row, -1, -1);
	}

	public void setEventHandler(){
		addB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAdd(evt);
			}
		});

		delB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDel(evt);
			}
		});

		confirmB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onConfirm(evt);
			}
		});
	}

	/* Event Handler */
	public void onAdd(ActionEvent evt){
		int selrow = nonSelListSL.getSelectedRow();
		if(selrow>=0){
			// Only the group sequence moves across; the row is written at index size(), one past
			// the last row, and formatGroups then rebuilds its path.
			int mg_seq = gNonSelGroups.getI(MemberGroupMember.MEMBER_GROUP_SEQ, selrow);
			gNonSelGroups.remove(selrow);
			nonSelListSL.refreshTable(gNonSelGroups);
			gSelGroups.setI(MemberGroupMember.MEMBER_GROUP_SEQ, mg_seq, gSelGroups.size());
			formatGroups(gSelGroups);
			selListSL.refreshTable(gSelGroups);
		}
	}

	public void onDel(ActionEvent evt){
		int selrow = selListSL.getSelectedRow();
		if(selrow>=0){
			int mg_seq = gSelGroups.getI(MemberGroupMember.MEMBER_GROUP_SEQ, selrow);
			gSelGroups.remove(selrow);
			selListSL.refreshTable(gSelGroups);
			gNonSelGroups.setI(MemberGroupMember.MEMBER_GROUP_SEQ, mg_seq, gNonSelGroups.size());
			formatGroups(gNonSelGroups);
			// The unselected list is re-sorted by path here, while onAdd leaves the selected list
			// unsorted.
			sortGroups(gNonSelGroups);
			nonSelListSL.refreshTable(gNonSelGroups);
		}
	}

	public void onConfirm(ActionEvent evt){
		Validation validation = new Validation();
		// An empty selection stops here, leaving the caller's list unchanged and the dialog open.
		validation.add(!gSelGroups.isEmpty(), "最少選取一個群組", "RT");

		if(!validation.isValid()) return;

		// Clearing and refilling keeps the same list object the caller and parent combo box hold.
		gResultGroups.clear();
		for(int i=0; i<gSelGroups.size(); i++){
			gResultGroups.add(gSelGroups.get(i));
		}

		parentCB.refreshSelection();
		dispose();
	}

	/* Data Processing */
	private RecordList getSelGroups(){
		// Rows are matched on the group sequence column alone.
		RecordListSet s = new RecordListSet(gAllActiveGroups, gResultGroups, new String[]{MemberGroupMember.MEMBER_GROUP_SEQ});
		RecordList r = s.getIntersectOfLeft();
		formatGroups(r);
		sortGroups(r);
		return r;
	}

	private RecordList getNonSelGroups(){
		RecordListSet s = new RecordListSet(gAllActiveGroups, gResultGroups, new String[]{MemberGroupMember.MEMBER_GROUP_SEQ});
		RecordList r = s.getLeftOnly();
		formatGroups(r);
		sortGroups(r);
		return r;
	}

	private void formatGroups(RecordList r){
		for(int i=0; i<r.size(); i++){
			r.setCurrentRow(i);
			// Path is recomputed from the sequence for every row on each call, not only new rows.
			r.setS("path", MemberGroup.getGroupPath(r.getI(MemberGroupMember.MEMBER_GROUP_SEQ)));
		}
	}

	private void sortGroups(RecordList r){
		r.sort("path");
	}
}
