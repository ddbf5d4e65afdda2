/*
 * Holds the activity, Bundle and join point so that advice can resume
 * DebitConfirmActivity.onCreateBody.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 DebitConfirmActivity 的原方法
 */
public class DebitConfirmBundleCall extends org.aspectj.runtime.internal.AroundClosure {
    public DebitConfirmBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // State slots are activity, saved-state Bundle and join point, in that order. The method
        // always returns null.
        DebitConfirmActivity.onCreateBody((DebitConfirmActivity) this.state[0], (Bundle) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
