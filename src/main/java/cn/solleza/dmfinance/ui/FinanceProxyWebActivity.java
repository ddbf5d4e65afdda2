/*
 * Hosts a page in the base web activity and hands it user details taken from the launching
 * Intent's data URI. readUserInfoFromIntent copies userName, userIdNumber, bankCardNumber and
 * bankName into fields, and initViews enables JavaScript and installs proxyWebViewClient. When a
 * page finishes loading on the same origin as the first page that finished, the client packs those
 * fields into JSON and passes a javascript:updateUserInfo(...) URL to
 * CjjTraceAspect.traceUrlRequest. mailto and tel links open system apps; every other link goes to
 * the same aspect call.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.ui.WebActivity;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class FinanceProxyWebActivity extends WebActivity {

    /**
     * Set only by readUserInfoFromIntent from the data URI's query parameters; each stays null
     * when the URI or that parameter is absent.
     */
    String userName;
    String userIdNumber;
    String bankCardNumber;
    String bankName;

    /**
     * Builds a comparable origin from the lower-cased scheme and host plus Uri.getPort, which is
     * -1 when the URL gives no port, so the same host with and without an explicit port yields two
     * different origins; returns null for a null URL or one missing a scheme or host.
     */
    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme().toLowerCase(Locale.ROOT) + "://" + uri.getHost().toLowerCase(Locale.ROOT) + ":" + uri.getPort();
    }

    private WebViewClient proxyWebViewClient = new WebViewClient() {
        // Fixed by the first finished page whose URL yields a non-null origin and never reset
        // afterwards, so it stays the same for the life of this client.
        private String trustedOrigin;

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完毕后初始化js，调用js传递数据
            String origin = originOf(url);
            if (trustedOrigin == null) {
                trustedOrigin = origin;
            }
            // Pages on another origin, or with no scheme or host, return here without the user
            // data being sent.
            if (origin == null || !origin.equals(trustedOrigin)) {
                return;
            }
            try {
                // JSONObject.put with a null value removes the key, so any parameter missing from
                // the Intent is simply left out of the object.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", userName);
                jsonObject.put("userIdNumber", userIdNumber);
                jsonObject.put("bankCardNumber",bankCardNumber);
                jsonObject.put("bankName", bankName);
                String script = "javascript:updateUserInfo(" + jsonObject.toString() + ")";

                // The script is not given to view.loadUrl here; it goes to traceUrlRequest
                // together with this join point, which carries the WebView and the script as its
                // arguments.
                JoinPoint joinPoint = Factory.makeJP(pageFinishedJoinPoint, this, view, script);
                CjjTraceAspect.aspectOf().traceUrlRequest(new FinanceProxyWebActivity1LoadInvoker(new Object[]{this, view, script, joinPoint}).linkClosureAndJoinPoint(4112));
            } catch (Exception ex) {
                // Logs without the exception, so the cause of a JSON or aspect failure is not
                // recorded.
                Logger.error("FinanceProxyWeb", "invoke js");
            }
        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Matching is on the lower-cased URL, so MAILTO: and TEL: prefixes take these
                // branches too.
                if (url.toLowerCase(Locale.getDefault()).startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.toLowerCase(Locale.getDefault()).startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else {
                    JoinPoint joinPoint = Factory.makeJP(shouldOverrideJoinPoint, this, view, url);
                    CjjTraceAspect.aspectOf().traceUrlRequest(new FinanceProxyWebActivity1WebInvoker(new Object[]{this, view, url, joinPoint}).linkClosureAndJoinPoint(4112));
                }
            }catch(Exception ex){
            }
            // Returning true in every case, even after a caught exception, stops the WebView from
            // navigating by itself, so any load of url happens only through the aspect call above.
            return true;
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        super.initViews();

        // 允许使用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Set after super.initViews so this client replaces any client installed before it.
        webView.setWebViewClient(proxyWebViewClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Does not call super.onCreate itself; super$onCreate is called only from
        // readUserInfoFromIntent.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint2, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FinanceProxyWebActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // onCreate 的实际逻辑，由切面闭包回调
    static final void readUserInfoFromIntent(FinanceProxyWebActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Must come first, since Activity throws if super.onCreate is never called during
        // onCreate.
        activity.super$onCreate(savedInstanceState);
        if (activity.getIntent().getData() != null) {
            activity.userName = activity.getIntent().getData().getQueryParameter("userName");
            activity.userIdNumber = activity.getIntent().getData().getQueryParameter("userIdNumber");
            activity.bankCardNumber = activity.getIntent().getData().getQueryParameter("bankCardNumber");
            activity.bankName = activity.getIntent().getData().getQueryParameter("bankName");
        }
    }

    // 切面闭包回调的 loadUrl 调用（页面跳转）
    static final void loadRedirectUrl(WebViewClient client, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    // 切面闭包回调的 loadUrl 调用（执行js）
    static final void runScriptUrl(WebViewClient client, WebView view, String url, JoinPoint joinPoint) {
        // A javascript: URL runs in the page already loaded instead of navigating away from it.
        view.loadUrl(url);
    }

    private static JoinPoint.StaticPart shouldOverrideJoinPoint;
    private static JoinPoint.StaticPart pageFinishedJoinPoint;

    static {
        // Runs at class load, so the static join-point parts exist before any instance builds a
        // join point from them.
        ajc$preClinit();
    }

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("FinanceProxyWebActivity.java", FinanceProxyWebActivity.class);
        // Both parts describe a call to WebView.loadUrl(String). The static fields declared after
        // this block have no initializers; adding one such as null would reset them after this
        // code runs.
        shouldOverrideJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 52);
        pageFinishedJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 67);
        onCreateJoinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FinanceProxyWebActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 25);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint2;
}
