/*
 * Closure the tracing aspect runs in place of the advised call: run ignores its argument and
 * passes the stored activity, bundle and join point to LauncherActivity.handleLaunchIntent,
 * returning null.
 */
package com.veltefen.huanbei.ui;

import android.os.Bundle;

public class LauncherActivityCall extends org.aspectj.runtime.internal.AroundClosure {

    public LauncherActivityCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        LauncherActivity.handleLaunchIntent((LauncherActivity) args[0], (Bundle)args[1], (org.aspectj.lang.JoinPoint)args[2]);
        return null;
    }
}
