/*
 * Holds the activity, Bundle and join point so that advice can resume
 * CreateDebitStepInActivity.onCreateAdvised from an AspectJ closure.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 CreateDebitStepInActivity 的原方法
 */
public class CreateDebitStepInBundleCall extends org.aspectj.runtime.internal.AroundClosure {
    public CreateDebitStepInBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // Ignores objs and uses state slots 0 to 2 as activity, Bundle and join point, then
        // returns null.
        CreateDebitStepInActivity.onCreateAdvised((CreateDebitStepInActivity) this.state[0], (Bundle) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
