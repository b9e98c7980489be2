/*
 * Exercises the venue module against the test database: saving and editing venues with their
 * equipment rows, the free-equipment list, and venue requests through their whole life of waiting,
 * approved and cancelled. setUp seeds one applicant member and one ACTIVITY master code, and every
 * test uses them. The equipment and newVenue helpers build rows in the shape the venue dialog uses
 * and pass them to Venue.insert. Each test creates its own venue and finds its rows by the
 * returned seq, so rows from other tests in the same database do not disturb the assertions.
 */
package venue;

import static org.junit.Assert.*;

import database.DBUtil;
import database.TestDB;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ui.ComboBoxCN;
import ui.ComboBoxNV;

import util.ArrayUtil;
import util.TimeUtil;

import static system.Messages.*;

public class VenueTest {
    static int member_seq;

    @BeforeClass
    public static void setUp() {
        TestDB.init();
        // The seq comes from the database sequence, so repeated runs against the same database do
        // not clash on the member key; the member_id is derived from it for the same reason.
        member_seq = DBUtil.getNextValueFor("member_seq", null);
        DBUtil.run("insert into member(member_seq,member_id,name_chi,name_eng) values(?,?,?,?)",
                new Object[] { new Integer(member_seq), "H5V" + member_seq, "場地申請人", "Applicant" });
        // The request search is expected to show this code's name as PURPOSE, which is how the
        // request test checks the join.
        DBUtil.run("insert into master_code(code,code_group,name,display_order,default_item,status) values(?,?,?,?,?,?)",
                new Object[] { "H5VMEET", "ACTIVITY", "場地聚會", new Integer(1), "N", "A" });
    }

    /** A row as VenueInfoDialog.onAddItem builds it, with the name typed in. */
    static HashMap equipment(String name, double qty) {
        HashMap h = new HashMap();
        // -1 is the seq a row carries before it is saved; Venue.insert and Venue.update are
        // expected to insert such rows, as the added third row in venueWithEquipment shows.
        h.put(VenueEquipment.VENUE_EQUIPMENT_SEQ, new Integer(-1));
        h.put(VenueEquipment.NAME, name);
        h.put(VenueEquipment.DESC, "");
        // new BigDecimal(double) is exact for the whole numbers the tests pass, so a qty of 4
        // stays 4.
        h.put(VenueEquipment.QTY, new BigDecimal(qty));
        h.put(VenueEquipment.UNIT, "個");
        h.put(VenueEquipment.STATUS, "A");
        return h;
    }

    static int newVenue(String name, int capacity, HashMap[] equipments) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < equipments.length; i++) items.add(equipments[i]);
        // Returns the new venue's seq; the fixed arguments besides name, status "A" and capacity
        // are passed through unchanged by every test.
        return Venue.insert(name, "", "A", capacity, 3, "N", items);
    }

    // V1-V3: a venue with its equipment is listed, and a save syncs the equipment rows
    @Test
    public void venueWithEquipment() {
        int seq = newVenue("H5 禮堂", 200, new HashMap[] { equipment("咪", 4), equipment("投影機", 1) });
        assertTrue(seq > 0);
        ArrayList list = Venue.search();
        // The row is located by seq rather than by position because other tests add venues to the
        // same list; indexOf gives -1 when nothing matches.
        int row = ArrayUtil.indexOf("VENUE_SEQ", new Integer(seq), list);
        assertEquals("H5 禮堂", ArrayUtil.getString("NAME", row, list));
        // The stored status "A" is expected to come back from search as its display text.
        assertEquals("使用中", ArrayUtil.getString("STATUS", row, list));

        Venue v = new Venue(seq);
        assertEquals(200, v.getUser_capacity());
        ArrayList items = new VenueEquipment(seq).getItems();
        assertEquals(2, items.size());

        // edit the first row, drop the second, add a third, as the dialog's table would
        ArrayUtil.setString(VenueEquipment.QTY, "6", 0, items);
        items.remove(1);
        items.add(equipment("白板", 2));
        // The status changes from "A" to "D" and the capacity from 200 to 180; update is expected
        // to return the same seq it was given.
        assertEquals(seq, Venue.update(seq, "H5 禮堂", "", "D", 180, 3, "N", items));

        items = new VenueEquipment(seq).getItems();
        // Two rows remain: the removed row was deleted, the edited one kept, and the -1 row
        // inserted after it, so the order is 咪 then 白板.
        assertEquals(2, items.size());
        assertEquals("咪", ArrayUtil.getString("NAME", 0, items));
        assertEquals(6.0, ArrayUtil.getDouble("QTY", 0, items), 0.001);
        assertEquals("白板", ArrayUtil.getString("NAME", 1, items));
        assertEquals("D", new Venue(seq).getStatus());
    }

    // V4: free equipment is kept under -2, out of the venue list, and offered with every venue
    @Test
    public void freeEquipment() {
        ArrayList free = new VenueEquipment(Venue.FREE_EQUIPMENT_SEQ).getItems();
        free.add(equipment("H5 流動椅", 30));
        Venue.updateFreeEquipment(free);
        // The free-equipment holder seq must not appear as a venue in search, so indexOf must
        // return -1.
        assertEquals(-1, ArrayUtil.indexOf("VENUE_SEQ", new Integer(Venue.FREE_EQUIPMENT_SEQ), Venue.search()));

        int seq = newVenue("H5 小房", 10, new HashMap[] { equipment("H5 桌", 2) });
        ArrayList avail = VenueEquipment.getAvailableEquipments(seq);
        // The venue's own equipment comes first in the available list.
        assertEquals("H5 桌", ArrayUtil.getString("NAME", 0, avail));
        // Free equipment is appended after the venue's own items with the suffix "(流動設備)" on its
        // name, hence index greater than 0.
        assertTrue(ArrayUtil.indexOf("NAME", "H5 流動椅(流動設備)", avail) > 0);
    }

    static Timestamp at(String date, String time) {
        return TimeUtil.getDateByString(date, time);
    }

    static ArrayList requestEquipment(int venue_equipment_seq, double qty) {
        ArrayList items = new ArrayList();
        HashMap item = new HashMap();
        item.put(VenueRequestEquipment.VENUE_REQUEST_EQUIPMENT_SEQ, new Integer(-1));
        item.put(VenueEquipment.VENUE_EQUIPMENT_SEQ, new Integer(venue_equipment_seq));
        item.put("qty", new BigDecimal(qty));
        items.add(item);
        return items;
    }

    // R1-R3: a request is saved with its equipment, found by its search, blocks an overlapping
    // one, and stops blocking once cancelled
    @Test
    public void requestOverlapAndStatus() {
        int venue_seq = newVenue("H5 副堂", 50, new HashMap[] { equipment("H5 琴", 1) });
        // The venue has a single equipment row, so row 0 is the one the request borrows.
        int ve_seq = ArrayUtil.getInt("VENUE_EQUIPMENT_SEQ", 0, new VenueEquipment(venue_seq).getItems());
        Timestamp today = TimeUtil.getCurrentDate();
        VenueRequest.insert(venue_seq, VenueRequest.STATUS__WA, member_seq, today,
                at("2031-03-05", "10:00"), at("2031-03-05", "12:00"), "H5VMEET", "練詩", 20,
                requestEquipment(ve_seq, 1));

        // A search from and to midnight of the same day still finds the 10:00 request, so the
        // search compares by date rather than by exact time.
        ArrayList found = VenueRequest.search(venue_seq, VenueRequest.STATUS__WA,
                at("2031-03-05", "00:00"), at("2031-03-05", "00:00"));
        assertEquals(1, found.size());
        assertEquals("待批准", ArrayUtil.getString("STATUS", 0, found));
        assertEquals("10:00", ArrayUtil.getString("START_TIME", 0, found));
        assertEquals("場地聚會", ArrayUtil.getString("PURPOSE", 0, found));
        assertEquals("場地申請人", ArrayUtil.getString("MEMBER_NAME", 0, found));
        int req_seq = ArrayUtil.getInt("VENUE_REQUEST_SEQ", 0, found);
        ArrayList eq = new VenueRequestEquipment(req_seq).getItems();
        assertEquals(1, eq.size());
        // MAX_QTY is 1.0, matching the quantity of 1 given to the venue's only equipment item.
        assertEquals(1.0, ArrayUtil.getDouble("MAX_QTY", 0, eq), 0.001);

        // 11:00-13:00 overlaps, 12:30-14:00 does not, and the request never clashes with itself
        assertEquals(1, VenueRequest.getOverlappedRequests(-1, venue_seq,
                at("2031-03-05", "11:00"), at("2031-03-05", "13:00")).size());
        assertEquals(0, VenueRequest.getOverlappedRequests(-1, venue_seq,
                at("2031-03-05", "12:30"), at("2031-03-05", "14:00")).size());
        // Passing the request's own seq excludes it, so an edit of a request does not clash with
        // itself.
        assertEquals(0, VenueRequest.getOverlappedRequests(req_seq, venue_seq,
                at("2031-03-05", "11:00"), at("2031-03-05", "13:00")).size());

        // approve: the approval date is stamped and the equipment kept
        VenueRequest.update(req_seq, venue_seq, VenueRequest.STATUS__AP, member_seq, today,
                at("2031-03-05", "10:00"), at("2031-03-05", "12:00"), "H5VMEET", "練詩", 20, eq);
        VenueRequest r = new VenueRequest(req_seq);
        assertEquals(VenueRequest.STATUS__AP, r.getStatus());
        assertNotNull(r.getApprove_date());
        assertEquals(1, new VenueRequestEquipment(req_seq).getItems().size());

        // cancel: the slot is free again
        VenueRequest.update(req_seq, venue_seq, VenueRequest.STATUS__CL, member_seq, today,
                at("2031-03-05", "10:00"), at("2031-03-05", "12:00"), "H5VMEET", "練詩", 20, new ArrayList());
        assertEquals(0, VenueRequest.getOverlappedRequests(-1, venue_seq,
                at("2031-03-05", "11:00"), at("2031-03-05", "13:00")).size());
        assertEquals(0, new VenueRequestEquipment(req_seq).getItems().size());
        // A null end date is accepted by search, and the cancelled request is still found under
        // STATUS__CL.
        assertEquals(1, VenueRequest.search(venue_seq, VenueRequest.STATUS__CL, at("2031-03-05", "00:00"), null).size());
    }

    // R4: the request dialog refuses an end time before the start time, and saves nothing
    @Test
    public void requestEndBeforeStart() {
        // The dialog needs a display, so the test is skipped rather than failed on a headless
        // machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        int venue_seq = newVenue("H5 側堂", 50, new HashMap[0]);
        // Puts the applicant into member group 1 with dates spanning 2000 to 2999, which covers
        // every date the dialog is given.
        DBUtil.run("insert into member_group_member(member_group_member_seq,member_group_seq,member_seq,start_date,end_date,remark) values(?,1,?,?,?,?)",
                new Object[] { new Integer(DBUtil.getNextValueFor("member_group_member_seq", null)), new Integer(member_seq),
                        TimeUtil.getDateByString("2000-01-01"), TimeUtil.getDateByString("2999-12-31"), "" });
        // -1 opens the dialog for a new request.
        VenueRequestInfoDialog d = new VenueRequestInfoDialog(null, -1, false);
        ((ComboBoxNV) field(d, "venueNV")).setItemSelected(venue_seq);
        setText(d, "dateDT", "2031-03-06");
        setText(d, "start_timeTT", "11:00");
        setText(d, "end_timeTT", "10:00");
        ((ComboBoxCN) field(d, "purposeCN")).setSelectedCode("H5VMEET");
        setText(d, "user_numTF", "5");
        ((ComboBoxNV) field(d, "memberNV")).setItemSelected(member_seq);
        setText(d, "entry_dateDT", "2031-03-01");
        // Clicking save with an end of 10:00 before a start of 11:00 must give the
        // end-before-start message.
        assertTrue(answer(() -> ((JButton) field(d, "saveB")).doClick()).contains("使用時間(結束)不可早於使用時間(開始)"));
        // An empty status string is passed to search, and nothing may be found for that day, which
        // shows the refused save wrote no row.
        assertEquals(0, VenueRequest.search(venue_seq, "", at("2031-03-06", "00:00"), null).size());
        d.dispose();
    }
}
