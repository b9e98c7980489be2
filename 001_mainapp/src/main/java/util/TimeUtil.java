package util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期時間工具: dates show as yyyy-MM-dd, times as HH:mm. A null date passes through: it gives ""
 * as text and null as a date.
 */
public class TimeUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm";

    private static String format(Timestamp t, String pattern) {
        return t == null ? "" : new SimpleDateFormat(pattern).format(t);
    }

    private static Timestamp parse(String s, String pattern) {
        if (s == null || s.trim().equals("")) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return new Timestamp(f.parse(s.trim()).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringByDate(Timestamp t) {
        return format(t, DATE_FORMAT);
    }

    public static String getStringByTime(Timestamp t) {
        return format(t, TIME_FORMAT);
    }

    public static String getStringByDateTime(Timestamp t) {
        return format(t, DATE_FORMAT + " " + TIME_FORMAT);
    }

    /**
     * yyyy-MM-dd at 00:00; null for empty or bad text.
     */
    public static Timestamp getDateByString(String date) {
        return parse(date, DATE_FORMAT);
    }

    /**
     * yyyy-MM-dd with HH:mm; null for empty or bad text.
     */
    public static Timestamp getDateByString(String date, String time) {
        if (date == null || time == null) {
            return null;
        }
        return parse(date.trim() + " " + time.trim(), DATE_FORMAT + " " + TIME_FORMAT);
    }

    private static Timestamp adjust(Timestamp t, int field, int amount) {
        if (t == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(t);
        c.add(field, amount);
        return new Timestamp(c.getTimeInMillis());
    }

    public static Timestamp adjustDate(Timestamp t, int days) {
        return adjust(t, Calendar.DATE, days);
    }

    public static Timestamp adjustMonth(Timestamp t, int months) {
        return adjust(t, Calendar.MONTH, months);
    }

    private static Calendar day(Timestamp t) {
        Calendar c = Calendar.getInstance();
        c.setTime(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The 1st of t's month at 00:00.
     */
    public static Timestamp getMonthStartDay(Timestamp t) {
        if (t == null) {
            return null;
        }
        Calendar c = day(t);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new Timestamp(c.getTimeInMillis());
    }

    /**
     * The last day of t's month at 00:00.
     */
    public static Timestamp getMonthEndDay(Timestamp t) {
        if (t == null) {
            return null;
        }
        Calendar c = day(t);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Timestamp(c.getTimeInMillis());
    }

    /**
     * Today at 00:00.
     */
    public static Timestamp getCurrentDate() {
        return new Timestamp(day(new Timestamp(System.currentTimeMillis())).getTimeInMillis());
    }
}
