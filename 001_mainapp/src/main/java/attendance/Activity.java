/*
 * Loads, inserts, updates and searches rows of the activity table, with each field mirroring one
 * column. An Activity built with a sequence number fills its fields from the first matching row,
 * and keeps the empty defaults if no row is found. insert and update write the activity and its
 * member groups on one DBConn and commit once, returning -1 when the connection reports failure.
 * search joins master_code to show a type name and replaces status codes with display labels.
 */
package attendance;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class Activity{
    private int g_Activity_seq;
    private String g_Type;
    private String g_Status;
    private String g_Name;
    private String g_Lecturer;
    private Timestamp g_Date;
    private Timestamp g_Start_time;
    private Timestamp g_End_time;
    private Timestamp g_Late_time;
    private Timestamp g_Start_record_time;
    private Timestamp g_End_record_time;
    private String g_Venue;
    private String g_Remark;
    /**
     * These are the status codes stored in the status column; STATUS_MAP pairs each code with the
     * label that search also writes into its results.
     */
    public static String STATUS__CP = "CP";
    public static String STATUS__CL = "CL";
    public static Object STATUS_MAP[] = {
        new String[] {
            STATUS__CP, "已確定"
        }, new String[] {
            STATUS__CL, "已取消"
        }
    };

    public Activity()
    {
        // -1 marks an activity that has no database row.
        g_Activity_seq = -1;
        g_Type = "";
        g_Status = "";
        g_Name = "";
        g_Lecturer = "";
        g_Date = null;
        g_Start_time = null;
        g_End_time = null;
        g_Late_time = null;
        g_Start_record_time = null;
        g_End_record_time = null;
        g_Venue = "";
        g_Remark = "";
    }

    public Activity(int activity_seq)
    {
        g_Activity_seq = -1;
        g_Type = "";
        g_Status = "";
        g_Name = "";
        g_Lecturer = "";
        g_Date = null;
        g_Start_time = null;
        g_End_time = null;
        g_Late_time = null;
        g_Start_record_time = null;
        g_End_record_time = null;
        g_Venue = "";
        g_Remark = "";
        // The sequence is set after the defaults so load can query with it; if no row matches,
        // this sequence stays while every other field keeps its default.
        g_Activity_seq = activity_seq;
        load();
    }

    public int getActivity_seq()
    {
        return g_Activity_seq;
    }

    public String getType()
    {
        return g_Type;
    }

    public String getStatus()
    {
        return g_Status;
    }

    public String getName()
    {
        return g_Name;
    }

    public String getLecturer()
    {
        return g_Lecturer;
    }

    public Timestamp getDate()
    {
        return g_Date;
    }

    public Timestamp getStart_time()
    {
        return g_Start_time;
    }

    public Timestamp getEnd_time()
    {
        return g_End_time;
    }

    public Timestamp getLate_time()
    {
        return g_Late_time;
    }

    public Timestamp getStart_record_time()
    {
        return g_Start_record_time;
    }

    public Timestamp getEnd_record_time()
    {
        return g_End_record_time;
    }

    public String getVenue()
    {
        return g_Venue;
    }

    public String getRemark()
    {
        return g_Remark;
    }

    public void resetActivity_seq()
    {
        // Sets back the same -1 marker that the no-argument constructor uses.
        g_Activity_seq = -1;
    }

    public void resetDate()
    {
        g_Date = null;
    }

    private void load()
    {
        String sql = "select * from activity where activity_seq=?";
        RecordList r = DBUtil.run(sql, g_Activity_seq);
        if(!r.isEmpty())
        {
            // Only the first row of the result is copied into the fields.
            r.setCurrentRow(0);
            g_Type = r.getS("type");
            g_Status = r.getS("status");
            g_Name = r.getS("name");
            g_Lecturer = r.getS("lecturer");
            g_Date = r.getT("date");
            g_Start_time = r.getT("start_time");
            g_End_time = r.getT("end_time");
            g_Late_time = r.getT("late_time");
            g_Start_record_time = r.getT("start_record_time");
            g_End_record_time = r.getT("end_record_time");
            g_Venue = r.getS("venue");
            g_Remark = r.getS("remark");
        }
    }

    public static int insert(String type, String status, String name, String lecturer, Timestamp date, Timestamp start_time, Timestamp end_time, Timestamp late_time, Timestamp start_record_time, Timestamp end_record_time, String venue, String remark, RecordList member_groups)
    {
        String sql = "insert into activity( activity_seq,type,status,name,lecturer,date,start_time,end_time,late_time,start_record_time,end_record_time,venue,remark)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
        DBConn conn = new DBConn();
        // The next sequence value is taken on the same connection that inserts the row, so the id,
        // the activity row and the member groups share one commit.
        int activity_seq = DBUtil.getNextValueFor("activity_seq", conn);
        Tools.genIDs("A", 4, activity_seq);
        // The values must stay in the same order as the column list above, with the new sequence
        // first.
        Object pvs[] = {new Integer(activity_seq), type, status, name, lecturer, date, start_time, end_time, late_time, start_record_time, end_record_time, 
                venue, remark};
        DBUtil.run(sql, pvs, conn);
        ActivityMemberGroup.update(activity_seq, member_groups, conn);
        conn.commit();
        // isSuccessful is checked after the commit, and any failure on this connection returns -1
        // instead of the sequence.
        return !conn.isSuccessful() ? -1 : activity_seq;
    }

    public static int update(int activity_seq, String type, String status, String name, String lecturer, Timestamp date, Timestamp start_time, Timestamp end_time, Timestamp late_time, Timestamp start_record_time, Timestamp end_record_time, String venue, 
            String remark, RecordList member_groups)
    {
        String sql = "update activity set type=?,status=?,name=?,lecturer=?,date=?,start_time=?,end_time=?,late_time=?,start_record_time=?,end_record_time=?,venue=?,remark=? where activity_seq=?";
        DBConn conn = new DBConn();
        // activity_seq comes last because it fills the where-clause placeholder that follows the
        // twelve set columns.
        Object pvs[] = {type, status, name, lecturer, date, start_time, end_time, late_time, start_record_time, end_record_time, 
                venue, remark, new Integer(activity_seq)};
        DBUtil.run(sql, pvs, conn);
        ActivityMemberGroup.update(activity_seq, member_groups, conn);
        conn.commit();
        return !conn.isSuccessful() ? -1 : activity_seq;
    }

    public static ArrayList search(String name, String type, Timestamp start_date, Timestamp end_date)
    {
        // The four conditions are joined with "and" and take their values in the same order; the
        // end date is moved forward with TimeUtil.adjustDate and compared with a strict "<".
        SQLWhereClause clause = new SQLWhereClause("and", new String[] {
            "lower(ac.name) like lower(?)", "ac.type = ?", "ac.date>=?", "ac.date<?"
        }, new Object[] {
            Tools.pad(name), type, start_date, TimeUtil.adjustDate(end_date, 1)
        });
        // mc.name is returned under the alias type, so the type column holds the master_code name
        // rather than the stored code; at most 1000 rows come back, newest date first.
        String sql = "select ac.activity_seq,ac.name,mc.name as type,ac.status,ac.date,ac.start_time,ac.end_time,ac.venue from activity as ac,master_code as mc where ac.type=mc.code" + clause.getConds() + " order by ac.date desc limit 1000";
        RecordList r = DBUtil.run(sql, clause.getPrepValues());
        // After these replacements the status column holds display labels, so comparing it against
        // STATUS__CP or STATUS__CL will not match.
        r.replaceColValue("status", STATUS__CP, "已確定");
        r.replaceColValue("status", STATUS__CL, "已取消");
        return r;
    }
}
