/*
 * Closure whose run ignores its argument and passes the stored activity, bundle and join point to
 * MainActivity.onCreateBody, returning null; through it the aspect around onCreate reaches the
 * real setup.
 */
package com.veltefen.huanbei.ui;

import android.os.Bundle;

public class MainActivityCall extends org.aspectj.runtime.internal.AroundClosure {

    public MainActivityCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        MainActivity.onCreateBody((MainActivity) args[0], (Bundle)args[1], (org.aspectj.lang.JoinPoint)args[2]);
        return null;
    }
}
