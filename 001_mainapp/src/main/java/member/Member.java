/*
 * Holds one member's profile, read from the member table when constructed with a seq, and offers
 * static operations that write, search and validate members. insert and update each run their
 * statements on one DBConn and commit once, returning the seq on success or -1 otherwise. Both
 * copy an optional photo to a seq-named file before writing, and both set the password only when
 * one is given. Searches limit rows by the logged-in user's memberRead privilege, and isIdAllowed
 * checks a candidate id against other members before saving.
 */
package member;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import system.UserSession;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class Member {

    /**
     * -1 marks a member not yet loaded or saved; the other fields start as empty strings or null
     * and keep those values if load finds no row.
     */
    private int g_Member_seq = -1;
    private String g_Member_id = "";
    private String g_Name_chi = "";
    private String g_Name_eng = "";
    private String g_Hkid = "";
    private String g_Gender = "";
    private Timestamp g_Dob = null;
    private String g_Address = "";
    private String g_Tel1 = "";
    private String g_Tel2 = "";
    private String g_Email = "";
    private String g_Career = "";
    private String g_Education = "";
    private String g_Hobby = "";
    private String g_Marital_status = "";
    private Timestamp g_Baptist_date = null;
    private Timestamp g_Church_join_date = null;

    private String g_Login_id = "";
    private String g_Password = "";
    
    public Member() {
    }

    /**
     * Reads the row at once; an unknown seq leaves every field at its default rather than failing.
     */
    public Member(int member_seq) {
        g_Member_seq = member_seq;
        load(); // Get information from db and save into the fields
    }

    public int getMember_seq() {
        return g_Member_seq;
    }

    public String getMember_id() {
        return g_Member_id;
    }

    public String getName_chi() {
        return g_Name_chi;
    }

    public String getName_eng() {
        return g_Name_eng;
    }

    public String getHkid() {
        return g_Hkid;
    }

    public String getGender() {
        return g_Gender;
    }

    public Timestamp getDob() {
        return g_Dob;
    }

    public String getAddress() {
        return g_Address;
    }

    public String getTel1() {
        return g_Tel1;
    }

    public String getTel2() {
        return g_Tel2;
    }

    public String getEmail() {
        return g_Email;
    }

    public String getCareer() {
        return g_Career;
    }

    public String getEducation() {
        return g_Education;
    }

    public String getHobby() {
        return g_Hobby;
    }

    public String getMarital_status() {
        return g_Marital_status;
    }

    public Timestamp getBaptist_date() {
        return g_Baptist_date;
    }

    public Timestamp getChurch_join_date() {
        return g_Church_join_date;
    }

    public String getLogin_id() {
        return g_Login_id;
    }
    
    public String getPassword() {
        return g_Password;
    }
    
    /**
     * Fills the fields from the first row matching g_Member_seq; the password field receives the
     * stored value, which updatePassword writes as an MD5 hash.
     */
    private void load() {
        final String SQL = "select * from member where member_seq=?";
        RecordList r = DBUtil.run(SQL, g_Member_seq);
        if (!r.isEmpty()) {
            r.setCurrentRow(0);

            g_Member_id = r.getS("member_id");
            g_Name_chi = r.getS("name_chi");
            g_Name_eng = r.getS("name_eng");
            g_Hkid = r.getS("hkid");
            g_Gender = r.getS("gender");
            g_Dob = r.getT("dob");
            g_Address = r.getS("address");
            g_Tel1 = r.getS("tel1");
            g_Tel2 = r.getS("tel2");
            g_Email = r.getS("email");
            g_Career = r.getS("career");
            g_Education = r.getS("education");
            g_Hobby = r.getS("hobby");
            g_Marital_status = r.getS("marital_status");
            g_Baptist_date = r.getT("baptist_date");
            g_Church_join_date = r.getT("church_join_date");
            g_Login_id = r.getS("login_id");
            g_Password = r.getS("password");
        }
    }

    /**
     * Creates a member in one transaction: takes the next member_seq, copies the photo, inserts
     * the row, sets the password and remarks, and adds the member to the root group. Returns the
     * new seq, or -1 if the connection reports failure after the commit.
     */
    public static int insert(String member_id, String name_chi, String name_eng, String hkid, String gender,
            Timestamp dob, String address, String tel1, String tel2, String email, String career, String education,
            String hobby, String marital_status, Timestamp baptist_date, Timestamp church_join_date,
            String new_photo_path, String login_id, String password, RecordList remarks) {

        // The password column is not in this insert; updatePassword sets it afterwards on the same
        // connection.
        final String SQL = "insert into member(" + "member_seq," + "member_id," + "name_chi," + "name_eng," + "hkid,"
                + "gender," + "dob," + "address," + "tel1," + "tel2," + "email," + "career," + "education," + "hobby,"
                + "marital_status," + "baptist_date," + "church_join_date," + "login_id" + ")values("
                + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        DBConn conn = new DBConn();

        int member_seq = -1;

        // The seq is taken before the insert because the photo file name, the remark rows and the
        // group row all need it.
        member_seq = DBUtil.getNextValueFor("member_seq", conn);

        // Save photo
        if (!new_photo_path.equals("")) {
            // The copy goes to image/member_photo/<seq>.jpg and is a file operation, not part of
            // the database transaction.
            String photo_location = "image/member_photo/" + member_seq + ".jpg";
            Tools.copyFile(new_photo_path, photo_location);
        }

        DBUtil.run(SQL, new Object[] { new Integer(member_seq), member_id, name_chi, name_eng, hkid, gender, dob,
                address, tel1, tel2, email, career, education, hobby, marital_status, baptist_date, church_join_date,
                login_id }, conn);
        // Password and remarks use the same connection, so they commit together with the member
        // row.
        updatePassword(member_seq, password, conn);
        MemberRemark.update(member_seq, remarks, conn);
        
        // Put the member into top level group automatically
        MemberGroup mg = new MemberGroup(MemberGroup.ROOT_GROUP_SEQ, conn);
        RecordList r = new RecordList();
        r.add(MemberGroupMember.createMemberHashMap(MemberGroup.ROOT_GROUP_SEQ, member_seq, TimeUtil
                .getCurrentDate(), mg.getEnd_date()));
        MemberGroupMember.insert(r, 0, conn);
        
        conn.commit();

        return conn.isSuccessful() ? member_seq : -1;
    }

    /**
     * Rewrites every profile column of the given seq and returns that seq, or -1 on failure; an
     * empty password keeps the old one, and an empty photo path keeps the old photo file.
     */
    public static int update(int member_seq, String member_id, String name_chi, String name_eng, String hkid,
            String gender, Timestamp dob, String address, String tel1, String tel2, String email, String career,
            String education, String hobby, String marital_status, Timestamp baptist_date, Timestamp church_join_date,
            String new_photo_path, String login_id, String password, RecordList remarks) {

        final String SQL = "update member set " + "member_id=?," + "name_chi=?," + "name_eng=?," + "hkid=?,"
                + "gender=?," + "dob=?," + "address=?," + "tel1=?," + "tel2=?," + "email=?," + "career=?,"
                + "education=?," + "hobby=?," + "marital_status=?," + "baptist_date=?," + "church_join_date=?,"
                + "login_id=?" + " where " + "member_seq=?";


        DBConn conn = new DBConn();
        
        // Save photo
        if (!new_photo_path.equals("")) {
            String photo_location = "image/member_photo/" + member_seq + ".jpg";
            Tools.copyFile(new_photo_path, photo_location);
        }

        DBUtil.run(SQL, new Object[] { member_id, name_chi, name_eng, hkid, gender, dob, address, tel1, tel2, email,
                career, education, hobby, marital_status, baptist_date, church_join_date, login_id,
                new Integer(member_seq) }, conn);
        updatePassword(member_seq, password, conn);
        MemberRemark.update(member_seq, remarks, conn);
        conn.commit();

        return conn.isSuccessful() ? member_seq : -1;
    }

    /**
     * Stores the MD5 hash of password through the caller's connection without committing; an empty
     * password returns at once, so callers can pass an empty string to keep the current one.
     */
    public static void updatePassword(int member_seq, String password, DBConn conn) {
        if (password.equals("")) return;
        
        final String SQL = "update member set PASSWORD=? where MEMBER_SEQ=?";
        DBUtil.run(SQL, new Object[] { Tools.md5(password), new Integer(member_seq) }, conn);
    }

    /**
     * Search for members
     * @param   member_id id of member
     * @param   name_chi  chinese name of member
     * @param   name_eng  english name of member
     * @return  members found
     */
    public static ArrayList search(String member_id, String name_chi, String name_eng) {
        // Each condition compares lowercased text with LIKE, so matching ignores case; the values
        // go through Tools.pad before binding.
        SQLWhereClause clause = new SQLWhereClause("and", 
                new String[] {
                    "lower(mb.member_id) like lower(?)",
                     "lower(mb.name_chi) like lower(?)",
                      "lower(mb.name_eng) like lower(?)"
                },
                new String[] {
                    Tools.pad(member_id),
                    Tools.pad(name_chi),
                    Tools.pad(name_eng)
                }
        );
        
        // Only members in a group where the logged-in user holds memberRead are returned; distinct
        // removes repeats when a member sits in several such groups. Every row starts with
        // selected set to 'n'.
        final String SQL = "select distinct mb.member_seq,mb.member_id,mb.name_chi,mb.name_eng,'n' as selected"
                + " from member mb,member_group_member mgm,user_privilege_vw upv"
                + " where mb.member_seq=mgm.member_seq and mgm.member_group_seq=upv.member_group_seq and upv.privilege='memberRead' and upv.user_seq=" + UserSession.getLoginUserSeq()
                + clause.getConds()
                + " order by mb.member_seq";

        return DBUtil.run(SQL, clause.getPrepValues());
    }
    
    /**
     * Lists seq, id and names of members whose id lies in the given range, optionally restricted
     * to member_seqs, ordered by sorting only when it is non-empty.
     */
    public static RecordList getMemberCardInfo(String start_member_id, String end_member_id, ArrayList member_seqs, String sorting) {
        // The third value is -1 for an empty member_seqs list and 1 otherwise, so the 1=? test
        // holds only when seqs were given and the IN list then decides.
        SQLWhereClause clause = new SQLWhereClause("where", 
                new String[] {
                    "member_id>=?",
                    "member_id<=?",
                    "1=? and member_seq in" + DBUtil.getSQLInValues(member_seqs)
                },
                new Object[] {
                    start_member_id,
                    end_member_id,
                    member_seqs.isEmpty() ? new Integer(-1) : new Integer(1)
                }
        );
        
        final String SQL = "select member_seq,member_id,name_chi,name_eng"
        + " from member"
            + clause.getConds()
            + (sorting.equals("") ? "" : "order by " + sorting);

        return DBUtil.run(SQL, clause.getPrepValues());
    }
    
    /**
     * Returns members with status 'A' plus the given member whatever its status; list_item is the
     * English name, a space, the Chinese name, then the id in parentheses, and rows sort by
     * English name.
     */
    public static ArrayList getAllActiveMembers(int member_seq) {
        final String SQL = "select member_seq,name_eng||' '||name_chi||' ('||member_id||')' as list_item,name_eng||' '||name_chi as name,name_eng,name_chi from member"
        + " where status='A' or member_seq=?"
            + " order by name_eng";

        return DBUtil.run(SQL,  member_seq);
    }
    
    /**
     * Matches the id ignoring case; returns -1 when no member has it, else the first row's seq.
     */
    public static int getMemberSeq(String member_id) {
        final String SQL = "select member_seq from member where lower(member_id)=lower(?)";
        RecordList r = DBUtil.run(SQL, member_id);
        return r.isEmpty() ? -1 : r.getI("member_seq", 0);
    }
    
    /**
     * 
     * @param   newId the id of the new member or user
     * @return  true if the given id is not used by any other member and is not the admin id
     */
    public static boolean isIdAllowed(int member_seq, String newId) {
        // The member's own row is excluded, so re-saving an unchanged id passes; the id clashes if
        // it equals any other member's member_id or login_id, ignoring case.
        final String SQL = "select 1 from member where member_seq<>?" 
            + " and"
            + "("
                + "  lower(member_id)=lower(?) "
                + " or lower(login_id)=lower(?) "
            + ")";
    
        RecordList r = DBUtil.run(SQL, new Object[] { new Integer(member_seq), newId, newId });
        
        if (!r.isEmpty()) {
            return false;
        }
        
        // Check if the admin id is being chosen
        if (newId.equalsIgnoreCase("admin")) {
            return false;
        }
        
        return true;
    }
}
