/*
 * Closure whose state holds a ShareActivity, a Bundle and a JoinPoint. run forwards them to
 * ShareActivity.runOnCreate and returns null.
 */
package cn.solleza.projectfoundation.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareActivityBundleInvoker extends AroundClosure {

    public ShareActivityBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareActivity.runOnCreate((ShareActivity) state[0], (Bundle) state[1], (JoinPoint) (state[2]));
        return null;
    }
}
