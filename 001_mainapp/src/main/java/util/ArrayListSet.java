package util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Compares two lists of HashMap rows on key columns (names matched ignoring case), e.g. the stored
 * rows (left) with the edited rows (right): left only rows are to delete, right rows that match
 * are to update, right only rows are to insert. A key of -1 (a row not yet stored) or a missing
 * key never matches.
 */
public class ArrayListSet {

    protected ArrayList gLeft;
    protected ArrayList gRight;
    private String[] gKeyCols;

    public ArrayListSet(ArrayList left, ArrayList right, String[] keyCols) {
        gLeft = left;
        gRight = right;
        gKeyCols = keyCols;
    }

    private boolean matches(Map a, Map b) {
        for (int k = 0; k < gKeyCols.length; k++) {
            Object va = ArrayUtil.get(a, gKeyCols[k]);
            if (va == null || va.equals(new Integer(-1)) || !va.equals(ArrayUtil.get(b, gKeyCols[k]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds to into the rows of from that have (matched true) or lack (false) a match in other.
     */
    protected ArrayList select(ArrayList from, ArrayList other, boolean matched, ArrayList into) {
        for (int i = 0; i < from.size(); i++) {
            boolean found = false;
            for (int j = 0; j < other.size() && !found; j++) {
                found = matches((Map) from.get(i), (Map) other.get(j));
            }
            if (found == matched) {
                into.add(from.get(i));
            }
        }
        return into;
    }

    public ArrayList getLeftOnly() {
        return select(gLeft, gRight, false, new ArrayList());
    }

    public ArrayList getRightOnly() {
        return select(gRight, gLeft, false, new ArrayList());
    }

    /**
     * The right rows that match a left row; they carry the new values.
     */
    public ArrayList getIntersectOfRight() {
        return select(gRight, gLeft, true, new ArrayList());
    }
}
