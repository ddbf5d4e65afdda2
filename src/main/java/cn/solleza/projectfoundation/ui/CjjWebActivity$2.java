/*
 * WebViewClient for CjjWebActivity that injects a bundled bridge script into the page and swaps
 * the web view for the activity's no-content view when a load fails.
 */
package cn.solleza.projectfoundation.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solleza.foundation.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class CjjWebActivity$2 extends WebViewClient
{
    final CjjWebActivity this$0;

    CjjWebActivity$2(CjjWebActivity this$0)
    {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        // Runs on every resource load, so the asset is read again and evaluated through a
        // javascript: URL each time.
        try (InputStreamReader is = new InputStreamReader(this$0.getResources().getAssets().open("WebViewNativeBridge.js"));
             BufferedReader reader = new BufferedReader(is))
        {
            String line = "";
            String result = "";

            while ((line = reader.readLine()) != null)
            {
                // readLine strips line ends and none are added back, so the asset must stay valid
                // script when its lines are joined; a // comment would swallow everything after
                // it.
                result += line;
            }
            url = "javascript:" + result;
            view.loadUrl(url);
        } catch (Exception e)
        {
            // A missing asset or read error is only logged, and the page loads without the script.
            Logger.error("financeProduct", e.getMessage());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        this$0.webView.setVisibility(View.INVISIBLE);
        this$0.noContentView.setVisibility(View.VISIBLE);
        // Blanks the page body so the error page content does not remain in the now hidden web
        // view.
        String emptyBody = "javascript:document.body.innerHTML=\"\"";
        view.loadUrl(emptyBody);
    }
}
