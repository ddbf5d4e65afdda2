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
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.event.FlowCompleteEvent;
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
import cn.solleza.projectfoundation.webevent.FlowStateManager;
import cn.solleza.projectfoundation.webevent.WebEventManager;

import com.google.gson.Gson;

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

public class CjjWebActivity extends BaseActivity {
    protected WebView webView;
    protected ProgressBar progressBar;
    protected View noContentView;
    protected LoadingDialog loadingDialog;
    protected String relativeUrl;

    String callbackKey = null;

    //title
    private ImageView actionImage, actionLeftImage;
    private TextView actionText;

    protected Map<String, String> moduleParams = new HashMap<>();

    protected boolean wasLogon = false;
    private boolean hasLogon = StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId());

    protected boolean eventsEnabled = true;

    private boolean needsRefresh;
    private String activityCode;
    private String callbackUrl;

    private String backHandlerName;
    private JSONObject backHandlerParams;

    private ImageView getActionImage(int index) {
        return index == 0 ? actionImage : actionLeftImage;
    }

    private class RightBarClickListener implements View.OnClickListener {
        private int barIndex;

        public RightBarClickListener(int index) {
            this.barIndex = index;
        }

        @Override
        public void onClick(View view) {
            CjjWebActivity.this.webView.loadUrl("javascript:dmlife.onRightBarItemTouched(" + barIndex + ");");
        }
    }

    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int process) {
            int loaded = 10 + process / 10 * 9;
            progressBar.setProgress(loaded);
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
            if (StringUtils.isNotEmpty(title)) {
                CjjWebActivity.this.setTitle(title);
            }
        }
    };
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler slHandler, SslError error) {
            slHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String stringUrl) {
            final String deepLinkPrefix = "dmlife://";
            if (stringUrl.startsWith(deepLinkPrefix)) {
                ModuleLauncher.getInstance().launch(CjjWebActivity.this, stringUrl);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            noContentView.setVisibility(View.VISIBLE);
        }
    };
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebEventManager.getInstance().registerHandlers();
        if (eventsEnabled) {
            if (this.getIntent().getData() != null) {
                relativeUrl = this.getIntent().getData().getQueryParameter("relativeUrl");
                callbackKey = this.getIntent().getData().getQueryParameter("callbackKey");

                Set<String> keys = this.getIntent().getData().getQueryParameterNames();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        if (!"relativeUrl".equalsIgnoreCase(key)) {
                            moduleParams.put(key, this.getIntent().getData().getQueryParameter(key));
                        }
                    }
                }

                if (StringUtils.isNotEmpty(relativeUrl)) {
                    setUpView(R.layout.activity_cjj_web, R.layout.title_consult_web, "");
                    initViews();
                }
            }
            EventBus.getDefault().register(this);
        }
    }

    private boolean isTrustedHost(String url) {
        boolean trusted = false;
        try {
            Uri uri = Uri.parse(url);
            if (ApiEndpoints.getInstance().isTestEnvironment()) {
                trusted = StringUtils.endsWithIgnoreCase(uri.getHost(), "qa.finance.example")
                        || StringUtils.endsWithIgnoreCase(uri.getHost(), "sit.finance.example");
            } else {
                trusted = StringUtils.endsWithIgnoreCase(uri.getHost(), "api.finance.example")
                        || StringUtils.endsWithIgnoreCase(uri.getHost(), "c.finance.example");
            }
        } catch (Exception e) {
        }
        return trusted;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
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
        userAgent += ";latteFinance" + ScreenUtils.getPackageInfo(this).versionCode;
        webView.getSettings().setUserAgentString(userAgent);
        loadPage();
    }

    private void loadPage() {
        webView.clearCache(true);
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getSessionId())) {
            moduleParams.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            moduleParams.put("token", UserInfoProvider.getInstance().getUserToken());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            moduleParams.put("uid", UserInfoProvider.getInstance().getUserId());
        }

        moduleParams.put("cjjId", DeviceIdProvider.getDeviceId(this));
        RequestUtils.putCommonParams(this, moduleParams);

        String realUrl = relativeUrl;
        if (StringUtils.isNotEmpty(relativeUrl) && !StringUtils.startsWithIgnoreCase(relativeUrl, "http")) {
            realUrl = ApiEndpoints.getInstance().buildUrl(relativeUrl);
        }
        // the JS bridge and the session parameters are only handed to trusted hosts
        if (isTrustedHost(realUrl)) {
            webView.addJavascriptInterface(this, "webInterface");
            realUrl = RequestUtils.appendParams(realUrl, moduleParams);
        }
        webView.loadUrl(realUrl);
    }

    private void postActivityInfo() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, R.string.loading, false);
            loadingDialog.show();
        }

        Map<String, String> map = new HashMap<>();
        map.put("activityCode", activityCode);
        map.put("uid", UserInfoProvider.getInstance().getUserId());
        map.put("token", UserInfoProvider.getInstance().getUserToken());
        HttpClient.httpPost(
                RequestUtils.buildUrl(this, ApiEndpoints.getInstance().financeUrl + callbackUrl),
                new JSONObject(map).toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(final String status, String message) {
                        try {
                            // 跳转大转盘抽奖页面
                            if ("1".equals(status) || "2".equals(status)) {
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
                    public void onFailure(String errorMessage) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    //region Private Implementations and APIs under Javascript Injection

    @JavascriptInterface
    public void setNavigation(final String json) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject(json);
                    if (params.has("rightBarItem") && !params.isNull("rightBarItem")) {
                        actionText.setVisibility(View.GONE);
                        if (params.getJSONObject("rightBarItem").has("image")) {
                            String imageName = params.getJSONObject("rightBarItem").getJSONObject("image").getString("name");
                            if (StringUtils.isNotEmpty(imageName)) {
                                if ("dmconsulting_icon_adjust_risk".equalsIgnoreCase(imageName)) {
                                    actionImage.setImageResource(R.drawable.ic_web_title_action);
                                } else if ("dmconsulting_re_eval_risk".equalsIgnoreCase(imageName)) {
                                    actionImage.setImageResource(R.drawable.ic_web_title_edit);
                                } else if ("icon_fenxing".equalsIgnoreCase(imageName)) {
                                    actionImage.setImageResource(R.drawable.ic_fenxing_no_padding);
                                }
                                actionImage.setEnabled(true);
                                actionImage.setOnClickListener(new RightBarClickListener(0));
                            }
                        } else if (params.getJSONObject("rightBarItem").has("label")) {
                            String label = params.getJSONObject("rightBarItem").getString("label");
                            actionText.setText(label);
                            actionText.setVisibility(View.VISIBLE);
                            actionText.setOnClickListener(new RightBarClickListener(0));
                        }
                    } else if (params.has("rightBarItemList") && !params.isNull("rightBarItemList")) {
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
                                    getActionImage(i).setOnClickListener(new RightBarClickListener(i)
                                    );
                                }
                            } else if (rightBarItemListArray.getJSONObject(i).has("label")) {
                                final String label = rightBarItemListArray.getJSONObject(i).getString("label");
                                actionText.setText(label);
                                actionText.setVisibility(View.VISIBLE);
                                actionText.setOnClickListener(new RightBarClickListener(i));
                            }
                        }
                    }

                    if (params.has("title")) {
                        ((TextView) findViewById(R.id.title_text)).setText(params.getString("title"));
                    }

                } catch (Exception e) {
                    Logger.error("webInvoken", e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void setSupportSwipeback(boolean value) {
        swipeBackEnabled = value;
    }

    @JavascriptInterface
    public void setBackButtonHandler(String json) {
        try {
            if (StringUtils.isNotEmpty(json)) {
                JSONObject params = new JSONObject(json);
                String eventHandlerName = params.getString("eventHandlerName");
                JSONObject commandParams = params.getJSONObject("params");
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

    @JavascriptInterface
    public void onWebMessage(String data) {
        try {

            JSONObject json = new JSONObject(data);
            if (!json.has("event") && json.has("navigationURL")) {
                ModuleLauncher.getInstance().launch(this, json.getString("navigationURL"));
            } else {
                boolean handled = false;
                if ("se_openModule".equalsIgnoreCase(json.getString("event"))) {

                    if (json.has("params") && json.getJSONObject("params").has("callbackKey")) {
                        callbackKey = json.getJSONObject("params").getString("callbackKey");
                    }

                    if (json.has("params") && json.getJSONObject("params").has("url") && "socialShare".equalsIgnoreCase(json.getJSONObject("params").getString("url"))) {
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
                        List<String> hiddenSharePlatForms2 = new ArrayList<>();
                        if (params.has("hiddenSharePlatForms")) {
                            hiddenSharePlatForms = params.getJSONArray("hiddenSharePlatForms");
                        }
                        if (hiddenSharePlatForms != null && hiddenSharePlatForms.length() > 0) {
                            for (int i = 0; i < hiddenSharePlatForms.length(); i++) {
                                hiddenSharePlatForms2.add(hiddenSharePlatForms.getString(i));
                            }
                        }

                        Map<String, String> payload = new HashMap<>();
                        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                            payload.put("uid", UserInfoProvider.getInstance().getUserId());
                        }
                        String id = DeviceIdProvider.getDeviceId(this);
                        payload.put("cjjId", StringUtils.isEmpty(id) ? "" : id);
                        content.url = RequestUtils.appendParams(params.getString("link"), payload);
                        ShareManager.share2(this, true, content, new cn.sharesdk.a.f() {
                            @Override
                            public void a(Platform platform, Platform.ShareParams shareParams) {
                                needsRefresh = !StringUtils.isEmpty(activityCode);
                            }
                        }, hiddenSharePlatForms2);
                        handled = true;
                    } else if (json.has("params") && json.getJSONObject("params").has("url") && "portfolioPay".equalsIgnoreCase(json.getJSONObject("params").getString("url"))) {
                        JSONObject params = json.getJSONObject("params");
                        String portfolioCode = "", portfolioAmount = "", portfolioId = "", portfolioPurchaseType = null, favoriteId = "";
                        String accountType = "1";
                        if (params.has("params")) {
                            JSONObject params1 = params.getJSONObject("params");
                            if (params1.has("portfolioCode")) {
                                portfolioCode = params1.getString("portfolioCode");
                            }
                            if (params1.has("portfolioAmount")) {
                                portfolioAmount = params1.getString("portfolioAmount");
                            }
                            if (params1.has("accountType")) {
                                accountType = params1.getString("accountType");
                            }
                            if (params1.has("portfolioPurchaseType")) {
                                portfolioPurchaseType = params1.getString("portfolioPurchaseType");
                            }
                            if (params1.has("portfolioId")) {
                                portfolioId = params1.getString("portfolioId");
                            }
                            if (params1.has("favoriteId")) {
                                favoriteId = params1.getString("favoriteId");
                            }
                        }
                        ModuleLauncher.getInstance().launch(this, "dmlife://purchaseFund?" + "isPortfolioPay=true&portfolioCode=" + portfolioCode + "&portfolioAmount=" + portfolioAmount + "&callbackKey=" + callbackKey + "&accountType=" + accountType + "&portfolioId=" + portfolioId + "&portfolioPurchaseType=" + portfolioPurchaseType + "&favoriteId=" + favoriteId);
                        handled = true;
                    } else {
                        handled = false;
                    }
                }
                if (!handled) {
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
                    FlowStateManager.getInstance().setInFlow(false);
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
        finish();
        EventBus.getDefault().post(new KeyValue(callbackKey, params));
    }

    @JavascriptInterface
    public void handleLoadingDialog(String json) {
        try {
            JSONObject params = new JSONObject(json);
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
        if (webView != null) {
            webView.loadUrl("javascript:dmlife.onDestroy()");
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
            this.webView.loadUrl("javascript:dmlife.pageDidBecomeVisible(" + params.toString() + ");");
        } catch (Exception e) {
        }

        if (needsRefresh) {
            needsRefresh = false;
            postActivityInfo();
        }
    }

    //endregion Event Callbacks from app itself

    //region Event Bus Callbacks
    public void onEvent(Marker message) {
        finish();
    }

    public void onEvent(StringValue message) {
        if ("1".equalsIgnoreCase(message.text))
            finish();
    }

    public void onEvent(Label message) {
        relativeUrl = message.label;
        webView.loadUrl("javascript:document.body.innerHTML=\"\"");
        loadPage();
    }

    public void onEvent(NameValue action) {
        boolean isInCombinationAdvice = false;
        try {
            isInCombinationAdvice = webView.getOriginalUrl().contains("combinationAdvice");
        } catch (Exception e) {
        }
        if (isInCombinationAdvice && StringUtils.isNotEmpty(action.value)) {
            webView.loadUrl("javascript:dmlife.onModuleCallbackFromNative('" + callbackKey + "');");
        } else if ("1".equalsIgnoreCase(action.name)) {
            finish();
        }
    }

    public void onEvent(Event event) {
        if (StringUtils.isNotEmpty(callbackKey)) {
            webView.loadUrl("javascript:dmlife.onModuleCallbackFromNative('" + callbackKey + "');");
        }
    }

    public void onEvent(KeyValue event) {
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
                webView.loadUrl("javascript:dmlife.onChildCallback('" + event.name + "'," + event.value + ");");
            }
        });
    }

    public void onEvent(ContentRef payload) {
        if (payload.attachment != null && payload.title != null) {
            String jsonData = new Gson().toJson(payload.attachment);
            webView.loadUrl("javascript:dmlife.onModuleCallbackFromNative('" + payload.title + "'," + jsonData + ");");
        }
    }

    public void onEvent(FlowCompleteEvent payload) {
        if (this.getIntent().getData().getBooleanQueryParameter("inFlow", false)) {
            finish();
        }
    }

    public void onEvent(Payload message) {
        finish();
    }

    //endregion Event Bus Callbacks

}
