/*
 * Around-closure over a CjjWebActivity, WebView, URL string and JoinPoint. run casts the four
 * state entries and forwards them to CjjWebActivity.loadUrlOnBar, returning null.
 */
package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CjjWebActivityOnBarInvoker extends AroundClosure {
    public CjjWebActivityOnBarInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CjjWebActivity.loadUrlOnBar((CjjWebActivity) state[0], (WebView) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
