/*
 * Checks that TimeUtil passes null and bad input through as "" or null, and that it formats dates
 * as year-month-day and times as hour:minute. It also checks the month arithmetic around a
 * leap-year February: adjustMonth, getMonthStartDay, getMonthEndDay and adjustDate.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void nullPassesThrough() {
        assertEquals("", TimeUtil.getStringByDate(null));
        assertEquals("", TimeUtil.getStringByTime(null));
        assertEquals("", TimeUtil.getStringByDateTime(null));
        assertNull(TimeUtil.adjustDate(null, 1));
        assertNull(TimeUtil.adjustMonth(null, -1));
        assertNull(TimeUtil.getMonthStartDay(null));
        assertNull(TimeUtil.getDateByString(""));
        assertNull(TimeUtil.getDateByString(null));
        // An out-of-range month or hour is rejected with null, not rolled into the next year or
        // day.
        assertNull(TimeUtil.getDateByString("2026-13-01"));
        assertNull(TimeUtil.getDateByString("2026-01-01", "25:00"));
    }

    @Test
    public void datesAndMonths() {
        Timestamp t = TimeUtil.getDateByString("2024-03-15", "09:05");
        assertEquals("2024-03-15 09:05", TimeUtil.getStringByDateTime(t));
        assertEquals("09:05", TimeUtil.getStringByTime(t));
        // A date without a time is set to midnight.
        assertEquals("2024-03-15 00:00", TimeUtil.getStringByDateTime(TimeUtil.getDateByString("2024-03-15")));
        // previous month, as AccountActivityReportDialog defaults it
        Timestamp feb = TimeUtil.adjustMonth(TimeUtil.getMonthStartDay(t), -1);
        assertEquals("2024-02-01 00:00", TimeUtil.getStringByDateTime(feb));
        assertEquals("2024-02-29", TimeUtil.getStringByDate(TimeUtil.getMonthEndDay(feb)));
        // The day before the month start gives the same leap-year February 29 as getMonthEndDay.
        assertEquals("2024-02-29", TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getMonthStartDay(t), -1)));
        // getCurrentDate drops the time of day.
        assertEquals("00:00", TimeUtil.getStringByTime(TimeUtil.getCurrentDate()));
    }
}
