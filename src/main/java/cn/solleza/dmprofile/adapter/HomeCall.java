/*
 * AspectJ around-closure whose run ignores its args and forwards state's adapter, two strings,
 * callback and join point, in order, to HomeAdapter._callHttpPost.
 */
package cn.solleza.dmprofile.adapter;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeCall extends AroundClosure {
    public HomeCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return HomeAdapter._callHttpPost((HomeAdapter) state[0], (String) state[1], (String) state[2], (HttpCallback) state[3], (JoinPoint) state[4]);
    }
}
