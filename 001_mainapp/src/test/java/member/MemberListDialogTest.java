/*
 * Drives the member screens with a real display: setUp skips the whole class when there is none,
 * builds the database and logs in as the admin user. One test adds a member with a new remark code
 * and a check-digit id, then finds the member in the list. Another ticks every row from the table
 * header and prints member cards to a PDF that is read back. A third checks that the label dialog
 * keeps the selected direction.
 */
package member;

import static org.junit.Assert.*;
import static system.Messages.*;

import database.TestDB;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.table.JTableHeader;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import system.Config;
import system.MasterCode;
import system.MasterGroup;
import system.User;
import system.UserSession;

import ui.ScrollList;

import util.ArrayUtil;
import util.ComparableHashMap;
import util.RecordList;
import util.Tools;

public class MemberListDialogTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        TestDB.init();
        UserSession.setLoginUserSeq(User.ADMIN_USER_SEQ);
    }

    static void click(Object dialog, String button) {
        ((JButton) field(dialog, button)).doClick();
    }

    // 會眾 新增: the id of 新編號 gets its check digit; the remark is kept; the list shows the member
    @Test
    public void addMemberWithRemark() {
        // The new remark code is saved with an empty CODE so that update assigns one; it is then
        // looked up by its name to learn the code given.
        ArrayList codes = new MasterCode(MasterGroup.MEMBER_REMARK).getCodes();
        HashMap code = new HashMap();
        code.put(MasterCode.CODE, "");
        code.put(MasterCode.NAME, "H4 備註");
        code.put(MasterCode.DISPLAY_ORDER, new Integer(1));
        code.put(MasterCode.DEFAULT_ITEM, "N");
        code.put(MasterCode.STATUS, "A");
        codes.add(code);
        MasterCode.update(MasterGroup.MEMBER_REMARK, codes);
        ArrayList items = MasterCode.getCodes(MasterGroup.MEMBER_REMARK);
        String remark_code = ArrayUtil.getString("CODE", ArrayUtil.indexOf("NAME", "H4 備註", items), items);

        // The check-digit setting is saved first and restored in finally, so other tests see it as
        // it was.
        String check = Config.getS(Config.memberIdCheckDigit);
        Config.setS(Config.memberIdCheckDigit, "Y");
        try {
            MemberListDialog list = new MemberListDialog(null);
            MemberInfoDialog d = new MemberInfoDialog(list);
            click(d, "genMemberIdB");
            String id = ((javax.swing.JTextField) field(d, "member_idTF")).getText();
            // The generated id has no check digit yet; the saved member is found only under the id
            // with the digit appended.
            assertTrue(id.matches("M[0-9]{4}"));
            setText(d, "name_chiTF", "H4 新會眾");
            setText(d, "name_engTF", "H4 New");
            ComparableHashMap row = new ComparableHashMap();
            // Both seqs are -1 because neither the remark nor the member has been saved yet.
            row.put(MemberRemark.MEMBER_REMARK_SEQ, new Integer(-1));
            row.put(MemberRemark.MEMBER_SEQ, new Integer(-1));
            row.put(MemberRemark.CODE, remark_code);
            row.put(MemberRemark.REMARK, "喜歡唱歌");
            ((RecordList) field(d, "g_MemberRemarks")).add(row);
            assertEquals("", answer(() -> click(d, "saveB")));

            int seq = Member.getMemberSeq(id + Tools.genCheckDigit(id));
            assertTrue(seq > 0);
            assertEquals("H4 New", new Member(seq).getName_eng());
            RecordList remarks = new MemberRemark(seq).getItems();
            assertEquals("喜歡唱歌", remarks.getS(MemberRemark.REMARK, 0));
            ArrayList rows = ((ScrollList) field(list, "listSL")).getTableData();
            // After the save the list's table holds a row for the new member.
            assertTrue(ArrayUtil.indexOf("MEMBER_SEQ", new Integer(seq), rows) >= 0);
        } finally {
            Config.setS(Config.memberIdCheckDigit, check);
        }
    }

    // 選取 header ticks every row; 列印會眾證 then writes one card per member; no tick gives the message
    @Test
    public void selectAllAndPrintCards() throws Exception {
        Member.insert("H4CARD1", "證一", "Card One", "", "M", null, "", "", "", "", "", "", "", "SI", null, null, "", "", "", new RecordList());
        Member.insert("H4CARD2", "證二", "Card Two", "", "F", null, "", "", "", "", "", "", "", "SI", null, null, "", "", "", new RecordList());
        MemberListDialog list = new MemberListDialog(null);
        setText(list, "member_idTF", "H4CARD");
        list.onSearch(null);
        ScrollList sl = (ScrollList) field(list, "listSL");
        // With no row ticked, printing only shows this message.
        assertEquals("請在選取格內選取會眾", answer(() -> list.onPrintCard(null)));

        JTableHeader h = sl.getTableHeader();
        // The click is sent 5 pixels inside header column 3, as a mouse click on that header would
        // be.
        Rectangle r = h.getHeaderRect(3);
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false));
        ArrayList rows = sl.getTableData();
        assertEquals(2, rows.size());
        for (int i = 0; i < rows.size(); i++) assertEquals("Y", ArrayUtil.getString("SELECTED", i, rows));

        // Card printing is tried only when WINDIR is set in the environment; elsewhere the rest of
        // the test is skipped.
        Assume.assumeNotNull(System.getenv("WINDIR"));
        String tmp = System.getProperty("java.io.tmpdir");
        File dir = Files.createTempDirectory("h4cards").toFile();
        // java.io.tmpdir is pointed at a fresh folder, with a trailing separator, so the one PDF
        // written can be found; it is restored in finally.
        System.setProperty("java.io.tmpdir", dir.getPath() + File.separator);
        try {
            list.onPrintCard(null);
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        File[] pdfs = dir.listFiles();
        // Both ticked members go onto a single PDF, and page 1 holds both cards.
        assertEquals(1, pdfs.length);
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(
                new com.lowagie.text.pdf.PdfReader(pdfs[0].getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("證一") && text.contains("Card Two") && text.contains("會眾證"));
        pdfs[0].delete();
        dir.delete();
    }

    // 列印會眾標籤: the direction handed on is the one selected, whatever the mouse passed over
    @Test
    public void labelDirectionFollowsSelection() {
        MemberLabelPrintoutDialog d = new MemberLabelPrintoutDialog(null, new ArrayList());
        ((JRadioButton) field(d, "verticalRB")).doClick();
        ((JRadioButton) field(d, "horizontalRB")).getModel().setRollover(true);
        assertEquals("V", field(d, "str_Direction"));
        d.dispose();
    }
}
