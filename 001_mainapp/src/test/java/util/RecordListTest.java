/*
 * RecordList holds HashMap rows whose keys are stored in lower case and read ignoring case,
 * including UPPER keys in rows added by hand. Missing or unparsable values read as "", -1 or null
 * instead of throwing. Writing at row size() appends a row. The search, group, uniq and sort tests
 * share one four-person fixture. RecordListSet splits stored rows from edited ones by key columns.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.Test;

public class RecordListTest {

    private static RecordList people() {
        RecordList r = new RecordList(new String[] { "member_seq", "expired", "name_chi" });
        r.addItem(new Object[] { new Integer(3), "Y", "Chan" });
        r.addItem(new Object[] { new Integer(1), "N", "Lee" });
        r.addItem(new Object[] { new Integer(2), "N", "Ho" });
        r.addItem(new Object[] { new Integer(1), "Y", "Wong" });
        return r;
    }

    @Test
    public void keysAreStoredLowerAndReadIgnoringCase() {
        RecordList r = new RecordList(new String[] { "memberRead" });
        r.addItem(new String[] { "Y" });
        assertEquals("Y", r.getS("memberRead", 0));
        assertEquals("Y", r.getS("MEMBERREAD", 0));
        assertTrue(((HashMap) r.get(0)).containsKey("memberread"));

        // a value set at row size() appends the row, as DBUtil fills its lists
        r.setCurrentRow(1);
        r.setS("NAME", "a");
        r.setS("name", "b");
        assertEquals(2, r.size());
        assertEquals(1, ((HashMap) r.get(1)).size());
        // Without a row argument, the current row, 1, is read.
        assertEquals("b", r.getS("Name"));

        // a hand row with an UPPER key is found too
        HashMap h = new HashMap();
        h.put("VENUE_SEQ", new Integer(7));
        r.add(h);
        assertEquals(7, r.getI("venue_seq", 2));
        assertTrue(r.hasObj("Venue_Seq", 2));
        assertFalse(r.hasObj("headcount", 2));
    }

    @Test
    public void missingAndTextValues() {
        RecordList r = new RecordList();
        r.setCurrentRow(0);
        // setD stores a BigDecimal, which getD reads back as 12.5.
        r.setD("amount", 12.5);
        r.setObj("qty", "4", 0);
        r.setObj("bad", "x", 0);
        assertEquals(new BigDecimal("12.5"), r.getObj("amount", 0));
        assertEquals(12.5, r.getD("amount"), 0);
        // The text "4" reads as 4, while "x" and a missing key both read as -1.
        assertEquals(4, r.getI("qty"));
        assertEquals(-1, r.getI("bad"));
        assertEquals(-1, r.getI("none"));
        assertEquals("", r.getS("none"));
        assertNull(r.getT("none"));
        // Row 5 is past the end and reads as "" rather than throwing.
        assertEquals("", r.getS("none", 5));
    }

    @Test
    public void searchSortAndGroup() {
        RecordList r = people();
        // Returns the first match: row 1, Lee, not row 3, Wong.
        assertEquals(1, r.indexOf("MEMBER_SEQ", new Integer(1)));
        assertEquals(-1, r.indexOf("member_seq", new Integer(9)));
        // Every key must match; only Wong has both 1 and Y.
        assertEquals(3, r.indexOf(new String[] { "member_seq", "expired" }, new Object[] { new Integer(1), "Y" }));
        assertEquals(2, r.getGroupItems("expired", "N").size());
        // The member 1 group holds Lee then Wong.
        assertEquals("Wong", r.getGroupItems("member_seq", 1).getS("name_chi", 1));
        // Rows 1 and 3 share member_seq 1, and the index of the later row, 3, is returned; unique
        // names give -1.
        assertEquals(3, r.getColNonUniqueIndex(new String[] { "member_seq" }));
        assertEquals(-1, r.getColNonUniqueIndex(new String[] { "name_chi" }));

        // The first row of each member_seq is kept: 3, 1 and 2, so Lee stays and Wong is dropped.
        RecordList u = r.uniq(new String[] { "member_seq" });
        assertEquals(3, u.size());
        assertEquals("Lee", u.getS("name_chi", 1));

        // Every Y in the column is replaced.
        r.replaceColValue("expired", "Y", "已過期");
        assertEquals("已過期", r.getS("expired", 0));

        // The replaced rows sort after the N rows because N has a lower code point than the
        // Chinese text.
        r.sort("expired,name_chi");
        assertEquals("Ho", r.getS("name_chi", 0)); // "N" rows first, then by name
        assertEquals("Lee", r.getS("name_chi", 1));
        assertEquals("N", r.getS("expired", 1));
    }

    @Test
    public void setSplitsStoredAndEditedRows() {
        // stored {1, 2}, items {2, new}: 1 is deleted, 2 updated with the item's values, new inserted
        RecordList stored = new RecordList(new String[] { "member_remark_seq", "remark" });
        stored.addItem(new Object[] { new Integer(1), "a" });
        stored.addItem(new Object[] { new Integer(2), "b" });
        RecordList items = new RecordList(new String[] { "member_remark_seq", "remark" });
        items.addItem(new Object[] { new Integer(2), "b2" });
        items.addItem(new Object[] { new Integer(-1), "c" });

        // The key is given in upper case and still matches the stored lower-case keys.
        RecordListSet set = new RecordListSet(stored, items, new String[] { "MEMBER_REMARK_SEQ" });
        assertEquals(1, set.getLeftOnly().size());
        assertEquals(1, set.getLeftOnly().getI("member_remark_seq", 0));
        assertEquals("b2", set.getIntersectOfRight().getS("remark", 0));
        // The left side of the intersection keeps the stored value, so old and new can be compared
        // row by row.
        assertEquals("b", set.getIntersectOfLeft().getS("remark", 0));
        assertEquals("c", set.getRightOnly().getS("remark", 0));
        assertEquals(1, set.getRightOnly().size());
    }
}
