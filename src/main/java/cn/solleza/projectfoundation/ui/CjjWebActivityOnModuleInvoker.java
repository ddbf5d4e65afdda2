/*
 * Stores a CjjWebActivity, WebView, URL string and JoinPoint at construction. run passes them
 * unchanged to CjjWebActivity.loadUrlOnModule and returns null, whatever args it gets.
 */
package cn.solleza.projectfoundation.ui;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CjjWebActivityOnModuleInvoker extends AroundClosure {


    public CjjWebActivityOnModuleInvoker(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CjjWebActivity.loadUrlOnModule((CjjWebActivity) state[0], (WebView) state[1], (String) state[2], (JoinPoint) (state[3]));
        return null;
    }
}
