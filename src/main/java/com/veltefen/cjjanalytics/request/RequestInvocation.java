/*
 * Adapts the GET call to AspectJ's AroundClosure: the state array captured in
 * RequestBaseModel.execute is unpacked by position and passed on to
 * RequestBaseModel.invokeHttpGet.
 */
package com.veltefen.cjjanalytics.request;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestInvocation extends AroundClosure {

    public RequestInvocation(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is ignored, and everything comes from state.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return RequestBaseModel.invokeHttpGet((RequestBaseModel) state[0],
                (java.lang.String) state[1],
                (java.util.Map) state[2],
                (HttpCallback) state[3],
                (JoinPoint) state[4]);
    }
}
