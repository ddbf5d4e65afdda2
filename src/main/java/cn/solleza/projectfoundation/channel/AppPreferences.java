/*
 * Stores small app-level settings and cached strings through PrefsStore. A singleton holds the
 * Context that every getter and setter passes to PrefsStore, so setContext has to be called before
 * any of them. Boolean flags default to false unless noted, and strings default to empty. The tab
 * configuration is saved with the installed version code appended, and getTabName splits that
 * suffix back off.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.util.ScreenUtils;

import org.apache.commons.lang3.StringUtils;

public class AppPreferences {

    private static AppPreferences instance = null;

    private Context context;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The key includes the user token, so each token keeps its own flag; token abc reads and
     * writes isCurrentFinanceTipsShowed_abc, defaulting to false.
     */
    public void setFinanceTipsShowed(String userToken, boolean isCurrentFinanceTipsShowed) {
        PrefsStore.putBoolean(context, "isCurrentFinanceTipsShowed_" + userToken, isCurrentFinanceTipsShowed);
    }

    public boolean isFinanceTipsShowed(String userToken) {
        return PrefsStore.getBoolean(context, "isCurrentFinanceTipsShowed_" + userToken, false);
    }

    public void setOnlyWifiLoadedImage(boolean flag) {
        PrefsStore.putBoolean(context, "onlyWifiLoadedImage", flag);
    }

    public boolean isOnlyWifiLoadedImage() {
        return PrefsStore.getBoolean(context, "onlyWifiLoadedImage", false);
    }

    /**
     * 保存tab配置，附带当前版本号
     */
    public void setTabConfig(String tabConfig) {
        try {
            // E.g. config home,news with version code 42 is stored as home,news_VERSIONCODE_42. If
            // getPackageInfo throws, the exception is swallowed and the previous value stays.
            PrefsStore.putString(context, "tabConfig", tabConfig + "_VERSIONCODE_" + String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));
        } catch (Exception e) {
        }
    }

    public void setHbDirectionShowed(boolean isHbDirectionShowed) {
        PrefsStore.putBoolean(context, "isHbDirectionShowed", isHbDirectionShowed);
    }

    public boolean isHbDirectionShowed() {
        return PrefsStore.getBoolean(context, "isHbDirectionShowed", false);
    }

    public void setCachedFillInfo(String cachedFillInfo) {
        PrefsStore.putString(context, "cachedFillInfo", cachedFillInfo);
    }

    public void setMessageDefaultViewed(boolean isMessageDefaultViewed) {
        PrefsStore.putBoolean(context, "isMessageDefaultViewed", isMessageDefaultViewed);
    }

    public boolean isMessageDefaultViewed() {
        return PrefsStore.getBoolean(context, "isMessageDefaultViewed", false);
    }

    public void setCachedCreditInfo(String cachedCreditInfo) {
        PrefsStore.putString(context, "cachedCreditInfo", cachedCreditInfo);
    }

    public void setMessageConfViewed(boolean isMessageConfViewed) {
        PrefsStore.putBoolean(context, "isMessageConfViewed", isMessageConfViewed);
    }

    public boolean isMessageConfViewed() {
        return PrefsStore.getBoolean(context, "isMessageConfViewed", false);
    }

    public void setHbLaunchedFirstTime(boolean isHbLaunchedFirstTime) {
        // Shares its versioned key with isHbLaunchedFirstTime, which reads true until this writes
        // false.
        PrefsStore.putBoolean(context, "isHBLaunchedFirstTime_v2.0", isHbLaunchedFirstTime);
    }

    public boolean isLaunchedFirstTime() {
        // Reads true when the key was never written, so a fresh install counts as a first launch.
        return PrefsStore.getBoolean(context, "isLaunchedFirstTime_v1.3.0", true);
    }

    public void setConsultUserSatisfactionSurvey(boolean consultUserSatisfactionSurvey) {
        PrefsStore.putBoolean(context, "consult_userSatisfactionSurvey", consultUserSatisfactionSurvey);
    }

    public boolean isHbLaunchedFirstTime() {
        return PrefsStore.getBoolean(context, "isHBLaunchedFirstTime_v2.0", true);
    }

    public void setSyncToHomeDynaDetail(boolean isShowTips) {
        PrefsStore.putBoolean(context, "isSyncToHomeDynaDetail", isShowTips);
    }

    public boolean isConsultUserSatisfactionSurvey() {
        return PrefsStore.getBoolean(context, "consult_userSatisfactionSurvey", false);
    }

    public boolean isSyncToHomeDynaDetail() {
        return PrefsStore.getBoolean(context, "isSyncToHomeDynaDetail", false);
    }

    /**
     * 获取tab保存的名称
     */
    public String getTabName() {
        // Returns the text before the _VERSIONCODE_ marker, e.g. home,news from
        // home,news_VERSIONCODE_42.
        String[] parts = null;
        String tabName = null;
        if (StringUtils.isNotEmpty(PrefsStore.getString(context, "tabConfig", ""))) {
            parts = PrefsStore.getString(context, "tabConfig", "").split("_VERSIONCODE_");
        }
        // parts stays null when nothing is stored, which yields an empty name.
        if (parts == null || parts.length == 0) {
            tabName = "";
        } else {
            tabName = parts[0];
        }
        return tabName;
    }

    /**
     * 获取tab保存的配置
     */
    public String getTabConfig() {
        // Returns the raw stored string with the version suffix included; getTabName gives the
        // part before it.
        return PrefsStore.getString(context, "tabConfig", "");
    }

    public String getCachedFillInfo() {
        // Cached strings return empty, not null, when never saved.
        return PrefsStore.getString(context, "cachedFillInfo", "");
    }

    public String getCachedCreditInfo() {
        return PrefsStore.getString(context, "cachedCreditInfo", "");
    }
}
