/*
 * Around-advice closure whose run ignores its args and calls AboutActivity.onCreateBody with the
 * activity, Bundle and JoinPoint taken from state slots 0 to 2, then returns null.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AboutActivityOnCreateCall extends AroundClosure {
    public AboutActivityOnCreateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutActivity.onCreateBody((AboutActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
