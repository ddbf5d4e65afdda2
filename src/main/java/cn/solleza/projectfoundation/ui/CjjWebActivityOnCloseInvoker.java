/*
 * State carries a CjjWebActivity, a WebView, a URL and a JoinPoint. run hands them to
 * CjjWebActivity.loadUrlOnClose and returns null, ignoring the args it receives.
 */
package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CjjWebActivityOnCloseInvoker extends AroundClosure {

    public CjjWebActivityOnCloseInvoker(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CjjWebActivity.loadUrlOnClose((CjjWebActivity) state[0], ((WebView) state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
