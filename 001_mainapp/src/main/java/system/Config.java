package system;

import java.sql.Timestamp;

import database.DBUtil;

import util.TimeUtil;

/**
 * System settings, kept as name/value rows of the config table; each key constant names a row.
 * Values are stored as text: numbers as digits, times as "yyyy-MM-dd HH:mm" or, for a time of day
 * alone, "HH:mm".
 */
public class Config {

    public static final String dbVersion = "db_version";
    public static final String dbUpdateDate = "db_update_date";
    public static final String adminPwd = "admin_pwd";
    public static final String companyName = "company_name";
    public static final String currencyCode = "currency_code";
    public static final String receiptIdFormat = "receipt_id_format";
    public static final String memberIdFormat = "member_id_format";
    public static final String memberIdCheckDigit = "member_id_check_digit";
    public static final String venueStartTime = "venue_start_time";
    public static final String venueEndTime = "venue_end_time";
    public static final String venueRequestApproval = "venue_request_approval";

    /**
     * The stored text, "" when the row or its value is missing.
     */
    public static String getS(String key) {
        return DBUtil.run("select value from config where name=?", key).getS("value", 0);
    }

    /**
     * The stored number, -1 when missing or not a number.
     */
    public static int getI(String key) {
        return DBUtil.run("select value from config where name=?", key).getI("value", 0);
    }

    /**
     * The stored time; a time of day alone falls on 1970-01-01. null when missing or not a time.
     */
    public static Timestamp getT(String key) {
        String[] v = getS(key).trim().split(" ");
        if (v.length == 2) {
            return TimeUtil.getDateByString(v[0], v[1]);
        }
        return TimeUtil.getDateByString("1970-01-01", v[0]);
    }

    public static void setS(String key, String value) {
        DBUtil.run("update config set value=? where name=?", new Object[] { value, key });
    }
}
