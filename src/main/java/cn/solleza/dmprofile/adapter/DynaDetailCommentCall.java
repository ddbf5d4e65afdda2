/*
 * AspectJ around-closure that replays a captured comment post: run ignores its args and passes
 * state's adapter, two strings, callback and join point, in that order, to
 * DynaDetailCommentAdapter._postComment.
 */
package cn.solleza.dmprofile.adapter;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DynaDetailCommentCall extends AroundClosure {
    public DynaDetailCommentCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DynaDetailCommentAdapter._postComment((DynaDetailCommentAdapter) state[0], (String) state[1], (String) state[2], (HttpCallback) state[3], (JoinPoint) state[4]);
    }
}
