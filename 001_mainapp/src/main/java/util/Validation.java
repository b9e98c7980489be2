package util;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 資料驗證: add each value with its field name and rules, then isValid, which shows every failure
 * in one message. Rules, comma separated and checked in order, stopping at the first that fails:
 * R required; RT the value must be true (the label is then the whole message); D date
 * (yyyy-MM-dd); T time (HH:mm); I integer; F number; GTZ greater than zero; GEZ zero or more;
 * CBNVIR a combo box item must be chosen (index or value above 0). Without R an empty value passes
 * the other rules.
 */
public class Validation {

    private ArrayList gErrors = new ArrayList();

    public void add(boolean value, String label, String rules) {
        add(String.valueOf(value), label, rules);
    }

    public void add(int value, String label, String rules) {
        add(String.valueOf(value), label, rules);
    }

    public void add(double value, String label, String rules) {
        add(Arith.formatDouble(value), label, rules);
    }

    public void add(String value, String label, String rules) {
        String v = value == null ? "" : value.trim();
        String[] r = rules.split(",");
        for (int i = 0; i < r.length; i++) {
            String rule = r[i].trim();
            String error = null;
            if (rule.equals("RT")) {
                error = v.equals("true") ? null : label;
            } else if (rule.equals("R")) {
                error = v.equals("") ? label + " 不可空白" : null;
            } else if (v.equals("")) {
                break;
            } else if (rule.equals("D")) {
                error = TimeUtil.getDateByString(v) != null ? null : label + " 格式錯誤 (年-月-日)";
            } else if (rule.equals("T")) {
                error = TimeUtil.getDateByString("2000-01-01", v) != null ? null : label + " 格式錯誤 (時:分)";
            } else if (rule.equals("I")) {
                error = v.matches("-?[0-9]{1,9}") ? null : label + " 必須是整數";
            } else if (rule.equals("F")) {
                error = number(v) != null ? null : label + " 必須是數字";
            } else if (rule.equals("GTZ")) {
                error = number(v) != null && number(v).signum() > 0 ? null : label + " 必須大於零";
            } else if (rule.equals("GEZ")) {
                error = number(v) != null && number(v).signum() >= 0 ? null : label + " 不可小於零";
            } else if (rule.equals("CBNVIR")) {
                error = number(v) != null && number(v).signum() > 0 ? null : "請選擇" + label;
            }
            if (error != null) {
                gErrors.add(error);
                break;
            }
        }
    }

    private static BigDecimal number(String v) {
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * false, after showing the failures, when any rule failed
     */
    public boolean isValid() {
        if (gErrors.isEmpty()) {
            return true;
        }
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < gErrors.size(); i++) {
            msg.append(i == 0 ? "" : "\n").append(gErrors.get(i));
        }
        WinUtil.showMessage(null, msg.toString());
        return false;
    }
}
