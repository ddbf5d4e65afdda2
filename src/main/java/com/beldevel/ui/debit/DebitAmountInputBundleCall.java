/*
 * Holds the activity, Bundle and join point so that advice can resume
 * DebitAmountInputActivity.onCreateAdvised from an AspectJ closure.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 DebitAmountInputActivity 的原方法
 */
public class DebitAmountInputBundleCall extends org.aspectj.runtime.internal.AroundClosure {
    public DebitAmountInputBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // Ignores objs and reads activity, Bundle and join point from state slots 0 to 2. Nothing
        // is returned but null.
        DebitAmountInputActivity.onCreateAdvised((DebitAmountInputActivity) this.state[0], (Bundle) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
