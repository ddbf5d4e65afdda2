/*
 * Closure whose run ignores its args, unpacks the five-element state from requestResource
 * (request, url, params map, callback, join point) and calls BaseApiRequest.httpGetImpl.
 */
package cn.solleza.projectfoundation.network;

import cn.solleza.foundation.network.HttpCallback;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpGetInvocation extends AroundClosure {

    public HttpGetInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        return BaseApiRequest.httpGetImpl((BaseApiRequest) closureState[0], (String) closureState[1], (Map) closureState[2], (HttpCallback) closureState[3], (JoinPoint) closureState[4]);
    }
}
