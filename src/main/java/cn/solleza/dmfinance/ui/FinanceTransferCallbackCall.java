/*
 * AspectJ around-closure whose run returns the result of TransferSubmitClickListener.httpPost. The
 * five stored slots must be listener, URL, body String, HttpCallback and join point, in that
 * order. The argument of run is ignored.
 */
package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FinanceTransferCallbackCall extends AroundClosure {
    public FinanceTransferCallbackCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return TransferSubmitClickListener.httpPost((TransferSubmitClickListener) state[0], (String) state[1], (String) state[2], (HttpCallback) state[3], (JoinPoint) state[4]);
    }
}
