package cn.solleza.foundation.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts shown to users: grouped with commas, plain ones parse back; half-up on the decimal value. */
public class NumberFormatUtilTest {

    @Test
    public void groupedUsesCommasAndFixedDecimals() {
        assertEquals("1,234,567.50", NumberFormatUtil.formatGrouped(1234567.5, 2));
        assertEquals("12,345", NumberFormatUtil.formatGrouped(12345, 0));
        // Zero still shows the fixed decimals.
        assertEquals("0.00", NumberFormatUtil.formatGrouped(0, 2));
    }

    @Test
    public void plainParsesBack() {
        String text = NumberFormatUtil.formatPlain(1234567.5, 2);
        assertEquals("1234567.50", text);
        // Delta 0: the plain text parses back to exactly the same double.
        assertEquals(1234567.5, Double.parseDouble(text), 0);
    }

    @Test
    public void roundsHalfUpOnTheWrittenDecimal() {
        // The double nearest 2.675 lies just below it, as does 1.005's; half-up on the decimal
        // value still rounds them up. −0.125 rounds away from zero.
        assertEquals("2.68", NumberFormatUtil.formatPlain(2.675, 2));
        assertEquals("1.01", NumberFormatUtil.formatGrouped(1.005, 2));
        assertEquals("1,000", NumberFormatUtil.formatGrouped(999.5, 0));
        assertEquals("-0.13", NumberFormatUtil.formatPlain(-0.125, 2));
    }
}
