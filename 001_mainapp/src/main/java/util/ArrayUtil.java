package util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 以 HashMap 為列的 ArrayList 工具 (RecordList 亦適用)
 * Keys are stored lower-case, and every lookup ignores case, since callers pass "AC_SEQ" as well as
 * "ac_seq". Getters take (key, row, list), setters (key, value, row, list).
 */
public class ArrayUtil {

    /**
     * The key under which the row holds key, ignoring case, or null when the row lacks it.
     */
    static String findKey(Map row, String key) {
        if (row == null || key == null) {
            return null;
        }
        if (row.containsKey(key)) {
            return key;
        }
        String lower = key.toLowerCase();
        if (row.containsKey(lower)) {
            return lower;
        }
        for (Iterator it = row.keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            if (k instanceof String && ((String) k).equalsIgnoreCase(key)) {
                return (String) k;
            }
        }
        return null;
    }

    /**
     * Overwrites a key that matches ignoring case; a new key is stored lower-case.
     */
    static void put(Map row, String key, Object value) {
        String k = findKey(row, key);
        row.put(k == null ? key.toLowerCase() : k, value);
    }

    static Object get(Map row, String key) {
        String k = findKey(row, key);
        return k == null ? null : row.get(k);
    }

    static String toS(Object v) {
        return v == null ? "" : v.toString();
    }

    /**
     * Integers read as they are, other numbers are truncated and numeric text (edited table cells)
     * is parsed. A missing value or bad text reads -1, as a NULL integer does.
     */
    static int toI(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim()).intValue();
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * A missing value or bad text reads 0.
     */
    static double toD(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static Map row(int row, ArrayList list) {
        if (row < 0 || row >= list.size()) {
            return null;
        }
        return (Map) list.get(row);
    }

    /**
     * null when the row or key is absent
     */
    public static Object getObject(String key, int row, ArrayList list) {
        return get(row(row, list), key);
    }

    public static String getString(String key, int row, ArrayList list) {
        return toS(getObject(key, row, list));
    }

    public static int getInt(String key, int row, ArrayList list) {
        return toI(getObject(key, row, list));
    }

    public static double getDouble(String key, int row, ArrayList list) {
        return toD(getObject(key, row, list));
    }

    public static Timestamp getTimestamp(String key, int row, ArrayList list) {
        Object v = getObject(key, row, list);
        return v instanceof Timestamp ? (Timestamp) v : null;
    }

    public static void setObject(String key, Object value, int row, ArrayList list) {
        put((Map) list.get(row), key, value);
    }

    public static void setString(String key, String value, int row, ArrayList list) {
        setObject(key, value, row, list);
    }

    /**
     * Stored as BigDecimal, like a DECIMAL column read from the database.
     */
    public static void setDouble(String key, double value, int row, ArrayList list) {
        setObject(key, BigDecimal.valueOf(value), row, list);
    }

    public static void addDouble(String key, double value, int row, ArrayList list) {
        setDouble(key, Arith.add(getDouble(key, row, list), value), row, list);
    }

    /**
     * The first row whose key value equals value, or -1.
     */
    public static int indexOf(String key, Object value, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            if (equal(value, getObject(key, i, list))) {
                return i;
            }
        }
        return -1;
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The rows whose key value equals value, in their order in list.
     */
    public static ArrayList getGroupItems(ArrayList list, String key, Object value) {
        ArrayList r = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (equal(value, getObject(key, i, list))) {
                r.add(list.get(i));
            }
        }
        return r;
    }

    /**
     * The values of one column, row by row.
     */
    public static ArrayList getCol(ArrayList list, String key) {
        ArrayList r = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            r.add(getObject(key, i, list));
        }
        return r;
    }

    /**
     * The sum of one column; an empty list gives 0.
     */
    public static double getDoubleSum(ArrayList list, String key) {
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum = Arith.add(sum, getDouble(key, i, list));
        }
        return sum;
    }
}
