package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.HttpCallback;
import java.util.Map;

// call method run to execute the join point
public class FundTopicsActivityHttpGetInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FundTopicsActivityHttpGetInvoker(Object[] args) {
        super(args);
    }

    /**
     * state must be packed as activity, url, params, callback, join point. Returns the request
     * that httpGet gives back.
     */
    @Override
    public Object run(Object[] args) {
        Object[] args2 = this.state;
        return FundTopicsActivity.httpGet(
            (FundTopicsActivity) args2[0],
            (String) args2[1],
            (Map) args2[2],
            (HttpCallback) args2[3],
            (org.aspectj.lang.JoinPoint) args2[4]);
    }

}
