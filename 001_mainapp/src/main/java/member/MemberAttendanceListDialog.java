/*
 * Shows one member's attendance records in a non-modal dialog and lets the user filter them by
 * activity type and date range. The constructor loads every record unfiltered, builds the controls
 * and shows itself, so callers need not call setVisible. Each press of the search button
 * re-queries with the current filters and refreshes the same table.
 */
package member;

import attendance.Attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import system.MasterCode;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

@SuppressWarnings( { "serial" })
public class MemberAttendanceListDialog extends JDialog {

    private JButton searchB;
    private ArrayList g_List;
    private ScrollList listSL;
    private ComboBoxCN typeCN;
    private DateTextField start_dateDT;
    private DateTextField end_dateDT;
    
    private int g_Member_seq = -1;
    
    public MemberAttendanceListDialog(JDialog dialog, int member_seq) {
        super(dialog, "會眾出席記錄", false);
        
        // Set before any loading, since both the initial query and the name label depend on it.
        g_Member_seq = member_seq;

        // An empty type and null dates request all of the member's records.
        g_List = Attendance.getMemberAttendance(g_Member_seq, "", null, null);

        setLayout();
        setEventHandler();
        setVisible(true);
    }
    
    public void setLayout() {
        
        typeCN = new ComboBoxCN(MasterCode.getCodes("ACTIVITY"));
        start_dateDT = new DateTextField();
        end_dateDT = new DateTextField();
        
        searchB = new JButton("搜尋");
        
        // Widths, headings and keys are parallel arrays of five; each key names the result field
        // shown in that column.
        listSL = new ScrollList(560, 410, g_List,
                new int[] { 90, 225, 90, 55, 55},
                new String[] { "類別", "名稱", "日期", "開始時間", "出席時間" },
                new String[] { "TYPE", "NAME", "DATE", "START_TIME", "IN_TIME" },
                new boolean[] { false, false, false, false, false });
        
        // The DATE column is marked as a date column in the list.
        listSL.setDateTextFieldColumn("DATE");
        // **************************************************************************************
        // Layout
        // **************************************************************************************
        TableLayout t = new TableLayout(this, 600, 570, 5, 10);

        // Last column takes the remaining width
        t.addTable(new int[] { 80, 375, 0 }, new int[] { 30, 30, 30 });
        // The member is read from the database here only to show the Chinese and English names.
        Member m = new Member(g_Member_seq);
        t.addCell(new JLabel("會眾"), 0, 0, 1, 0);
        t.addCell(new JLabel(m.getName_chi() + " " + m.getName_eng()), 1, 0, 20, 0);
        t.addCell(searchB, 2, 0, -1, 0, 115, -1);
        
        t.addCell(new JLabel("聚會類別"), 0, 1, 1, 0);
        t.addCell(typeCN, 1, 1, 20, 0);
       
        t.addCell(new JLabel("聚會日期"), 0, 2, 1, 0);
        t.addCell(start_dateDT, 1, 2, 20, 0);
        t.addCell(new JLabel("至"), 1, 2, 120, 0);
        t.addCell(end_dateDT, 1, 2, 150, 0);
        
        t.addYSpace(15);
        
        t.addTable(new int[] { 0 }, new int[] { 400 });
        t.addCell(listSL, 0, 0, -1, -1);
    }

    public void setEventHandler() {
        
        searchB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSearch(evt);
            }
        });
        
    }

    // Passes the selected type code and the two dates as entered; the filtering itself happens in
    // Attendance.getMemberAttendance, and the table is refreshed in place.
    public void onSearch(ActionEvent evt) {
        ArrayList v = Attendance.getMemberAttendance(g_Member_seq, typeCN.getSelectedCode(), start_dateDT.getDate(), end_dateDT.getDate());
        listSL.refreshTable(v);
    }
}
