package cn.solleza.projectfoundation.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * WebActivity 的 WebViewClient: mailto:/tel: 交给系统, 其余链接在本页打开
 */
class WebActivity$2 extends WebViewClient {
    final WebActivity activity;

    WebActivity$2(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        try {
            // The scheme check lowercases first, so MAILTO: and Tel: links also go to the system.
            if (url.toLowerCase(Locale.getDefault()).startsWith("mailto:")) {
                Intent mail = new Intent(Intent.ACTION_VIEW);
                mail.setData(Uri.parse(url));
                activity.startActivity(mail);
            } else if (url.toLowerCase(Locale.getDefault()).startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(intent);
            } else {
                // Any other link loads in this same WebView, via the traced loadUrl below.
                JoinPoint joinPoint = Factory.makeJP(loadUrlJoinPoint, this, view, url);
                CjjTraceAspect.aspectOf().traceUrlRequest(new WebActivity2Invoker(new Object[]{this, view, url, joinPoint}).linkClosureAndJoinPoint(4112));
            }
        } catch (Exception e) {
        }
        // Always returns true, so the WebView never navigates on its own. A null url throws inside
        // the try and loads nothing.
        return true;
    }

    /**
     * The tracing aspect invokes this when it proceeds. It performs the actual load.
     */
    static final void loadUrlAdvice(WebActivity$2 client, WebView view, String url, JoinPoint joinPoint) {
        view.loadUrl(url);
    }

    private static JoinPoint.StaticPart loadUrlJoinPoint;

    static {
        Factory factory = new Factory("WebActivity.java", WebActivity$2.class);
        loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 46);
    }
}
