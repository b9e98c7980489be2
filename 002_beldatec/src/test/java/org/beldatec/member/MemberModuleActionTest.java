/*
 * Drives the member web module end to end: each call to run posts an op to ActionDispatcher
 * through dynamic-proxy servlet objects and returns the page the response was redirected to.
 * initDB builds a fresh HSQLDB file database from the desktop schema script, points
 * MainFrame.CONFIG at it and seeds members, a web group and its WEB privilege. The static session
 * map acts as the HTTP session for every call, so a login made by one run call carries over to the
 * later calls in the same test. The tests that log in clear the session first.
 * attendanceAndReceipts calls Member directly, with no servlet.
 */
package org.beldatec.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.beldatec.common.MenuItem;
import org.beldatec.controller.ActionDispatcher;
import org.hsqldb.cmdline.SqlFile;
import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import mainapp.MainFrame;
import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class MemberModuleActionTest
{
    /**
     * Shared by every proxied HttpSession; it lasts across tests unless a test clears it.
     */
    private static HashMap session = new HashMap();

    /**
     * A database from the desktop's schema file in a temporary folder, with members 901 and 903
     * (web group 901) and member 902 (no web group), all with password "pw".
     */
    @BeforeClass
    public static void initDB() throws Exception
    {
        File dir = Files.createTempDirectory("acts").toFile();
        Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + dir.getPath() + "/acts", "sa", "");
        // The script path is relative, so the tests must run with the 002_beldatec folder as the
        // working directory.
        SqlFile sql = new SqlFile(new File("../001_mainapp/sql/acts.sql"), "UTF-8");
        sql.setConnection(c);
        sql.execute();
        c.close();
        Properties p = new Properties();
        p.setProperty("DB_TYPE", "file");
        p.setProperty("DB_PATH", dir.getPath());
        File config = new File(dir, "config.txt");
        FileOutputStream out = new FileOutputStream(config);
        p.store(out, "web test database");
        out.close();
        // Set before the DBUtil inserts below, so they and the dispatcher work on this temporary
        // database.
        MainFrame.CONFIG = config.getPath();

        String member = "insert into member (member_seq,member_id,login_id,email,password) values (?,?,?,?,?)";
        // Passwords are stored as Tools.md5 of the plain text; member 902 has an empty email and
        // member 903 an empty login_id, so 903 can log in only by its member_id.
        DBUtil.run(member, new Object[] { 901, "W901", "web901", "a@example.com", Tools.md5("pw") });
        DBUtil.run(member, new Object[] { 902, "W902", "web902", "", Tools.md5("pw") });
        DBUtil.run(member, new Object[] { 903, "W903", "", "", Tools.md5("pw") });
        // Group 901 holds the WEB privilege with status 'A'; members 901 and 903 belong to it for
        // 2000-2999, and member 902 does not, which is why 902's login is refused.
        DBUtil.run("insert into member_group values (901,1,'web','2000-01-01 00:00:00','2999-12-31 00:00:00',901)");
        DBUtil.run("insert into member_group_member values (901,901,901,'2000-01-01 00:00:00','2999-12-31 00:00:00',null)");
        DBUtil.run("insert into member_group_member values (903,901,903,'2000-01-01 00:00:00','2999-12-31 00:00:00',null)");
        DBUtil.run("insert into member_group_privilege values (901,901,'WEB','A')");
    }

    /** Posts op=member.MemberModuleAction.<op> to the servlet; returns the page it redirects to. */
    private static String run(String op, String... params) throws Exception
    {
        final HashMap values = new HashMap();
        values.put("op", "member.MemberModuleAction." + op);
        // params are name/value pairs; an odd count would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2)
            values.put(params[i], params[i + 1]);
        final HttpSession s = (HttpSession)Proxy.newProxyInstance(MemberModuleActionTest.class.getClassLoader(), new Class[] { HttpSession.class },
            (proxy, m, args) -> m.getName().equals("getAttribute") ? session.get(args[0]) : session.put(args[0], args[1]));
        HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(MemberModuleActionTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
            (proxy, m, args) -> m.getName().equals("getSession") ? s
                              : m.getName().equals("getParameterNames") ? Collections.enumeration(values.keySet())
                              : values.get(args[0]));
        final String[] redirect = { null };
        HttpServletResponse response = (HttpServletResponse)Proxy.newProxyInstance(MemberModuleActionTest.class.getClassLoader(), new Class[] { HttpServletResponse.class },
            (proxy, m, args) -> redirect[0] = (String)args[0]);
        new ActionDispatcher().doPost(request, response);
        // null if the dispatcher made no call on the response.
        return redirect[0];
    }

    @Test
    public void login() throws Exception
    {
        session.clear();
        // "WEB901" is expected to match the login_id web901, so the login lookup ignores case.
        assertEquals(MenuItem.MEMBER__INFO.getPage(), run("login", "login_id", "WEB901", "password", "pw"));
        MemberSessionBean bean = (MemberSessionBean)session.get(MemberSessionBean.BEAN_NAME);
        assertEquals(901, bean.getMember_seq());
        assertEquals("a@example.com", bean.getSData("email"));
        bean.setData("day", "2020-05-03");
        // getTData is expected to parse the stored "2020-05-03" string into the same midnight
        // Timestamp that TimeUtil gives.
        assertEquals(TimeUtil.getDateByString("2020-05-03"), bean.getTData("day"));
    }

    @Test
    public void loginRefused() throws Exception
    {
        session.clear();
        // A refused login redirects back to the login page with login_id echoed as it was typed.
        assertEquals(MenuItem.MEMBER__LOGIN.getPage() + "?login_id=web901", run("login", "login_id", "web901", "password", "wrong"));
        // a right password without the group privilege WEB
        assertEquals(MenuItem.MEMBER__LOGIN.getPage() + "?login_id=W902", run("login", "login_id", "W902", "password", "pw"));
        assertEquals(null, session.get(MemberSessionBean.BEAN_NAME));
    }

    @Test
    public void infoUpdate() throws Exception
    {
        session.clear();
        run("login", "login_id", "W903", "password", "pw");
        // "WEB902" is refused because it matches member 902's login_id ignoring case; "admin" is
        // refused as well.
        assertEquals(MenuItem.MEMBER__INFO.getPage() + "?err=login_id", run("info.update", "login_id", "WEB902", "email", "b@example.com"));
        assertEquals(MenuItem.MEMBER__INFO.getPage() + "?err=login_id", run("info.update", "login_id", "admin", "email", "b@example.com"));
        assertEquals(MenuItem.MEMBER__UPDATE_MSG.getPage(), run("info.update", "login_id", "new903", "email", "b@example.com"));
        assertEquals("new903", DBUtil.run("select login_id from member where member_seq=903").getS("login_id", 0));
        // password.update acts on the member held in the session, here 903, which the next line
        // checks by logging in with the new id and password.
        assertEquals(MenuItem.MEMBER__UPDATE_MSG.getPage(), run("password.update", "password", "pw2"));
        assertEquals(MenuItem.MEMBER__INFO.getPage(), run("login", "login_id", "new903", "password", "pw2"));
    }

    // the pages' lists: past confirmed activities of the member's groups by year and type, absent
    // ones with no in_time, and receipt items by year and sub-type ("" is every type)
    @Test
    public void attendanceAndReceipts()
    {
        DBUtil.run("insert into master_code values ('W1','ACTIVITY','web崇拜',1,'N','A')");
        DBUtil.run("insert into master_code values ('W2','RECEIPT_SUB_TYPE','web奉獻',1,'N','A')");
        String activity = "insert into activity (activity_seq,type,status,name,date,start_time) values (?,'W1',?,?,?,?)";
        // Three 2020 activities of type W1: 901 and 902 confirmed (CP), 903 cancelled (CL); all
        // are linked to group 901.
        DBUtil.run(activity, new Object[] { 901, "CP", "came", "2020-05-03 00:00:00", "2020-05-03 10:00:00" });
        DBUtil.run(activity, new Object[] { 902, "CP", "absent", "2020-05-10 00:00:00", "2020-05-10 10:00:00" });
        DBUtil.run(activity, new Object[] { 903, "CL", "cancelled", "2020-05-17 00:00:00", "2020-05-17 10:00:00" });
        for (int seq = 901; seq <= 903; seq++)
            DBUtil.run("insert into activity_member_group values (?,901,0)", new Object[] { seq });
        DBUtil.run("insert into attendance values (901,901,901,'2020-05-03 10:05:00','N','')");
        // Two rows: 901 with in_time 10:05 and 902 with a null in_time; the cancelled 903 is left
        // out, and "" allows every type.
        RecordList r = Member.getAttendance(901, "2020", "");
        assertEquals(2, r.size());
        assertEquals("10:05", TimeUtil.getStringByTime(r.getT("in_time", 0)));
        assertNull(r.getT("in_time", 1));
        // Member 902 is in no group linked to these activities, so nothing is returned.
        assertEquals(0, Member.getAttendance(902, "2020", "W1").size());

        DBUtil.run("insert into receipt (receipt_seq,id,date,member_seq) values (901,'R901','2020-06-01 00:00:00',901)");
        DBUtil.run("insert into receipt_item (receipt_item_seq,receipt_seq,sub_type,note,amount) values (901,901,'W2','',100)");
        // An empty year is passed and the 2020 receipt is still found through its W2 item.
        assertEquals("R901", Member.getReceipts(901, "", "W2").getS("id", 0));
        assertEquals(0, Member.getReceipts(901, "2019", "").size());
    }
}
