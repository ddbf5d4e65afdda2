/*
 * Handles WebView load errors and resource loads for FinanceWebActivity, using its package-visible
 * webView and noContentFrame fields.
 */
package cn.solleza.dmfinance.ui;

import android.content.res.AssetManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import cn.solleza.foundation.log.Logger;

class FinanceWebViewClient extends WebViewClient {
    final FinanceWebActivity activity;

    FinanceWebViewClient(FinanceWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A load error swaps the WebView for the no-content frame and blanks the page body.
        activity.webView.setVisibility(View.INVISIBLE);
        activity.noContentFrame.setVisibility(View.VISIBLE);
        view.loadUrl("javascript:document.body.innerHTML=\"\"");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Injects the native bridge script from assets into the page.
        try {
            // Runs for every resource the page requests, so the asset is read and injected again
            // each time.
            AssetManager assetManager = activity.getResources().getAssets();
            try (InputStream bridgeStream = assetManager.open("WebViewNativeBridge.js");
                 InputStreamReader isr = new InputStreamReader(bridgeStream);
                 BufferedReader br = new BufferedReader(isr)) {
                String script = "";
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator between them.
                    script += line;
                }

                view.loadUrl("javascript:" + script);
            }
        } catch (Exception e) {
            Logger.error("financeProduct", e.getMessage());
        }
    }

}
