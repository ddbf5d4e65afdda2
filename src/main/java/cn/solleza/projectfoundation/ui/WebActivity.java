/*
 * Shows a web page whose address and optional title come from the intent's data URI, with a
 * progress bar, a custom title bar, back navigation through page history and a rightward swipe to
 * close. runOnCreate sets up the window. Only when data is present does it call initViews and
 * start the load through a join point for the trace aspect, with loadUrlAdvice performing the
 * WebView.loadUrl itself. The WebChromeClient feeds load progress to the bar and fills in the
 * title when none was passed. The lifecycle overrides forward pause, resume and destroy to the
 * WebView.
 */
package cn.solleza.projectfoundation.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.R;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebActivity extends BaseActivity {

    protected WebView webView;

    private ProgressBar progressBar;

    private String title;

    private TextView titleText;

    private WebViewClient webViewClient = new WebActivity$2(this);

    private WebChromeClient chromeClient = new WebChromeClient() {

        // The bar tracks each progress value and hides only at 100; at 45 it shows 45 and stays
        // visible.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // A "title" parameter wins over the page's title: with title=Help the header keeps
            // Help whatever the page reports.
            if (StringUtils.isEmpty(WebActivity.this.title)) {
                titleText.setText(title);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new WebActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runOnCreate(final WebActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, and the custom title layout is
        // installed only after the content is set, so these three calls must keep this order.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.layout_web_activity);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);

        if (activity.getIntent().getData() != null) {
            String url = activity.getIntent().getData().getQueryParameter("link");
            activity.title = activity.getIntent().getData().getQueryParameter("title");
            // initViews must run first so that webView exists and has both clients attached before
            // the load starts.
            activity.initViews();
            JoinPoint loadJoinPoint = Factory.makeJP(loadUrlJoinPoint, activity, activity.webView, url);
            CjjTraceAspect.aspectOf().traceUrlRequest(new WebActivityWebViewInvoker(new Object[]{activity, activity.webView, url, loadJoinPoint}).linkClosureAndJoinPoint(4112));
        }
        // A horizontal swipe to the right closes the page
        activity.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling closes the page when it moves right by more than the dpToPx(50)
                // distance, drifts vertically by less than that distance, the activity is not its
                // task's root and swipe-back is enabled. If that distance is 150, a fling from
                // x=100 to x=300 with 40 of vertical drift closes it.
                if (e2.getRawX() - e1.getRawX() > ScreenUtils.dpToPx(activity, 50) && !activity.isTaskRoot() && activity.swipeBackEnabled && Math.abs(e1.getRawY() - e2.getRawY()) < ScreenUtils.dpToPx(activity, 50)) {
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        findViewById(R.id.title_back).setOnClickListener(closeClickListener);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
        webView = (WebView) findViewById(R.id.webContent);
        webView.setWebChromeClient(chromeClient);
        titleText = (TextView) findViewById(R.id.title_text);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);

        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    protected View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null when the intent had no data, because initViews was skipped; the catch
        // absorbs the resulting exception here, as it does in onPause and onResume.
        try {
            webView.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            webView.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            webView.onResume();
        } catch (Exception e) {
        }
    }

    static final void loadUrlAdvice(WebActivity activity, WebView webView, String url, JoinPoint joinPoint) {
        webView.loadUrl(url);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart loadUrlJoinPoint;

    static {
        Factory factory = new Factory("WebActivity.java", WebActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.WebActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 77);
        loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 87);
    }
}
