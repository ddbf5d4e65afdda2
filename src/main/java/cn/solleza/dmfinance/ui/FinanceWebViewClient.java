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
        activity.webView.setVisibility(View.INVISIBLE);
        activity.noContentFrame.setVisibility(View.VISIBLE);
        view.loadUrl("javascript:document.body.innerHTML=\"\"");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Injects the native bridge script from assets into the page.
        try {
            AssetManager assetManager = activity.getResources().getAssets();
            try (InputStream inGemini = assetManager.open("WebViewNativeBridge.js");
                 InputStreamReader isr = new InputStreamReader(inGemini);
                 BufferedReader br = new BufferedReader(isr)) {
                String stuff = "";
                String thisLine;
                while ((thisLine = br.readLine()) != null) {
                    stuff += thisLine;
                }

                view.loadUrl("javascript:" + stuff);
            }
        } catch (Exception e) {
            Logger.error("financeProduct", e.getMessage());
        }
    }

}
