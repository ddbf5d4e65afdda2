// Stand-in for the TalkingData analytics SDK's TCAgent (not served): a device id made once and kept in this
// app's preferences; page visits are not reported anywhere.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TCAgent {

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TCAgent", Context.MODE_PRIVATE);
        String id = prefs.getString("tdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("tdid", id).apply();
        }
        return id;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
