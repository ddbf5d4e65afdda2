/*
 * Around-advice closure whose run ignores its args and returns MessageCenterActivity.httpGet,
 * called with the activity, a string, a Map, an HttpCallback and the JoinPoint from state slots 0
 * to 4.
 */
package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.HttpCallback;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageCenterRequestCall extends AroundClosure {
    public MessageCenterRequestCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MessageCenterActivity.httpGet((MessageCenterActivity) state[0], (String) state[1], (Map) state[2], (HttpCallback) state[3], (JoinPoint) state[4]);
    }

}
