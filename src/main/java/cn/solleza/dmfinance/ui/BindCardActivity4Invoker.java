/*
 * Lets AspectJ around advice resume httpPost with a BindCardVcodeListener as target, taking
 * target, two strings, callback and JoinPoint from stored state.
 */
package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.HttpCallback;

// call method run to execute the join point
public class BindCardActivity4Invoker extends org.aspectj.runtime.internal.AroundClosure {

    public BindCardActivity4Invoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The array passed to run is unused; the constructor's array drives the call.
        Object[] args2 = this.state;
        return BindCardVcodeListener.httpPost(
            (BindCardVcodeListener) args2[0],
            (String) args2[1],
            (String) args2[2],
            (HttpCallback) args2[3],
            (org.aspectj.lang.JoinPoint) args2[4]);
    }

}
