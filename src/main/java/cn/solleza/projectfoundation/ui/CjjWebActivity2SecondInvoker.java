/*
 * Keeps a CjjWebActivity$2, WebView, URL string and JoinPoint in the closure state. run hands them
 * in that order to CjjWebActivity$2.loadUrlAdvice and returns null; mistyped entries fail with
 * ClassCastException.
 */
package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CjjWebActivity2SecondInvoker extends AroundClosure {

    public CjjWebActivity2SecondInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CjjWebActivity$2.loadUrlAdvice((CjjWebActivity$2) state[0], (WebView) state[1], (String) state[2], (JoinPoint) (state[3]));
        return null;
    }
}
