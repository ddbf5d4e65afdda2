/*
 * Hosts a web page in a WebView and bridges it to native code. onCreate copies the query
 * parameters of the launching Intent's data URI into relativeUrl, callbackKey and moduleParams.
 * initViews then builds the WebView, and loadPage resolves the URL, adds session and device
 * parameters and loads it. For hosts accepted by isTrustedHost, the activity itself is exposed to
 * page script as "webInterface", and its @JavascriptInterface methods let the page change the
 * title bar, open modules, share, show dialogs, close the page or register a back handler. Native
 * events arrive through the EventBus onEvent overloads and are answered by loading javascript:
 * URLs into the page. Most loadUrl calls, the onCreate body and the HTTP post are handed to
 * CjjTraceAspect with a JoinPoint, and the static methods near the end perform the real calls.
 */
package cn.solleza.projectfoundation.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.event.FlowCompleteEvent;
import cn.solleza.projectfoundation.fund.ResponseStatus;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.KeyValue;
import cn.solleza.projectfoundation.model3.Label;
import cn.solleza.projectfoundation.model3.Marker;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Option;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.model3.ContentRef;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.projectfoundation.webevent.FlowManager;
import cn.solleza.projectfoundation.webevent.WebEventManager;

import com.google.gson.Gson;
import com.network.http.client.request.HttpRequest;
import com.squareup.okhttp.Request;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CjjWebActivity extends BaseActivity {
    protected WebView webView;
    protected ProgressBar progressBar;
    protected View noContentView;
    protected LoadingDialog loadingDialog;
    /**
     * Either a path relative to the API base or a full http(s) URL; it is read from the Intent and
     * replaced by onEvent(Label).
     */
    protected String relativeUrl;

    /**
     * Set from the Intent query, overwritten by se_openModule messages, and echoed back to the
     * page or to the opener through webCallback.
     */
    String callbackKey = null;

    //title
    private ImageView actionImage, actionLeftImage;
    private TextView actionText;

    /**
     * Holds every Intent query parameter except relativeUrl, plus session, token, uid, cjjId and
     * common request params. It is appended to the page URL only for trusted hosts, and the page
     * can read and write it through getModuleParamForKey and updatesModuleParams.
     */
    protected Map<String, String> moduleParams = new HashMap<>();

    protected boolean wasLogon = false;
    /**
     * Captured at construction; onResume shifts it into wasLogon and recomputes it, so the pair
     * tells the page whether login state changed since the last resume.
     */
    private boolean hasLogon = StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId());

    /**
     * When false, onCreate skips Intent parsing, view setup and EventBus registration.
     */
    protected boolean eventsEnabled = true;

    /**
     * Set by the share callback when an activityCode is known, and consumed once by the next
     * onResume to call postActivityInfo.
     */
    private boolean needsRefresh;
    private String activityCode;
    private String callbackUrl;

    /**
     * Back handler registered by the page through setBackButtonHandler; onBackPressed uses it once
     * and then clears it.
     */
    private String backHandlerName;
    private JSONObject backHandlerParams;

    /**
     * Index 0 maps to actionImage and every other index to actionLeftImage, so list items 1, 2 and
     * beyond all drive the left image, for example i = 2 gives actionLeftImage.
     */
    private ImageView getActionImage(int index) {
        return index == 0 ? actionImage : actionLeftImage;
    }

    /**
     * Reports a tap on a title-bar item to the page by calling onRightBarItemTouched with the
     * item's index, so the page decides what the tap does.
     */
    static class RightBarClickListener implements View.OnClickListener {
        private final CjjWebActivity activity;
        private int barIndex;

        public RightBarClickListener(CjjWebActivity activity, int index) {
            this.activity = activity;
            this.barIndex = index;
        }

        @Override
        public void onClick(View view) {
            String url = "javascript:dmlife.onRightBarItemTouched(" + barIndex + ");";
            JoinPoint joinPoint = Factory.makeJP(loadUrlOnClickJoinPoint, this, activity.webView, url);
            // The invoker receives the listener, WebView, URL and join point, and loadUrlOnClick
            // performs the actual load when the aspect proceeds.
            CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityHolderInvoker(new Object[]{this, activity.webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        }

        static final void loadUrlOnClick(RightBarClickListener listener, WebView webView, String url, JoinPoint joinPoint) {
            webView.loadUrl(url);
        }

        /**
         * Describes the traced loadUrl call; it is built once when the class initializes.
         */
        private static JoinPoint.StaticPart loadUrlOnClickJoinPoint;

        static {
            Factory factory = new Factory("CjjWebActivity.java", RightBarClickListener.class);
            loadUrlOnClickJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 104);
        }
    }

    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int process) {
            // Maps page progress 0–100 onto 10–100 using integer division, so the bar never shows
            // below 10 and moves in steps of 9: 55 gives 55/10 = 5, 5*9 = 45, plus 10 = 55; 100
            // gives 100.
            int loaded = 10 + process / 10 * 9;
            progressBar.setProgress(loaded);
            // At 100 the WebView takes focus and the bar hides after 300 ms; any lower value shows
            // the bar again, so a new load brings it back.
            if (process == 100) {
                CjjWebActivity.this.webView.requestFocus(View.FOCUS_DOWN);
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Empty titles are ignored so the previous title stays.
            if (StringUtils.isNotEmpty(title)) {
                CjjWebActivity.this.setTitle(title);
            }
        }
    };
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler slHandler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            slHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String stringUrl) {
            final String deepLinkPrefix = "dmlife://";
            if (stringUrl.startsWith(deepLinkPrefix)) {
                ModuleLauncher.getInstance().launch(CjjWebActivity.this, stringUrl);
                return true;
            }
            // The bridge is re-decided on each navigation: added for trusted hosts, removed for
            // any other host, and then the WebView loads the URL itself because false is returned.
            if (isTrustedHost(stringUrl)) {
                webView.addJavascriptInterface(CjjWebActivity.this, "webInterface");
            } else {
                webView.removeJavascriptInterface("webInterface");
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Any load error reveals the no-content frame; only initViews sets it back to
            // invisible.
            noContentView.setVisibility(View.VISIBLE);
        }
    };
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Consuming long presses stops the WebView's default long-press handling such as text
            // selection.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The real onCreate body is handleCreate; the aspect receives it wrapped with the join
        // point and runs it.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new CjjWebActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleCreate(final CjjWebActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super directly, so super$onCreate forwards to
        // BaseActivity.onCreate.
        activity.super$onCreate(savedInstanceState);
        // Handlers are registered before any page can dispatch events to WebEventManager.
        WebEventManager.getInstance().registerHandlers();
        if (activity.eventsEnabled) {
            if (activity.getIntent().getData() != null) {
                activity.relativeUrl = activity.getIntent().getData().getQueryParameter("relativeUrl");
                activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");

                Set<String> keys = activity.getIntent().getData().getQueryParameterNames();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        // Every other key, callbackKey included, is copied; the case-insensitive
                        // comparison also drops spellings like "RELATIVEURL".
                        if (!"relativeUrl".equalsIgnoreCase(key)) {
                            activity.moduleParams.put(key, activity.getIntent().getData().getQueryParameter(key));
                        }
                    }
                }

                // The layout and WebView are created only when a URL was supplied; otherwise
                // webView stays null, which onDestroy checks.
                if (StringUtils.isNotEmpty(activity.relativeUrl)) {
                    activity.setUpView(R.layout.activity_cjj_web, R.layout.title_consult_web, "");
                    activity.initViews();
                }
            }
            // Registration happens whenever events are enabled, even if the Intent had no data
            // URI.
            EventBus.getDefault().register(activity);
        }
    }

    /**
     * Accepts a URL when its host ends with the current environment's service suffix or equals the
     * host of clientFaceUrl, both compared ignoring case; any exception during parsing leaves the
     * result false.
     */
    private boolean isTrustedHost(String url) {
        boolean trusted = false;
        try {
            Uri uri = Uri.parse(url);
            if (ApiEndpoints.getInstance().isTestEnvironment()) {
                trusted = StringUtils.endsWithIgnoreCase(uri.getHost(), "sit.appservices.example")
                        || StringUtils.equalsIgnoreCase(uri.getHost(), Uri.parse(ApiEndpoints.getInstance().clientFaceUrl).getHost());
            } else {
                trusted = StringUtils.endsWithIgnoreCase(uri.getHost(), "api.appservices.example")
                        || StringUtils.equalsIgnoreCase(uri.getHost(), Uri.parse(ApiEndpoints.getInstance().clientFaceUrl).getHost());
            }
        } catch (Exception e) {
        }
        return trusted;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        // Both action images start disabled and only become clickable once setNavigation assigns
        // them.
        actionImage = (ImageView) findViewById(R.id.actionImage);
        actionImage.setEnabled(false);
        actionLeftImage = (ImageView) findViewById(R.id.actionLeftImage);
        actionLeftImage.setEnabled(false);
        actionText = (TextView) findViewById(R.id.title_action_text);

        noContentView = findViewById(R.id.noContentFrame);
        noContentView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setOnLongClickListener(longClickListener);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);

        //set user agent
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a marker and the app's version code to the default user agent so the page can
        // recognise the app and its build.
        userAgent += ";latteFinance" + ScreenUtils.getPackageInfo(this).versionCode;
        webView.getSettings().setUserAgentString(userAgent);
        loadPage();
    }

    private void loadPage() {
        // Clearing the cache, disk files included, on every load makes reloads fetch fresh
        // content.
        webView.clearCache(true);
        // Session values are re-read on every load, so a reload after login picks up new ones;
        // values that are now empty leave any older entry in the map.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getSessionId())) {
            moduleParams.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            moduleParams.put("token", UserInfoProvider.getInstance().getUserToken());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            moduleParams.put("uid", UserInfoProvider.getInstance().getUserId());
        }

        // The device id is always added, whether or not a user is logged in.
        moduleParams.put("cjjId", DeviceIdProvider.getDeviceId(this));
        RequestUtils.putCommonParams(this, moduleParams);

        String realUrl = relativeUrl;
        // A relative path such as "fund/detail.html" goes through buildUrl; anything starting with
        // "http", which also covers "https", is used as is.
        if (StringUtils.isNotEmpty(relativeUrl) && !StringUtils.startsWithIgnoreCase(relativeUrl, "http")) {
            realUrl = ApiEndpoints.getInstance().buildUrl(relativeUrl);
        }
        // the JS bridge and the session parameters are only handed to trusted hosts
        if (isTrustedHost(realUrl)) {
            webView.addJavascriptInterface(this, "webInterface");
            // Parameters are appended only here, so an untrusted URL is loaded without session
            // data.
            realUrl = RequestUtils.appendParams(realUrl, moduleParams);
        }
        JoinPoint joinPoint = Factory.makeJP(loadUrlInitJoinPoint, this, webView, realUrl);
        // loadUrlInit performs the actual load once the aspect proceeds.
        CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityInitInvoker(new Object[]{this, webView, realUrl, joinPoint}).linkClosureAndJoinPoint(4112));
    }

    /**
     * Reports a shared activityCode with the user's uid and token to financeUrl + callbackUrl,
     * showing a loading dialog unless one is already visible.
     */
    private void postActivityInfo() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, R.string.loading, false);
            loadingDialog.show();
        }

        Map<String, String> map = new HashMap<>();
        map.put("activityCode", activityCode);
        map.put("uid", UserInfoProvider.getInstance().getUserId());
        map.put("token", UserInfoProvider.getInstance().getUserToken());
        // The array holds the URL, JSON body and callback in the order httpPostAdvice takes them;
        // the invoker passes them on to HttpClient.httpPost.
        Object[] args = new Object[]{
                RequestUtils.buildUrl(this, ApiEndpoints.getInstance().financeUrl + callbackUrl),
                new JSONObject(map).toString(),
                new HttpCallback<ResponseStatus>() {
                    @Override
                    public void onSuccess(ResponseStatus response) {
                        // Status 1 or 2 opens TurnTableActivity with the status passed as
                        // turnTableLotteryType; any other status only dismisses the dialog.
                        final String status = String.valueOf(response.getStatus());
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // 跳转大转盘抽奖页面
                            if ("1".equals(status) || "2".equals(status)) {
                                // Starting the activity is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(CjjWebActivity.this, TurnTableActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("turnTableLotteryType", status);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error) {
                        // Failure only dismisses the dialog; needsRefresh was already cleared, so
                        // nothing is retried.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }};
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, args);
        CjjTraceAspect.aspectOf().traceNetworkCall(new CjjWebActivityResultInvoker(new Object[]{this, args[0], args[1], args[2], joinPoint}).linkClosureAndJoinPoint(4096));
    }

    //region Private Implementations and APIs under Javascript Injection

    @JavascriptInterface
    public void setNavigation(final String json) {
        // JavaScript bridge calls arrive off the UI thread, so all view changes are posted to it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject(json);
                    // A single rightBarItem takes precedence over rightBarItemList; within it an
                    // image wins over a label, and the text action is hidden first.
                    if (params.has("rightBarItem") && !params.isNull("rightBarItem")) {
                        actionText.setVisibility(View.GONE);
                        if (params.getJSONObject("rightBarItem").has("image")) {
                            String imageName = params.getJSONObject("rightBarItem").getJSONObject("image").getString("name");
                            if (StringUtils.isNotEmpty(imageName)) {
                                // An unrecognised image name still enables the button, which keeps
                                // whatever drawable it had.
                                if ("dmconsulting_icon_adjust_risk".equalsIgnoreCase(imageName)) {
                                    actionImage.setImageResource(R.drawable.ic_web_title_action);
                                } else if ("dmconsulting_re_eval_risk".equalsIgnoreCase(imageName)) {
                                    actionImage.setImageResource(R.drawable.ic_web_title_edit);
                                } else if ("icon_fenxing".equalsIgnoreCase(imageName)) {
                                    actionImage.setImageResource(R.drawable.ic_fenxing_no_padding);
                                }
                                actionImage.setEnabled(true);
                                actionImage.setOnClickListener(new RightBarClickListener(CjjWebActivity.this, 0));
                            }
                        } else if (params.getJSONObject("rightBarItem").has("label")) {
                            String label = params.getJSONObject("rightBarItem").getString("label");
                            actionText.setText(label);
                            actionText.setVisibility(View.VISIBLE);
                            actionText.setOnClickListener(new RightBarClickListener(CjjWebActivity.this, 0));
                        }
                    } else if (params.has("rightBarItemList") && !params.isNull("rightBarItemList")) {
                        // The item's index chooses the image slot and is reported back on tap;
                        // labels all share actionText, so the last label in the list wins along
                        // with its index.
                        JSONArray rightBarItemListArray = params.getJSONArray("rightBarItemList");
                        for (int i = 0; i < rightBarItemListArray.length(); i++) {
                            if (rightBarItemListArray.getJSONObject(i).has("image")) {
                                String imageName = rightBarItemListArray.getJSONObject(i).getJSONObject("image").getString("name");
                                if (StringUtils.isNotEmpty(imageName)) {
                                    if ("dmconsulting_icon_adjust_risk".equalsIgnoreCase(imageName)) {
                                        getActionImage(i).setImageResource(R.drawable.ic_web_title_action);
                                    } else if ("dmconsulting_re_eval_risk".equalsIgnoreCase(imageName)) {
                                        getActionImage(i).setImageResource(R.drawable.ic_web_title_edit);
                                    } else if ("icon_fenxing".equalsIgnoreCase(imageName)) {
                                        getActionImage(i).setImageResource(R.drawable.ic_fenxing_no_padding);
                                    } else if ("common_icon_customerservice".equalsIgnoreCase(imageName)) {
                                        getActionImage(i).setImageResource(R.drawable.ic_contact_us);
                                    }
                                    getActionImage(i).setEnabled(true);
                                    getActionImage(i).setOnClickListener(new RightBarClickListener(CjjWebActivity.this, i)
                                    );
                                }
                            } else if (rightBarItemListArray.getJSONObject(i).has("label")) {
                                final String label = rightBarItemListArray.getJSONObject(i).getString("label");
                                actionText.setText(label);
                                actionText.setVisibility(View.VISIBLE);
                                actionText.setOnClickListener(new RightBarClickListener(CjjWebActivity.this, i));
                            }
                        }
                    }

                    // The title is applied independently of any bar items.
                    if (params.has("title")) {
                        ((TextView) findViewById(R.id.title_text)).setText(params.getString("title"));
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing key is logged and the rest of the update is
                    // skipped.
                    Logger.error("webInvoken", e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void setSupportSwipeback(boolean value) {
        // Stores the page's choice in the swipeBackEnabled field inherited from BaseActivity.
        swipeBackEnabled = value;
    }

    @JavascriptInterface
    public void setBackButtonHandler(String json) {
        try {
            if (StringUtils.isNotEmpty(json)) {
                JSONObject params = new JSONObject(json);
                String eventHandlerName = params.getString("eventHandlerName");
                JSONObject commandParams = params.getJSONObject("params");
                // The handler is stored only if WebEventManager says it can run; otherwise the
                // previous handler is kept, and missing keys throw and are ignored.
                if (WebEventManager.getInstance().canExecute(eventHandlerName, this, commandParams)) {
                    this.backHandlerName = eventHandlerName;
                    this.backHandlerParams = commandParams;
                }
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void showExplaination(String title, String message) {
        // The message is rendered as HTML and the single button just closes the dialog.
        final MessageDialog messageDialog = new MessageDialog(this, 1);
        messageDialog.withColor(getResources().getColor(R.color.app_dark_red));
        messageDialog.withTitle((CharSequence) title)
                .withMessage(Html.fromHtml(message))
                .withButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismissDialog();
                    }
                });
        messageDialog.showDialog();
    }

    /**
     * Routes page messages: a message with navigationURL but no event launches that URL;
     * se_openModule for socialShare or portfolioPay is handled natively; everything else goes to
     * WebEventManager with its params.
     */
    @JavascriptInterface
    public void onWebMessage(String data) {
        try {

            JSONObject json = new JSONObject(data);
            // A message with neither key reaches getString("event"), which throws and is silently
            // ignored.
            if (!json.has("event") && json.has("navigationURL")) {
                ModuleLauncher.getInstance().launch(this, json.getString("navigationURL"));
            } else {
                boolean handled = false;
                if ("se_openModule".equalsIgnoreCase(json.getString("event"))) {

                    if (json.has("params") && json.getJSONObject("params").has("callbackKey")) {
                        // callbackKey is updated before the branch, so it also applies to
                        // portfolioPay and to dispatched modules.
                        callbackKey = json.getJSONObject("params").getString("callbackKey");
                    }

                    if (json.has("params") && json.getJSONObject("params").has("url") && "socialShare".equalsIgnoreCase(json.getJSONObject("params").getString("url"))) {
                        // Share fields sit in params.params; t, d, logo and link are required, and
                        // a missing one throws before anything is shared.
                        JSONObject params = json.getJSONObject("params").getJSONObject("params");
                        if (params.has("activityCode")) {
                            activityCode = params.getString("activityCode");
                        }
                        if (params.has("callbackUrl")) {
                            callbackUrl = params.getString("callbackUrl");
                        }
                        ShareContent content = new ShareContent();
                        content.title = params.getString("t");
                        content.text = params.getString("d");
                        content.imageUrl = params.getString("logo");
                        JSONArray hiddenSharePlatForms = null;
                        List<String> hiddenPlatforms = new ArrayList<>();
                        if (params.has("hiddenSharePlatForms")) {
                            hiddenSharePlatForms = params.getJSONArray("hiddenSharePlatForms");
                        }
                        // Names listed in hiddenSharePlatForms are passed to ShareManager
                        // unchanged.
                        if (hiddenSharePlatForms != null && hiddenSharePlatForms.length() > 0) {
                            for (int i = 0; i < hiddenSharePlatForms.length(); i++) {
                                hiddenPlatforms.add(hiddenSharePlatForms.getString(i));
                            }
                        }

                        Map<String, String> payload = new HashMap<>();
                        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                            payload.put("uid", UserInfoProvider.getInstance().getUserId());
                        }
                        String id = DeviceIdProvider.getDeviceId(this);
                        // cjjId is always appended, empty when no device id exists, while uid is
                        // added only for a logged-in user.
                        payload.put("cjjId", StringUtils.isEmpty(id) ? "" : id);
                        content.url = RequestUtils.appendParams(params.getString("link"), payload);
                        ShareManager.share2(this, true, content, new cn.sharesdk.a.f() {
                            @Override
                            public void a(Platform platform, Platform.ShareParams shareParams) {
                                // The callback given to share2 marks a refresh only when an
                                // activityCode was supplied, so the next onResume calls
                                // postActivityInfo.
                                needsRefresh = !StringUtils.isEmpty(activityCode);
                            }
                        }, hiddenPlatforms);
                        handled = true;
                    } else if (json.has("params") && json.getJSONObject("params").has("url") && "portfolioPay".equalsIgnoreCase(json.getJSONObject("params").getString("url"))) {
                        JSONObject params = json.getJSONObject("params");
                        // Absent fields default to empty strings, accountType to "1" and
                        // portfolioPurchaseType to null, which concatenation writes as "null"; for
                        // example portfolioCode P1 and portfolioAmount 1000 give
                        // "...portfolioCode=P1&portfolioAmount=1000&callbackKey=<key>&accountType=1&...".
                        String portfolioCode = "", portfolioAmount = "", portfolioId = "", portfolioPurchaseType = null, favoriteId = "";
                        String accountType = "1";
                        if (params.has("params")) {
                            JSONObject payParams = params.getJSONObject("params");
                            if (payParams.has("portfolioCode")) {
                                portfolioCode = payParams.getString("portfolioCode");
                            }
                            if (payParams.has("portfolioAmount")) {
                                portfolioAmount = payParams.getString("portfolioAmount");
                            }
                            if (payParams.has("accountType")) {
                                accountType = payParams.getString("accountType");
                            }
                            if (payParams.has("portfolioPurchaseType")) {
                                portfolioPurchaseType = payParams.getString("portfolioPurchaseType");
                            }
                            if (payParams.has("portfolioId")) {
                                portfolioId = payParams.getString("portfolioId");
                            }
                            if (payParams.has("favoriteId")) {
                                favoriteId = payParams.getString("favoriteId");
                            }
                        }
                        // Values are concatenated into the module URL exactly as received.
                        ModuleLauncher.getInstance().launch(this, "dmlife://purchaseFund?" + "isPortfolioPay=true&portfolioCode=" + portfolioCode + "&portfolioAmount=" + portfolioAmount + "&callbackKey=" + callbackKey + "&accountType=" + accountType + "&portfolioId=" + portfolioId + "&portfolioPurchaseType=" + portfolioPurchaseType + "&favoriteId=" + favoriteId);
                        handled = true;
                    } else {
                        handled = false;
                    }
                }
                if (!handled) {
                    // Dispatch needs a params object; without one getJSONObject throws and the
                    // message is dropped.
                    WebEventManager.getInstance().dispatch(json.getString("event"), this, json.getJSONObject("params"));
                }
            }
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public void closePage(String data) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        try {
            if (StringUtils.isNotEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                boolean isFinish = false;
                if (jsonObject.has("completeFlow")) {
                    isFinish = jsonObject.getBoolean("completeFlow");
                }
                if (isFinish) {
                    // The flow flag is cleared before the event is posted, so receivers see it
                    // ended; pages opened with inFlow=true then finish through
                    // onEvent(FlowCompleteEvent).
                    FlowManager.getInstance().setInFlow(false);
                    EventBus.getDefault().post(new FlowCompleteEvent());
                }
            }
        } catch (Exception e) {

        }
        finish();
    }

    @JavascriptInterface
    public void updatesModuleParams(String json) {
        try {
            if (StringUtils.isNotEmpty(json)) {
                JSONObject params = new JSONObject(json);
                if (params != null) {
                    Iterator<String> iter = params.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (!params.isNull(key)) {
                            moduleParams.put(key, params.getString(key));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public String getModuleParamForKey(String key) {
        // A missing key yields "" rather than null, so the page always receives a string.
        if (moduleParams.containsKey(key)) {
            return moduleParams.get(key);
        }
        return "";
    }

    @JavascriptInterface
    public void checkFisrtPurchase() {
    }

    @JavascriptInterface
    public void webCallback(String params) {
        // Finishes first and then posts the result for the opener; this activity's own
        // onEvent(KeyValue) then returns early because isFinishing is true.
        finish();
        EventBus.getDefault().post(new KeyValue(callbackKey, params));
    }

    @JavascriptInterface
    public void handleLoadingDialog(String json) {
        try {
            JSONObject params = new JSONObject(json);
            // show=true needs loadingTitle and creates a new dialog; show=false posts an Option
            // event and then dismisses the current dialog.
            if (params.getBoolean("show")) {
                loadingDialog = new LoadingDialog(this, params.getString("loadingTitle"), false);
                loadingDialog.show();
            } else {
                EventBus.getDefault().post(new Option());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The stored handler runs only if it is still executable and is cleared afterwards, so the
        // next back press uses the default behaviour.
        if (StringUtils.isNotEmpty(backHandlerName) && WebEventManager.getInstance().canExecute(backHandlerName, this, backHandlerParams)) {
            WebEventManager.getInstance().dispatch(backHandlerName, this, backHandlerParams);
            backHandlerName = null;
            backHandlerParams = null;
        } else {
            super.onBackPressed();
        }
    }

    //endregion Private Implementations and APIs under Javascript Injection

    //region Event Callbacks from app itself

    @Override
    protected void onDestroy() {
        // The page is told it is being destroyed before super.onDestroy; this is skipped when no
        // WebView was created.
        if (webView != null) {
            String url = "javascript:dmlife.onDestroy()";
            JoinPoint joinPoint = Factory.makeJP(loadUrlOnDestroyJoinPoint, this, webView, url);
            CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityOnDestroyInvoker(new Object[]{this, webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wasLogon = hasLogon;
        hasLogon = StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId());
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getSessionId())) {
            moduleParams.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            moduleParams.put("token", UserInfoProvider.getInstance().getUserToken());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            moduleParams.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        try {
            JSONObject params = new JSONObject();
            params.put("wasLogon", wasLogon);
            params.put("hasLogon", hasLogon);
            // The page receives the login transition, for example
            // {"wasLogon":false,"hasLogon":true} after the user logged in on another screen.
            String url = "javascript:dmlife.pageDidBecomeVisible(" + params.toString() + ");";
            JoinPoint joinPoint = Factory.makeJP(loadUrlOnResumeJoinPoint, this, this.webView, url);
            CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityOnResumeInvoker(new Object[]{this, this.webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        } catch (Exception e) {
        }

        // The flag is cleared before posting so the report is sent only once per share.
        if (needsRefresh) {
            needsRefresh = false;
            postActivityInfo();
        }
    }

    //endregion Event Callbacks from app itself

    //region Event Bus Callbacks
    public void onEvent(Marker message) {
        // Marker and Payload events finish the page unconditionally.
        finish();
    }

    public void onEvent(StringValue message) {
        // Finishes only when the text is "1", ignoring case.
        if ("1".equalsIgnoreCase(message.text))
            finish();
    }

    public void onEvent(Label message) {
        // Switches to the new URL, blanking the current body first so old content does not show
        // while loadPage loads the new one.
        relativeUrl = message.label;
        String url = "javascript:document.body.innerHTML=\"\"";
        JoinPoint joinPoint = Factory.makeJP(loadUrlOnBarJoinPoint, this, webView, url);
        CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityOnBarInvoker(new Object[]{this, webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        loadPage();
    }

    public void onEvent(NameValue action) {
        boolean isInCombinationAdvice = false;
        try {
            // A null original URL throws here; the catch leaves the flag false.
            isInCombinationAdvice = webView.getOriginalUrl().contains("combinationAdvice");
        } catch (Exception e) {
        }
        // Inside a combinationAdvice page with a non-empty value the page gets callbackKey as a
        // quoted JS string; otherwise a name of "1" closes the page.
        if (isInCombinationAdvice && StringUtils.isNotEmpty(action.value)) {
            String url = "javascript:dmlife.onModuleCallbackFromNative(" + JSONObject.quote(callbackKey) + ");";
            JoinPoint joinPoint = Factory.makeJP(loadUrlOnCloseJoinPoint, this, webView, url);
            CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityOnCloseInvoker(new Object[]{this, webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        } else if ("1".equalsIgnoreCase(action.name)) {
            finish();
        }
    }

    public void onEvent(Event event) {
        // Nothing is sent unless a callbackKey has been set.
        if (StringUtils.isNotEmpty(callbackKey)) {
            String url = "javascript:dmlife.onModuleCallbackFromNative(" + JSONObject.quote(callbackKey) + ");";
            JoinPoint joinPoint = Factory.makeJP(loadUrlOnEventJoinPoint, this, webView, url);
            CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityOnEventInvoker(new Object[]{this, webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        }
    }

    public void onEvent(KeyValue event) {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isFinishing() | isDestroyed()) {
                return;
            }
        } else {
            if (isFinishing()) {
                return;
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This call goes straight to the WebView without the trace aspect; the name is
                // quoted and the value is inserted as a raw JS expression.
                webView.loadUrl("javascript:dmlife.onChildCallback('" + event.name + "'," + event.value + ");");
            }
        });
    }

    public void onEvent(ContentRef payload) {
        // Both fields are required; the attachment is serialized by Gson into a JSON literal
        // passed as the second argument.
        if (payload.attachment != null && payload.title != null) {
            String jsonData = new Gson().toJson(payload.attachment);
            String url = "javascript:dmlife.onModuleCallbackFromNative('" + payload.title + "'," + jsonData + ");";
            JoinPoint joinPoint = Factory.makeJP(loadUrlOnModuleJoinPoint, this, webView, url);
            CjjTraceAspect.aspectOf().traceUrlRequest(new CjjWebActivityOnModuleInvoker(new Object[]{this, webView, url, joinPoint}).linkClosureAndJoinPoint(4112));
        }
    }

    public void onEvent(FlowCompleteEvent payload) {
        // Only pages launched with inFlow=true in their data URI close when a flow completes.
        if (this.getIntent().getData().getBooleanQueryParameter("inFlow", false)) {
            finish();
        }
    }

    public void onEvent(Payload message) {
        finish();
    }

    //endregion Event Bus Callbacks

    static final HttpRequest httpPostAdvice(CjjWebActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Each loadUrl* method is the real call behind one traced site and pairs with the static part
     * of the same name below.
     */
    static final void loadUrlInit(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    static final void loadUrlOnBar(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    static final void loadUrlOnClose(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    static final void loadUrlOnDestroy(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    static final void loadUrlOnEvent(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    static final void loadUrlOnModule(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    static final void loadUrlOnResume(CjjWebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    /**
     * Lets the static handleCreate reach BaseActivity.onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart httpPostJoinPoint;

    private static JoinPoint.StaticPart loadUrlInitJoinPoint;

    private static JoinPoint.StaticPart loadUrlOnBarJoinPoint;

    private static JoinPoint.StaticPart loadUrlOnCloseJoinPoint;

    private static JoinPoint.StaticPart loadUrlOnDestroyJoinPoint;

    private static JoinPoint.StaticPart loadUrlOnEventJoinPoint;

    private static JoinPoint.StaticPart loadUrlOnModuleJoinPoint;

    private static JoinPoint.StaticPart loadUrlOnResumeJoinPoint;

    static {
        // Builds each static part once, recording method-execution for onCreate and method-call
        // for httpPost and each loadUrl site.
        Factory factory = new Factory("CjjWebActivity.java", CjjWebActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.CjjWebActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 163);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 267);
        loadUrlInitJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 251);
        loadUrlOnBarJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 652);
        loadUrlOnCloseJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 663);
        loadUrlOnDestroyJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 607);
        loadUrlOnEventJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 671);
        loadUrlOnModuleJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 694);
        loadUrlOnResumeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 627);
    }
}
