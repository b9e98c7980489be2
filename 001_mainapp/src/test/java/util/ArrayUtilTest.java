/*
 * ArrayUtil reads and writes lists of HashMap rows, matching keys ignoring case, and ArrayListSet
 * splits stored rows from edited ones by key columns. The accounts fixture builds lower-keyed rows
 * in which the third debit is text, as an edited cell would leave it.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class ArrayUtilTest {

    private static ArrayList accounts() {
        ArrayListCreator c = new ArrayListCreator(new String[] { "ac_seq", "type", "debit" });
        c.add(new Object[] { new Integer(1), "A", new BigDecimal(0) });
        c.add(new Object[] { new Integer(2), "C", new BigDecimal("10.10") });
        c.add(new Object[] { new Integer(3), "A", "20.2" }); // edited cell: text
        return c.getArrayList();
    }

    @Test
    public void upperKeysReadLowerRows() {
        ArrayList v = accounts();
        assertEquals(2, ArrayUtil.getInt("AC_SEQ", 1, v));
        assertEquals("C", ArrayUtil.getString("Type", 1, v));
        assertEquals(20.2, ArrayUtil.getDouble("DEBIT", 2, v), 0);
        // A missing key reads as "" for a String and null for an Object.
        assertEquals("", ArrayUtil.getString("NAME", 0, v));
        assertNull(ArrayUtil.getObject("0", 0, v));
        // The debit is a BigDecimal, not a timestamp, so null is returned.
        assertNull(ArrayUtil.getTimestamp("DEBIT", 0, v));
        assertEquals(2, ArrayUtil.indexOf("AC_SEQ", new Integer(3), v));
        // Values are compared by type: the String "3" does not match the Integer 3.
        assertEquals(-1, ArrayUtil.indexOf("ac_seq", "3", v));

        ArrayList a = ArrayUtil.getGroupItems(v, "TYPE", "A");
        assertEquals(2, a.size());
        assertEquals(3, ArrayUtil.getInt("ac_seq", 1, a));
        assertEquals(new Integer(2), ArrayUtil.getCol(v, "AC_SEQ").get(1));
        // 0 + 10.10 + 20.2 = 30.3; an empty list sums to 0.
        assertEquals(30.3, ArrayUtil.getDoubleSum(v, "DEBIT"), 0);
        assertEquals(0, ArrayUtil.getDoubleSum(new ArrayList(), "DEBIT"), 0);
    }

    @Test
    public void settersOverwriteTheMatchingKey() {
        ArrayList v = accounts();
        ArrayUtil.setString("TYPE", "資產", 0, v);
        // 10.10 + 0.1 + 0.2 comes to exactly 10.4 and is stored back as a BigDecimal.
        ArrayUtil.addDouble("DEBIT", 0.1, 1, v);
        ArrayUtil.addDouble("DEBIT", 0.2, 1, v);
        ArrayUtil.setDouble("BF_DEBIT", 5, 0, v);
        HashMap row = (HashMap) v.get(0);
        // Three columns plus the new bf_debit; setting TYPE overwrote type instead of adding a
        // second key.
        assertEquals(4, row.size());
        assertEquals("資產", row.get("type"));
        assertEquals(5, ArrayUtil.getDouble("bf_debit", 0, v), 0);
        assertEquals(new BigDecimal("10.4"), ArrayUtil.getObject("debit", 1, v));
    }

    @Test
    public void setMatchesKeysIgnoringCase() {
        // stored rows are lower-keyed, a new hand row has UPPER keys and -1 as its key
        ArrayList stored = accounts();
        ArrayList items = new ArrayList();
        items.add(stored.get(1));
        HashMap h = new HashMap();
        h.put("AC_SEQ", new Integer(-1));
        items.add(h);
        // Stored seqs are 1, 2 and 3, and the items are row 2 plus the -1 row: rows 1 and 3 are
        // left only, row 2 is in both, and h is right only.
        ArrayListSet set = new ArrayListSet(stored, items, new String[] { "AC_SEQ" });
        assertEquals(2, set.getLeftOnly().size());
        assertEquals(1, set.getIntersectOfRight().size());
        assertEquals(h, set.getRightOnly().get(0));
    }
}
