/*
 * Reads shipped config rows as text, number and time, and checks that a missing key reads as "" or
 * -1.
 */
package system;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import database.TestDB;

import util.TimeUtil;

public class ConfigTest {

    @BeforeClass
    public static void setUp() {
        TestDB.init();
    }

    @Test
    public void shippedRowsReadAsTextNumberAndTime() {
        assertEquals("HK$", Config.getS(Config.currencyCode));
        assertEquals(Constants.DB_VERSION_USE, Config.getI(Config.dbVersion));
        assertEquals("08:00", TimeUtil.getStringByTime(Config.getT(Config.venueStartTime)));
        // A date value is read through getT as well.
        assertEquals("2026-12-17", TimeUtil.getStringByDate(Config.getT(Config.dbUpdateDate)));
        // The admin password is stored as the md5 of the text, not the text itself.
        assertEquals(util.Tools.md5("admin"), Config.getS(Config.adminPwd));
        assertEquals("", Config.getS("no_such_key"));
        assertEquals(-1, Config.getI("no_such_key"));
    }
}
