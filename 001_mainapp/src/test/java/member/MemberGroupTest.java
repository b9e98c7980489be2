/*
 * Tests member groups built under the root group: a child takes its parent's privilege statuses,
 * members are added with start and end dates, and the WEB privilege admits the group's current
 * members. webAllowed runs the same check as SQL, so the test follows the privilege and membership
 * rows through to what the portal would decide. The second test drives MemberGroupDialog and needs
 * a display. setUp sets a membership range from today to a far end date.
 */
package member;

import static org.junit.Assert.*;

import database.DBUtil;
import database.TestDB;

import java.awt.GraphicsEnvironment;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import static system.Messages.*;

import util.RecordList;
import util.TimeUtil;

public class MemberGroupTest {

    static Timestamp today, far;

    @BeforeClass
    public static void setUp() {
        TestDB.init();
        today = TimeUtil.getCurrentDate();
        far = TimeUtil.getDateByString("2999-12-31");
    }

    static int newMember(String id) {
        // Every argument is fixed and mostly empty except the id and names; the returned value is
        // used as the member_seq.
        return Member.insert(id, "群組" + id, "Group " + id, "", "F", null, "", "", "", "", "", "", "", "SI",
                null, null, "", "", "pw", new RecordList());
    }

    /** The web portal's test of a group privilege (002 member/MemberGroup.isMemberHasPrivilege). */
    static boolean webAllowed(int member_seq) {
        // A member is allowed when any group they currently belong to has an active WEB privilege;
        // both date bounds include today.
        return !DBUtil.run("select member_seq from member_group_privilege mgp, member_group_member mgm"
                + " where mgp.member_group_seq=mgm.member_group_seq and mgp.status='A' and mgp.code=?"
                + " and mgm.member_seq=? and mgm.start_date<=curdate() and mgm.end_date>=curdate()",
                new Object[] { MemberGroupPrivilege.CODE__WEB, new Integer(member_seq) }).isEmpty();
    }

    static void setWeb(int mg_seq, String status) {
        // setWeb rewrites the group's whole privilege list, with only the WEB row's status
        // changed. It relies on the group already having a WEB row.
        RecordList items = new MemberGroupPrivilege(mg_seq).getItems();
        items.setCurrentRow(items.indexOf(MemberGroupPrivilege.CODE, MemberGroupPrivilege.CODE__WEB));
        items.setS(MemberGroupPrivilege.STATUS, status);
        MemberGroupPrivilege.update(mg_seq, items);
    }

    // 身份群組: a child copies its parent's codes; members of the parent are added with dates; WEB admits them
    @Test
    public void childGroupMembersAndPrivileges() {
        assertEquals(MemberGroup.ROOT_GROUP_SEQ, MemberGroup.getRootGroup().getI("member_group_seq", 0));

        int parent = MemberGroup.insert(MemberGroup.ROOT_GROUP_SEQ, "H4 團契", today, far);
        // A group added directly under the root starts with status "D" in its first privilege row.
        assertEquals("D", new MemberGroupPrivilege(parent).getItems().getS(MemberGroupPrivilege.STATUS, 0));
        setWeb(parent, "A");

        // 新增子群組
        int child = MemberGroup.insert(parent, "H4 小組", today, far);
        assertEquals("全部會眾>H4 團契>H4 小組", MemberGroup.getGroupPath(child));
        // The child is created after the parent was set to "A", and it starts with the parent's
        // "A".
        assertEquals("A", new MemberGroupPrivilege(child).getItems().getS(MemberGroupPrivilege.STATUS, 0));

        // basic tab
        assertEquals(child, MemberGroup.update(child, "H4 青年小組", today, far, 30));
        MemberGroup mg = new MemberGroup(child);
        assertEquals("H4 青年小組", mg.getName());
        assertEquals(30, mg.getDisplay_seq());

        // member tab: the candidates are the parent's members
        int in_parent = newMember("H4G1");
        // This member is added to no group, so it stands for a member of the root group only.
        int only_root = newMember("H4G2");
        RecordList pm = new MemberGroupMember(parent).getItems();
        pm.add(MemberGroupMember.createMemberHashMap(parent, in_parent, today, far));
        MemberGroupMember.update(parent, pm);
        // Only members of the parent group with ids matching "H4G" are offered, so H4G2 is left
        // out and just one row remains.
        RecordList candidates = MemberGroupMember.getMemberInParentGroup(child, "", "", "H4G");
        assertEquals(1, candidates.size());
        assertEquals(in_parent, candidates.getI("member_seq", 0));

        RecordList items = new MemberGroupMember(child).getItems();
        items.add(MemberGroupMember.createMemberHashMap(child, in_parent, today, far));
        MemberGroupMember.update(child, items);
        // The count is 1 while the membership covers today; the end of this test sets a past end
        // date, and it then drops to 0.
        assertEquals(1, MemberGroupMember.getGroupMemberNum(child, true));

        // privilege tab: WEB lets the group's current members into the web portal
        assertTrue(webAllowed(in_parent));
        setWeb(parent, "D");
        setWeb(child, "D");
        // With WEB off in both groups the member is refused.
        assertFalse(webAllowed(in_parent));
        setWeb(child, "A");
        // Turning WEB back on in the child alone is enough, because the member belongs to the
        // child.
        assertTrue(webAllowed(in_parent));
        assertFalse(webAllowed(only_root));

        // a membership that has ended no longer counts
        items = new MemberGroupMember(child).getItems();
        items.setCurrentRow(0);
        // An end date of yesterday fails the end_date>=curdate() test, so the membership no longer
        // counts.
        items.setT(MemberGroupMember.END_DATE, TimeUtil.adjustDate(today, -1));
        MemberGroupMember.update(child, items);
        assertFalse(webAllowed(in_parent));
        assertEquals(0, MemberGroupMember.getGroupMemberNum(child, true));
    }

    static String childNames(MemberGroupPanels.MGTree tree) {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        StringBuffer names = new StringBuffer();
        // Each name is followed by ";", so a contains check on "name;" can't match a longer name
        // that only begins with it.
        for (int i = 0; i < root.getChildCount(); i++) names.append(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).append(";");
        return names.toString();
    }

    // 身份群組 screen: the tree hides ended groups unless asked; 新增子群組 adds under the group shown and selects it
    @Test
    public void groupTreeAndAddGroupDialog() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // This group ran from 30 days ago to yesterday, so it has ended.
        MemberGroup.insert(MemberGroup.ROOT_GROUP_SEQ, "H4 已終止", TimeUtil.adjustDate(today, -30), TimeUtil.adjustDate(today, -1));
        int parent = MemberGroup.insert(MemberGroup.ROOT_GROUP_SEQ, "H4 詩班", today, far);

        MemberGroupDialog d = new MemberGroupDialog(null, false);
        MemberGroupPanels panels = (MemberGroupPanels) field(d, "gMGGroupPanels");
        MemberGroupPanels.MGTree tree = panels.getMGTreePanel().getTree();
        assertTrue(childNames(tree).contains("H4 詩班;"));
        assertFalse(childNames(tree).contains("H4 已終止;"));
        // The dialog opens with the root group selected.
        assertEquals(MemberGroup.ROOT_GROUP_SEQ, tree.getCurrentNodeMGSeq());
        d.dispose();
        MemberGroupDialog all = new MemberGroupDialog(null, true);
        assertTrue(childNames(((MemberGroupPanels) field(all, "gMGGroupPanels")).getMGTreePanel().getTree()).contains("H4 已終止;"));

        // Selecting the group loads it into the basic panel, which is read back through its
        // private name field.
        all.onSelectTreeNode(parent);
        panels = (MemberGroupPanels) field(all, "gMGGroupPanels");
        assertEquals("H4 詩班", ((javax.swing.JTextField) field(panels.getMGBasicPanel(), "nameTF")).getText());
        MemberGroupPanels.MGAddGroupDialog add = panels.getMGAddGroupDialog(all);
        setText(add, "nameTF", "H4 女高音");
        // A successful save shows no message box, so answer returns "".
        assertEquals("", answer(() -> ((JButton) field(add, "saveB")).doClick()));
        // After the save, the tree selects the new group, which is why its seq can be read from
        // the current node.
        int child = panels.getMGTreePanel().getTree().getCurrentNodeMGSeq();
        assertEquals("全部會眾>H4 詩班>H4 女高音", MemberGroup.getGroupPath(child));
        // No end date was typed, and the new group ends on the far date.
        assertEquals(far, new MemberGroup(child).getEnd_date());
        all.dispose();
    }
}
