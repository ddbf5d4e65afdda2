package cn.solleza.foundation.util;

public class PhoneFormatter {

    // 手机号按3-4-4分组: 13812345678 -> "138 1234 5678"
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(number.replace(" ", ""));
        if (sb.length() > 7) {
            // Index 7 is filled first so that inserting at 3 does not shift it: 13812345678
            // becomes "1381234 5678", then "138 1234 5678". Any extra digits stay in the last
            // group.
            sb.insert(7, ' ');
        }
        if (sb.length() > 3) {
            sb.insert(3, ' ');
        }
        return sb.toString();
    }
}
