/*
 * Lets around advice resume RegisterActivityClosure10.callHttpPost. The closure keeps that object,
 * the URL, body, callback and join point, and run returns the call's result.
 */
package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven HTTP call of {@link RegisterRequestListener}. */
public class RegisterActivity10ResultInvoker extends AroundClosure {
	public  RegisterActivity10ResultInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// Index 0 must hold a RegisterActivityClosure10, otherwise the cast fails. The remaining
		// indices follow the parameter order of callHttpPost.
		Object[] arguments = this.state;
		Object returnValue = RegisterActivityClosure10.callHttpPost((RegisterActivityClosure10)arguments[0], (String)arguments[1], (String)arguments[2], (HttpCallback)arguments[3], (JoinPoint)arguments[4]);
		return returnValue;
	}
}
