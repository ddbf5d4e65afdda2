package cn.solleza.projectfoundation.helper;

import android.app.Activity;
import android.content.Context;

import cn.solleza.projectfoundation.model.ChannelInfo;

import com.veltefen.cjjanalytics.core.EventFlusher;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面上的手势与点击统计:每个方法记录一个统计事件
 */
public class ActivityHelper {

    public static void handleSwipeDown(Activity activity, String pageUrl) {
        track(activity, "swipeDown", "url", pageUrl);
    }

    public static void handleSwipeUp(Activity activity, String pageUrl) {
        track(activity, "swipeUp", "url", pageUrl);
    }

    public static void handleSwipeLeft(Activity activity, String pageUrl) {
        track(activity, "swipeLeft", "url", pageUrl);
    }

    public static void handleSwipeRight(Activity activity, String pageUrl) {
        track(activity, "swipeRight", "url", pageUrl);
    }

    public static void onChannelBannerClick(Context context, int position, ChannelInfo channel) {
        track(context, "channelBannerClick", "position", String.valueOf(position), "channelName", channel.getChannelName());
    }

    public static void onFinanceBannerClick(Context context, int position, String name) {
        track(context, "financeBannerClick", "position", String.valueOf(position), "name", name);
    }

    public static void onCurrentListBannerClick(Context context, String name) {
        track(context, "currentListBannerClick", "name", name);
    }

    public static void onFundListBannerClick(Context context, String name) {
        track(context, "fundListBannerClick", "name", name);
    }

    public static void onConsultBannerClick(Context context, String name) {
        track(context, "consultBannerClick", "name", name);
    }

    public static void onActivityCreated(Activity activity) {
        track(activity, "pageCreated", "page", activity.getClass().getSimpleName());
    }

    private static void track(Context context, String event, String... keyValues) {
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            properties.put(keyValues[i], keyValues[i + 1]);
        }
        EventFlusher.trackEvent(context, event, properties);
    }
}
