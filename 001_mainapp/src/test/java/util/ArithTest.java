/*
 * Checks that Arith sums and products are exact in decimal, where plain double arithmetic would
 * give 0.30000000000000004 for 0.1 + 0.2. formatAmount groups thousands, keeps two decimals and
 * rounds halves away from zero, as 2.675 giving 2.68 and -0.005 giving -0.01 show. formatDouble
 * writes plain editable text with no grouping and no trailing zeros.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class ArithTest {

    @Test
    public void sumsAndRounding() {
        // A delta of 0 demands exact equality.
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(0.1, Arith.sub(0.3, 0.2), 0);
        assertEquals(-4.2, Arith.mul(-1, 4.2), 0);
        assertEquals(3.3, Arith.mul(1.1, 3), 0);
        assertEquals("1,234.50", Arith.formatAmount(1234.5));
        assertEquals("2.68", Arith.formatAmount(2.675));
        assertEquals("-0.01", Arith.formatAmount(-0.005));
        // editable text: no grouping, reads back as a number
        assertEquals("1234567.5", Arith.formatDouble(1234567.50));
        assertEquals("3", Arith.formatDouble(3.0));
        assertEquals(new BigDecimal("0.07"), new BigDecimal(Arith.formatDouble(0.07)));
    }
}
