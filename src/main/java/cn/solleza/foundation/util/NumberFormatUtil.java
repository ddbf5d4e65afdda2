package cn.solleza.foundation.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtil {

    // 千分位分隔, 固定小数位, 四舍五入: 1234.5 -> "1,234.50"
    public static String formatGrouped(double value, int decimals) {
        return format(value, decimals, "#,##0");
    }

    // 无分隔, 可再解析为数字: 1234.5 -> "1234.50"
    public static String formatPlain(double value, int decimals) {
        return format(value, decimals, "0");
    }

    private static String format(double value, int decimals, String pattern) {
        StringBuilder sb = new StringBuilder(pattern);
        for (int i = 0; i < decimals; i++) {
            // With decimals 2, "#,##0" becomes "#,##0.00". With decimals 0, no decimal point is
            // added.
            sb.append(i == 0 ? ".0" : "0");
        }
        DecimalFormat format = new DecimalFormat(sb.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        // valueOf goes through the double's shortest decimal text, so 2.675 rounds HALF_UP to
        // "2.68". Locale.US fixes '.' and ',' whatever the device locale.
        return format.format(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP));
    }
}
