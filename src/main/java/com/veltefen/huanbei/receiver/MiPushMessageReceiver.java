package com.veltefen.huanbei.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.model3.Flag;
import cn.solleza.projectfoundation.store.NotificationStore;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.veltefen.huanbei.ui.LauncherActivity;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Receives push events. It reports the alias to the server, records unread state and stored
 * notifications, and opens LauncherActivity on a click.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    private String regId;
    private String topic;
    private String alias;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // Only records the id here. The alias is set and reported from onCommandResult.
                regId = cmdArg1;
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                regId = cmdArg1;
                // 设置xiaomi alias
                MiPushClient.setAlias(context, regId, null);
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                alias = cmdArg1;
                // Reports the alias only when it is non-empty and differs from the stored "xiaomi"
                // device token, so an unchanged alias is not re-registered.
                if (StringUtils.isNotEmpty(alias) && !alias.equals(ConfigManager.getInstance().getDeviceToken("xiaomi"))) {
                    // 上报xiaomi alias
                    CommonRequest.registerPushToken(context, "xiaomi", alias);
                }
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                alias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SET_ACCOUNT.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_UNSET_ACCOUNT.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Topic takes precedence. The alias is updated only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
           topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        NotificationStore store = new NotificationStore(context);
        Map<String, String> ext = message.getExtra();
        // Stays "" when the extras have no msgId.
        String msgId = "";
        if (ext != null && ext.containsKey("msgId")) {
            msgId = ext.get("msgId");
        }
        // Posted before the duplicate check, so every arrival is counted, including a repeated
        // msgId.
        CommonRequest.postStatistics(context, CommonRequest.msgPopupType, buildEventJson(message, 1));
        // A notification whose msgId is already stored is not recorded again and does not change
        // unread state.
        if (!store.hasNotification(msgId)) {
            String url = "";
            if (ext != null && ext.containsKey("url")) {
                url = ext.get("url");
                Uri uri = Uri.parse(url);
                UnreadStatusStore.getInstance().setContext(context);
                // Hosts "message" or "m" mark unread messages. Article, subject and column hosts,
                // or their one-letter forms, mark unread coming news.
                if ("message".equalsIgnoreCase(uri.getHost()) || "m".equalsIgnoreCase(uri.getHost())) {
                    UnreadStatusStore.getInstance().setHasUnreadMessages(true);
                } else if ("article".equalsIgnoreCase(uri.getHost()) ||
                        "a".equalsIgnoreCase(uri.getHost()) ||
                        "subject".equalsIgnoreCase(uri.getHost()) ||
                        "s".equalsIgnoreCase(uri.getHost()) ||
                        "column".equalsIgnoreCase(uri.getHost()) ||
                        "c".equalsIgnoreCase(uri.getHost())) {
                    UnreadStatusStore.getInstance().setHasUnreadComingNews(true);
                }
                // 通知有新消息
                EventBus.getDefault().post(new Flag(true));
            }
            // 记录通知栏消息
            store.saveNotification(msgId, Calendar.getInstance().getTime(), "xiaomi", message.getContent(), url);
        }
        // page event [$push_noti]收到推送
        EventFlusher.trackEvent(context, new AnalyticsEvent(context, "$push_noti", message.getContent()));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        CommonRequest.postStatistics(context, CommonRequest.msgClickType, buildEventJson(message, 2));
        // 打开要跳转的activity
        Map<String, String> ext = message.getExtra();
        // Used when the extras carry no url.
        String url = "dmlife://appShell";
        if (ext != null && ext.containsKey("url")) {
            url = ext.get("url");
        }
        Intent intent = new Intent(context, LauncherActivity.class);
        // Required because the receiver's context is not an Activity, so startActivity needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    /**
     * type 1 records popupTime, and any other value records clickTime. Both times use local
     * "yyyy-MM-dd HH:mm", which is minute precision.
     */
    private String buildEventJson(MiPushMessage message, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", message.getTitle());
            json.put("pushProvider", "xiaomi");

            Map<String, String> ext = message.getExtra();
            String jumpUrl = null;
            if (ext != null && ext.containsKey("url")) {
                jumpUrl = ext.get("url");
            }
            // JSONObject.put with a null value removes the key, so jumpUrl is absent when there is
            // no url.
            json.put("jumpUrl", jumpUrl);
            if (type == 1) {
                json.put("popupTime", DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString());
            } else {
                json.put("clickTime", DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString());
            }
        } catch (Exception ignored){}
        return json.toString();
    }
}
