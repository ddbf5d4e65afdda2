/*
 * Answers platform-version and permission checks.
 */
package cn.lorreren.android.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.lorreren.android.util.DeviceInfoHelper;

/**
 * 权限检测工具类
 */
public final class PermissionUtil {
    /**
     * Only these permissions are routed to the runtime check in hasPermission.
     */
    private final static String[] requiredPermissions = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    /**
     * 系统版本是否小等于8
     */
    public static boolean isLegacySdk() {
        return android.os.Build.VERSION.SDK_INT <= 8;
    }

    /**
     * 系统版本是否大等于指定版本
     */
    public static boolean checkSdkVersion(int sdkVersion) {
        return android.os.Build.VERSION.SDK_INT >= sdkVersion;
    }

    /**
     * 判断是否有权限
     */
    public static boolean hasPermission(final Context context, final String permission) {
        // checkSelfPermission is used only when the app targets 23 or higher, the device runs M or
        // later, and the permission is in requiredPermissions; every other case uses
        // checkCallingOrSelfPermission. Example: READ_PHONE_STATE for an app targeting 22 takes
        // the second branch.
        if (context.getApplicationInfo().targetSdkVersion >= 23
                && checkSdkVersion(Build.VERSION_CODES.M)
                && DeviceInfoHelper.arrayContains(permission, requiredPermissions)) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
