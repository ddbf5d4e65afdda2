/*
 * Keeps app-wide configuration in PrefsStore under string keys, through one shared instance whose
 * context must be set before any read or write. saveServerConfig copies selected settings from a
 * server JSON payload into preferences and posts a Signal on success. It sends tab_config through
 * a device-hashed range test that fixes the tab layout once. Getters read those keys back, parsing
 * JSON text with Gson or org.json and falling back to null, empty or default objects. Fund search
 * history is a persisted JSON list kept most-recent-first, and setAccount announces each account
 * change on the default EventBus.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.model3.Signal;
import cn.solleza.projectfoundation.fund.FinanceFundType;
import cn.solleza.projectfoundation.fund.FinancePeriod;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.community.ChannelItem;
import cn.solleza.projectfoundation.model.EmptyResponse;
import cn.solleza.projectfoundation.model.ImageSet;
import cn.solleza.projectfoundation.model.message.DialogResponse;
import cn.solleza.projectfoundation.model.message.PushMessage;
import cn.solleza.projectfoundation.help.HelpPage;
import cn.solleza.projectfoundation.repayment.BannerGroup;
import cn.solleza.projectfoundation.model2.AmountInfo;
import cn.solleza.projectfoundation.model2.HuanbeiAvoidBanks;
import cn.solleza.projectfoundation.model2.HuanbeiCreditWarning;
import cn.solleza.projectfoundation.asset.AssetOverview;
import cn.solleza.projectfoundation.device.DeviceIdProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * Lazily created by getInstance; null until the first call.
     */
    private static ConfigManager instance;
    /**
     * Passed to every PrefsStore call; it stays null until setContext runs, so calls made before
     * then hand PrefsStore a null context.
     */
    private Context context;

    /**
     * Written only by setAccount.
     */
    private EmptyResponse account;

    private ConfigManager() {
    }

    /**
     * synchronized so that two threads calling at once on first use still build a single instance.
     */
    public synchronized static ConfigManager getInstance() {
        if (null == instance) {
            instance = new ConfigManager();
        }

        return instance;
    }

    /**
     * 区间AB测试，目前仅tab展示个性化应用
     */
    private void applyRangedConfig(JSONObject jsonObject) {
        //最开始的时候获取TabName，为null则去取命中的规则，否则不更新
        String tmpTabName = AppPreferences.getInstance().getTabConfig();
        // A device keeps its first stored tab value, so later tab_config payloads are ignored
        // until the stored value is cleared elsewhere.
        if (StringUtils.isNotEmpty(tmpTabName)) {
            return;
        }
        // Bucketing sums the device id's char codes: an id "ab" gives 97 + 98 = 195, and 195 % 100
        // = 95 becomes the rate, in 0..99 while the sum stays non-negative.
        char[] cs = DeviceIdProvider.getDeviceId(context).toCharArray();
        int hash = 0;
        for (int i = 0; i < cs.length; i++) {
            hash += cs[i];
        }
        // 命中百分率
        int rate = hash % 100;
        //依次判断分组，只取第一个命中分组
        Iterator<String> iterator = jsonObject.keys();
        // Each key names an inclusive range such as "90-99". Keys that are empty or don't split
        // into exactly two parts are skipped, and the first range holding the rate, in key
        // iteration order, wins.
        while (iterator.hasNext()) {
            String tmpRange = iterator.next();
            if (StringUtils.isNotEmpty(tmpRange)) {
                String[] tmp = tmpRange.split("\\-");
                if (tmp.length == 2) {
                    // Both bounds must parse as integers; a NumberFormatException here is outside
                    // the inner try and ends saveServerConfig's processing at its catch. With rate
                    // 95, "90-99" matches because 90 <= 95 <= 99.
                    if (Integer.valueOf(tmp[0]) <= rate && rate <= Integer.valueOf(tmp[1])) {
                        try {
                            // An empty value for the matching range stores nothing, so the next
                            // payload gets another chance to assign a tab value.
                            if (StringUtils.isNotEmpty(jsonObject.getString(tmpRange))) {
                                appendRequiredFlags(jsonObject.getString(tmpRange).toUpperCase(Locale.getDefault()));
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                        // Returning here, even after a swallowed read error, stops checks of any
                        // later overlapping ranges.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 拼接必要tab标识：缺少的N、C、F、P依次追加
     */
    private void appendRequiredFlags(String tmpTabName) {

        // Presence is checked as a character anywhere in the text, not per comma-separated token.
        // For example, "C,F" lacks N and P and becomes "C,F,N,P".
        StringBuffer sb = new StringBuffer(tmpTabName);
        if (!tmpTabName.contains("N")) {
            sb.append(",N");
        }
        if (!tmpTabName.contains("C")) {
            sb.append(",C");
        }
        if (!tmpTabName.contains("F")) {
            sb.append(",F");
        }
        if (!tmpTabName.contains("P")) {
            sb.append(",P");
        }
        // Stored upper-cased; once it is saved, applyRangedConfig's early return keeps it for all
        // later payloads.
        AppPreferences.getInstance().setTabConfig(sb.toString().toUpperCase(Locale.getDefault()));
    }

    /**
     * Defaults to 5 when no payload has stored ID_OCR_failed_time_threshold.
     */
    public int getIdOcrFailedTimeThreshold() {
        return PrefsStore.getInt(context, "ID_OCR_failed_time_threshold", 5);
    }
    /**
     * Reads the same key with the same default as getIdOcrFailedTimeThreshold, so both return the
     * same value.
     */
    public int getIdOcrFailedTimeThresholdDefault() {
        return PrefsStore.getInt(context, "ID_OCR_failed_time_threshold", 5);
    }

    /**
     * Returns null when nothing is stored; otherwise it parses the tab_icon_config object saved by
     * saveServerConfig, and a Gson parse error reaches the caller.
     */
    public ImageSet getTabIconConfig() {
        String tmp = PrefsStore.getString(context, "tab_icon_config", null);
        return StringUtils.isNotEmpty(tmp) ? new Gson().fromJson(tmp, ImageSet.class) : null;
    }

    /**
     * Expects the login_welcome array as single-key objects: [{"a":"Hi"},{"b":"Yo"}] yields {a=Hi,
     * b=Yo}, kept in array order by the LinkedHashMap.
     */
    public LinkedHashMap<String, String> getLoginWelcome() {
        LinkedHashMap<String, String> res = new LinkedHashMap<>();
        String welcome = PrefsStore.getString(context, "login_welcome", null);
        if (StringUtils.isNotEmpty(welcome)) {
            try {
                JSONArray jsonArray = new JSONArray(welcome);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Only the first key of each object is used. An empty object or a
                        // non-string value throws, and the catch swallows it, so entries gathered
                        // before the failure are still returned. A repeated key keeps its first
                        // position but takes the later value.
                        String key = jsonArray.getJSONObject(i).keys().next();
                        res.put(key, (String) jsonArray.getJSONObject(i).get(key));
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return res;
    }

    public String getUrlHelpCenter() {
        // Empty string, not null, when unset.
        return PrefsStore.getString(context, "url_help_center", "");
    }

    /**
     * Must run before any other instance method that touches PrefsStore.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Subscribers receive AccountChangedEvent after the field is updated, on every call, even when
     * the same account is passed again.
     */
    public void setAccount(EmptyResponse account) {
        this.account = account;
        EventBus.getDefault().post(new AccountChangedEvent());
    }

    /**
     * Moves the product to the front of the stored history after removing an earlier entry with
     * the same code, ignoring case. For example, [A, B, C] plus B becomes [B, A, C]. The list has
     * no size cap.
     */
    public void addFundSearchHistory(FundProduct fundProduct) {
        List<FundProduct> fundHistory = getFundSearchHistory();

        if (!fundHistory.isEmpty()) {
            int integer = -1;
            for (int i = 0; i < fundHistory.size(); i++) {
                // Only the first match is removed, so any duplicates already further down the list
                // stay.
                if (fundHistory.get(i).getCode().equalsIgnoreCase(fundProduct.getCode())) {
                    integer = i;
                    break;
                }
            }


            if (integer != -1) {
                fundHistory.remove(integer);
            }
            // A product not yet in the history is also prepended, so the list stays
            // most-recent-first.
            fundHistory.add(0, fundProduct);
        } else {
            // Has the same effect as inserting at index 0, since the list is empty here.
            fundHistory.add(fundProduct);
        }
        // Rewrites the whole list on each call; getFundSearchHistory reads it back.
        PrefsStore.putString(context, "fundSearchHistory", new Gson().toJson(fundHistory));
    }

    /**
     * Reads globalVersion plus the all or modified settings object. Any setting absent from the
     * payload keeps its previously stored value.
     */
    public void saveServerConfig(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);


            if (jsonObject.has("globalVersion")) {
                PrefsStore.putString(context, "globalVersion", jsonObject.getString("globalVersion"));
            }
            // When both all and modified are present, modified replaces all entirely rather than
            // merging with it.
            if (jsonObject.has("all") || jsonObject.has("modified")) {
                JSONObject consolidated = null;
                if (jsonObject.has("all")) {
                    consolidated = jsonObject.getJSONObject("all");
                }
                if (jsonObject.has("modified")) {
                    consolidated = jsonObject.getJSONObject("modified");
                }
                // From here each known setting is copied under its own name with a typed put, and
                // arrays and objects are stored as JSON text for the getters. A value of the wrong
                // type throws: settings saved above it stay in place, the rest are skipped and no
                // Signal is posted.
                if (consolidated.has("mediaCooperUrl")) {
                    PrefsStore.putString(context, "mediaCooperUrl", consolidated.getString("mediaCooperUrl"));
                }

                if (consolidated.has("allChannel")) {
                    PrefsStore.putString(context, "allChannel", consolidated.getJSONArray("allChannel").toString());
                }
                if (consolidated.has("menuChannels")) {
                    PrefsStore.putString(context, "menuChannels", consolidated.getJSONArray("menuChannels").toString());
                }
                if (consolidated.has("disableComment")) {
                    PrefsStore.putInt(context, "disableComment", consolidated.getInt("disableComment"));
                }
                if (consolidated.has("eulaUrl")) {
                    PrefsStore.putString(context, "eulaUrl", consolidated.getString("eulaUrl"));
                }
                if (consolidated.has("recommendChannels")) {
                    PrefsStore.putString(context, "recommendChannels", consolidated.getJSONArray("recommendChannels").toString());
                }

                if (consolidated.has("numberOfSecondsForSessionTimeout")) {
                    PrefsStore.putLong(context, "numberOfSecondsForSessionTimeout", consolidated.getLong("numberOfSecondsForSessionTimeout"));
                }

                if (consolidated.has("fast_redeem_eula")) {
                    PrefsStore.putString(context, "fast_redeem_eula", consolidated.getString("fast_redeem_eula"));
                }

                if (consolidated.has("finance_fastredeem_singletransaction_amountlimit")) {
                    PrefsStore.putInt(context, "finance_fastredeem_singletransaction_amountlimit", consolidated.getInt("finance_fastredeem_singletransaction_amountlimit"));
                }
                if (consolidated.has("finance_period")) {
                    PrefsStore.putString(context, "finance_period", consolidated.getJSONArray("finance_period").toString());
                }

                if (consolidated.has("bank_transfer_eula")) {
                    PrefsStore.putString(context, "bank_transfer_eula", consolidated.getString("bank_transfer_eula"));
                }

                if (consolidated.has("finance_fastredeem_workday_amountlimit")) {
                    PrefsStore.putLong(context, "finance_fastredeem_workday_amountlimit", consolidated.getLong("finance_fastredeem_workday_amountlimit"));
                }

                if (consolidated.has("product_sell_eula")) {
                    PrefsStore.putString(context, "product_sell_eula", consolidated.getString("product_sell_eula"));
                }

                if (consolidated.has("enableFinance")) {
                    PrefsStore.putInt(context, "enableFinance", consolidated.getInt("enableFinance"));
                }


                if (consolidated.has("finance_fund_type")) {
                    PrefsStore.putString(context, "finance_fund_type", consolidated.getJSONArray("finance_fund_type").toString());
                }
                if (consolidated.has("privatebank_personal_portfolio_slogan")) {
                    PrefsStore.putString(context, "privatebank_personal_portfolio_slogan", consolidated.getString("privatebank_personal_portfolio_slogan"));
                }

                if (consolidated.has("privatebank_robot_tips")) {
                    PrefsStore.putString(context, "privatebank_robot_tips", consolidated.getJSONArray("privatebank_robot_tips").toString());
                }

                if (consolidated.has("stockIndexRefreshInterval")) {
                    PrefsStore.putInt(context, "stockIndexRefreshInterval", consolidated.getInt("stockIndexRefreshInterval"));
                }

                if (consolidated.has("view_portfolio_detail_from_news")) {
                    PrefsStore.putInt(context, "view_portfolio_detail_from_news", consolidated.getInt("view_portfolio_detail_from_news"));
                }
                if (consolidated.has("huanbei_link")) {
                    PrefsStore.putString(context, "huanbei_link", consolidated.getJSONObject("huanbei_link").toString());
                }
                if (consolidated.has("consultweb_share_introduce_pic_urls")) {
                    PrefsStore.putString(context, "consultweb_share_introduce_pic_urls", consolidated.getString("consultweb_share_introduce_pic_urls"));
                }
                if (consolidated.has("url_team_info")) {
                    PrefsStore.putString(context, "url_team_info", consolidated.getString("url_team_info"));
                }
                if (consolidated.has("url_safe_guarantee")) {
                    PrefsStore.putString(context, "url_safe_guarantee", consolidated.getString("url_safe_guarantee"));
                }

                if (consolidated.has("social_tips")) {
                    PrefsStore.putString(context, "social_tips", consolidated.getJSONObject("social_tips").toString());
                }

                // Not stored directly: the range map picks at most one tab value for this device.
                if (consolidated.has("tab_config")) {
                    applyRangedConfig(consolidated.getJSONObject("tab_config"));
                }
                if (consolidated.has("enable_jump_to_latte_wechat")) {
                    PrefsStore.putBoolean(context, "enable_jump_to_latte_wechat", consolidated.getBoolean("enable_jump_to_latte_wechat"));
                }

                if (consolidated.has("latte_desc_in_huanbei")) {
                    PrefsStore.putString(context, "latte_desc_in_huanbei", consolidated.getString("latte_desc_in_huanbei"));
                }
                if (consolidated.has("huanbei_download_share_info")) {
                    PrefsStore.putString(context, "huanbei_download_share_info", consolidated.getString("huanbei_download_share_info"));
                }

                if (consolidated.has("huanbei_mgm_settings")) {
                    PrefsStore.putString(context, "huanbei_mgm_settings", consolidated.getString("huanbei_mgm_settings"));
                }
                if (consolidated.has("msg_center_msg_types")) {
                    PrefsStore.putString(context, "msg_center_msg_types", consolidated.getJSONArray("msg_center_msg_types").toString());
                }

                if (consolidated.has("huanbei_guide_imgs")) {
                    PrefsStore.putString(context, "huanbei_guide_imgs", consolidated.getJSONArray("huanbei_guide_imgs").toString());
                }
                //借款金额最大值
                if (consolidated.has("loanMax")) {
                    PrefsStore.putInt(context, "loanMax", consolidated.getInt("loanMax"));
                }

                //借款金额档位
                if (consolidated.has("debitLimit")) {
                    // Read back by getStageLimitConfig, which parses it as an AmountInfo.
                    PrefsStore.putString(context, "debitLimit", consolidated.getString("debitLimit"));
                }


                if (consolidated.has("repayLimitTip")) {
                    PrefsStore.putString(context, "repayLimitTip", consolidated.getString("repayLimitTip"));
                }

                //花呗首页banner
                if (consolidated.has("huanbei_homepage_banners")) {
                    // The three banner settings are flattened into their own top-level keys,
                    // homePageBanners, latteHomePageBanners and auto_scroll_interval, rather than
                    // stored under huanbei_homepage_banners.
                    if (consolidated.getJSONObject("huanbei_homepage_banners").has("homePageBanners")) {
                        PrefsStore.putString(context, "homePageBanners", consolidated.getJSONObject("huanbei_homepage_banners").getJSONArray("homePageBanners").toString());
                    }
                    if (consolidated.getJSONObject("huanbei_homepage_banners").has("latteHomePageBanners")) {
                        PrefsStore.putString(context, "latteHomePageBanners", consolidated.getJSONObject("huanbei_homepage_banners").getJSONArray("latteHomePageBanners").toString());
                    }
                    if (
                            consolidated.getJSONObject("huanbei_homepage_banners").has("auto_scroll_interval")) {
                        PrefsStore.putLong(context, "auto_scroll_interval", consolidated.getJSONObject("huanbei_homepage_banners").getLong("auto_scroll_interval"));
                    }

                }

                //花呗审核失败提示
                if (consolidated.has("huanbei_audit_fail_tips")) {
                    PrefsStore.putString(context, "huanbei_audit_fail_tips", consolidated.getJSONObject("huanbei_audit_fail_tips").toString());
                }

                //花呗注册成功提示
                if (consolidated.has("huanbei_register_success_tips")) {
                    PrefsStore.putString(context, "huanbei_register_success_tips", consolidated.getJSONObject("huanbei_register_success_tips").toString());
                }

                if (consolidated.has("huanbei_h5_pages")) {
                    PrefsStore.putString(context, "huanbei_h5_pages", consolidated.getJSONObject("huanbei_h5_pages").toString());
                }

                //花呗避开银行列表
                if (consolidated.has("huanbei_avoid_banks")) {
                    PrefsStore.putString(context, "huanbei_avoid_banks", consolidated.getJSONObject("huanbei_avoid_banks").toString());
                }

                //欢迎弹窗
                if (consolidated.has("ui_conf_welcome")) {
                    PrefsStore.putString(context, "ui_conf_welcome", consolidated.getJSONObject("ui_conf_welcome").toString());
                }

                //资产
                if (consolidated.has("ui_conf_possession")) {
                    PrefsStore.putString(context, "ui_conf_possession", consolidated.getJSONObject("ui_conf_possession").toString());
                }
                if (consolidated.has("ui_conf_group")) {
                    PrefsStore.putString(context, "ui_conf_group", consolidated.getJSONObject("ui_conf_group").toString());
                }


                if (consolidated.has("huanbei_credit_warning")) {
                    PrefsStore.putString(context, "huanbei_credit_warning", consolidated.getJSONObject("huanbei_credit_warning").toString());
                }

                if (consolidated.has("portrait_activities_url")) {
                    PrefsStore.putString(context, "portrait_activities_url", consolidated.getString("portrait_activities_url"));
                }


                // Overrides the default of 5 that the OCR threshold getters return.
                if (consolidated.has("ID_OCR_failed_time_threshold")) {
                    PrefsStore.putInt(context, "ID_OCR_failed_time_threshold", consolidated.getInt("ID_OCR_failed_time_threshold"));
                }
                if (consolidated.has("facial_recognize_failed_time_threshold")) {
                    PrefsStore.putInt(context, "facial_recognize_failed_time_threshold", consolidated.getInt("facial_recognize_failed_time_threshold"));
                }

                if (consolidated.has("tab_icon_config")) {
                    PrefsStore.putString(context, "tab_icon_config", consolidated.getJSONObject("tab_icon_config").toString());

                }
                // Stored as array text and parsed by getLoginWelcome.
                if (consolidated.has("login_welcome")) {
                    PrefsStore.putString(context, "login_welcome", consolidated.getJSONArray("login_welcome").toString());
                }

                if (consolidated.has("url_help_center")) {
                    PrefsStore.putString(context, "url_help_center", consolidated.getString("url_help_center"));
                }
            }


            if (jsonObject.has("deleted")) {
            }

            // Posted only when every step above succeeds, so listeners can reload settings.
            EventBus.getDefault().post(new Signal());
        } catch (Exception ex) {
            // Any parse or type error lands here; it is logged and no Signal is posted.
            Logger.error("Configuration", "save error", ex);
        }
    }

    public void saveDeviceToken(String packageName, String deviceToken) {
        // Keys are prefixed with packageName, so each package keeps its own token.
        PrefsStore.putString(context, packageName + "_deviceToken", deviceToken);
    }

    public void setDeviceTokenRegistered(boolean value) {
        PrefsStore.putBoolean(context, "deviceTokenRegsteredSuccess", value);
    }

    public String getGlobalVersion() {
        // Null until a payload has carried globalVersion.
        return PrefsStore.getString(context, "globalVersion", null);
    }

    public String getDeviceToken(String packageName) {
        return PrefsStore.getString(context, packageName + "_deviceToken", null);
    }

    public String getEulaUrl() {
        return PrefsStore.getString(context, "eulaUrl", null);
    }

    public void setAllFund(String strAllFund) {
        // Raw JSON list text, which getAllFund parses into FundProduct objects.
        PrefsStore.putString(context, "allFund", strAllFund);
    }

    public int getDisableComment() {
        // 0 when unset.
        return PrefsStore.getInt(context, "disableComment", 0);
    }

    public void setUiConfWelcomeDefault(String s) {
        // Paired with getUiConfWelcomeDefault, which expects a JSON list of PushMessage.
        PrefsStore.putString(context, "ui_conf_welcome_default", s);
    }

    public String getFastRedeemEula() {
        return PrefsStore.getString(context, "fast_redeem_eula", null);
    }

    public String getProductSellEula() {
        return PrefsStore.getString(context, "product_sell_eula", null);
    }

    public String getBankTransferEula() {
        return PrefsStore.getString(context, "bank_transfer_eula", null);
    }


    /**
     * Returns null, not an empty list, when the key is unset or the stored text fails to parse.
     */
    public List<FinanceFundType> getFinanceFundTypes() {
        String string = PrefsStore.getString(context, "finance_fund_type", null);
        List<FinanceFundType> financeFundTypes = null;
        if (StringUtils.isNotEmpty(string)) {
            try {
                financeFundTypes = new Gson().fromJson(string, new TypeToken<List<FinanceFundType>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        return financeFundTypes;

    }

    /**
     * Same contract as getFinanceFundTypes: null when the value is missing or unparseable.
     */
    public List<ChannelItem> getMsgCenterMsgTypes() {
        String string = PrefsStore.getString(context, "msg_center_msg_types", null);
        List<ChannelItem> channelItems = null;
        if (StringUtils.isNotEmpty(string)) {
            try {
                channelItems = new Gson().fromJson(string, new TypeToken<List<ChannelItem>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        return channelItems;
    }

    /**
     * Also null on missing or unparseable data, never an empty list.
     */
    public List<FinancePeriod> getFinancePeriods() {
        String string = PrefsStore.getString(context, "finance_period", null);
        List<FinancePeriod> periods = null;
        if (StringUtils.isNotEmpty(string)) {
            try {
                periods = new Gson().fromJson(string, new TypeToken<List<FinancePeriod>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        return periods;
    }

    /**
     * Reads the fixed key that saveDeviceToken writes for one particular packageName, without
     * taking a prefix argument as getDeviceToken does.
     */
    public String getDeviceTokenValue() {
        return PrefsStore.getString(context, "xiaomi_deviceToken", null);
    }

    /**
     * Empty list when unset; unlike the guarded getters, a Gson parse error here is not caught.
     */
    public List<FundProduct> getAllFund() {
        List<FundProduct> allFund = new ArrayList<FundProduct>();

        String strAllFund = PrefsStore.getString(context, "allFund", "");
        if (StringUtils.isNotEmpty(strAllFund)) {
            allFund = new Gson().fromJson(strAllFund, new TypeToken<List<FundProduct>>() {
            }.getType());
        }


        return allFund;
    }

    /**
     * Empty list when unset or cleared; a malformed stored value throws from Gson.
     */
    public List<FundProduct> getFundSearchHistory() {

        List<FundProduct> fundHistory = new ArrayList<FundProduct>();

        String strAllFund = PrefsStore.getString(context, "fundSearchHistory", "");
        if (StringUtils.isNotEmpty(strAllFund)) {
            fundHistory = new Gson().fromJson(strAllFund, new TypeToken<List<FundProduct>>() {
            }.getType());
        }
        return fundHistory;
    }

    public void clearFundSearchHistory() {
        // The empty string makes getFundSearchHistory return a fresh empty list.
        PrefsStore.putString(context, "fundSearchHistory", "");
    }


    /**
     * Null when unset or when the stored text does not parse as a JSON object.
     */
    public JSONObject getConsultwebSharePicUrls() {
        JSONObject jsonObject = null;
        try {
            String pics = PrefsStore.getString(context, "consultweb_share_introduce_pic_urls", null);
            jsonObject = StringUtils.isNotEmpty(pics) ? new JSONObject(pics) : null;
        } catch (Exception e) {
            //ignore
        }
        return jsonObject;
    }

    public String getUrlSafeGuarantee() {
        return PrefsStore.getString(context, "url_safe_guarantee", null);

    }

    /**
     * Returns null whenever building the JSONObject throws; unlike getConsultwebSharePicUrls, it
     * doesn't check for an empty value first.
     */
    public JSONObject getSocialTips() {
        String social = PrefsStore.getString(context, "social_tips", null);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(social);
        } catch (Exception e) {

        }
        return jsonObject;
    }


    public boolean isEnableJumpToLatteWechat() {
        // false until a payload sets it.
        return PrefsStore.getBoolean(context, "enable_jump_to_latte_wechat", false);
    }

    /**
     * Starts from an empty AmountInfo and keeps it when debitLimit is unset or fails to parse, so
     * this never returns null.
     */
    public AmountInfo getStageLimitConfig() {
        AmountInfo amountInfo = new AmountInfo();
        String debitLimit = PrefsStore.getString(context, "debitLimit", null);
        try {
            amountInfo = StringUtils.isNotEmpty(debitLimit) ? new Gson().fromJson(debitLimit, AmountInfo.class) : amountInfo;
        } catch (Exception e) {
            //ignore
        }
        return amountInfo;
    }

    /**
     * Empty BannerGroup when unset; a malformed value throws, since there is no catch.
     */
    public BannerGroup getHuanbeiAuditFailTips() {
        BannerGroup bannerGroup = new BannerGroup();
        String huanbeiAuditFailTips = PrefsStore.getString(context, "huanbei_audit_fail_tips", "");
        if (StringUtils.isNotEmpty(huanbeiAuditFailTips)) {
            bannerGroup = new Gson().fromJson(huanbeiAuditFailTips, BannerGroup.class);
        }
        return bannerGroup;
    }

    /**
     * Same defaulting as getHuanbeiAuditFailTips, applied to huanbei_avoid_banks.
     */
    public HuanbeiAvoidBanks getCardTipConfig() {
        HuanbeiAvoidBanks huanbeiAvoidBanks = new HuanbeiAvoidBanks();
        String banks = PrefsStore.getString(context, "huanbei_avoid_banks", "");
        if (StringUtils.isNotEmpty(banks)) {
            huanbeiAvoidBanks = new Gson().fromJson(banks, HuanbeiAvoidBanks.class);
        }
        return huanbeiAvoidBanks;
    }

    /**
     * Null when unset, like getUiConfPossession and getUiConfGroup below.
     */
    public DialogResponse getUiConfWelcome() {
        String conf = PrefsStore.getString(context, "ui_conf_welcome", "");
        return StringUtils.isNotEmpty(conf) ? new Gson().fromJson(conf, DialogResponse.class) : null;
    }

    /**
     * Empty list when setUiConfWelcomeDefault has not saved anything.
     */
    public List<PushMessage> getUiConfWelcomeDefault() {
        List<PushMessage> pushMessages = new ArrayList<>();
        String s = PrefsStore.getString(context, "ui_conf_welcome_default", "");
        if (StringUtils.isNotEmpty(s)) {
            pushMessages = new Gson().fromJson(s, new TypeToken<List<PushMessage>>() {
            }.getType());
        }
        return pushMessages;
    }

    public AssetOverview getUiConfPossession() {
        String possession = PrefsStore.getString(context, "ui_conf_possession", "");
        return StringUtils.isNotEmpty(possession) ? new Gson().fromJson(possession, AssetOverview.class) : null;
    }

    public HelpPage getUiConfGroup() {
        String groups = PrefsStore.getString(context, "ui_conf_group", "");
        return StringUtils.isNotEmpty(groups) ? new Gson().fromJson(groups, HelpPage.class) : null;
    }

    /**
     * Returns a fresh empty HuanbeiCreditWarning rather than null when unset; a malformed value
     * throws from Gson.
     */
    public HuanbeiCreditWarning getHuanbeiCreditWarning() {
        HuanbeiCreditWarning huanbeiCreditWarning = new HuanbeiCreditWarning();
        String huanbeiCreditWarningStr = PrefsStore.getString(context, "huanbei_credit_warning", "");
        return StringUtils.isNotEmpty(huanbeiCreditWarningStr) ? new Gson().fromJson(huanbeiCreditWarningStr, HuanbeiCreditWarning.class) : huanbeiCreditWarning;
    }
}
