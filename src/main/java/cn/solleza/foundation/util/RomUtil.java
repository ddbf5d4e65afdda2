package cn.solleza.foundation.util;

import android.os.Build;

public class RomUtil {

    public static boolean isMiui() {
        // Compares Build.MANUFACTURER only, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // 魅族的Build.hasSmartBar()
    public static boolean hasSmartBar() {
        try {
            // Looked up by reflection. Any failure, including a missing method, gives false.
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
