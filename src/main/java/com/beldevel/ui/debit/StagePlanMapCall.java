/*
 * Holds the captured arguments in an AspectJ AroundClosure so that advice can resume
 * StagePlanActivity.httpGetAdvised with them.
 */
package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

import java.util.Map;

/**
 * 按参数数组转调 StagePlanActivity 的原方法
 */
public class StagePlanMapCall extends org.aspectj.runtime.internal.AroundClosure {
    public StagePlanMapCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] objs) {
        // Ignores objs. State holds activity, URL, parameter map, callback and join point in that
        // order, and the target's result is returned.
        return StagePlanActivity.httpGetAdvised((StagePlanActivity) this.state[0], (String) this.state[1], (Map) this.state[2], (HttpCallback) this.state[3], (org.aspectj.lang.JoinPoint) this.state[4]);
    }
}
