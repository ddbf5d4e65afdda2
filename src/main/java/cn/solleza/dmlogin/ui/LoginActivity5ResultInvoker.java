/*
 * Lets around advice resume LoginRequestListener.aroundHttpPost. It carries the listener, URL,
 * body, callback and join point, and returns that method's result to the advice.
 */
package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven HTTP call of {@link LoginRequestListener}. */
public class LoginActivity5ResultInvoker extends AroundClosure {
	public  LoginActivity5ResultInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The arguments are read from the constructor's state array by position, and each cast
		// must match the type at that index.
		Object[] arguments = this.state;
		Object returnValue = LoginRequestListener.aroundHttpPost((LoginRequestListener)arguments[0], (String)arguments[1], (String)arguments[2], (HttpCallback)arguments[3], (JoinPoint)arguments[4]);
		return returnValue;
	}
}
