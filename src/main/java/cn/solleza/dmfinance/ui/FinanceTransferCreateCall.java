/*
 * AspectJ around-closure whose run ignores its argument and passes the stored activity, saved
 * Bundle and join point to FinanceTransferActivity.initActivity, returning null.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FinanceTransferCreateCall extends AroundClosure {
    public FinanceTransferCreateCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FinanceTransferActivity.initActivity((FinanceTransferActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
