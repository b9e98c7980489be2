package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 數值運算: add, sub and mul go through BigDecimal, so money sums carry no binary rounding errors
 * (0.1 + 0.2 gives 0.3).
 */
public class Arith {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(double a, int b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(int a, double b) {
        return mul(b, a);
    }

    /**
     * 保留2位小數 (half up), with grouping: 1234.5 gives "1,234.50", 2.675 gives "2.68".
     */
    public static String formatAmount(double d) {
        DecimalFormat f = new DecimalFormat("#,##0.00");
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(BigDecimal.valueOf(d));
    }

    /**
     * Plain text that Double.parseDouble and new BigDecimal(String) read back: 1234.50 gives
     * "1234.5", 3.0 gives "3".
     */
    public static String formatDouble(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
