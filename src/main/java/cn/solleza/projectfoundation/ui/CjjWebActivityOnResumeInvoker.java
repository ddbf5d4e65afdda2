/*
 * Around-closure for CjjWebActivity.loadUrlOnResume. run reads the activity, WebView, URL and
 * JoinPoint from the four state slots, calls the advice and returns null.
 */
package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CjjWebActivityOnResumeInvoker extends AroundClosure {


    public CjjWebActivityOnResumeInvoker(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CjjWebActivity.loadUrlOnResume((CjjWebActivity) state[0], (WebView) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
