/*
 * Around-closure over a WebActivity$2, WebView, URL string and JoinPoint. run forwards them to
 * WebActivity$2.loadUrlAdvice and returns null.
 */
package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebActivity2Invoker extends AroundClosure {

    public WebActivity2Invoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebActivity$2.loadUrlAdvice((WebActivity$2) state[0], (WebView) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
