// Stand-in for the Xiaomi MiPush SDK's client (not served): there is no push server to register with.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
