/*
 * An AspectJ around-closure: run ignores its args. It unpacks five state slots in a fixed order
 * (activity, URL, parameter map, HttpCallback, JoinPoint) and returns what
 * AddCreditCardActivity.httpGetUserInfo returns.
 */
package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddCreditCardSecondaryHttpCall extends AroundClosure {
    public AddCreditCardSecondaryHttpCall(Object[] keys) {
        super(keys);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        return AddCreditCardActivity.httpGetUserInfo((AddCreditCardActivity) closureState[0], (String) closureState[1], (Map) closureState[2], (HttpCallback) closureState[3], (JoinPoint) closureState[4]);
    }
}
