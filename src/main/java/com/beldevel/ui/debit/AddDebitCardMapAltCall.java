/*
 * Holds the captured call arguments in an AspectJ AroundClosure so that advice can resume
 * AddDebitCardActivity.httpGetForSendCode with them.
 */
package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

import java.util.Map;

/**
 * 按参数数组转调 AddDebitCardActivity 的原方法
 */
public class AddDebitCardMapAltCall extends org.aspectj.runtime.internal.AroundClosure {
    public AddDebitCardMapAltCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // Ignores objs and reads state in a fixed order: activity, URL string, parameter map,
        // callback, join point. The array must be built in that order.
        return AddDebitCardActivity.httpGetForSendCode((AddDebitCardActivity) this.state[0], (String) this.state[1], (Map) this.state[2], (HttpCallback) this.state[3], (org.aspectj.lang.JoinPoint) this.state[4]);
    }
}
