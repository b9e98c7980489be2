/*
 * Checks receipts end to end against the test database: saving, searching, editing and cancelling
 * them, the PDF printout of a date range and a member's offering certificate. setUp prepares the
 * database and points java.io.tmpdir at a fresh folder. It also adds one member and a receipt
 * sub-type code, and every row built by item uses that code. Printouts land in the fresh folder,
 * and newest reads them back. Each test works on its own date, so a search or printout over one
 * date range does not pick up receipts from another test.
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

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

import system.Config;

import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;

public class ReceiptTest {
    static int member_seq;
    static File out;

    @BeforeClass
    public static void setUp() throws Exception {
        // The database has to be ready before the sequence lookup and the inserts below.
        TestDB.init();
        // printouts are written to java.io.tmpdir
        out = Files.createTempDirectory("h6out").toFile();
        System.setProperty("java.io.tmpdir", out.getPath() + File.separator);
        // The donor's seq is kept in a static field because both receiptJob and
        // offeringCertificate attach receipts to this one member.
        member_seq = DBUtil.getNextValueFor("member_seq", null);
        DBUtil.run("insert into member(member_seq,member_id,name_chi,name_eng) values(?,?,?,?)",
                new Object[] { new Integer(member_seq), "H6R" + member_seq, "奉獻者", "H6 Donor" });
        // Status "A" and the RECEIPT_SUB_TYPE group make H6TITHE a sub-type code that item can put
        // on every row.
        DBUtil.run("insert into master_code(code,code_group,name,display_order,default_item,status) values(?,?,?,?,?,?)",
                new Object[] { "H6TITHE", "RECEIPT_SUB_TYPE", "十一奉獻", new Integer(1), "N", "A" });
    }

    /** A row as ReceiptInfoDialog.addNewItem builds it, filled in. */
    static HashMap item(String type, String note, double amount) {
        HashMap h = new HashMap();
        // -1 marks a row with no stored item yet, unlike the rows that getItems reads back in
        // receiptJob.
        h.put(ReceiptItem.RECEIPT_ITEM_SEQ, new Integer(-1));
        h.put(ReceiptItem.TYPE, type);
        h.put(ReceiptItem.SUB_TYPE, "H6TITHE");
        h.put(ReceiptItem.NOTE, note);
        // The BigDecimal is built from a double, but every amount used here (100, 20.5, 30, 200…)
        // is exact in binary, so the totals compare cleanly.
        h.put(ReceiptItem.AMOUNT, new BigDecimal(amount));
        return h;
    }

    static ArrayList items(HashMap... rows) {
        ArrayList v = new ArrayList();
        for (int i = 0; i < rows.length; i++) v.add(rows[i]);
        return v;
    }

    /**
     * Takes the next id in the configured receipt format, stores the receipt with the other text
     * arguments empty, and returns the new seq.
     */
    static int newReceipt(String status, Timestamp date, String offer_from, int member, ArrayList items) {
        String id = Tools.getNextID(Config.getS(Config.receiptIdFormat), "receipt", "id");
        return Receipt.insert(id, date, status, offer_from, "", member, "", items);
    }

    /**
     * Returns the file with this extension that has the latest modification time, or null if none
     * has been written; with >= a tie goes to the later file in the listing.
     */
    static File newest(String ext) {
        File found = null;
        File[] files = out.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(ext) && (found == null || files[i].lastModified() >= found.lastModified())) found = files[i];
        }
        return found;
    }

    // jobs 1-3: a new receipt takes the next id, is found by 茲收到 and date, then is edited and cancelled
    @Test
    public void receiptJob() {
        Timestamp day = TimeUtil.getDateByString("2031-03-05");
        String fmt = Config.getS(Config.receiptIdFormat);
        String id = Tools.getNextID(fmt, "receipt", "id");
        // One offering of 100 and one charge of 20.5, so the receipt total is 120.5.
        int seq = Receipt.insert(id, day, Receipt.STATUS__CP, "H6 Donor 奉獻者", "", member_seq, "",
                items(item(Receipt.TYPE__OFFERING, "十一奉獻", 100), item(Receipt.TYPE__CHARGE, "營費", 20.5)));
        assertTrue(seq > 0);
        // Once the id is stored, getNextID must move past it.
        assertNotEquals(id, Tools.getNextID(fmt, "receipt", "id"));
        // The second argument of existID leaves one receipt out of the check, so a receipt being
        // edited does not clash with its own id.
        assertTrue(Receipt.existID(id, -1));
        assertFalse(Receipt.existID(id, seq));

        // The lower-case text still finds the mixed-case 茲收到 name "H6 Donor 奉獻者", and a range of
        // one day includes receipts on that day.
        ArrayList r = Receipt.search("h6 donor", day, day);
        assertEquals(1, r.size());
        assertEquals(id, ArrayUtil.getString("ID", 0, r));
        assertEquals(120.5, ArrayUtil.getDouble("TOTAL", 0, r), 0.001);
        assertEquals("已確定", ArrayUtil.getString("STATUS", 0, r));
        // The next day finds nothing, so the date range really filters.
        assertTrue(Receipt.search("h6 donor", TimeUtil.adjustDate(day, 1), TimeUtil.adjustDate(day, 1)).isEmpty());

        // cancel it, dropping the charge and adding an offering, as the dialog's table would
        ArrayList v = new ReceiptItem(seq).getItems();
        // Dropping the 20.5 charge and adding a 30 offering leaves 100 + 30 = 130.
        v.remove(ArrayUtil.indexOf("TYPE", Receipt.TYPE__CHARGE, v));
        v.add(item(Receipt.TYPE__OFFERING, "感恩", 30));
        assertEquals(seq, Receipt.update(seq, id, day, Receipt.STATUS__CL, "H6 Donor 奉獻者", "", member_seq, "", v));
        r = Receipt.search("h6 donor", day, day);
        assertEquals(130, ArrayUtil.getDouble("TOTAL", 0, r), 0.001);
        // A cancelled receipt is still found by search, now with the status 已取消.
        assertEquals("已取消", ArrayUtil.getString("STATUS", 0, r));
        // Two rows remain: the kept 100 offering and the new 30 row.
        assertEquals(2, new ReceiptItem(seq).getItems().size());
    }

    // job 4: the confirmed receipts of a date range print one page each; a cancelled one is left out
    @Test
    public void receiptPdf() throws Exception {
        Timestamp day = TimeUtil.getDateByString("2031-04-07");
        // Three receipts on the same day, none tied to a member (-1); only the two with status CP
        // should print.
        newReceipt(Receipt.STATUS__CP, day, "H6 甲", -1, items(item(Receipt.TYPE__OFFERING, "十一奉獻", 10)));
        newReceipt(Receipt.STATUS__CP, day, "H6 乙", -1, items(item(Receipt.TYPE__OFFERING, "十一奉獻", 20)));
        newReceipt(Receipt.STATUS__CL, day, "H6 丙", -1, items(item(Receipt.TYPE__OFFERING, "十一奉獻", 30)));
        // Both text arguments are empty and the range is the single day.
        assertTrue(new ReceiptPrintout("", "", day, day).genFile());
        // One page each for 甲 and 乙; the cancelled 丙 receipt adds no page.
        assertEquals(2, new PdfReader(newest(".pdf").getPath()).getNumberOfPages());
        // a file that cannot be written is not reported as printed
        String tmp = System.getProperty("java.io.tmpdir");
        // Points the output at a folder that does not exist, so the file cannot be created.
        System.setProperty("java.io.tmpdir", new File(tmp, "h6none").getPath() + File.separator);
        try {
            assertFalse(new ReceiptPrintout("", "", day, day).genFile());
        } finally {
            // Restored so that later tests write into out again.
            System.setProperty("java.io.tmpdir", tmp);
        }
    }

    // job 5: the offering certificate of a member totals the confirmed offerings of the period
    @Test
    public void offeringCertificate() throws Exception {
        Timestamp day = TimeUtil.getDateByString("2031-05-09");
        // For this member: a confirmed offering of 200, a charge of 50, and a cancelled offering
        // of 999.
        newReceipt(Receipt.STATUS__CP, day, "H6 Donor", member_seq,
                items(item(Receipt.TYPE__OFFERING, "十一奉獻", 200), item(Receipt.TYPE__CHARGE, "營費", 50)));
        newReceipt(Receipt.STATUS__CL, day, "H6 Donor", member_seq, items(item(Receipt.TYPE__OFFERING, "十一奉獻", 999)));
        // The constructor alone writes the .xls; the May range covers the day of both receipts.
        new OfferingPrintout(member_seq, TimeUtil.getDateByString("2031-05-01"), TimeUtil.getDateByString("2031-05-31"));

        // jxl's getCell takes the column first and then the row.
        Sheet s = Workbook.getWorkbook(newest(".xls")).getSheet(0);
        assertEquals("奉獻證明書", s.getCell(0, 0).getContents());
        assertTrue(s.getCell(0, 2).getContents().contains("H6 Donor 奉獻者"));
        assertEquals("總金額:", s.getCell(3, 5).getContents());
        // Only the confirmed offering counts: 200, with the 50 charge and the cancelled 999 left
        // out; commas are stripped as thousands separators before parsing.
        assertEquals(200, Double.parseDouble(s.getCell(4, 5).getContents().replace(",", "")), 0.001);
    }
}
