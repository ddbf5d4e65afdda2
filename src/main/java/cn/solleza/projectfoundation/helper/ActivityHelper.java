package cn.solleza.projectfoundation.helper;

import android.app.Activity;
import android.content.Context;

import cn.solleza.projectfoundation.model.ChannelInfo;

import com.veltefen.cjjanalytics.core.EventFlusher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        // channel must not be null. position is sent as its decimal string, so 3 becomes "3".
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
        // The page property is the simple class name, so classes with the same name in different
        // packages report alike.
        track(activity, "pageCreated", "page", activity.getClass().getSimpleName());
    }

    // 理财浏览页面的统计
    public static void trackFinancePageView(Context context) {
        track(context, "financePageView");
    }

    public static void trackAssetClick(Context context) {
        track(context, "financeAssetClick");
    }

    public static void trackCurrentMoreClick(Context context) {
        track(context, "financeCurrentMoreClick");
    }

    public static void trackFundTopsClick(Context context) {
        track(context, "financeFundTopsClick");
    }

    public static void trackCurrentProductClick(Context context) {
        track(context, "financeCurrentProductClick");
    }

    public static void trackFundProductClick(Context context) {
        track(context, "financeFundProductClick");
    }

    public static void trackFavoriteClick(Context context, String code, String name) {
        track(context, "financeFavoriteClick", "code", code, "name", name);
    }

    public static void initCurrentProducts(Activity activity) {
        track(activity, "currentProductsPageView");
    }

    public static void onPurchaseClick(Context context, String code, String name) {
        track(context, "currentPurchaseClick", "code", code, "name", name);
    }

    public static void onProductDetailClick(Context context, String code, String name) {
        track(context, "currentProductClick", "code", code, "name", name);
    }

    public static void trackFundRankClick(Context context) {
        track(context, "fundRankClick");
    }

    public static void trackTopicProductClick(Context context, String code, String name) {
        track(context, "topicProductClick", "code", code, "name", name);
    }

    public static void trackTopProductClick(Context context, String code, String name) {
        track(context, "topProductClick", "code", code, "name", name);
    }

    public static void recordProductClick(Context context, String code, String name) {
        track(context, "topicDetailProductClick", "code", code, "name", name);
    }

    public static void onTopicShareClick(Context context) {
        track(context, "topicShareClick");
    }

    public static void onFundProductsOpened(Context context) {
        track(context, "fundProductsPageView");
    }

    public static void onFundTypeSelected(Context context, String name) {
        track(context, "fundTypeSelect", "name", name);
    }

    public static void onPeriodSelected(Context context, String name) {
        track(context, "fundPeriodSelect", "name", name);
    }

    public static void onSearchClicked(Context context) {
        track(context, "fundSearchClick");
    }

    public static void trackPurchaseClick(Context context) {
        track(context, "fundPurchaseClick");
    }

    public static void trackEvent(Context context, String event) {
        // Sends the given event name as is, with an empty property map.
        track(context, event);
    }

    // 交易详情页记下,打开交易记录前关掉
    private static final List<Activity> tradePages = new ArrayList<>();

    /**
     * Each page stays referenced here until closeOtherPages runs. An activity added twice is kept
     * twice.
     */
    public static void addActivity(Activity activity) {
        tradePages.add(activity);
    }

    /**
     * Finishes every recorded page except the given one, then empties the list. This also drops
     * the given page, so it must be added again to be closed by a later call.
     */
    public static void closeOtherPages(Activity activity) {
        for (Activity page : tradePages) {
            if (page != activity) {
                page.finish();
            }
        }
        tradePages.clear();
    }

    public static void onMonetaryFundShown(Context context) {
        track(context, "monetaryFundHoldView");
    }

    public static void onNormalFundShown(Context context) {
        track(context, "fundHoldView");
    }

    public static void onTradeClick(Context context, String code, String name) {
        track(context, "tradeClick", "code", code, "name", name);
    }

    public static void onTradeListPage(Context context) {
        track(context, "tradeListPageView");
    }

    // 状态栏与标题栏同为白色
    public static void setUpStatusBar(Activity activity) {
        // Sets the status bar color only. Nothing here changes the title bar.
        activity.getWindow().setStatusBarColor(android.graphics.Color.WHITE);
    }

    /**
     * Builds properties from alternating key and value arguments. A trailing key with no value is
     * dropped, and a repeated key keeps its last value. Example: ("code", "A", "name") gives
     * {code=A}.
     */
    private static void track(Context context, String event, String... keyValues) {
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            properties.put(keyValues[i], keyValues[i + 1]);
        }
        EventFlusher.trackEvent(context, event, properties);
    }
}
