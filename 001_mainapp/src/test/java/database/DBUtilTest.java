/*
 * Tests DBUtil and SQLWhereClause against the database that TestDB.init builds once, before any
 * test here runs. Statements given a shared DBConn stay out of sight of other reads until commit,
 * and any failure in that transaction drops all of it. Sequences are read, advanced and set, and
 * conditions with empty values are removed from a where clause. Each test keys its rows by its own
 * negative member_seq or ac_month_seq, so tests that share the database don't read each other's
 * rows.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

import util.RecordList;

public class DBUtilTest {

    @BeforeClass
    public static void setUp() {
        TestDB.init();
    }

    private static RecordList remarks(int member_seq) {
        // No DBConn is passed, so this select runs outside the test's open transaction; that is
        // how the tests see what other readers see before and after a commit.
        return DBUtil.run("select member_remark_seq,code,remark from member_remark where member_seq=? order by remark", member_seq);
    }

    @Test
    public void transactionInsertsAndCommits() {
        DBConn conn = new DBConn();
        // The key is drawn through the same connection that then inserts the row.
        int seq = DBUtil.getNextValueFor("member_remark_seq", conn);
        DBUtil.run("insert into member_remark(member_remark_seq,member_seq,code,remark) values(?,?,?,?)",
                new Object[] { new Integer(seq), new Integer(-701), "", "a" }, conn);
        // MVCC: another connection neither blocks nor sees the open transaction
        assertEquals(0, remarks(-701).size());
        conn.commit();
        // isSuccessful reports the outcome of commit, so it is only read after commit returns.
        assertTrue(conn.isSuccessful());

        RecordList r = remarks(-701);
        assertEquals(1, r.size());
        assertEquals(seq, r.getI("member_remark_seq", 0));
        assertEquals("", r.getS("code", 0)); // "" is stored as NULL and reads ""
        assertEquals("a", r.getS("remark", 0));
        // The name is upper case here and lower case in the select, so the lookup ignores case;
        // the key column comes back as an Integer.
        assertTrue(r.getObj("MEMBER_REMARK_SEQ", 0) instanceof Integer);

        // DECIMAL, and a NULL integer reads -1
        DBUtil.run("insert into ac_ledger(ac_month_seq,ac_item_seq,debit) values(-701,?,?)",
                new Object[] { null, new BigDecimal("19.99") });
        // Grouping by both columns leaves one row for the single inserted line, so total equals
        // that line's debit.
        r = DBUtil.run("select ac_item_seq,debit,sum(debit) as total from ac_ledger where ac_month_seq=-701 group by ac_item_seq,debit");
        assertEquals(-1, r.getI("ac_item_seq", 0));
        // The DECIMAL 19.99 is read back as a double, so it is compared with a tolerance of 0.001.
        assertEquals(19.99, r.getD("total"), 0.001);
    }

    @Test
    public void failingStatementRollsBackTheWholeTransaction() {
        DBConn conn = new DBConn();
        DBUtil.run("insert into member_remark(member_remark_seq,member_seq,remark) values(?,-702,'a')",
                DBUtil.getNextValueFor("member_remark_seq", conn), conn);
        // A statement that fails marks the connection as not runnable.
        DBUtil.run("insert into no_such_table values(1)", conn);
        assertFalse(conn.isRunnable());
        // This statement runs after the failure; the commit still reports failure, and the first
        // insert is gone as well.
        DBUtil.run("insert into member_remark(member_remark_seq,member_seq,remark) values(-702,-702,'b')", conn);
        conn.commit();
        assertFalse(conn.isSuccessful());
        assertEquals(0, remarks(-702).size());

        // a count of values other than the count of ? fails too; a private connection still works after
        RecordList r = DBUtil.run("select remark from member_remark where member_seq=?", new Object[] { "1", "2" });
        // Two values for one ? make the run fail, and the result is an empty RecordList, not an
        // exception.
        assertEquals(0, r.size());
        assertEquals(1, DBUtil.run("select dummy from dual").size());
    }

    @Test
    public void sequences() {
        // A null connection runs each call on its own.
        int first = DBUtil.getNextValueFor("ac_year_seq", null);
        assertTrue(first > 0);
        // getCurValueFor returns the value the next getNextValueFor will give, not the last value
        // it gave, and sequence names ignore case. If first is 5, this reads 6 and the next call
        // also returns 6.
        assertEquals(first + 1, DBUtil.getCurValueFor("AC_YEAR_SEQ", null));
        assertEquals(first + 1, DBUtil.getNextValueFor("AC_YEAR_SEQ", null));
        // After setValueFor, both the current and the next value are the set value; with first 5,
        // both read 105.
        DBUtil.setValueFor("ac_year_seq", first + 100, null);
        assertEquals(first + 100, DBUtil.getCurValueFor("ac_year_seq", null));
        assertEquals(first + 100, DBUtil.getNextValueFor("ac_year_seq", null));
    }

    @Test
    public void whereClauseDropsEmptyConditions() {
        // The null, "" and -1 values are dropped with their conditions. "x" and the INTEGER 0
        // stay, so 0 does not count as empty but -1 does.
        SQLWhereClause c = new SQLWhereClause("and", new String[] { "a=?", "b=?", "c=?", "d=?", "e=?" },
                new Object[] { null, "x", "", new Integer(-1), new Integer(0) },
                new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER });
        // The kept conditions are joined by "and" after the opening word, with a leading space, so
        // the string can be added straight after a table name.
        assertEquals(" and b=? and e=?", c.getConds());
        assertEquals(2, c.getPrepValues().length);
        assertEquals("x", c.getPrepValues()[0]);
        assertEquals(new Integer(0), c.getPrepValues()[1]);
        assertEquals(Types.INTEGER, c.getPrepTypes()[1]);

        // Without a types array the clause still works, and "where" opens it while "and" joins the
        // rest.
        c = new SQLWhereClause("where", new String[] { "a=?", "b=?" }, new Object[] { "1", "2" });
        assertEquals(" where a=? and b=?", c.getConds());
        c = new SQLWhereClause("where", new String[] { "a=?" }, new String[] { "" });
        // When every condition is dropped, the opening word goes too, and the result is "".
        assertEquals("", c.getConds());
        assertEquals(0, c.getPrepValues().length);

        // the kept values fit the ? of the kept conditions
        c = new SQLWhereClause("where", new String[] { "name=?", "value=?" }, new Object[] { "currency_code", null });
        // The null value removes "value=?", so the one value left fits the one ? in "name=?" and
        // one config row matches.
        assertEquals(1, DBUtil.run("select value from config" + c.getConds(), c.getPrepValues()).size());
    }
}
