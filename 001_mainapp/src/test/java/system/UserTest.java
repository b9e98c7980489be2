/*
 * Exercises user creation, login, privilege checks, update and copy against the test database. The
 * static helpers newMember and grants are also used by SystemDialogsTest. Each login replaces the
 * session user, so every hasPrivilege and search assertion depends on the login just before it.
 * tearDown resets both the login user and the real user to the admin.
 */
package system;

import static org.junit.Assert.*;

import database.TestDB;

import java.util.ArrayList;

import member.Member;
import member.MemberGroup;
import member.MemberGroupMember;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class UserTest {

    @BeforeClass
    public static void setUp() {
        TestDB.init();
    }

    @AfterClass
    public static void tearDown() {
        UserSession.setLoginUserSeq(User.ADMIN_USER_SEQ);
        // Both session fields are reset, because the logins in this class replace the session
        // user.
        UserSession.setRealUserSeq(User.ADMIN_USER_SEQ);
    }

    /**
     * Inserts a member whose Chinese and English names are built from the id, and returns its
     * member seq, which User.insert takes as the user's member.
     */
    static int newMember(String id, String password) {
        return Member.insert(id, "使用者" + id, "User " + id, "", "M", null, "", "", "", "", "", "", "", "SI",
                null, null, "", "", password, new RecordList());
    }

    /** The grants as UserInfoDialog's TableObj.getSelectedData builds them. */
    static RecordList grants(int user_seq, Object[][] groupAndPrivilege) {
        // Columns follow UserPrivilege. Each row gets -1 as its privilege seq, the mark of a new
        // row when stored rows are split from edited ones. Each input pair is {member group seq,
        // privilege code}.
        RecordList r = new RecordList(new String[] { UserPrivilege.USER_PRIVILEGE_SEQ, UserPrivilege.USER_SEQ,
                UserPrivilege.MEMBER_GROUP_SEQ, UserPrivilege.PRIVILEGE });
        for (int i = 0; i < groupAndPrivilege.length; i++)
            r.addItem(new Object[] { new Integer(-1), new Integer(user_seq), groupAndPrivilege[i][0], groupAndPrivilege[i][1] });
        return r;
    }

    // 使用者 新增: the member logs in with the password, and the ticks answer hasPrivilege
    @Test
    public void newUserLogsInAndHasTheTickedPrivileges() {
        // The far end date keeps the group, and the membership added below, current while the test
        // runs.
        int group = MemberGroup.insert(MemberGroup.ROOT_GROUP_SEQ, "H4 使用者群組", TimeUtil.getCurrentDate(),
                TimeUtil.getDateByString("2999-12-31"));
        int member_seq = newMember("H4U1", "");
        int other_seq = newMember("H4U1B", "");
        RecordList gm = new MemberGroupMember(group).getItems();
        gm.add(MemberGroupMember.createMemberHashMap(group, member_seq, TimeUtil.getCurrentDate(),
                TimeUtil.getDateByString("2999-12-31")));
        MemberGroupMember.update(group, gm);

        int user_seq = User.insert(member_seq, SystemCode.STATUS__A, "pw1", grants(-1, new Object[][] {
                { new Integer(MemberGroup.ROOT_GROUP_SEQ), "userRead" }, { new Integer(group), "memberRead" } }));
        assertTrue(user_seq > 1);
        // Two grant rows are passed, and two are stored for the new user.
        assertEquals(2, new UserPrivilege(user_seq).getItems().size());

        // The member id was created as H4U1, and these logins use lower case, so ids are matched
        // ignoring case.
        assertFalse(User.login("h4u1", "wrong"));
        assertTrue(User.login("h4u1", "pw1"));
        assertEquals(user_seq, UserSession.getLoginUserSeq());
        assertTrue(User.hasPrivilege("userRead"));
        assertTrue(User.hasPrivilege("memberRead"));
        assertFalse(User.hasPrivilege("userModify"));
        // "id*" with the admin password logs in as that user
        assertFalse(User.login("h4u1*", "pw1"));
        assertTrue(User.login("h4u1*", "admin"));
        assertEquals(user_seq, UserSession.getLoginUserSeq());
        // memberRead on the group shows its members only
        ArrayList found = Member.search("H4U1", "", "");
        // H4U1B is not in the group, so only the member with memberRead coverage comes back.
        assertEquals(1, found.size());
        assertEquals(member_seq, ArrayUtil.getInt("MEMBER_SEQ", 0, found));

        RecordList list = User.search();
        // The search's keys are read in lower case; the status column holds the status name, not
        // its code.
        assertEquals("系統管理員", list.getS("name_chi", list.indexOf("user_seq", new Integer(User.ADMIN_USER_SEQ))));
        assertEquals("使用中", list.getS("status", list.indexOf("user_seq", new Integer(user_seq))));

        // 修改: the grants are replaced, and a stopped user cannot log in
        User.update(user_seq, member_seq, SystemCode.STATUS__D, "",
                grants(user_seq, new Object[][] { { new Integer(MemberGroup.ROOT_GROUP_SEQ), "userModify" } }));
        RecordList items = new UserPrivilege(user_seq).getItems();
        assertEquals(1, items.size());
        assertEquals("userModify", items.getS(UserPrivilege.PRIVILEGE, 0));
        assertFalse(User.login("H4U1", "pw1"));
        // exist takes a member seq, not a user seq.
        assertTrue(User.exist(member_seq));
        assertFalse(User.exist(other_seq));
    }

    // 使用者 複製: the new user gets the source user's grants, the source keeps its own
    @Test
    public void copiedGrantsAreStoredUnderTheNewUser() {
        int source = User.insert(newMember("H4C1", ""), SystemCode.STATUS__A, "", grants(-1, new Object[][] {
                { new Integer(MemberGroup.ROOT_GROUP_SEQ), "memberRead" }, { new Integer(MemberGroup.ROOT_GROUP_SEQ), "receiptRead" } }));
        RecordList copied = grants(source, new Object[][] {
                { new Integer(MemberGroup.ROOT_GROUP_SEQ), "memberRead" }, { new Integer(MemberGroup.ROOT_GROUP_SEQ), "receiptRead" } });
        int copy = User.insert(newMember("H4C2", ""), SystemCode.STATUS__A, "pw2", copied);

        RecordList items = new UserPrivilege(copy).getItems();
        assertEquals(2, items.size());
        assertEquals(copy, items.getI(UserPrivilege.USER_SEQ, 0));
        assertEquals(2, new UserPrivilege(source).getItems().size());
        assertTrue(User.login("H4C2", "pw2"));
        assertTrue(User.hasPrivilege("receiptRead"));
    }

    // the grid's columns: every privilege code, "N" ones only on the root group
    @Test
    public void catalogueListsThePrivilegesInOrder() {
        // has_member_group Y marks a privilege granted per group; userModify is N, so it is
        // granted only on the root group.
        RecordList bases = UserPrivilegeBase.getAllPrivileges();
        assertEquals("masterCodeRead", bases.getS("privilege", 0));
        int k = bases.indexOf("privilege", "memberRead");
        assertEquals("Y", bases.getS("has_member_group", k));
        assertEquals("N", bases.getS("has_member_group", bases.indexOf("privilege", "userModify")));
    }
}
