/*
 * Checks Validation, which collects a value, a label and a comma-separated rule list for each
 * field. isValid shows one message box with one line for each failing field, in the order the
 * fields were added. The shown helper answers that box and returns its text along with the boolean
 * result.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static system.Messages.answer;

import org.junit.Test;

public class ValidationTest {

    /**
     * The message isValid shows ("" when none), its box answered with OK.
     */
    private static String shown(Validation v, boolean valid) {
        // A one-slot array lets the lambda hand back isValid's result.
        boolean[] result = new boolean[1];
        String msg = answer(() -> result[0] = v.isValid());
        assertEquals(valid, result[0]);
        return msg;
    }

    @Test
    public void passingValuesShowNothing() {
        Validation v = new Validation();
        // Each listed rule is applied to the value in turn.
        v.add("2026-02-28", "日期", "R,D");
        v.add("", "出生日期", "D"); // optional: empty passes without R
        v.add("23:59", "時間", "R,T");
        v.add("12", "數量", "R,I,GTZ");
        v.add("0", "數量", "R,I,GEZ");
        v.add(0.5, "金額", "R,F,GTZ");
        v.add(1, "會眾", "CBNVIR");
        v.add(true, "已存在", "RT");
        assertEquals("", shown(v, true));
    }

    @Test
    public void eachRuleReportsItsField() {
        Validation v = new Validation();
        v.add("", "收據編號", "R");
        v.add(false, "此收據編號已經存在", "RT");
        v.add("2026-02-30", "日期", "D");
        v.add("24:00", "開始時間", "R,T");
        v.add("1.5", "頁數", "R,I");
        v.add("abc", "數量", "F");
        v.add(0, "項目數目", "GTZ");
        v.add("-1", "存量", "R,I,GEZ");
        v.add(0, "場地", "CBNVIR");
        v.add(-1, "會眾", "CBNVIR");
        // Checking stops at the first failing rule, so each field gives at most one line; eleven
        // fields give eleven lines.
        v.add("", "名稱", "R,I,GTZ"); // stops at the first failing rule
        String[] lines = shown(v, false).split("\n");
        assertEquals(11, lines.length);
        String[] labels = { "收據編號", "此收據編號已經存在", "日期", "開始時間", "頁數", "數量", "項目數目", "存量", "場地", "會眾", "名稱" };
        for (int i = 0; i < labels.length; i++) {
            assertTrue(lines[i], lines[i].contains(labels[i]));
        }
        assertEquals("此收據編號已經存在", lines[1]);
    }
}
