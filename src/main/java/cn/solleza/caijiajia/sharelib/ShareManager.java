/*
 * Wraps ShareSDK for sharing links and logging in through WeChat, QQ and Sina Weibo, plus a few
 * direct WeChat API calls. Every static share overload funnels into one method. That method
 * configures a cn.sharesdk.a.c builder from a ShareContent and tags the link with a shareChannel
 * parameter for each platform item. It then hands the builder the context as its last step.
 * Instance methods need the singleton from getInstance. getInstance initializes the SDK once and
 * keeps the first context it is given, which is used for string resources and cast to Activity to
 * post toasts. The constructor attaches a toast-only listener to the two WeChat platforms, while
 * login attaches its own listener to the platform it uses.
 */
package cn.solleza.caijiajia.sharelib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.a.e;
import cn.sharesdk.a.f;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.ShareSDKR;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.solleza.foundation.util.ToastUtil;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShareManager {

    /**
     * Set once by getInstance and returned on every later call.
     */
    static ShareManager instance;

    /**
     * Taken from the first getInstance call only; it is used for string resource lookups and cast
     * to Activity when posting error toasts, so that first context needs to be an Activity for
     * those toasts.
     */
    private Context context;

    /**
     * Attached to both WeChat platforms by the constructor; only errors are acted on, by turning a
     * missing or unsupported client into a toast.
     */
    private PlatformActionListener listener = new PlatformActionListener() {

        @Override
        public void onCancel(Platform platform, int i) {

        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Exceptions are matched by simple class name, so these SDK exception types need not
            // be imported; any other error is ignored here.
            if("WechatClientNotExistException".equals(throwable.getClass().getSimpleName())
                    || "WechatTimelineNotSupportedException".equals(throwable.getClass().getSimpleName())
                    || "WechatFavoriteNotSupportedException".equals(throwable.getClass().getSimpleName())){
                // The toast is shown only when a positive resource id comes back, and it is posted
                // with runOnUiThread so it runs on the UI thread whichever thread reports the
                // error.
                final int resid = ShareSDKR.getStringRes(context, "ssdk_wechat_client_inavailable");
                if(resid > 0) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, resid, Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else if("QQClientNotExistException".equals(throwable.getClass().getSimpleName())) {
                final int resid = ShareSDKR.getStringRes(context, "ssdk_qq_client_inavailable");
                if(resid > 0) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, resid, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    };

    /**
     * Runs inside getInstance after ShareSDK.initSDK, so the SDK is initialized before getPlatform
     * is called here.
     */
    private ShareManager() {
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(listener);
        ShareSDK.getPlatform(WechatMoments.NAME).setPlatformActionListener(listener);
    }

    /**
     * 获取单例
     */
    public static final ShareManager getInstance(Context context) {
        // Double-checked so the SDK is initialized and the instance built only once; later calls
        // return that instance and ignore their context argument.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    ShareSDK.initSDK(context);
                    instance = new ShareManager();
                    // The context is assigned after construction, so the constructor itself must
                    // not use it.
                    instance.context = context;
                }
            }
        }
        return instance;
    }

    /**
     * Appends each map entry as name=value in the map's iteration order, encoding only the value
     * with Uri.encode. If the base already has a '?', pairs are joined with a leading '&':
     * "/p?id=1" plus {shareChannel=qq} gives "/p?id=1&shareChannel=qq". Otherwise a '?' is added
     * and each pair gets a trailing '&' that is cut off: "/p" gives "/p?shareChannel=qq". A null
     * or empty base is returned unchanged.
     */
    public static String buildUrl(String urlBase, Map<String, String> params) {
        String url = urlBase;
        if (StringUtils.isNotEmpty(urlBase)) {
            StringBuilder sb = new StringBuilder();
            sb.append(urlBase);
            if (urlBase.contains("?")) {
                for (String paramName : params.keySet()) {
                    sb.append("&").append(paramName).append("=").append(Uri.encode(params.get(paramName)));
                }
                url = sb.toString();
            } else {
                sb.append("?");
                for (String paramName : params.keySet()) {
                    sb.append(paramName).append("=").append(Uri.encode(params.get(paramName))).append("&");
                }
                // With an empty map this cuts off the lone '?', so the base comes back unchanged.
                url = sb.substring(0, sb.length() - 1);
            }
        }
        return url;
    }

    /**
     * Creates an API object for the app id and registers that id with the WeChat client.
     */
    public static void registerWechat(Context context, String wechatAppId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId, true);
        api.registerApp(wechatAppId);
    }

    public static void unregisterWechat(Context context, String wechatAppId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId, true);
        api.unregisterApp();
    }

    /**
     * Opens the profile named by ghId only when the client is both installed and reports API
     * support; otherwise it shows the client-unavailable toast.
     */
    public static void openWechatProfile(Context context, String wechatAppId, String ghId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId, true);
        boolean isWxInstalled = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (isWxInstalled) {
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = ghId;
            req.profileType = 0;
            api.sendReq(req);
        } else {
            ToastUtil.showToast(context, ShareSDKR.getStringRes(context, "ssdk_wechat_client_inavailable"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shares with no listener and no platform filter.
     */
    public static void share(Context context, boolean customized, ShareContent content) {
        share(context, customized, content, null);
    }

    public static void share(Context context, boolean customized, ShareContent content,
                             f listener) {
        share(context, customized, content, listener, null);
    }

    /**
     * Throws IllegalArgumentException for null content. Otherwise it configures the builder and
     * starts it with the context as the final step, so every setting must be applied before
     * builder.a(context).
     */
    public static void share(Context context, boolean customized, final ShareContent content,
                             f listener, List<String> sharePlatforms) {
        if (content == null) {
            throw new IllegalArgumentException("必须填写分享内容");
        }

        // content.url is passed to both b and e; the item callback below replaces those two values
        // per platform.
        final cn.sharesdk.a.c builder = new cn.sharesdk.a.c();
        builder.a();
        builder.a(!customized);
        builder.a(content.title);
        builder.b(content.url);
        builder.c(content.text);
        builder.d(content.imageUrl);
        builder.e(content.url);
        // Each Platform item rewrites the b and e values, starting from the untouched content.url
        // with shareChannel set to its lowercased name, or empty if the name is null. A platform
        // named "QQ" gives "...?shareChannel=qq". Every pass starts from content.url, so tags
        // never stack, and with several platforms the last one wins.
        builder.a(new e.a_2() {
            @Override
            public void a(View itemView, List<Object> platformList) {
                for (Object item : platformList) {
                    if (item instanceof Platform) {
                        String name = ((Platform) item).getName();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("shareChannel", name != null ? name.toLowerCase() : "");
                        builder.b(buildUrl(content.url, map));
                        builder.e(buildUrl(content.url, map));
                    }
                }
            }
        });

        // The listener is set only when one is given.
        if (listener != null) {
            builder.a(listener);
        }

        // Names are matched exactly and case-sensitively, and unknown entries are skipped. f is
        // called in the fixed order QQ, weibo, WeChat, WeChatMoments, whatever the list order. A
        // null or empty list adds none.
        if (sharePlatforms != null && !sharePlatforms.isEmpty()) {
            if (sharePlatforms.contains("QQ")) {
                builder.f(QQ.NAME);
            }
            if (sharePlatforms.contains("weibo")) {
                builder.f(SinaWeibo.NAME);
            }
            if (sharePlatforms.contains("WeChat")) {
                builder.f(Wechat.NAME);
            }
            if (sharePlatforms.contains("WeChatMoments")) {
                builder.f(WechatMoments.NAME);
            }
        }
        builder.a(context);
    }

    /**
     * Forwards unchanged to the five-argument share.
     */
    public static void share2(Context context, boolean customized, ShareContent content, f listener, List<String> sharePlatforms) { share(context, customized, content, listener, sharePlatforms); }

    public static void share4(Context context, boolean customized, ShareContent content) { share(context, customized, content); }

    /**
     * Shares the content as a web page directly through the named platform, without the builder or
     * the shareChannel tag; param must be non-null because its fields are read at once.
     */
    private void share(ShareContent param, String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(param.title);
        sp.setText(param.text);
        sp.setUrl(param.url);
        sp.setImageUrl(param.imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.share(sp);
    }

    public void shareToWechat(ShareContent param) {
        share(param, Wechat.NAME);
    }

    public void shareToWechatMoments(ShareContent param) {
        share(param, WechatMoments.NAME);
    }

    /**
     * Starts user authorization for "Weixin", "QQ" or "Sina", matched ignoring case, and the name
     * as given is echoed back to the callback. Any other name selects no platform, so callers must
     * pass one of these three.
     */
    public final void login(final String platformName, final ShareCallback callback) {
        Platform platform = null;
        if ("Weixin".equalsIgnoreCase(platformName)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else if ("QQ".equalsIgnoreCase(platformName)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if ("Sina".equalsIgnoreCase(platformName)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        platform.SSOSetting(false);
        // Drops a still-valid authorization before asking again.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        // This listener replaces whatever the platform had, so it must be set before showUser
        // below starts the request.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int i, HashMap<String, Object> hashMap) {
                // A null callback makes success a no-op, and a null platform yields onSuccess with
                // null user and raw data. Platforms other than the three handled get no callback
                // at all.
                String openId = null;
                if (callback != null) {
                    if (p != null) {
                        if (Wechat.NAME.equalsIgnoreCase(p.getName())) {
                            // For WeChat the user id is the "unionid" entry of the result map; if
                            // it is absent, getString throws and the callback gets onFailure
                            // instead.
                            JSONObject result = new JSONObject(hashMap);
                            try {
                                openId = result.getString("unionid");
                                callback.onSuccess(platformName, openId, result.toString());
                            } catch (Exception e) {
                                callback.onFailure(e);
                            }
                        } else if (QQ.NAME.equalsIgnoreCase(p.getName())) {
                            // QQ and Sina take the user id from the platform's stored data rather
                            // than the result map; raw is the map as JSON text.
                            openId = p.getDb().getUserId();
                            JSONObject result = new JSONObject(hashMap);
                            callback.onSuccess(platformName, openId, result.toString());
                        } else if (SinaWeibo.NAME.equalsIgnoreCase(p.getName())) {
                            openId = p.getDb().getUserId();
                            JSONObject result = new JSONObject(hashMap);
                            callback.onSuccess(platformName, openId, result.toString());
                        }
                    } else {
                        callback.onSuccess(platformName, null, null);
                    }
                }
            }

            @Override
            public void onError(Platform p, int i, Throwable throwable) {
                // Shows the same client-missing toasts as the shared listener, but here every
                // error then reaches onFailure when a callback is given.
                if("WechatClientNotExistException".equals(throwable.getClass().getSimpleName())
                        || "WechatTimelineNotSupportedException".equals(throwable.getClass().getSimpleName())
                        || "WechatFavoriteNotSupportedException".equals(throwable.getClass().getSimpleName())){
                    final int resid = ShareSDKR.getStringRes(context, "ssdk_wechat_client_inavailable");
                    if(resid > 0) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, resid, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } else if("QQClientNotExistException".equals(throwable.getClass().getSimpleName())) {
                    final int resid = ShareSDKR.getStringRes(context, "ssdk_qq_client_inavailable");
                    if(resid > 0) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, resid, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }

            @Override
            public void onCancel(Platform p, int i) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        platform.showUser(null);
    }
}
