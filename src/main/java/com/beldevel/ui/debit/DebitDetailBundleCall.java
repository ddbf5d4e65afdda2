/*
 * Holds the activity, Bundle and join point so that advice can resume
 * DebitDetailActivity.onCreateAdvised.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 DebitDetailActivity 的原方法
 */
public class DebitDetailBundleCall extends org.aspectj.runtime.internal.AroundClosure {
    public DebitDetailBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // Ignores objs and reads activity, Bundle and join point from state slots 0 to 2, then
        // returns null.
        DebitDetailActivity.onCreateAdvised((DebitDetailActivity) this.state[0], (Bundle) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
