/*
 * Represents one member record and the member-facing queries around it. The constructor with a
 * sequence number fills the fields from the member table through load(), and the getters only
 * expose them. The static helpers run on their own: they check a login (including the WEB
 * privilege through MemberGroup), test whether an id is free, look up a sequence by id and update
 * login details or password. The remaining helpers return RecordLists for attendance and receipt
 * reports and for their year and type choice lists.
 */
package org.beldatec.member;

import java.sql.Timestamp;

import attendance.Activity;
import util.RecordList;
import util.Tools;
import database.DBUtil;
import database.SQLWhereClause;

public class Member
{
    /**
     * Stays -1 until a sequence number is given; if no row matches, the other fields keep these
     * defaults of empty strings and nulls.
     */
    private int                g_Member_seq                = -1;
    private String             g_Member_id                 = "";
    private String             g_Name_chi                  = "";
    private String             g_Name_eng                  = "";
    private String             g_Hkid                      = "";
    private String             g_Gender                    = "";
    private Timestamp          g_Dob                       = null;
    private String             g_Address                   = "";
    private String             g_Tel1                      = "";
    private String             g_Tel2                      = "";
    private String             g_Email                     = "";
    private String             g_Career                    = "";
    private String             g_Education                 = "";
    private String             g_Hobby                     = "";
    private String             g_Marital_status            = "";
    private Timestamp          g_Baptist_date              = null;
    private Timestamp          g_Church_join_date          = null;
    private String             g_Login_id                  = "";
    private String             g_Password                  = "";

    public Member()
    {
    }

    /**
     * Loads at once, so the object is either filled from the matching row or left at its defaults.
     */
    public Member(int member_seq)
    {
        g_Member_seq = member_seq;
        load();
    }

    public int getMember_seq()
    {
        return g_Member_seq;
    }

    public String getMember_id()
    {
        return g_Member_id;
    }

    public String getName_chi()
    {
        return g_Name_chi;
    }

    public String getName_eng()
    {
        return g_Name_eng;
    }

    public String getHkid()
    {
        return g_Hkid;
    }

    public String getGender()
    {
        return g_Gender;
    }

    public Timestamp getDob()
    {
        return g_Dob;
    }

    public String getAddress()
    {
        return g_Address;
    }

    public String getTel1()
    {
        return g_Tel1;
    }

    public String getTel2()
    {
        return g_Tel2;
    }

    public String getEmail()
    {
        return g_Email;
    }

    public String getCareer()
    {
        return g_Career;
    }

    public String getEducation()
    {
        return g_Education;
    }

    public String getHobby()
    {
        return g_Hobby;
    }

    public String getMarital_status()
    {
        return g_Marital_status;
    }

    public Timestamp getBaptist_date()
    {
        return g_Baptist_date;
    }

    public Timestamp getChurch_join_date()
    {
        return g_Church_join_date;
    }

    public String getLogin_id()
    {
        return g_Login_id;
    }

    public String getPassword()
    {
        return g_Password;
    }

    /**
     * Needs g_Member_seq to be set first, because it is the only query parameter. An empty result
     * changes nothing, which is how a sequence of -1 yields an empty member.
     */
    private void load()
    {
        String sql = "select * from member where member_seq=?";
        RecordList r = DBUtil.run(sql, g_Member_seq);
        if (!r.isEmpty())
        {
            // The named getS/getT reads below take values from the current row, so it is pointed
            // at the first row.
            r.setCurrentRow(0);
            g_Member_id       = r.getS("member_id");                      
            g_Name_chi        = r.getS("name_chi");                       
            g_Name_eng        = r.getS("name_eng");                       
            g_Hkid            = r.getS("hkid");                           
            g_Gender          = r.getS("gender");                         
            g_Dob             = r.getT("dob");                            
            g_Address         = r.getS("address");                        
            g_Tel1            = r.getS("tel1");                           
            g_Tel2            = r.getS("tel2");                           
            g_Email           = r.getS("email");                          
            g_Career          = r.getS("career");                         
            g_Education       = r.getS("education");                      
            g_Hobby           = r.getS("hobby");                          
            g_Marital_status  = r.getS("marital_status");                 
            g_Baptist_date    = r.getT("baptist_date");                   
            g_Church_join_date= r.getT("church_join_date");               
            g_Login_id        = r.getS("login_id");                       
            g_Password        = r.getS("password");
        }            
    }

    /**
     * The given id is matched, ignoring case, against either member_id or login_id, so "John"
     * finds a row whose member_id is "john". A match still fails unless the member holds the WEB
     * privilege today. Only then is the md5 of the given password compared with the stored value,
     * which updatePassword writes in the same form.
     */
    public static boolean isPasswordValid(String login_id, String password)
    {
        String sql = "select member_seq,password from member where lower(member_id)=lower(?) or lower(login_id)=lower(?)";
        RecordList r = DBUtil.run(sql, new String[] { login_id, login_id }); 

        if (r.isEmpty())
            return false;
        
        // Only the row at index 0 is used; isIdAllowed keeps an id from appearing in both columns
        // of different members.
        int member_seq = r.getI("member_seq", 0);
        
        // check privilege
        if (MemberGroup.isMemberHasPrivilege("WEB", member_seq) == false)
            return false;
        
        String pwd = r.getS("password", 0);
        
        // A stored password that is empty is rejected without hashing the input.
        if (!pwd.equals(""))
        {
            if (Tools.md5(password).equals(pwd))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Returns true only when no other member uses newId as member_id or login_id, ignoring case,
     * and newId is not "admin" in any case. Example: member 5 asking for "Mary" is refused if
     * member 7 has login_id "mary", while member 5's own current id passes because its row is
     * excluded by member_seq<>?.
     */
    public static boolean isIdAllowed(int member_seq, String newId)
    {
        String sql = "select 1 from member where member_seq<>? and(  lower(member_id)=lower(?)"
                   + "  or lower(login_id)=lower(?) )";
        RecordList r = DBUtil.run(sql, new Object[] { new Integer(member_seq), newId, newId });
        
        if (!r.isEmpty())
            return false;
        
        if (newId.equalsIgnoreCase("admin"))
            return false;
        
        return true;
    }

    /**
     * Uses the same either-column, case-insensitive match as isPasswordValid and returns -1 when
     * nothing matches.
     */
    public static int getMember_seq(String login_id)
    {
        String sql = "select member_seq from member where lower(member_id)=lower(?) or lower(login_id)=lower(?)";
        RecordList r = DBUtil.run(sql, new String[] { login_id, login_id });
        
        return (!r.isEmpty())? r.getI("member_seq", 0):-1;
    }

    /**
     * Both columns are overwritten with the values as given, so an empty login_id is stored as
     * empty.
     */
    public static void updateInfo(int member_seq, String login_id, String email)
    {
        String sql = "update member set login_id=?,email=? where member_seq=?";
        DBUtil.run(sql, new Object[] { login_id, email, new Integer(member_seq) });
    }

    /**
     * Stores the md5 hash, the form isPasswordValid compares against.
     */
    public static void updatePassword(int member_seq, String password)
    {
        String sql = "update member set password=? where member_seq=?";
        DBUtil.run(sql, new Object[] { Tools.md5(password), new Integer(member_seq) });
    }

    /**
     * Lists past activities with status Activity.STATUS__CP held for any group the member belonged
     * to on the activity date (inclusive of start_date and end_date). The left join adds the
     * member's in_time, which is null when no attendance row exists. distinct collapses rows
     * repeated when several of the member's groups share one activity. SQLWhereClause supplies the
     * year and type conditions as text through getConds() and their values through
     * getPrepValues().
     */
    public static RecordList getAttendance(int member_seq, String year, String activity_type)
    {
        SQLWhereClause clause = new SQLWhereClause("and",
                new String[]{"year(atv.date)=?",
                             "atv.type=?"},
                new Object[]{year,
                             activity_type});
        String sql = "select distinct atv.date,mc.name as activity_type,atv.name,atv.start_time,atd.in_time"
          + " from activity atv"
          + " left join (select activity_seq,in_time from attendance where member_seq=" + member_seq + ") atd"
          + " on atv.activity_seq=atd.activity_seq"
          + ",activity_member_group amg"
          + ",member_group_member mgm"
          + ",master_code mc"
          + " where atv.activity_seq=amg.activity_seq"
          + " and amg.member_group_seq=mgm.member_group_seq"
          + " and mgm.member_seq=" + member_seq
          + " and atv.date>=mgm.start_date"
          + " and atv.date<=mgm.end_date"
          + " and atv.date<now()"
          + " and atv.status='" + Activity.STATUS__CP + "'"
          + " and atv.type=mc.code"
          + clause.getConds()
          + " order by atv.date,atv.start_time";
        return DBUtil.run(sql, clause.getPrepValues());
    }

    /**
     * The year is returned under both name and year, so each row carries the same value twice.
     */
    public static RecordList getActiveActivityYears()
    {
        String sql = "select distinct year(date) as name,year(date) as year from activity";
        return DBUtil.run(sql);
    }

    /**
     * Only activity codes with status 'A', in display_order.
     */
    public static RecordList getActiveActivities()
    {
        String sql = "select name,code from master_code where code_group='ACTIVITY' and status='A' order by display_order";
        return DBUtil.run(sql);
    }

    /**
     * Gives one row per receipt item of the member, with the sub type shown by its master_code
     * name; SQLWhereClause adds the year and sub type filters together with their values.
     */
    public static RecordList getReceipts(int member_seq, String year, String receipt_sub_type)
    {
        SQLWhereClause clause = new SQLWhereClause("and",
                new String[]{"year(rc.date)=?",
                             "rci.sub_type=?"},
                new Object[]{year,
                             receipt_sub_type});
        String sql = "select rc.date,rc.id,mc.name as sub_type,rci.note,rci.amount"
            + " from receipt rc,receipt_item rci,master_code mc"
            + " where rc.receipt_seq=rci.receipt_seq"
            + " and rc.member_seq=" + member_seq
            + " and rci.sub_type=mc.code"
            + clause.getConds()
            + " order by date";
        return DBUtil.run(sql, clause.getPrepValues());
    }

    /**
     * Years are taken only from this member's receipts and are returned under both name and year.
     */
    public static RecordList getMemberReceiptYears(int member_seq)
    {
        String sql = "select distinct year(date) as name,year(date) as year from receipt where member_seq=?";
        return DBUtil.run(sql, member_seq);
    }
    
    /**
     * Only receipt sub type codes with status 'A', in display_order.
     */
    public static RecordList getActiveReceiptSubTypes()
    {
        String sql = "select name,code from master_code where code_group='RECEIPT_SUB_TYPE' and status='A' order by display_order";
        return DBUtil.run(sql);
    }
}
