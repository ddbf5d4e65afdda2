/*
 * Lets AspectJ around advice resume initActivity on a BindCardActivity with the stored activity,
 * Bundle and JoinPoint.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;

// call method run to execute the join point
public class BindCardActivityBundleInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public BindCardActivityBundleInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] args2 = this.state;
        BindCardActivity.initActivity(
            (BindCardActivity) args2[0],
            (Bundle) args2[1],
            (org.aspectj.lang.JoinPoint) args2[2]);
        // run has no value to report after the call, so it returns null.
        return null;
    }

}
