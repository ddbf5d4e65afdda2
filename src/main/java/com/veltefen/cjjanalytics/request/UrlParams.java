/*
 * Builds the common tracking fields for analytics requests in two forms: as a query string
 * appended to a URL, or as a map that is merged into GET params. Both builders read the
 * APP_CHANNEL manifest metadata, accept only "mob" or "hb", and create a new request id on each
 * call. Two helpers append an encoded map to a URL and split a query string back into a map.
 */
package com.veltefen.cjjanalytics.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.solleza.foundation.util.ScreenUtils;
import com.veltefen.cjjanalytics.f.AnalyticsEvent.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class UrlParams {

    /*
    * 埋点请求参数列表
    * */
    public static String buildUrl(Context context, String url) {
        // This default stays if the package lookup fails.
        String r_c = "mob";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            r_c = appInfo.metaData.getString("APP_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // r_c = "mob" | "hb"
        if (!"mob".equalsIgnoreCase(r_c) && !"hb".equalsIgnoreCase(r_c)) {
            r_c = "mob";
        }

        StringBuilder sb = new StringBuilder();
        // Values are appended raw, without encoding, unlike appendParams. The last pair, s_w, has
        // no trailing "&".
        sb.append(url + "?");

        // 全局唯一传感器ID
        sb.append("p_c")
                .append("=")
                .append(Session.getInstance().getCjjId())
                .append("&");
        // 全局唯一请求ID（加".M"后缀）
        sb.append("r_i")
                .append("=")
                .append(UUID.randomUUID() + ".M")
                .append("&");
        // 传感器位置（定值：a）
        sb.append("p_o")
                .append("=")
                .append("a")
                .append("&");
        // 消息发出来源
        sb.append("r_c")
                .append("=")
                .append(r_c)
                .append("&");
        // = r_c
        sb.append("r_e")
                .append("=")
                .append(r_c)
                .append("&");
        // p_u is left out when the user id is null or empty.
        String userId = Session.getInstance().getUserId();
        if (!StringUtils.isEmpty(userId)) {
            // 用户ID
            sb.append("p_u")
                    .append("=")
                    .append(userId)
                    .append("&");
        }
        // 版本号
        sb.append("p_i")
                .append("=")
                .append(String.valueOf(ScreenUtils.getPackageInfo(context).versionCode))
                .append("&");
        // 屏幕高px
        sb.append("s_h")
                .append("=")
                .append(ScreenUtils.getScreenMetrics(context).heightPixels)
                .append("&");
        // 屏幕宽px
        sb.append("s_w")
                .append("=")
                .append(ScreenUtils.getScreenMetrics(context).widthPixels);
        return sb.toString();
    }

    /**
     * With a "?" already present, each pair is prefixed with "&". Otherwise "?" is added, each
     * pair is followed by "&", and the last character is cut: "a" with {k:"v w"} gives
     * "a?k=v%20w", and an empty map gives "a?" cut back to "a". A null or empty url is returned
     * unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (StringUtils.isNotEmpty(url)) {
            StringBuilder paramsBuffer = new StringBuilder();
            paramsBuffer.append(url);
            if (url.contains("?")) {
                for (String key : params.keySet()) {
                    paramsBuffer.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
                }
                url = paramsBuffer.toString();
            } else {
                paramsBuffer.append("?");
                for (String key : params.keySet()) {
                    paramsBuffer.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
                }
                url = paramsBuffer.substring(0, paramsBuffer.length() - 1);
            }
        }
        return url;
    }

    /**
     * Holds the same keys and unencoded values as buildUrl, but as a new map on each call, so each
     * call also gets a new r_i.
     */
    public static Map<String, String> buildParams(Context context) {
        String r_c = "mob";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            r_c = appInfo.metaData.getString("APP_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // r_c = "mob" | "hb"
        if (!"mob".equalsIgnoreCase(r_c) && !"hb".equalsIgnoreCase(r_c)) {
            r_c = "mob";
        }

        Map<String, String> params = new HashMap<>();

        // 全局唯一传感器ID
        params.put("p_c", Session.getInstance().getCjjId());

        // 全局唯一请求ID（加".M"后缀）
        params.put("r_i", UUID.randomUUID() + ".M");

        // 传感器位置（定值：a）
        params.put("p_o", "a");

        // 消息发出来源
        params.put("r_c", r_c);

        // = r_c
        params.put("r_e", r_c);

        String userId = Session.getInstance().getUserId();
        if (!StringUtils.isEmpty(userId)) {
            // 用户ID
            params.put("p_u", userId);
        }

        // 版本号
        params.put("p_i", String.valueOf(ScreenUtils.getPackageInfo(context).versionCode));

        // 屏幕高px
        params.put("s_h", String.valueOf(ScreenUtils.getScreenMetrics(context).heightPixels));

        // 屏幕宽px
        params.put("s_w", String.valueOf(ScreenUtils.getScreenMetrics(context).widthPixels));
        return params;
    }

    /**
     * Splits on "&" and then on "=". A pair without "=" maps to "", "a=b=c" keeps only "b", the
     * last duplicate key wins, and values are not decoded. A null or empty query gives an empty
     * map.
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] arr = query.split("&");
            for (String str : arr) {
                String[] pair = str.split("=");
                params.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return params;
    }
}
