/*
 * Checks activities, their member groups and headcounts, attendance import, the editable
 * attendance list and the .xls report against the test database. setUp adds the activity type
 * H5WOR and two groups. Choir holds m1, m2 and m4, whose membership ended in 2001; youth holds m3.
 * The activity helper gives every activity fixed times on its day. 09:45 is the late mark, and
 * import times must fall between 09:00 and 11:00, the ends included. Each test uses its own date,
 * so searches, lists and reports see only that test's activities.
 */
package attendance;

import static org.junit.Assert.*;

import database.DBUtil;
import database.TestDB;

import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.util.ArrayList;

import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class AttendanceTest {
    static int choir, youth, m1, m2, m3, m4;

    static Timestamp d(String date) {
        return TimeUtil.getDateByString(date);
    }

    static Timestamp at(String date, String time) {
        return TimeUtil.getDateByString(date, time);
    }

    /**
     * Each new group sits under parent group 1 and stays open from 2000 to 2999; display_seq
     * equals the seq, so groups sort in the order they were made.
     */
    static int group(String name) {
        int seq = DBUtil.getNextValueFor("member_group_seq", null);
        DBUtil.run("insert into member_group(member_group_seq,parent_group_seq,name,start_date,end_date,display_seq) values(?,1,?,?,?,?)",
                new Object[] { new Integer(seq), name, d("2000-01-01"), d("2999-12-31"), new Integer(seq) });
        return seq;
    }

    /**
     * The English name is set to the id, and membership runs from 2000-01-01 to end_date; an
     * end_date in the past keeps the member out of the group's current lists.
     */
    static int member(String id, String name, int group, String end_date) {
        int seq = DBUtil.getNextValueFor("member_seq", null);
        DBUtil.run("insert into member(member_seq,member_id,name_chi,name_eng) values(?,?,?,?)",
                new Object[] { new Integer(seq), id, name, id });
        DBUtil.run("insert into member_group_member(member_group_member_seq,member_group_seq,member_seq,start_date,end_date,remark) values(?,?,?,?,?,?)",
                new Object[] { new Integer(DBUtil.getNextValueFor("member_group_member_seq", null)), new Integer(group),
                        new Integer(seq), d("2000-01-01"), d(end_date), "" });
        return seq;
    }

    @BeforeClass
    public static void setUp() {
        TestDB.init();
        DBUtil.run("insert into master_code(code,code_group,name,display_order,default_item,status) values(?,?,?,?,?,?)",
                new Object[] { "H5WOR", "ACTIVITY", "H5崇拜", new Integer(1), "N", "A" });
        choir = group("H5 詩班");
        youth = group("H5 青年");
        m1 = member("H5A1", "陳一", choir, "2999-12-31");
        m2 = member("H5A2", "陳二", choir, "2999-12-31");
        m3 = member("H5A3", "陳三", youth, "2999-12-31");
        m4 = member("H5A4", "陳四", choir, "2001-01-01"); // left the choir long ago
    }

    /** Groups as the 選取群組... dialog leaves them, with the headcount ActivityInfoDialog adds. */
    static RecordList groups(int[] seqs, int[] headcounts) {
        // One row per group, holding its seq and a headcount of people not counted one by one.
        RecordList r = new RecordList(new String[] { "member_group_seq", ActivityMemberGroup.HEADCOUNT });
        for (int i = 0; i < seqs.length; i++) r.addItem(new Object[] { new Integer(seqs[i]), new Integer(headcounts[i]) });
        return r;
    }

    /**
     * Creates a confirmed H5WOR activity; the times in order are 09:30, 11:00, 09:45, 09:00 and
     * 11:00 on that day.
     */
    static int activity(String name, String date, RecordList groups) {
        return Activity.insert("H5WOR", Activity.STATUS__CP, name, "", d(date), at(date, "09:30"), at(date, "11:00"),
                at(date, "09:45"), at(date, "09:00"), at(date, "11:00"), "", "", groups);
    }

    // A1-A4: an activity is saved with its groups, found, edited and copied with headcounts cleared
    @Test
    public void activityWithGroups() {
        int seq = activity("H5 主日", "2031-04-06", groups(new int[] { choir }, new int[] { 0 }));
        // Found by a lower-case name, the type and a one-day range.
        ArrayList found = Activity.search("h5 主日", "H5WOR", d("2031-04-06"), d("2031-04-06"));
        assertEquals(1, found.size());
        assertEquals("已確定", ArrayUtil.getString("STATUS", 0, found));
        RecordList amgs = new ActivityMemberGroup(seq).getItems();
        assertEquals(1, amgs.size());
        assertEquals("H5 詩班", amgs.getS("name", 0));

        // The update cancels the activity and replaces its groups with choir and youth, giving
        // youth a headcount of 3.
        Activity.update(seq, "H5WOR", Activity.STATUS__CL, "H5 主日", "", d("2031-04-06"), at("2031-04-06", "09:30"),
                at("2031-04-06", "11:00"), at("2031-04-06", "09:45"), at("2031-04-06", "09:00"),
                at("2031-04-06", "11:00"), "", "", groups(new int[] { choir, youth }, new int[] { 0, 3 }));
        assertEquals(Activity.STATUS__CL, new Activity(seq).getStatus());
        amgs = new ActivityMemberGroup(seq).getItems();
        assertEquals(2, amgs.size());
        // The row is looked up by group seq because the order of the returned rows is not assumed.
        assertEquals(3, amgs.getI(ActivityMemberGroup.HEADCOUNT, amgs.indexOf("member_group_seq", new Integer(youth))));

        ActivityMemberGroup copy = new ActivityMemberGroup(seq);
        // Zeroes the headcounts of the rows read back, and those rows then seed a new activity a
        // week later.
        copy.resetHeadcount();
        int copy_seq = activity("H5 主日", "2031-04-13", copy.getItems());
        assertTrue(copy_seq != seq);
        RecordList copied = new ActivityMemberGroup(copy_seq).getItems();
        assertEquals(2, copied.size());
        assertEquals(0, copied.getI(ActivityMemberGroup.HEADCOUNT, 0) + copied.getI(ActivityMemberGroup.HEADCOUNT, 1));
        assertTrue(Attendance.existActivityAttendance(seq));
        assertFalse(Attendance.existActivityAttendance(copy_seq));
    }

    /**
     * The temp file is deleted when the JVM exits.
     */
    static File file(String text) throws Exception {
        File f = File.createTempFile("h5atd", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    // A5: good lines are taken, bad ones listed (a member outside the activity's groups among
    // them), and a second import of the same file is refused
    @Test
    public void importAttendance() throws Exception {
        int seq = activity("H5 祈禱會", "2031-05-02", groups(new int[] { choir }, new int[] { 0 }));
        Activity activity = new Activity(seq);
        // Eleven lines, of which only two are taken. The first H5A1 line is accepted. "h5a2,
        // 2031-05-02, 11:00:00" is also accepted, despite the lower case and the spaces, and
        // 11:00:00 is not late. Every other line has too few columns, a bad date or time, a time
        // outside 09:00–11:00, an unknown id, or a member outside the choir.
        File f = file("H5A1,2031-05-02,09:30:00\n" + "H5A1,2031-05-02,09:40:00\n" + "H5A2,2031-05-02\n"
                + "H5A2,2031/05/02,09:30:00\n" + "H5A2,2031-05-02,9h30\n" + "H5A2,2031-05-02,08:59:59\n"
                + "H5A2,2031-05-02,11:00:01\n" + "H5NONE,2031-05-02,09:30:00\n" + "H5A3,2031-05-02,10:00:00\n"
                + "h5a2, 2031-05-02, 11:00:00\n" + "H5A2,2031-05-02x,09:30:00\n");
        // result[0] is the warning text, one line per rejected line, and result[1] holds the
        // records to insert.
        Object[] result = Attendance.checkImport(f, activity);
        String warnings = (String) result[0];
        RecordList records = (RecordList) result[1];
        assertTrue(warnings.contains("H5A2,2031-05-02 此行資料欄數不正確"));
        assertTrue(warnings.contains("H5A2,2031/05/02,09:30:00 日期欄"));
        assertTrue(warnings.contains("H5A2,2031-05-02x,09:30:00 日期欄"));
        assertTrue(warnings.contains("H5A2,2031-05-02,9h30 時間欄"));
        assertTrue(warnings.contains("08:59:59 記錄時間早於"));
        assertTrue(warnings.contains("11:00:01 記錄時間遲於"));
        assertTrue(warnings.contains("H5NONE,2031-05-02,09:30:00 會眾編號不正確"));
        assertTrue(warnings.contains("H5A3,2031-05-02,10:00:00 會眾身份不符合"));
        // The second H5A1 line, at 09:40, is dropped without a warning, and the earlier time is
        // kept.
        assertFalse(warnings.contains("09:40:00"));
        assertEquals(2, records.size());
        // H5A3 belongs only to youth, so no record is made for them.
        assertEquals(-1, records.indexOf("member_seq", new Integer(m3)));

        Attendance.insertImport(activity, records);
        ArrayList rows = new Attendance(seq).getItems();
        assertEquals(2, rows.size());
        int i = ArrayUtil.indexOf("member_seq", new Integer(m1), rows);
        assertEquals(at("2031-05-02", "09:30"), ArrayUtil.getTimestamp("in_time", i, rows));

        // The same file again yields no records, because each line now clashes with a stored one.
        result = Attendance.checkImport(f, activity);
        assertEquals(0, ((RecordList) result[1]).size());
        assertTrue(((String) result[0]).contains("H5A1,2031-05-02,09:30:00 此會眾的出席記錄已在資料庫中存在"));
        // A file that cannot be read gives only the read-failure message.
        result = Attendance.checkImport(new File(f.getPath() + ".none"), activity);
        assertEquals("檔案讀取失敗\n", result[0]);
    }

    // A6 and the member's list: the members of the activity's groups are listed, edited, saved
    // with the headcounts, and shown in each member's attendance
    @Test
    public void attendanceList() {
        int seq = activity("H5 查經", "2031-06-01", groups(new int[] { choir }, new int[] { 0 }));
        // Lists the current choir members, m1 and m2; m4's membership ended in 2001.
        RecordList list = Attendance.getAttendanceList(seq);
        assertEquals(2, list.size());
        int r1 = list.indexOf("member_seq", new Integer(m1));
        int r2 = list.indexOf("member_seq", new Integer(m2));
        // list_item joins the id, the Chinese name and, in parentheses, the English name, which is
        // the id here.
        assertEquals("H5A1 陳一 (H5A1)", list.getS("list_item", r1));
        assertEquals("N", list.getS("exempt", r2));
        assertNull(list.getT("in_time", r1));

        list.setObj("in_time", at("2031-06-01", "09:50"), r1);
        list.setObj("exempt", "Y", r2);
        list.setObj("remark", "病", r2);
        RecordList amgs = new ActivityMemberGroup(seq).getItems();
        amgs.setI(ActivityMemberGroup.HEADCOUNT, 4, 0);
        // Saves the list rows and the group headcounts together.
        Attendance.update(seq, list, amgs);

        list = Attendance.getAttendanceList(seq);
        r2 = list.indexOf("member_seq", new Integer(m2));
        assertEquals(at("2031-06-01", "09:50"), list.getT("in_time", list.indexOf("member_seq", new Integer(m1))));
        assertEquals("Y", list.getS("exempt", r2));
        assertEquals("病", list.getS("remark", r2));
        assertEquals(4, new ActivityMemberGroup(seq).getItems().getI(ActivityMemberGroup.HEADCOUNT, 0));

        // The member's attendance gives the in-time as HH:mm and the type by its code name.
        ArrayList mine = Attendance.getMemberAttendance(m1, "H5WOR", d("2031-06-01"), d("2031-06-01"));
        assertEquals(1, mine.size());
        assertEquals("09:50", ArrayUtil.getString("IN_TIME", 0, mine));
        assertEquals("H5崇拜", ArrayUtil.getString("TYPE", 0, mine));

        // clearing exempt and remark removes the member's record
        list.setObj("exempt", "N", r2);
        list.setObj("remark", "", r2);
        Attendance.update(seq, list, new ActivityMemberGroup(seq).getItems());
        // Only m1's record is left, because m2 now has no time, no exemption and no remark.
        assertEquals(1, new Attendance(seq).getItems().size());
        assertEquals("", ArrayUtil.getString("IN_TIME", 0,
                Attendance.getMemberAttendance(m2, "H5WOR", d("2031-06-01"), d("2031-06-01"))));
    }

    // A7: the report for a type, a date range and groups is written as an .xls to the temp folder
    @Test
    public void report() throws Exception {
        // a1 carries a choir headcount of 4; a2 has none.
        int a1 = activity("H5 月會", "2031-07-05", groups(new int[] { choir }, new int[] { 4 }));
        int a2 = activity("H5 月會", "2031-07-12", groups(new int[] { choir }, new int[] { 0 }));
        RecordList first = Attendance.getAttendanceList(a1);
        first.setObj("in_time", at("2031-07-05", "09:30"), first.indexOf("member_seq", new Integer(m1)));
        first.setObj("exempt", "Y", first.indexOf("member_seq", new Integer(m2)));
        Attendance.update(a1, first, new ActivityMemberGroup(a1).getItems());
        RecordList second = Attendance.getAttendanceList(a2);
        // 10:00 is after the 09:45 mark, so this attendance counts as late.
        second.setObj("in_time", at("2031-07-12", "10:00"), second.indexOf("member_seq", new Integer(m1)));
        Attendance.update(a2, second, new ActivityMemberGroup(a2).getItems());

        File dir = Files.createTempDirectory("h5report").toFile();
        String tmp = System.getProperty("java.io.tmpdir");
        // Points the output at an empty folder so that the report is the only file in it; restored
        // in finally.
        System.setProperty("java.io.tmpdir", dir.getPath() + File.separator);
        try {
            new AttendanceReport("H5WOR", d("2031-07-01"), d("2031-07-31"), groups(new int[] { choir }, new int[] { 0 }),
                    false, false);
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xls"));
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // Rows are found by member id; the figures start two columns to the right.
        int r1 = sheet.findCell("H5A1").getRow();
        // present, exempt, absent, late, rate, then O on the 5th and L (after 09:45) on the 12th
        String[] expect = { "2", "0", "0", "1", "100%", "O", "L" };
        // m1 was present both times (the late one included) and never absent, so the rate is 2 of
        // 2 = 100%.
        for (int c = 0; c < expect.length; c++) assertEquals(expect[c], sheet.getCell(2 + c, r1).getContents());
        int r2 = sheet.findCell("H5A2").getRow();
        // m2 has one exemption, and the 5th, the first date column, shows E.
        assertEquals("1", sheet.getCell(3, r2).getContents());
        assertEquals("E", sheet.getCell(7, r2).getContents());
        // m4 left the choir in 2001, so the report has no row for them.
        assertNull(sheet.findCell("H5A4"));
        // the group's total on the 5th: one member present plus the headcount of 4
        int total = sheet.findCell("H5 詩班出席總數:").getRow();
        // The 5th is in column 7: 1 member present plus the headcount of 4 gives 5.
        assertEquals("5", sheet.getCell(7, total).getContents());
    }
}
