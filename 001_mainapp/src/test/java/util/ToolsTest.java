/*
 * Tests Tools helpers that build ids, digests, LIKE-style patterns, status names and member-id
 * check digits. getNextID fills a pattern's # run with the next number, found either from the
 * largest matching id in a table column or from a database sequence when the column is "".
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import database.TestDB;

public class ToolsTest {

    @BeforeClass
    public static void setUp() {
        TestDB.init();
    }

    @Test
    public void nextIdFromTable() {
        String[] ids = { "T9X007", "T9X012", "T9Xabc", "T9X00099Z" };
        for (int i = 0; i < ids.length; i++) {
            DBUtil.run("insert into receipt(receipt_seq,id) values(?,?)", new Object[] { new Integer(-901 - i), ids[i] });
        }
        // Among three-digit ids after T9X the largest is 12, giving 13; T9Xabc is ignored.
        assertEquals("T9X013", Tools.getNextID("T9X###", "receipt", "id"));
        // The five-# pattern with a trailing Z matches T9X00099Z, so 99 becomes 00100 at full
        // width.
        assertEquals("T9X00100Z", Tools.getNextID("T9X#####Z", "receipt", "id"));
        // With no matching id the count starts at 1, padded to 0001.
        assertEquals("Q7-0001", Tools.getNextID("Q7-####", "receipt", "id"));
        DBUtil.run("delete from receipt where receipt_seq between ? and ?", new Object[] { new Integer(-904), new Integer(-901) });
    }

    @Test
    public void nextIdFromSequence() {
        // An empty column name makes getNextID draw from the named sequence, so two calls are one
        // apart.
        String a = Tools.getNextID("M####", "member_id_seq", "");
        String b = Tools.getNextID("M####", "member_id_seq", "");
        assertTrue(a, a.matches("M[0-9]{4}"));
        assertEquals(Integer.parseInt(a.substring(1)) + 1, Integer.parseInt(b.substring(1)));
    }

    @Test
    public void digestsAndCodes() {
        assertEquals("21232f297a57a5a743894a0e4a801fc3", Tools.md5("admin"));
        // The prefix is followed by 12 zero-padded to width 4.
        assertEquals("A0012", Tools.genIDs("A", 4, 12));
        // Non-empty text is wrapped in %; empty text stays empty.
        assertEquals("%陳%", Tools.pad("陳"));
        assertEquals("", Tools.pad(""));
        // The code/name pairs are searched by code.
        assertEquals("已取消", Tools.getStatusName(new Object[] { new String[] { "CP", "已確定" }, new String[] { "CL", "已取消" } }, "CL"));
        assertTrue(Tools.validateMemberIdForCheckDigit("M0001"));
        assertFalse(Tools.validateMemberIdForCheckDigit("M-1"));
        assertFalse(Tools.validateMemberIdForCheckDigit("ABCDEFGHIJK"));
        // 7*1+6*2+5*3+4*4+3*5+2*6 = 77, 77 mod 11 = 0: digit 0; 123457 gives 11-2 = 9
        assertEquals("0", Tools.genCheckDigit("123456"));
        assertEquals("9", Tools.genCheckDigit("123457"));
    }
}
