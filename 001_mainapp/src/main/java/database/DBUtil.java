/*
 * Runs SQL against an HSQLDB database for the whole program and turns query results into
 * RecordList objects. A static initializer loads the driver and builds one shared connection pool
 * whose URL depends on the configured database type. Every run overload funnels into run(sql, pvs,
 * conn), which binds the ? values through setPrepareValue, executes the statement, and for selects
 * copies the rows with toRecordList. When no DBConn is passed, run opens its own and commits at
 * the end; otherwise the caller's connection owns the transaction. The sequence helpers and the
 * select/update wrappers are all built on run.
 */
package database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import snaq.db.ConnectionPool;

import system.Constants;

import util.RecordList;
import util.Tools;

/**
 * 執行 SQL 工具
 */
public class DBUtil {
    /**
     * Single pool created once when the class loads and handed out by getConnPool.
     */
    private static ConnectionPool gConnPool;
    /**
     * Read only once, in the static initializer; when true, the pool logs to standard output, so
     * it must be changed here before the class loads.
     */
    private static boolean isDebugConnPool = false;

    public static ConnectionPool getConnPool() {
        return gConnPool;
    }

    static {
        // load database driver
        try {
            // Registers the HSQLDB JDBC driver; a failure is only logged, and the class still goes
            // on to build the pool.
            Class.forName("org.hsqldb.jdbcDriver");
        } catch (Exception e) {
            Tools.writeError(e);
        }

        String url = "";
        // Network mode connects to a database server at DB_PATH, and any other DB_TYPE opens the
        // database files inside this process; e.g. DB_PATH "db" in file mode gives
        // jdbc:hsqldb:file:db/acts.
        if (Constants.DB_TYPE.equals("network")) {
            url = "jdbc:hsqldb:hsql://" + Constants.DB_PATH + "/acts"; // network
        } else {
            url = "jdbc:hsqldb:file:" + Constants.DB_PATH + "/acts"; // in-process (local)
        }

        // 3分鐘沒用就disconnect
        gConnPool = new ConnectionPool("local", 8, 30, 180000, url, "sa", "");

        if (isDebugConnPool) {
            gConnPool.setLog(new java.io.PrintWriter(System.out, true));
        }

    }

    /**
     * Convenience overloads: each wraps its value or values into an Object array and calls the
     * three-argument run, where a null conn means the statement runs and commits on its own
     * connection; e.g. run(sql, 5) binds Integer 5 to the single ?.
     */
    public static RecordList run(String sql) {
        return run(sql, null, null);
    }

    public static RecordList run(String sql, int pv) {
        return run(sql, new Object[] { new Integer(pv) }, null);
    }

    public static RecordList run(String sql, int pv, DBConn conn) {
        return run(sql, new Object[] { new Integer(pv) }, conn);
    }

    public static RecordList run(String sql, DBConn conn) {
        return run(sql, null, conn);
    }

    public static RecordList run(String sql, Object pv) {
        return run(sql, new Object[] { pv }, null);
    }

    public static RecordList run(String sql, Object[] pvs) {
        return run(sql, pvs, null);
    }

    /**
     * select, delete, insert or update
     * 
     * @param sql
     *            - input sql: by using question mask
     * @param pvs
     *            - the values that are replacing the question marks
     * @return RecordList
     */
    public static RecordList run(String sql, Object[] pvs, DBConn conn) {
        boolean is_single_query = false;

        // Without a caller's connection, a private DBConn is opened and then committed at the end
        // of this call, so the statement is its own transaction.
        if (conn == null) {
            is_single_query = true;
            conn = new DBConn(is_single_query);
        }

        // A connection that was rolled back or never begun is refused, and nothing is executed.
        if (!conn.isRunnable()) {
            Tools.writeException("The connection is not runnable(rollbacked or not ever begin)");
            return new RecordList(); // avoid returning null which cause exception in caller
        }

        RecordList r = null;
        try {
            PreparedStatement stat = conn.getConn().prepareStatement(sql);
            setPrepareValue(stat, sql, pvs);

            // Only text that begins exactly with lowercase "select" runs as a query; every other
            // statement, including one with leading spaces or uppercase SELECT, goes through
            // executeUpdate and yields an empty list.
            if (sql.startsWith("select")) {
                ResultSet rs = stat.executeQuery();
                r = toRecordList(rs);
            } else { // delete, insert, update, commit
                stat.executeUpdate();
                r = new RecordList();
            }

        } catch (Exception e) {
            // Any failure rolls back the connection, so in a caller-managed transaction the
            // earlier statements are undone as well, and later run calls on that connection are
            // refused by the check above.
            conn.rollback();

            Tools.writeError(e);
            Tools.writeError("error sql[ " + sql + " ]");
            if (pvs != null) {
                String val = "";
                // Joins the values with commas for the log; e.g. {5, "abc"} is logged as 5,abc.
                for (int i = 0; i < pvs.length; i++) {
                    val = val + pvs[i] + (i == pvs.length - 1 ? "" : ",");
                }
                Tools.writeError("prepared values[ " + val + " ]");
            }
            r = new RecordList(); // avoid returning null which cause exception in caller
        }

        if (is_single_query) {
            conn.commit();
        }

        return r;
    }

    /**
     * Counts every ? character in sql and requires that count to equal the number of values, then
     * binds the values by position starting at index 1; a mismatch throws SQLException, which run
     * catches, rolls back and logs.
     */
    private static void setPrepareValue(PreparedStatement stat, String sql, Object[] pvs) throws SQLException {
        int count = 0;
        for (int i = 0; i < sql.length(); i++) {
            char next = sql.charAt(i);
            if (next == '?') {
                count++;
            }
        }

        // error if number of question mask not equal to number of prepare values
        if (pvs == null) {
            // With no values, the statement must contain no ? at all.
            if (count != 0) {
                throw new SQLException("no. of ? and prepare values does not match in sql");
            } else {
                return;
            }
        }

        if (count != pvs.length) {
            throw new SQLException("no. of ? and prepare values does not match in sql");
        }

        for (int i = 0; i < pvs.length; i++) {
            if (pvs[i] instanceof Integer) {
                stat.setInt(i + 1, (Integer) pvs[i]);
            } else if (pvs[i] instanceof BigDecimal) {
                stat.setBigDecimal(i + 1, (BigDecimal) pvs[i]);
            } else if (pvs[i] instanceof String) {
                // Empty strings are stored as SQL NULL rather than as ''.
                if (pvs[i].equals("")) {
                    stat.setNull(i + 1, Types.NULL);
                } else {
                    stat.setString(i + 1, (String) pvs[i]);
                }
            } else if (pvs[i] instanceof Timestamp) {
                stat.setTimestamp(i + 1, (Timestamp) pvs[i]);
            } else {
                // Nulls and every type not tested above, such as Long or java.util.Date, are bound
                // as NULL.
                stat.setNull(i + 1, Types.NULL);
            }
        }

    }

    /**
     * input ResultSet, output RecordList object
     * 
     * @param rs
     *            -ResultSet object
     * @return RecordList --RecordList object
     * @throws SQLException
     */
    private static RecordList toRecordList(ResultSet rs) throws SQLException {
        // Copies each row into the RecordList at index row, keyed by the lowercased column label.
        // SQL NULLs become -1 for INTEGER/BIGINT, -1.0 for DECIMAL and "" for character types,
        // while columns of any other type are not copied.
        ResultSetMetaData rsmd = rs.getMetaData();
        RecordList r = new RecordList();

        // move through the rs and have it store in the recordlist;
        int row = 0;
        int count = rsmd.getColumnCount();
        while (rs.next()) {
            r.setCurrentRow(row);

            for (int i = 0; i < count; i++) {

                String colName = rsmd.getColumnLabel(i + 1).toLowerCase();
                String colType = rsmd.getColumnTypeName(i + 1);

                if (colType.equals("INTEGER") || colType.equals("BIGINT")) {

                    // getInt must be called before wasNull, because wasNull only reports on the
                    // last value read.
                    rs.getInt(colName);
                    if (rs.wasNull()) {
                        r.setI(colName, -1);
                    } else {
                        r.setI(colName, rs.getInt(colName));
                    }

                } else if (colType.equals("DECIMAL")) {
                    if (rs.getBigDecimal(colName) == null) {
                        r.setD(colName, -1.0);
                    } else {
                        r.setD(colName, rs.getBigDecimal(colName).doubleValue());
                    }

                } else if (colType.equals("VARCHAR") || colType.equals("LONGVARCHAR") || colType.equals("CHARACTER")) {
                    if (rs.getString(colName) == null) {
                        r.setS(colName, "");
                    } else {
                        r.setS(colName, rs.getString(colName));
                    }
                } else if (colType.equals("TIMESTAMP")) {
                    // Timestamps are stored exactly as read, so a NULL column stays null here.
                    r.setT(colName, rs.getTimestamp(colName));
                }
            }
            row++;
        }
        return r;
    }

    /**
     * Builds a parenthesised list for an SQL IN clause: Integers are written bare, and every other
     * value is written via toString inside single quotes with embedded quotes doubled; e.g. [3,
     * "O'Neil"] gives " (3,'O''Neil')" and an empty list gives " ()".
     */
    public static String getSQLInValues(ArrayList values) {
        StringBuffer s = new StringBuffer();

        s.append(" (");
        for (int i = 0; i < values.size(); i++) {
            if (!(values.get(i) instanceof Integer)) {
                s.append("'");
            }

            String value = values.get(i).toString();
            // quoted values must not break out of the string literal
            if (!(values.get(i) instanceof Integer)) {
                value = value.replace("'", "''");
            }
            s.append(value);

            if (!(values.get(i) instanceof Integer)) {
                s.append("'");
            }

            if (i != values.size() - 1) {
                s.append(",");
            }
        }
        s.append(")");

        return s.toString();
    }

    /**
     * Advances the sequence and reads the new value from the first row's seq column; the name is
     * pasted into the SQL text because an identifier cannot be a ? parameter.
     */
    public static int getNextValueFor(String seq_name, DBConn conn) {
        seq_name = seq_name.toLowerCase();

        String sql = "select next value for " + seq_name + " as seq from dual";

        RecordList r = run(sql, conn);
        return r.getI("seq", 0);
    }

    public static int getCurValueFor(String seq_name, DBConn conn) {
        // Upper-cased to match how unquoted sequence names are stored in the system catalog; the
        // value is read as text from the first row and parsed, without advancing the sequence.
        seq_name = seq_name.toUpperCase();

        String sql = "select next_value from information_schema.system_sequences where sequence_name=?";

        RecordList r = run(sql, new String[] { seq_name }, conn);

        String s = r.getS("next_value", 0);

        return Integer.parseInt(s);
    }

    public static void setValueFor(String seq_name, int value, DBConn conn) {
        seq_name = seq_name.toLowerCase();

        // Restarts the sequence so that the next getNextValueFor returns value; e.g. seq_name "x"
        // and 100 give "alter sequence x restart with 100".
        String sql = "alter sequence " + seq_name + " restart with " + value;

        run(sql, null, conn);
    }

    /**
     * Each select and update wrapper delegates to run, so the same binding, commit and error rules
     * apply, and the variants with conn join that connection's transaction.
     */
    public static RecordList select(String[] columns, int[] types, Object[] pvs, int[] sizes, String sql) {
        return run(sql, pvs);
    }

    public static RecordList select(String[] columns, int[] types, Object[] pvs, int[] sizes, String sql, DBConn conn) {
        return run(sql, pvs, conn);
    }

    public static RecordList select(String[] columns, int[] types, String sql) {
        return run(sql);
    }

    public static RecordList update(Object[] pvs, int[] sizes, String sql, DBConn conn) {
        return run(sql, pvs, conn);
    }

    public static RecordList update(Object[] pvs, int[] sizes, String sql) {
        return run(sql, pvs);
    }

}
