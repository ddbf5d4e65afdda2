// Stand-in for the Xiaomi MiPush SDK's client (not served; there is no push server to register with): registerPush
// and setAlias answer at once, as the push service would, with a command result broadcast to the app's
// PushMessageReceiver (the manifest's receiver for ACTION_RECEIVE_MESSAGE). The registration id is this install's.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
        if (regId == null) {
            // The real SDK gets this id from the push server.
            regId = appId + "-" + UUID.randomUUID();
            context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        }
        answer(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, COMMAND_SET_ALIAS, alias);
    }

    private static void answer(Context context, String command, String argument) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, Arrays.asList(argument), ErrorCode.SUCCESS));
        context.sendBroadcast(intent);
    }
}
