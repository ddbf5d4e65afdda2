/*
 * Holds the activity, Bundle and join point so that advice can resume
 * LoanResultActivity.onCreateAdvised.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 LoanResultActivity 的原方法
 */
public class LoanResultBundleCall extends org.aspectj.runtime.internal.AroundClosure {
    public LoanResultBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // State slots are activity, saved-state Bundle and join point. The method always returns
        // null.
        LoanResultActivity.onCreateAdvised((LoanResultActivity) this.state[0], (Bundle) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
