/*
 * Lets AspectJ around advice resume onCreateBody on a BonusOptionsActivity, replaying the stored
 * activity, Bundle and JoinPoint.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;

// call method run to execute the join point
public class BonusOptionsActivityBundleInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public BonusOptionsActivityBundleInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // A null in slot 1 passes the Bundle cast unchanged.
        Object[] args2 = this.state;
        BonusOptionsActivity.onCreateBody(
            (BonusOptionsActivity) args2[0],
            (Bundle) args2[1],
            (org.aspectj.lang.JoinPoint) args2[2]);
        return null;
    }

}
