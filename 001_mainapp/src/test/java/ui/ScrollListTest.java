/*
 * Covers ScrollList and ScrollList2 cell editors and renderers, and the value-based selection of
 * the combo boxes. The edit helper runs the JTable edit cycle a user would: start the edit, change
 * the editor component, stop the edit. It then reads the row from the list the table shows, so
 * each assertion checks the caller's own data. The combo tests follow the nil item through
 * selection, removal and item refresh.
 */
package ui;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class ScrollListTest {

    /** Starts an edit of the cell, lets change() act on the editor, then ends the edit. */
    static Object edit(ScrollList sl, int row, String key, java.util.function.Consumer<java.awt.Component> change) {
        // The JTable is the view inside the scroll pane's viewport.
        JTable table = (JTable) sl.getViewport().getView();
        // The column index comes from the fixed key order these tests use; any other key gives -1,
        // and editCellAt then fails.
        int col = java.util.Arrays.asList("date", "type", "flag").indexOf(key);
        // editCellAt is true only when the cell is editable, which the true entries in each
        // editable array allow.
        assertTrue(table.editCellAt(row, col));
        change.accept(table.getEditorComponent());
        // Stopping the edit commits the editor's value to the row; without it the row would keep
        // the old value.
        table.getCellEditor().stopCellEditing();
        return ArrayUtil.getObject(key, row, sl.getTableData());
    }

    // An edit through each typed editor reaches the caller's row: date, combo (renderer copied by serialization), Y/N box.
    @Test
    public void editsReachTheRows() {
        ArrayList rows = new ArrayList();
        HashMap h = new HashMap();
        h.put("date", TimeUtil.getDateByString("2026-01-02"));
        h.put("type", "OF");
        h.put("flag", "N");
        rows.add(h);
        ScrollList sl = new ScrollList(300, 100, rows, new int[] {80, 80, 40},
                new String[] {"日期", "類別", "選取"}, new String[] {"date", "type", "flag"}, new boolean[] {true, true, true});
        sl.setDateTextFieldColumn("date");
        sl.setComboxNVColumn("type", new ComboBoxCN(ComboBoxCN.buildItemsByArray(new String[][] {{"OF", "奉獻"}, {"CH", "收費"}}), ""));
        sl.setCheckBoxYNColumn("flag", "Y", "N");

        // The typed text is parsed back into a Timestamp, not kept as a String.
        assertEquals(TimeUtil.getDateByString("2027-03-04"), edit(sl, 0, "date", c -> ((JTextField) c).setText("2027-03-04")));
        assertEquals("CH", edit(sl, 0, "type", c -> ((ComboBoxNV) c).setSelectedIndex(2)));
        assertEquals("Y", edit(sl, 0, "flag", c -> ((CheckBoxYN) c).setSelected(true)));
        assertEquals("", edit(sl, 0, "type", c -> ((ComboBoxNV) c).setSelectedIndex(0)));

        JTable table = (JTable) sl.getViewport().getView();
        ComboBoxNV renderer = (ComboBoxNV) table.getCellRenderer(0, 1);
        // The editor component and the renderer must be distinct objects; rendering CH then
        // selects its name in the renderer alone.
        assertNotSame(table.getColumnModel().getColumn(1).getCellEditor().getTableCellEditorComponent(table, "OF", false, 0, 1), renderer);
        renderer.getTableCellRendererComponent(table, "CH", false, false, 0, 1);
        assertEquals("收費", renderer.getSelectedItem().toString());
    }

    // A cleared date-time cell, or a date alone, reads as null in both lists; null cells in a
    // match column or an amount column paint and edit.
    @Test
    public void nullCells() {
        ArrayList rows = new ArrayList();
        HashMap h = new HashMap();
        h.put("date", TimeUtil.getDateByString("2026-01-02", "09:30"));
        rows.add(h);
        ScrollList sl = new ScrollList(300, 100, rows, new int[] {80}, new String[] {"時間"}, new String[] {"date"}, new boolean[] {true});
        sl.setDateTimeTextFieldColumn("date");
        // A cleared cell becomes null, not "".
        assertNull(edit(sl, 0, "date", c -> ((JTextField) c).setText("")));

        RecordList r = new RecordList(new String[] {"time", "amount", "status"});
        // The amount and status cells start as null, the case the renderers and the amount editor
        // must handle.
        r.addItem(new Object[] {TimeUtil.getDateByString("2026-01-02", "09:30"), null, null});
        ScrollList2 sl2 = new ScrollList2(300, 100, r, new int[] {80, 80, 40}, new String[] {"時間", "金額", "現況"},
                new String[] {"time", "amount", "status"}, new boolean[] {true, true, false});
        sl2.setDateTimeTextFieldColumn("time");
        sl2.setBigDecimalTextFieldColumn("amount");
        // Rows whose status is CL are painted gray; the null status here must still be compared
        // without error.
        sl2.setMatchedRowProperties(new String[] {"status"}, new Object[] {"CL"}, java.awt.Color.GRAY, false);
        JTable table = (JTable) sl2.getViewport().getView();
        // prepareRenderer runs every column's renderer on the row's null cells.
        for (int c = 0; c < 3; c++) table.prepareRenderer(table.getCellRenderer(0, c), 0, c);
        // The amount editor opens and closes on a null value.
        assertTrue(table.editCellAt(0, 1));
        table.getCellEditor().stopCellEditing();
        assertTrue(table.editCellAt(0, 0));
        ((JTextField) table.getEditorComponent()).setText("2026-01-03");
        table.getCellEditor().stopCellEditing();
        assertNull(r.getObj("time", 0));
    }

    // Values select items by value; the nil item, hasNilItem and default_item rules.
    @Test
    public void comboBoxValues() {
        // The member_seq values are 10, 20 and 30, with names Name1 to Name3.
        ArrayList members = new ArrayList();
        for (int i = 1; i <= 3; i++) {
            HashMap h = new HashMap();
            h.put("member_seq", new Integer(i * 10));
            h.put("list_item", "M" + i);
            h.put("name", "Name" + i);
            members.add(h);
        }
        // The last argument is the value to select: 20 picks the second member, Name2.
        AutoComboBoxNV auto = new AutoComboBoxNV(members, "list_item", "member_seq", 20);
        assertEquals(20, auto.getSelectedIntValue());
        assertEquals("Name2", ArrayUtil.getString("NAME", auto.getSelectedIndex(), auto.getItems()));
        // Index 0 is the nil item: nothing counts as selected, the int value is -1 and the name is
        // "".
        auto.setSelected(0);
        assertFalse(auto.isSelected());
        assertEquals(-1, auto.getSelectedIntValue());
        assertEquals("", ArrayUtil.getString("NAME", auto.getSelectedIndex(), auto.getItems()));

        // With -1 matching no member, the nil item at index 0 is selected.
        ComboBoxNV nv = new ComboBoxNV(members, "name", "member_seq", -1);
        assertEquals(0, nv.getSelectedIndex());
        // The text "30" selects the Integer 30 entry.
        nv.setItemSelected("30");
        assertEquals(30, nv.getSelectedIntValue());
        // Dropping the nil item keeps the value 30 selected, but its index falls from 3 to 2.
        nv.hasNilItem(false);
        assertEquals(2, nv.getSelectedIndex());
        assertEquals(30, nv.getSelectedIntValue());
        // After the refresh only member 10 remains, and with no nil item it becomes the selection.
        nv.refreshItems(new ArrayList(members.subList(0, 1)));
        assertEquals(10, nv.getSelectedIntValue());

        ArrayList codes = ComboBoxCN.buildItemsByArray(new String[][] {{"A", "甲"}, {"B", "乙"}});
        ((HashMap) codes.get(1)).put("default_item", "Y");
        ComboBoxCN cn = new ComboBoxCN(codes);
        assertEquals("B", cn.getSelectedCode());
        // An unknown code selects nothing, which reads back as "".
        cn.setSelectedCode("X");
        assertEquals("", cn.getSelectedCode());
        // A single item without default_item is not selected on its own.
        assertEquals("", new ComboBoxCN(ComboBoxCN.buildItemsByArray(new String[][] {{"A", "甲"}})).getSelectedCode());
    }
}
