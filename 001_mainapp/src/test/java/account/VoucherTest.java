/*
 * Checks accounts, vouchers, voucher PDFs and voucher templates against the test database. setUp
 * points java.io.tmpdir at a fresh folder and builds two top-level accounts, each with one child.
 * The children are an asset cash account and an expense rent account, and their seqs are kept in
 * static fields. lines builds a balanced pair, debiting rent and crediting cash by the same
 * amount, and the voucher and template tests share it. Confirmed vouchers are checked through the
 * ac_ledger_vw view as well as through Voucher's own search.
 */
package account;

import static org.junit.Assert.*;

import com.lowagie.text.pdf.PdfReader;

import database.DBUtil;
import database.TestDB;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class VoucherTest {
    static int cash, rent;
    static File out;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDB.init();
        // Only voucherPdf writes here, and it expects the folder to hold nothing but its own PDF.
        out = Files.createTempDirectory("h6vout").toFile();
        System.setProperty("java.io.tmpdir", out.getPath() + File.separator);
        // Top-level accounts take -1 as parent and "Y"; their children take the parent's seq and
        // "N"; "A" and "E" are the type codes.
        int assets = Account.insert("H6V1", "Y", "H6 資產", -1, "A");
        cash = Account.insert("H6V101", "N", "H6 現金", assets, "A");
        int expense = Account.insert("H6V5", "Y", "H6 支出", -1, "E");
        rent = Account.insert("H6V501", "N", "H6 租金", expense, "E");
    }

    /** A line as VoucherInfoDialog.addNewItem builds it, filled in. */
    static HashMap line(int ac_seq, double debit, double credit) {
        // Keys are lower-case here, matching the lines that Voucher.getItems returns and that
        // voucherJob passes straight back to update.
        HashMap h = new HashMap();
        h.put("ac_seq", new Integer(ac_seq));
        h.put("debit", new BigDecimal(debit));
        h.put("credit", new BigDecimal(credit));
        h.put("remark", "H6");
        return h;
    }

    /**
     * Debit and credit are equal, so the voucher balances; templateJob passes 0 so the amounts can
     * be typed in later.
     */
    static ArrayList lines(double amount) {
        ArrayList v = new ArrayList();
        v.add(line(rent, amount, 0));
        v.add(line(cash, 0, amount));
        return v;
    }

    // jobs 11-12: accounts under a parent; the parent is locked once it has children; ids are unique
    @Test
    public void accountJob() {
        int parent = Account.insert("H6A1", "Y", "H6 銀行", -1, "A");
        int child = Account.insert("H6A101", "N", "H6 往來戶口", parent, "A");
        // "h6a10" matches H6A101 but not H6A1, so only the child is found; its type code "A" comes
        // back as 資產.
        ArrayList r = Account.search("h6a10", "");
        assertEquals(1, r.size());
        assertEquals(child, ArrayUtil.getInt("ac_seq", 0, r));
        assertEquals("資產", ArrayUtil.getString("type", 0, r));

        // Only the parent has a child; a leaf and the non-existent seq -1 both give false.
        assertTrue(Account.existChild(parent));
        assertFalse(Account.existChild(child));
        assertFalse(Account.existChild(-1));
        assertEquals(child, Account.getAc_seq("H6A101"));
        // An unknown id gives -1 rather than failing.
        assertEquals(-1, Account.getAc_seq("H6NONE"));
        assertEquals(-1, new Account(parent).getParent_ac_seq());

        // update returns the same seq and can change the id, as the reads that follow confirm.
        assertEquals(child, Account.update(child, "H6A102", "N", "H6 儲蓄戶口", parent, "A"));
        Account a = new Account(child);
        assertEquals("H6A102", a.getId());
        assertEquals("H6 儲蓄戶口", a.getName());
        assertEquals(parent, a.getParent_ac_seq());
        // getAllChildAccounts lists the leaf and not the parent, and getAllParentAccounts lists
        // the parent; these rows use the upper-case key AC_SEQ.
        assertTrue(ArrayUtil.indexOf("AC_SEQ", new Integer(child), Account.getAllChildAccounts()) != -1);
        assertEquals(-1, ArrayUtil.indexOf("AC_SEQ", new Integer(parent), Account.getAllChildAccounts()));
        assertTrue(ArrayUtil.indexOf("AC_SEQ", new Integer(parent), Account.getAllParentAccounts()) != -1);
    }

    // jobs 7-8: a voucher with its prefix id is found by id, account and date; its lines feed
    // ac_ledger_vw until it is cancelled
    @Test
    public void voucherJob() {
        Timestamp day = TimeUtil.getDateByString("2031-06-10");
        // Each # is one digit of a counter; no ac_doc id yet has the H6JV prefix, so the first id
        // is H6JV00001.
        String id = Tools.getNextID("H6JV#####", "ac_doc", "id");
        assertEquals("H6JV00001", id);
        // The prefix is passed separately from the full id; the 800 lines debit rent and credit
        // cash.
        int seq = Voucher.insert("H6JV", id, day, Voucher.STATUS__CP, "CHQ9", "六月租金", lines(800));
        assertTrue(seq > 0);
        assertEquals("H6JV00002", Tools.getNextID("H6JV#####", "ac_doc", "id"));
        assertTrue(Voucher.existID(id, -1));
        assertFalse(Voucher.existID(id, seq));

        // null dates leave the range open; the amount is one side of the balanced voucher (800),
        // and selected starts at "N", so nothing is ticked.
        RecordList r = Voucher.search("h6jv", "", null, null);
        assertEquals(1, r.size());
        assertEquals(seq, r.getI("ac_doc_seq", 0));
        assertEquals(800, ArrayUtil.getDouble("amount", 0, r), 0.001);
        assertEquals("已確定", r.getS("status", 0));
        assertEquals("N", r.getS("selected", 0));
        // The account filter takes an exact account id: the cash leaf H6V101 matches, but its
        // parent H6V1 does not.
        assertEquals(1, Voucher.search(id, "H6V101", day, day).size());
        assertTrue(Voucher.search(id, "H6V1", day, day).isEmpty());
        // A start one day after the voucher and no end date leave nothing.
        assertTrue(Voucher.search(id, "", TimeUtil.adjustDate(day, 1), null).isEmpty());

        // Ordered by item seq, the rent debit comes first; the second line carries the voucher's
        // cheque number.
        RecordList vw = DBUtil.run("select ac_seq,debit,credit,cheque_no from ac_ledger_vw where ac_doc_seq=? order by ac_item_seq", seq);
        assertEquals(2, vw.size());
        assertEquals(rent, vw.getI("ac_seq", 0));
        assertEquals(800, ArrayUtil.getDouble("debit", 0, vw), 0.001);
        assertEquals("CHQ9", vw.getS("cheque_no", 1));

        // The stored lines are fed back unchanged and only the status moves to CL.
        assertEquals(seq, Voucher.update(seq, "H6JV", id, day, Voucher.STATUS__CL, "CHQ9", "六月租金", Voucher.getItems(seq)));
        assertEquals("已取消", Voucher.search(id, "", null, null).getS("status", 0));
        // A cancelled voucher drops out of the ledger view, yet its two lines stay stored.
        assertTrue(DBUtil.run("select ac_seq from ac_ledger_vw where ac_doc_seq=?", seq).isEmpty());
        assertEquals(2, Voucher.getItems(seq).size());
    }

    // job 9: the ticked vouchers print one page each
    @Test
    public void voucherPdf() throws Exception {
        Timestamp day = TimeUtil.getDateByString("2031-07-01");
        ArrayList seqs = new ArrayList();
        seqs.add(new Integer(Voucher.insert("H6PV", "H6PV00001", day, Voucher.STATUS__CP, "", "", lines(10))));
        seqs.add(new Integer(Voucher.insert("H6PV", "H6PV00002", day, Voucher.STATUS__CP, "", "", lines(20))));
        // One printout for a list of voucher seqs.
        assertTrue(new VoucherPrintout(seqs).genFile());
        File[] pdfs = out.listFiles();
        // No other test in this class writes files, so out holds just this PDF, with one page per
        // voucher.
        assertEquals(1, pdfs.length);
        assertEquals(2, new PdfReader(pdfs[0].getPath()).getNumberOfPages());
    }

    // job 10: a template keeps a name and lines; a new voucher is filled from its lines
    @Test
    public void templateJob() {
        // A template stores the accounts of the lines with zero amounts.
        int t = VouTemplate.insert("H6 每月租金", lines(0));
        assertTrue(t > 0);
        RecordList r = VouTemplate.search("h6 每月");
        assertEquals(1, r.size());
        assertEquals(t, r.getI("vou_template_seq", 0));

        ArrayList v = VouTemplate.getItems(t);
        // Drops the cash line, so after the update only the rent line remains.
        v.remove(1);
        assertEquals(t, VouTemplate.update(t, "H6 每月租金(新)", v));
        assertEquals("H6 每月租金(新)", new VouTemplate(t).getName());
        assertEquals(1, VouTemplate.getItems(t).size());
        // Puts both lines back, because the fill below needs rent and cash.
        assertEquals(t, VouTemplate.update(t, "H6 每月租金(新)", lines(0)));

        // VoucherInfoDialog.onSelectTemplate puts these rows in its table; the amounts are typed in
        RecordList items = VouTemplate.getItems(t);
        // Typing 500 into the debit of the rent row and the credit of the cash row keeps the
        // voucher balanced.
        ArrayUtil.setObject("debit", new BigDecimal(500), 0, items);
        ArrayUtil.setObject("credit", new BigDecimal(500), 1, items);
        int seq = Voucher.insert("H6TV", "H6TV00001", TimeUtil.getDateByString("2031-08-01"), Voucher.STATUS__CP, "", "", items);
        RecordList saved = Voucher.getItems(seq);
        assertEquals(2, saved.size());
        // The saved lines keep the template's order and accounts.
        assertEquals(rent, saved.getI("ac_seq", 0));
        assertEquals(cash, saved.getI("ac_seq", 1));
        assertEquals(500, ArrayUtil.getDouble("credit", 1, saved), 0.001);
    }
}
