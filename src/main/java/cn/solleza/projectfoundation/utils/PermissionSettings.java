/*
 * Opens a screen where the user can manage this app's permissions. When RomUtil.isMiui() is true
 * it targets the security center's permission editor, and when RomUtil.hasSmartBar() is true it
 * sends a vendor security action. Otherwise it launches backupCommand through ModuleLauncher. The
 * same backupCommand is also the fallback when starting either vendor activity throws.
 */
package cn.solleza.projectfoundation.utils;

import android.content.Context;
import android.content.Intent;

import cn.solleza.foundation.util.RomUtil;
import cn.solleza.projectfoundation.ModuleLauncher;

public class PermissionSettings {
    static String settingsTag = "package";

    public static void openPermissionSettings(Context context, String backupCommand) {
        final Intent intent = new Intent();
        if (RomUtil.isMiui()) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ModuleLauncher.getInstance().launch(context, backupCommand);
            }
        } else {
            if (RomUtil.hasSmartBar()) {
                final Intent action = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                action.addCategory("android.intent.category.DEFAULT");
                action.putExtra("packageName", context.getPackageName());
                try {
                    context.startActivity(action);
                } catch (Exception e) {
                    ModuleLauncher.getInstance().launch(context, backupCommand);
                }
            } else {
                ModuleLauncher.getInstance().launch(context, backupCommand);
            }
        }
    }
}
