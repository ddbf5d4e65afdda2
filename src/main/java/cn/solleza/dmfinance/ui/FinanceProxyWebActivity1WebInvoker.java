/*
 * Lets AspectJ around advice resume loadRedirectUrl, declared on FinanceProxyWebActivity,
 * replaying the stored WebViewClient, WebView, string and JoinPoint.
 */
package cn.solleza.dmfinance.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// call method run to execute the join point
public class FinanceProxyWebActivity1WebInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FinanceProxyWebActivity1WebInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] args2 = this.state;
        FinanceProxyWebActivity.loadRedirectUrl(
            (WebViewClient) args2[0],
            (WebView) args2[1],
            (String) args2[2],
            (org.aspectj.lang.JoinPoint) args2[3]);
        // Only null goes back to the advice after the call.
        return null;
    }

}
