package util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 資料列表: an ArrayList of HashMap rows, one per record, keyed by column name.
 * Getters read the current row (setCurrentRow) or the row given; setting a value at row size()
 * appends a new row. Keys are stored lower-case and looked up ignoring case (see ArrayUtil).
 */
public class RecordList extends ArrayList {

    private int g_CurrentRow = 0;
    // column order for addItem
    private String[] g_Cols = new String[0];

    public RecordList() {
    }

    public RecordList(String[] cols) {
        g_Cols = cols;
    }

    public void setCurrentRow(int row) {
        g_CurrentRow = row;
    }

    private Map row(int row) {
        return row >= 0 && row < size() ? (Map) get(row) : null;
    }

    /**
     * The row to write, appended when row is size().
     */
    private Map editRow(int row) {
        if (row == size()) {
            add(new HashMap());
        }
        return (Map) get(row);
    }

    public Object getObj(String key, int row) {
        return ArrayUtil.get(row(row), key);
    }

    public boolean hasObj(String key, int row) {
        return ArrayUtil.findKey(row(row), key) != null;
    }

    public String getS(String key) {
        return getS(key, g_CurrentRow);
    }

    public String getS(String key, int row) {
        return ArrayUtil.toS(getObj(key, row));
    }

    public int getI(String key) {
        return getI(key, g_CurrentRow);
    }

    public int getI(String key, int row) {
        return ArrayUtil.toI(getObj(key, row));
    }

    public Integer getInteger(String key) {
        return getInteger(key, g_CurrentRow);
    }

    public Integer getInteger(String key, int row) {
        return new Integer(getI(key, row));
    }

    public double getD(String key) {
        return ArrayUtil.toD(getObj(key, g_CurrentRow));
    }

    public Timestamp getT(String key) {
        return getT(key, g_CurrentRow);
    }

    public Timestamp getT(String key, int row) {
        Object v = getObj(key, row);
        return v instanceof Timestamp ? (Timestamp) v : null;
    }

    public void setObj(String key, Object value, int row) {
        ArrayUtil.put(editRow(row), key, value);
    }

    public void setS(String key, String value) {
        setObj(key, value, g_CurrentRow);
    }

    public void setI(String key, int value) {
        setI(key, value, g_CurrentRow);
    }

    public void setI(String key, int value, int row) {
        setObj(key, new Integer(value), row);
    }

    /**
     * Stored as BigDecimal, as ScrollList renders DECIMAL cells.
     */
    public void setD(String key, double value) {
        setObj(key, BigDecimal.valueOf(value), g_CurrentRow);
    }

    public void setT(String key, Timestamp value) {
        setObj(key, value, g_CurrentRow);
    }

    /**
     * Appends a row, values in the column order given to the constructor.
     */
    public void addItem(Object[] values) {
        HashMap h = new HashMap();
        for (int i = 0; i < g_Cols.length && i < values.length; i++) {
            ArrayUtil.put(h, g_Cols[i], values[i]);
        }
        add(h);
    }

    public int indexOf(String key, Object value) {
        return ArrayUtil.indexOf(key, value, this);
    }

    /**
     * The first row that matches every key, or -1.
     */
    public int indexOf(String[] keys, Object[] values) {
        for (int i = 0; i < size(); i++) {
            if (matches(i, keys, values)) {
                return i;
            }
        }
        return -1;
    }

    private boolean matches(int row, String[] keys, Object[] values) {
        for (int k = 0; k < keys.length; k++) {
            if (!ArrayUtil.equal(values[k], getObj(keys[k], row))) {
                return false;
            }
        }
        return true;
    }

    private RecordList newList() {
        return new RecordList(g_Cols);
    }

    /**
     * The rows whose key value equals value, in order.
     */
    public RecordList getGroupItems(String key, Object value) {
        RecordList r = newList();
        r.addAll(ArrayUtil.getGroupItems(this, key, value));
        return r;
    }

    private List keyValues(int row, String[] keys) {
        List v = new ArrayList();
        for (int k = 0; k < keys.length; k++) {
            v.add(getObj(keys[k], row));
        }
        return v;
    }

    /**
     * The first row of each distinct combination of keys, with all its columns.
     */
    public RecordList uniq(String[] keys) {
        RecordList r = newList();
        HashSet seen = new HashSet();
        for (int i = 0; i < size(); i++) {
            if (seen.add(keyValues(i, keys))) {
                r.add(get(i));
            }
        }
        return r;
    }

    public ArrayList getCol(String key) {
        return ArrayUtil.getCol(this, key);
    }

    /**
     * The index of the first row that repeats the cols of an earlier row, or -1.
     */
    public int getColNonUniqueIndex(String[] cols) {
        HashSet seen = new HashSet();
        for (int i = 0; i < size(); i++) {
            if (!seen.add(keyValues(i, cols))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In every row, a col value equal to from becomes to.
     */
    public void replaceColValue(String col, String from, String to) {
        for (int i = 0; i < size(); i++) {
            if (getS(col, i).equals(from)) {
                setObj(col, to, i);
            }
        }
    }

    /**
     * Ascending sort on the comma separated keys, e.g. "expired,name_chi".
     */
    public void sort(String keysCsv) {
        final String[] keys = keysCsv.split(",");
        Collections.sort(this, new Comparator() {
            public int compare(Object a, Object b) {
                for (int k = 0; k < keys.length; k++) {
                    int c = compareValues(ArrayUtil.get((Map) a, keys[k].trim()), ArrayUtil.get((Map) b, keys[k].trim()));
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
