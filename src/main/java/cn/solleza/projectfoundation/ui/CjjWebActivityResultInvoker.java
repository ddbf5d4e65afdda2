/*
 * Around-closure over five state entries: a CjjWebActivity, two strings, an HttpCallback and a
 * JoinPoint. run passes them to CjjWebActivity.httpPostAdvice and returns that method's result
 * rather than null.
 */
package cn.solleza.projectfoundation.ui;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CjjWebActivityResultInvoker extends AroundClosure {


    public CjjWebActivityResultInvoker(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return CjjWebActivity.httpPostAdvice((CjjWebActivity) state[0], (String) state[1], (String) state[2], (HttpCallback) state[3], (JoinPoint) (state[4]));
    }
}
