package cn.solleza.projectfoundation.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class WebActivity extends BaseActivity {

    protected WebView webView;

    private ProgressBar progressBar;

    private String title;

    private TextView titleText;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            try {
                if (url.toLowerCase(Locale.getDefault()).startsWith("mailto:")) {
                    Intent mail = new Intent(Intent.ACTION_VIEW);
                    mail.setData(Uri.parse(url));
                    startActivity(mail);
                } else if (url.toLowerCase(Locale.getDefault()).startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
            }
            return true;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {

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

            if (StringUtils.isEmpty(WebActivity.this.title)) {
                titleText.setText(title);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_web_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);

        if (getIntent().getData() != null) {
            String url = getIntent().getData().getQueryParameter("link");
            title = getIntent().getData().getQueryParameter("title");
            initViews();
            webView.loadUrl(url);
        }
        // A horizontal swipe to the right closes the page
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e2.getRawX() - e1.getRawX() > ScreenUtils.dpToPx(WebActivity.this, 50) && !isTaskRoot() && swipeBackEnabled && Math.abs(e1.getRawY() - e2.getRawY()) < ScreenUtils.dpToPx(WebActivity.this, 50)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        findViewById(R.id.title_back).setOnClickListener(backClickListener2);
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

    protected View.OnClickListener backClickListener2 = new View.OnClickListener() {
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
}
