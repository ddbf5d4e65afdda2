/*
 * POST counterpart of the GET closure: run unpacks the state as request, url, JSON body, callback
 * and join point, in the same order requestResource builds it.
 */
package cn.solleza.projectfoundation.network;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpPostInvocation extends AroundClosure {
    public HttpPostInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        return BaseApiRequest.httpPostImpl((BaseApiRequest) closureState[0], (String) closureState[1], (String) closureState[2], (HttpCallback) closureState[3], (JoinPoint) closureState[4]);
    }
}
