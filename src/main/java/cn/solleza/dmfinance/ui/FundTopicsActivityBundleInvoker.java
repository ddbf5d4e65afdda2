package cn.solleza.dmfinance.ui;

import android.os.Bundle;

// call method run to execute the join point
public class FundTopicsActivityBundleInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FundTopicsActivityBundleInvoker(Object[] args) {
        super(args);
    }

    /**
     * state must be packed as activity, bundle, join point. The result is null because onCreate
     * returns nothing.
     */
    @Override
    public Object run(Object[] args) {
        Object[] args2 = this.state;
        FundTopicsActivity.onCreateBody(
            (FundTopicsActivity) args2[0],
            (Bundle) args2[1],
            (org.aspectj.lang.JoinPoint) args2[2]);
        return null;
    }

}
