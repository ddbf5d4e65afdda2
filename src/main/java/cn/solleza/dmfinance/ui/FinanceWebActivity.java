/*
 * Shows a fund product's web page in a WebView and adds native controls around it: a favorite
 * toggle, a share button and a load progress bar. onCreate reads the product and any extra query
 * parameters from the launching URI, builds the views and loads the page. It then asks the server
 * whether the product is already a favorite and fetches share data, each as a separate
 * asynchronous request. The favorite button switches between two click listeners as requests
 * succeed. The page calls back into the activity through the JavaScript-exposed methods to show
 * tips and explanations, start a purchase and report tracked events, and EventBus messages can
 * close the screen.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Label;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.model3.TaggedCount;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.model.ShareInfo;
import cn.solleza.projectfoundation.model.fund.TipItem;
import cn.solleza.projectfoundation.fund.StatusResponse;
import cn.solleza.projectfoundation.ui.CjjWebActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class FinanceWebActivity extends CjjWebActivity {

    /**
     * Package-visible so FinanceWebViewClient can hide it and show noContentFrame when loading
     * fails.
     */
    WebView webView;
    View noContentFrame;

    private ProgressBar progressBar;
    private LoadingDialog loadingDialog;

    private ImageView favoriteButton;
    private ImageView shareButton;

    /**
     * Read from the isMoney query parameter; it selects which tip-mask flag is checked and is
     * passed on to the tip screen.
     */
    private boolean isMoney;
    /**
     * Built from fundInfoUrl with productCode placed into its {$} placeholder.
     */
    private String productUrl;

    private String productCode;
    private String accountType;
    private String fundName;

    /**
     * Set from the page's purchase button and only stored here.
     */
    private String purchaseType;

    /**
     * Null until postActivityInfo's request succeeds; the share button does nothing while it is
     * null.
     */
    private ShareInfo productInfo;

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Maps WebView progress 0–100 onto 10–100 in steps of nine, so the bar is never empty
            // while loading: 0 gives 10, 47 gives 4*9+10 = 46, and 100 gives 100.
            int realProgress = (newProgress / 10) * 9 + 10;
            progressBar.setProgress(realProgress);
            if (newProgress == 100) {
                // On completion the bar stays full for 300 ms before it is hidden; any lower value
                // makes it visible again, as when a new page starts.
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
    };

    /**
     * Receives this activity so the client can reach webView and noContentFrame.
     */
    private WebViewClient webViewClient = new FinanceWebViewClient(FinanceWebActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the inherited field already holds false while the
        // superclass sets up.
        eventsEnabled = false;
        super.onCreate(savedInstanceState);

        boolean showFinanceTips = false;
        if (getIntent().getData() != null) {
            productCode = getIntent().getData().getQueryParameter("productCode");
            fundName = getIntent().getData().getQueryParameter("fundName");
            accountType = getIntent().getData().getQueryParameter("accountType");
            isMoney = getIntent().getData().getBooleanQueryParameter("isMoney", false);
            showFinanceTips = getIntent().getData().getBooleanQueryParameter("showFinanceTips", false);
            productUrl = ApiUrls.fundInfoUrl.replace("{$}", productCode);

            // Every query parameter except relativeUrl (matched ignoring case) is copied into the
            // inherited moduleParams, which initViews appends to the page URL; for
            // ?productCode=X&relativeUrl=Y&from=Z, productCode and from are copied.
            Set<String> set = getIntent().getData().getQueryParameterNames();
            if (set != null && !set.isEmpty()) {
                //遍历set集合
                for (String key : set) {
                    if (!"relativeUrl".equalsIgnoreCase(key)) {
                        moduleParams.put(key, getIntent().getData().getQueryParameter(key));
                    }
                }
            }

        }

        setUpView(R.layout.activity_finance_web, R.layout.title_finance_action, fundName);
        ActivityHelper.setUpStatusBar(this);
        initViews();
        // The page load in initViews and the favorite lookup in loadPage both start before
        // onCreate returns; the favorite button stays disabled until loadPage gets an answer.
        loadPage();

        postActivityInfo();
        EventBus.getDefault().register(this);

        // The tip mask opens at most once per isMoney value, keyed "1" or "0", and only when the
        // URI asks for it; the flag is set right after launching so later openings skip it.
        if (!AppPreferences.getInstance().isFinanceTipsShowed(isMoney ? "1" : "0") && showFinanceTips) {
            String url = "dmlife://financeTipMask?isMoney=" + isMoney;
            ModuleLauncher.getInstance().launchWithExtras(FinanceWebActivity.this, url, getIntent().getExtras());
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            AppPreferences.getInstance().setFinanceTipsShowed(isMoney ? "1" : "0", true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        findViewById(R.id.title_text).setPadding(ScreenUtils.dpToPx(FinanceWebActivity.this, 40), 0, ScreenUtils.dpToPx(FinanceWebActivity.this, 80),0);

        favoriteButton = (ImageView) findViewById(R.id.actionLeftImage);
        favoriteButton.setImageResource(R.drawable.ic_finance_unfavorite);
        favoriteButton.setVisibility(View.VISIBLE);
        // Starts disabled and without a listener; loadPage enables it and attaches the listener
        // that matches the server's answer.
        favoriteButton.setEnabled(false);

        shareButton = (ImageView) findViewById(R.id.actionImage);
        shareButton.setImageResource(R.drawable.ic_fenxing_no_padding);
        shareButton.setOnClickListener(shareListener);

        noContentFrame = findViewById(R.id.noContentFrame);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgress);

        webView = (WebView) findViewById(R.id.webView);
        // Exposes this activity to page scripts as webInterface; only methods marked
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(this, "webInterface");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends ";latteFinance" and the app's versionCode to the default user agent, e.g.
        // versionCode 42 gives "...;latteFinance42".
        webView.getSettings().setUserAgentString(userAgent + ";latteFinance" + ScreenUtils.getPackageInfo(FinanceWebActivity.this).versionCode);

        // uid is added only for a signed-in user; common params are then merged in before the same
        // map is appended to productUrl.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            moduleParams.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        RequestUtils.putCommonParams(FinanceWebActivity.this, moduleParams);

        webView.loadUrl(RequestUtils.appendParams(productUrl, moduleParams));
    }

    /**
     * Asks the favorite endpoint whether this product is a favorite. Status 1 sets the filled icon
     * and removeFavoriteListener; any other status keeps the empty icon and attaches
     * addFavoriteListener. On failure or a null response the button is enabled but gets no
     * listener, so taps do nothing.
     */
    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("accountType", accountType);
        params.put("productCode", productCode);
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(FinanceWebActivity.this, params);

        HttpClient.httpGet(ApiUrls.userFavoriteUrl, params, new HttpCallback<StatusResponse>() {
            @Override
            public void onSuccess(StatusResponse response) {
                favoriteButton.setEnabled(true);
                if (response != null) {
                    if (response.getStatus() == 1) {
                        favoriteButton.setImageResource(R.drawable.ic_finance_favorite);
                        favoriteButton.setOnClickListener(removeFavoriteListener);
                    } else {
                        favoriteButton.setOnClickListener(addFavoriteListener);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                favoriteButton.setEnabled(true);
            }
        });
    }

    /**
     * Adds the product as a favorite. A user with no id is sent to login instead. Otherwise the
     * button is disabled and a loading dialog shows while the request runs. Success posts
     * TaggedCount(productCode, 2) on the EventBus, fills the icon and swaps in
     * removeFavoriteListener, so the next tap removes it; failure leaves the listener as it was so
     * the user can retry.
     */
    private View.OnClickListener addFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                ModuleLauncher.getInstance().launch(FinanceWebActivity.this, "dmlife://login?isGoback=true");
            } else {
                favoriteButton.setEnabled(false);
                loadingDialog = new LoadingDialog(FinanceWebActivity.this, R.string.processing, false);
                loadingDialog.show();

                Map params = new HashMap();
                params.put("uid", UserInfoProvider.getInstance().getUserId());
                params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                params.put("accountType", accountType);
                params.put("productCode", productCode);
                params.put("token", UserInfoProvider.getInstance().getUserToken());

                // Unlike the lookup and removal, this request sends its parameters by POST as a
                // JSON body to a URL built by RequestUtils.buildUrl, and putCommonParams is not
                // applied to the body.
                HttpClient.post(RequestUtils.buildUrl(FinanceWebActivity.this, ApiUrls.userFavoriteUrl), new JSONObject(params).toString(), new HttpCallback<StatusResponse>() {
                    @Override
                    public void onSuccess(StatusResponse response) {
                        favoriteButton.setEnabled(true);
                        // Checks the dialog for null and for already being closed before
                        // dismissing it.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        EventBus.getDefault().post(new TaggedCount(productCode, 2));

                        favoriteButton.setImageResource(R.drawable.ic_finance_favorite);
                        ToastUtil.showText(FinanceWebActivity.this, R.string.add_to_favorite_success, Toast.LENGTH_SHORT);
                        favoriteButton.setOnClickListener(removeFavoriteListener);
                    }

                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, Exception e, HttpError error) {
                        favoriteButton.setEnabled(true);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        ToastUtil.showText(FinanceWebActivity.this, R.string.add_to_favorite_fail, Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };

    /**
     * Removes the favorite with a GET to the same endpoint, with the parameters in the query
     * string. Success posts TaggedCount(productCode, 0), empties the icon and swaps back to
     * addFavoriteListener; failure keeps the current listener so a retry is possible.
     */
    private View.OnClickListener removeFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                ModuleLauncher.getInstance().launch(FinanceWebActivity.this, "dmlife://login?isGoback=true");
            } else {
                favoriteButton.setEnabled(false);
                loadingDialog = new LoadingDialog(FinanceWebActivity.this, R.string.processing, false);
                loadingDialog.show();

                Map<String, String> params = new HashMap<>();
                params.put("uid", UserInfoProvider.getInstance().getUserId());
                params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                params.put("accountType", accountType);
                params.put("productCode", productCode);
                params.put("token", UserInfoProvider.getInstance().getUserToken());
                RequestUtils.putCommonParams(FinanceWebActivity.this, params);

                HttpClient.get(RequestUtils.appendParams(ApiUrls.userFavoriteUrl, params), new HttpCallback<StatusResponse>() {
                    @Override
                    public void onSuccess(StatusResponse response) {
                        favoriteButton.setEnabled(true);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        EventBus.getDefault().post(new TaggedCount(productCode, 0));

                        favoriteButton.setImageResource(R.drawable.ic_finance_unfavorite);
                        ToastUtil.showText(FinanceWebActivity.this, R.string.remove_favorite_success, Toast.LENGTH_SHORT);
                        favoriteButton.setOnClickListener(addFavoriteListener);
                    }

                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, Exception e, HttpError error) {
                        favoriteButton.setEnabled(true);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        ToastUtil.showText(FinanceWebActivity.this, R.string.remove_favorite_fail, Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };

    /**
     * Shares productInfo's title, text, image and link. The link gets uid when the user is signed
     * in and always gets cjjId, which is "" when there is no device id. The channels list holds
     * weibo and QQ and is handed to ShareManager.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (productInfo != null) {
                ShareContent cjjContent = new ShareContent();
                cjjContent.title = productInfo.getTitle();
                cjjContent.text = productInfo.getText();
                cjjContent.imageUrl = productInfo.getImageUrl();

                Map<String, String> params = new HashMap<>();
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    params.put("uid", UserInfoProvider.getInstance().getUserId());
                }

                String deviceId = DeviceIdProvider.getDeviceId(FinanceWebActivity.this);
                params.put("cjjId", StringUtils.isEmpty(deviceId) ? "" : deviceId);
                cjjContent.url = RequestUtils.appendParams(productInfo.getUrl(), params);

                List<String> channels = new ArrayList<>();
                channels.add("weibo");
                channels.add("QQ");

                ShareManager.share(FinanceWebActivity.this, true, cjjContent, null, channels);
            }
        }
    };

    /**
     * Fetches share data for productCode; failures are ignored, which leaves productInfo null and
     * the share button inactive.
     */
    private void postActivityInfo() {
        final Map<String, String> params = new HashMap<>();
        params.put("fundCode", productCode);
        RequestUtils.putCommonParams(FinanceWebActivity.this, params);

        String url = ApiUrls.shareFundInfoUrl.replace("{$}", productCode);
        HttpClient.httpGet(url, params, new HttpCallback<ShareInfo>() {
            @Override
            public void onSuccess(ShareInfo fundInfo) {
                productInfo = fundInfo;
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e, HttpError error) {

            }
        });
    }

    /**
     * Called by the page with a JSON array of tips. They are parsed into TipItem objects and
     * passed to the tip mask under "recommendDesc". Empty, null or unparsable data opens nothing,
     * since every exception is swallowed.
     */
    @JavascriptInterface
    public void showProductInstruction(String data) {
        try {
            if (StringUtils.isNotEmpty(data)) {
                Gson gson = new Gson();
                List<TipItem> listTmp = gson.fromJson(data, new TypeToken<List<TipItem>>() {
                }.getType());

                if (listTmp != null && !listTmp.isEmpty()) {
                    Bundle bundle = new Bundle();
                    // Copied into an ArrayList because putSerializable needs a Serializable, which
                    // the List type returned by Gson does not guarantee.
                    ArrayList<TipItem> list = new ArrayList<>(listTmp);
                    bundle.putSerializable("recommendDesc", list);

                    String url = "dmlife://financeTipMask?isMoney=" + isMoney;
                    ModuleLauncher.getInstance().launchWithExtras(FinanceWebActivity.this, url, bundle);
                    overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
                }
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void didTouchPurchaseButton(String type) {
        this.purchaseType = type;
        ActivityHelper.trackPurchaseClick(FinanceWebActivity.this);
        ModuleLauncher.getInstance().launch(FinanceWebActivity.this, "dmlife://purchaseFund?accountType=" + accountType + "&fundCode=" + productCode + "&fundttType=" + type);
    }

    @Override
    @JavascriptInterface
    public void showExplaination(String title, String content) {
        // content is parsed as HTML, so tags in it format the dialog message; the button simply
        // dismisses the dialog.
        final MessageDialog dialog = new MessageDialog(FinanceWebActivity.this, 1);
        dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        dialog.setTitle((CharSequence) title).setMessage(Html.fromHtml(content)).setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event and Label messages are received but ignored on this screen.
     */
    @Override
    public void onEvent(Event event) {

    }

    @Override
    public void onEvent(Label label) {

    }

    /**
     * A NameValue named "1", like a StringValue with text "1", closes this screen; other values
     * are ignored.
     */
    @Override
    public void onEvent(NameValue nameValue) {
        if ("1".equals(nameValue.name)) {
            finish();
        }
    }

    @Override
    public void onEvent(StringValue stringValue) {
        if (stringValue.text.equals("1")) {
            finish();
        }
    }

    @Override
    @JavascriptInterface
    public void onWebMessage(String data) {
        // The event field, if present, is tracked before the message goes to the superclass; if
        // data is not valid JSON, the exception also skips super.onWebMessage.
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("event")) {
                ActivityHelper.trackEvent(this, json.getString("event"));
            }
            super.onWebMessage(data);
        } catch (Exception e) {

        }
    }

}
