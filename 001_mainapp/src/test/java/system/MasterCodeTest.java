/*
 * Exercises MasterCode for every group in MasterGroup.ALL_GROUPS. Two rows are added per group and
 * saved, then one is edited and the other made inactive. The second save checks that new rows get
 * distinct non-empty codes and that the static getCodes list leaves out inactive items and puts
 * the largest display order last. newRow builds a row the same way the dialog's add button does.
 */
package system;

import static org.junit.Assert.*;

import database.TestDB;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import util.ArrayUtil;

public class MasterCodeTest {

    @BeforeClass
    public static void setUp() {
        TestDB.init();
    }

    /** A row as MasterCodeInfoDialog.addNewItem makes it, with the name typed in. */
    static HashMap newRow(String group, String name) {
        HashMap row = new HashMap();
        row.put(MasterCode.CODE, "");
        row.put(MasterCode.NAME, name);
        // Display order is the group's current maximum plus 1, read when the row is built.
        row.put(MasterCode.DISPLAY_ORDER, new Integer(MasterCode.getMaxDisplaySeq(group) + 1));
        row.put(MasterCode.DEFAULT_ITEM, "N");
        row.put(MasterCode.STATUS, "A");
        return row;
    }

    // 自定選項 加入項目 + 確定: new codes get codes of their own, and the group's users see the active ones
    @Test
    public void addedItemsGetOwnCodesAndShowWhereTheGroupIsUsed() {
        for (int g = 0; g < MasterGroup.ALL_GROUPS.length; g++) {
            String group = MasterGroup.ALL_GROUPS[g];
            int max = MasterCode.getMaxDisplaySeq(group);
            ArrayList codes = new MasterCode(group).getCodes();
            HashMap a = newRow(group, "H4 甲" + g);
            codes.add(a);
            // Both rows are built before anything is saved, so each gets the same order, max + 1.
            codes.add(newRow(group, "H4 乙" + g));
            MasterCode.update(group, codes);

            ArrayList saved = new MasterCode(group).getCodes();
            int ia = ArrayUtil.indexOf("NAME", "H4 甲" + g, saved);
            int ib = ArrayUtil.indexOf("NAME", "H4 乙" + g, saved);
            String codeA = ArrayUtil.getString("CODE", ia, saved);
            // The code is assigned on save, because the new row carried "".
            assertFalse(codeA.equals(""));
            assertFalse(codeA.equals(ArrayUtil.getString("CODE", ib, saved)));
            assertEquals(max + 1, ArrayUtil.getInt("DISPLAY_ORDER", ia, saved));
            assertEquals("H4 甲" + g, MasterCode.getName(codeA));

            // edit: order, default item, inactive
            int last = MasterCode.getMaxDisplaySeq(group) + 50;
            // The display order is written as a string.
            ArrayUtil.setString("DISPLAY_ORDER", String.valueOf(last), ia, saved);
            ArrayUtil.setString("DEFAULT_ITEM", "Y", ia, saved);
            ArrayUtil.setString("STATUS", "D", ib, saved);
            MasterCode.update(group, saved);

            ArrayList items = MasterCode.getCodes(group);
            int k = ArrayUtil.indexOf("CODE", codeA, items);
            // Row A has the largest display order, so it comes last in the list the group's users
            // see.
            assertEquals(items.size() - 1, k);
            assertEquals("Y", ArrayUtil.getString("DEFAULT_ITEM", k, items));
            // Row B is now inactive, so it is left out.
            assertEquals(-1, ArrayUtil.indexOf("NAME", "H4 乙" + g, items));
            assertEquals(last, MasterCode.getMaxDisplaySeq(group));
        }
        // An unknown code gives "" as its name.
        assertEquals("", MasterCode.getName("H4 no such code"));
    }
}
