package database;

import java.util.ArrayList;

/**
 * Builds the optional conditions of a search: a condition whose value is null, "" or Integer -1 is
 * left out, e.g. ("and", {"a=?","b=?"}, {"", 5}) gives " and b=?" with the values {5}. The
 * conjunction opens the text ("where" after a table name, "and" after another condition); the
 * kept conditions are joined with "and". No kept condition gives "".
 */
public class SQLWhereClause {

    private String gConds;
    private Object[] gPrepValues;
    private int[] gPrepTypes;

    public SQLWhereClause(String conj, String[] conds, Object[] values) {
        this(conj, conds, values, null);
    }

    /**
     * sqlTypes (java.sql.Types) go with the values and are kept the same way.
     */
    public SQLWhereClause(String conj, String[] conds, Object[] values, int[] sqlTypes) {
        StringBuilder s = new StringBuilder();
        ArrayList kept = new ArrayList();
        ArrayList keptTypes = new ArrayList();
        for (int i = 0; i < conds.length; i++) {
            Object v = values[i];
            if (v == null || "".equals(v) || new Integer(-1).equals(v)) {
                continue;
            }
            s.append(kept.isEmpty() ? " " + conj + " " : " and ").append(conds[i]);
            kept.add(v);
            if (sqlTypes != null) {
                keptTypes.add(new Integer(sqlTypes[i]));
            }
        }
        gConds = s.toString();
        gPrepValues = kept.toArray();
        gPrepTypes = new int[keptTypes.size()];
        for (int i = 0; i < gPrepTypes.length; i++) {
            gPrepTypes[i] = ((Integer) keptTypes.get(i)).intValue();
        }
    }

    public String getConds() {
        return gConds;
    }

    public Object[] getPrepValues() {
        return gPrepValues;
    }

    public int[] getPrepTypes() {
        return gPrepTypes;
    }
}
