package com.veltefen.huanbei;

/**
 * Around-closure that calls onCreateBody with the application and join point held in its state.
 */
public class HuanbeiApplicationCall extends org.aspectj.runtime.internal.AroundClosure {

    public HuanbeiApplicationCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;
        HuanbeiApplication.onCreateBody((HuanbeiApplication) args[0], (org.aspectj.lang.JoinPoint) args[1]);
        return null;
    }
}
