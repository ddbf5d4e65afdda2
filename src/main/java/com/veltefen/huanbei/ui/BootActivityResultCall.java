/*
 * Closure whose run passes the stored activity, URL string, parameter map, HttpCallback and join
 * point, in that slot order, to BootActivity.httpGet and returns its result unchanged; the
 * argument to run is not used.
 */
package com.veltefen.huanbei.ui;

import java.util.Map;

import cn.solleza.foundation.network.HttpCallback;

public class BootActivityResultCall extends org.aspectj.runtime.internal.AroundClosure {

    public BootActivityResultCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object [] args = this.state;
        return BootActivity.httpGet((BootActivity) args[0], (String)args[1], (Map) args[2], (HttpCallback) args[3], (org.aspectj.lang.JoinPoint)args[4]);
    }
}
