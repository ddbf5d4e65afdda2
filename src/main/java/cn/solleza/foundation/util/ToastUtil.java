package cn.solleza.foundation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps at most one toast from this class on screen, because each new toast cancels the one before
 * it.
 */
public class ToastUtil {

    private static Toast lastToast = null;

    public static void showToast(Context context, int id, int duration) {
        // id must name a string resource, or getString throws.
        showToast(context, context.getString(id), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        // The application context keeps this static field from holding an Activity alive.
        lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
        lastToast.show();
    }

    /**
     * Leaves lastToast set, so a repeat call only cancels the same toast again.
     */
    public static void cancel() {
        if (lastToast != null) {
            lastToast.cancel();
        }
    }

    public static void showText(Context context, int id, int duration) { showToast(context, id, duration); }

    public static void showText(Context context, String text, int duration) { showToast(context, text, duration); }

    public static void show(Context context, int id, int duration) { showToast(context, id, duration); }

    public static void show(Context context, String text, int duration) { showToast(context, text, duration); }

    /**
     * The success and failure variants show the same plain toast as showToast.
     */
    public static void showSuccess(Context context, int id, int duration) { showToast(context, id, duration); }

    public static void showSuccessText(Context context, String text, int duration) { showToast(context, text, duration); }

    public static void showFailure(Context context, int id, int duration) { showToast(context, id, duration); }

    public static void showFailureText(Context context, String text, int duration) { showToast(context, text, duration); }
}
