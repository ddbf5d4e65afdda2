package cn.solleza.projectfoundation.utils.dataseed.helper;

/**
 * 证件日期显示: 20150102 / 2015-01-02 / 2015.01.02 统一为 2015.01.02，其他(如"长期")原样
 */
public class DateTextUtil {

    public static String format(String date) {
        if (date == null) {
            return "";
        }
        // Drops every non-digit, so 2015/1/12 gives 2015112, which has 7 digits and is returned
        // trimmed.
        String digits = date.trim().replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return date.trim();
        }
        return digits.substring(0, 4) + "." + digits.substring(4, 6) + "." + digits.substring(6, 8);
    }
}
