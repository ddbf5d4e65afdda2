package com.veltefen.huanbei;

/**
 * Like HuanbeiApplicationCall, but returns getCjjId's device id to the aspect.
 */
public class HuanbeiApplicationResultCall extends org.aspectj.runtime.internal.AroundClosure {

    public HuanbeiApplicationResultCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        return HuanbeiApplication.getCjjId((HuanbeiApplication) args[0], (org.aspectj.lang.JoinPoint) args[1]);
    }
}
