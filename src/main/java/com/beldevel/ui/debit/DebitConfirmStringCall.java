/*
 * Holds the captured arguments in an AspectJ AroundClosure so that advice can resume
 * DebitConfirmActivity.httpPostBody with them.
 */
package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

/**
 * 按参数数组转调 DebitConfirmActivity 的原方法
 */
public class DebitConfirmStringCall extends org.aspectj.runtime.internal.AroundClosure {
    public DebitConfirmStringCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // Ignores objs. State holds activity, two strings, callback and join point in that order,
        // and the target's result is returned.
        return DebitConfirmActivity.httpPostBody((DebitConfirmActivity) this.state[0], (String) this.state[1], (String) this.state[2], (HttpCallback) this.state[3], (org.aspectj.lang.JoinPoint) this.state[4]);
    }
}
