/*
 * Closure that replays a captured call on a BindCreditCardActivity, passing a string, a map and an
 * HttpCallback to callHttpGetForUser and returning its result.
 */
package com.beldevel.ui.apply;

import java.util.Map;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindCreditCardSubmitInvoker extends AroundClosure {
    public BindCreditCardSubmitInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Slots are activity, string, map, callback, join point in that order; Map and
        // HttpCallback are cast as raw types.
        Object[] closureState = this.state;
        return BindCreditCardActivity.callHttpGetForUser((BindCreditCardActivity) closureState[0], (String) closureState[1], (Map) closureState[2], (HttpCallback) closureState[3], (JoinPoint) closureState[4]);
    }
}
