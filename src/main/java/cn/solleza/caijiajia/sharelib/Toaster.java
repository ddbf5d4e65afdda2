package cn.solleza.caijiajia.sharelib;

import android.content.Context;
import android.widget.Toast;

class Toaster {

    private static Toast lastToast = null;

    public static void showToast(Context context, int id, int duration) {
        showToast(context, context.getString(id), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
        lastToast.show();
    }
}
