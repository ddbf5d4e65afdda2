/*
 * AspectJ around-closure whose run returns the result of FinanceTransferActivity.httpGet. It feeds
 * that method the five stored slots: activity, URL, parameter Map, HttpCallback and join point.
 */
package cn.solleza.dmfinance.ui;

import java.util.Map;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FinanceTransferMapCall extends AroundClosure {
    public FinanceTransferMapCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return FinanceTransferActivity.httpGet((FinanceTransferActivity) state[0], (String) state[1], (Map) state[2], (HttpCallback) state[3], (JoinPoint) state[4]);
    }
}
