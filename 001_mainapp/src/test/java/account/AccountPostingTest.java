/*
 * Drives the accounting code end to end against the test database. setUp creates accounts and
 * balanced vouchers. The tests then post months, repost January, close the year and read the
 * generated spreadsheets. JUnit runs the methods in name order, t1 to t4, and each relies on what
 * the earlier ones left, both in the database and in the static jan, feb and year fields. Every
 * expected figure follows from the voucher amounts, so changing a voucher changes the numbers
 * asserted further down.
 */
package account;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import database.DBUtil;
import database.TestDB;
import util.ArrayListCreator;
import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

/**
 * Posting, year close and the reports over vouchers of Jan and Feb 1991, in this order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountPostingTest {
    /**
     * Sequence numbers: the accounts are set in setUp, jan and feb in t1Post, and year in
     * t3YearClose. Later tests read them as left.
     */
    static int cash, rev, exp, plr, jan, feb, year;

    @BeforeClass
    public static void setUp() {
        // Must come before the first Account call, since it points the database layer at the fresh
        // test database.
        TestDB.init();
        cash = Account.insert("H7A", "N", "H7 現金", -1, "A");
        rev = Account.insert("H7R", "N", "H7 奉獻收入", -1, "R");
        exp = Account.insert("H7E", "N", "H7 雜費", -1, "E");
        plr = Account.insert("H7C", "N", "H7 累積盈餘", -1, "C");
        // Only this voucher has a cheque number, which t1Post and the activity report look for.
        voucher("H7-1", "1991-01-10", "H7CHQ1", cash, rev, 100);
        voucher("H7-2", "1991-01-20", "", exp, cash, 30);
        voucher("H7-3", "1991-02-05", "", cash, rev, 50);
        // two groups whose children net to zero: +300 and -300
        int l = Account.insert("H7L", "Y", "H7 借款", -1, "L");
        // Debits the first child and credits the second by the same 300, so each child has a
        // balance while the group nets to zero. The expense group below repeats this.
        voucher("H7-Z1", "1991-01-15", "", Account.insert("H7L1", "N", "H7 借款甲", l, "L"), Account.insert("H7L2", "N", "H7 借款乙", l, "L"), 300);
        int g = Account.insert("H7G", "Y", "H7 活動費", -1, "E");
        voucher("H7-Z2", "1991-01-15", "", Account.insert("H7G1", "N", "H7 活動費甲", g, "E"), Account.insert("H7G2", "N", "H7 活動費乙", g, "E"), 300);
    }

    /**
     * Builds a two line voucher: a debit on one account and the same amount as a credit on the
     * other, so it always balances. The insert must return a positive result.
     */
    static void voucher(String id, String date, String cheque_no, int debit_ac, int credit_ac, double amount) {
        ArrayListCreator c = new ArrayListCreator(new String[] {"ac_seq", "debit", "credit", "remark"});
        c.add(new Object[] {new Integer(debit_ac), new Double(amount), new Double(0), id});
        c.add(new Object[] {new Integer(credit_ac), new Double(0), new Double(amount), id});
        assertTrue(Voucher.insert("", id, d(date), Voucher.STATUS__CP, cheque_no, "", c.getArrayList()) > 0);
    }

    static Timestamp d(String s) { return TimeUtil.getDateByString(s); }

    // one column of the ac_balance row of a month and account
    static double amount(int month, int ac_seq, String col) {
        RecordList r = DBUtil.run("select " + col + " from ac_balance where ac_month_seq=? and ac_seq=?",
                new Object[] {new Integer(month), new Integer(ac_seq)});
        // Reads row 0 only, as one row is expected for a month and account.
        return ArrayUtil.getDouble(col, 0, r);
    }

    static double bal(ArrayList balances, int ac_seq) {
        int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), balances);
        // An account absent from the list counts as a zero balance.
        return k == -1 ? 0 : ArrayUtil.getDouble("BALANCE", k, balances);
    }

    // 過帳 of the next months up to Feb 1991: ledger lines (with cheque_no) and balances
    @Test
    public void t1Post() {
        // Adds one month at a time from getNextMonthStartDate until the next start would fall
        // after 1 February 1991, so February is the last month posted.
        while (!AccountMonth.getNextMonthStartDate().after(d("1991-02-01"))) {
            Timestamp start = AccountMonth.getNextMonthStartDate();
            assertTrue(AccountMonth.insert(start, TimeUtil.getMonthEndDay(start)) > 0);
        }
        ArrayList months = AccountMonth.getAllMonths();
        // January and February are found by their start date among all months.
        jan = ArrayUtil.getInt("AC_MONTH_SEQ", ArrayUtil.indexOf("START_DATE", d("1991-01-01"), months), months);
        feb = ArrayUtil.getInt("AC_MONTH_SEQ", ArrayUtil.indexOf("START_DATE", d("1991-02-01"), months), months);
        assertEquals(d("1991-02-28"), new AccountMonth(feb).getEnd_date());

        RecordList lines = DBUtil.run("select id,cheque_no from ac_ledger where ac_month_seq=? and ac_seq=? order by date", new Object[] {new Integer(jan), new Integer(cash)});
        // Cash has H7-1 and H7-2 in January. Ordered by date, the cheque voucher of 10 January is
        // row 0.
        assertEquals(2, lines.size());
        assertEquals("H7CHQ1", lines.getS("cheque_no", 0));
        assertEquals(100, amount(jan, cash, "debit"), 0);
        assertEquals(30, amount(jan, cash, "credit"), 0);
        assertEquals(50, amount(feb, rev, "credit"), 0);
    }

    // 重新過帳 replaces the month's lines and balances
    @Test
    public void t2Repost() {
        voucher("H7-4", "1991-01-25", "", exp, cash, 20);
        assertTrue(AccountMonth.update(jan));
        assertEquals(3, DBUtil.run("select id from ac_ledger where ac_month_seq=? and ac_seq=?", new Object[] {new Integer(jan), new Integer(cash)}).size());
        // Cash credits are now 30 from H7-2 plus 20 from H7-4.
        assertEquals(50, amount(jan, cash, "credit"), 0);
    }

    // 年結 moves the revenue and expenses into the profit and loss account; a repost inside the
    // year runs it again as AccountMonthPostingDialog does
    @Test
    public void t3YearClose() {
        year = AccountYear.insert("H7 1991", d("1991-01-01"), d("1991-02-28"), feb, plr);
        assertTrue(year > 0);
        assertEquals(year, new AccountMonth(jan).getAc_year_seq());
        // Revenue closes with a debit of its credits, 100 + 50 = 150. Expenses close with a credit
        // of 30 + 20 = 50. The difference, 150 - 50 = 100, goes to the profit and loss account as
        // a credit.
        assertEquals(150, amount(feb, rev, "adj_debit"), 0);
        assertEquals(50, amount(feb, exp, "adj_credit"), 0);
        assertEquals(100, amount(feb, plr, "adj_credit"), 0);

        ArrayList acs = new ArrayList();
        acs.add(new Integer(rev));
        acs.add(new Integer(plr));
        ArrayList bf = AccountBalance.getBfBalances(d("1991-02-28"), acs);
        assertEquals(0, bal(bf, rev), 0);
        // Credits come out negative. After closing, revenue brings forward 0 and the profit and
        // loss account brings forward -100.
        assertEquals(-100, bal(bf, plr), 0);
        // -150 is the sum of the 100 and 50 revenue credits.
        assertEquals(-150, bal(AccountBalance.getPeriodBalances(d("1991-01-31"), d("1991-02-28"), acs), rev), 0);

        voucher("H7-5", "1991-02-10", "", cash, rev, 10);
        AccountMonth.update(feb);
        AccountYear y = new AccountYear(year);
        ArrayList months = AccountYear.getYearInfo(year);
        // The year is updated with its own name, first start date, last end date, last month and
        // profit and loss account. This reruns the close over the new voucher.
        assertTrue(AccountYear.update(year, y.getName(), ArrayUtil.getTimestamp("START_DATE", 0, months),
                ArrayUtil.getTimestamp("END_DATE", months.size() - 1, months),
                ArrayUtil.getInt("AC_MONTH_SEQ", months.size() - 1, months), y.getPlr_ac_seq()));
        assertEquals(d("1991-02-28"), DBUtil.run("select end_date from ac_year where ac_year_seq=?", year).getT("end_date", 0));
        // With H7-5 the revenue credits are 160, and the profit moved is 160 - 50 = 110.
        assertEquals(160, amount(feb, rev, "adj_debit"), 0);
        assertEquals(110, amount(feb, plr, "adj_credit"), 0);

        // Sequence -1 names no year, and its lock reads as the empty string.
        assertEquals("", new AccountYear(-1).getLock());
        AccountYear.setLock(year, "Y");
        assertEquals("Y", new AccountYear(year).getLock());
    }

    // 試算表, 資產負債表, 損益表 over Jan-Feb and the posted 分類帳列表, each an .xls; zero accounts
    // are hidden, but the children of a group that nets to zero keep their own rows
    @Test
    public void t4Reports() throws Exception {
        Sheet s = report(new Runnable() { public void run() { new TrialBalance(jan, feb, true, false); } });
        assertEquals(160, number(s, "H7R", 4), 0);	// 本期貸方
        // Cash has debits of 100 + 50 + 10 = 160, less credits of 30 + 20 = 50, which gives 110.
        assertEquals(110, number(s, "H7A", 5), 0);	// 累積借方
        // The loan group nets to zero, yet both children keep their rows with opposite 300
        // amounts.
        assertEquals(-300, number(s, "H7L1", 4), 0);
        assertEquals(300, number(s, "H7L2", 4), 0);
        assertEquals(-300, number(s, "H7G2", 3), 0);
        s = report(new Runnable() { public void run() { new BalanceSheet(jan, feb, true, false); } });
        assertEquals(110, number(s, "H7A", 2), 0);
        assertEquals(300, number(s, "H7L2", 2), 0);
        s = report(new Runnable() { public void run() { new IncomeStatement(jan, feb, true, false); } });
        // Expenses over both months: 30 + 20.
        assertEquals(50, number(s, "H7E", 2), 0);
        assertEquals(-300, number(s, "H7G2", 2), 0);
        s = report(new Runnable() { public void run() { new AccountActivityReport("H7A", "H7A", "", d("1991-01-01"), d("1991-02-28"), true, false); } });
        // The ledger line text joins the voucher id and its cheque number.
        assertNotNull(s.findCell("H7-1 支票#:H7CHQ1"));
        // a range open at one end keeps its other end
        s = report(new Runnable() { public void run() { new AccountActivityReport("", "H7E", "", d("1991-01-01"), d("1991-02-28"), true, false); } });
        assertNotNull(s.findCell("H7E H7 雜費"));
        // The range from the start up to H7E leaves out H7R, which sorts after it. The next
        // report, from H7R onward, leaves out H7E.
        assertNull(s.findCell("H7R H7 奉獻收入"));
        s = report(new Runnable() { public void run() { new AccountActivityReport("H7R", "", "", d("1991-01-01"), d("1991-02-28"), true, false); } });
        assertNotNull(s.findCell("H7R H7 奉獻收入"));
        assertNull(s.findCell("H7E H7 雜費"));
    }

    static Sheet report(Runnable r) throws Exception {
        // Points java.io.tmpdir at a new empty folder while the report runs, so the one file found
        // there is the report just written. The old value comes back in finally, even when the
        // report throws.
        File dir = Files.createTempDirectory("h7report").toFile();
        String tmp = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", dir.getPath() + File.separator);
        try {
            r.run();
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        File[] files = dir.listFiles();
        // Exactly one file is expected; none or several fails the test.
        assertEquals(1, files.length);
        return Workbook.getWorkbook(files[0]).getSheet(0);
    }

    // the amount in column col of the row whose account column starts with the id
    static double number(Sheet s, String id, int col) {
        for (int r = 0; r < s.getRows(); r++) {
            // The space after the id keeps H7L from matching a row of H7L1.
            if (s.getCell(0, r).getContents().trim().startsWith(id + " ")) {
                Cell c = s.getCell(col, r);
                // A blank or text cell reads as 0.
                return c instanceof NumberCell ? ((NumberCell) c).getValue() : 0;
            }
        }
        fail(id + " not in the report");
        // fail throws, so this return is never reached; Java still requires it.
        return 0;
    }
}
