/*
 * Lets around advice resume RegisterActivity.aroundRequestWithParams. Unlike the string-body
 * closures, index 2 of the state holds a raw parameter Map rather than a String.
 */
package cn.solleza.dmlogin.ui;

import java.util.Map;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs a woven HTTP call with parameters of {@link RegisterActivity}. */
public class RegisterActivityMapResultInvoker extends AroundClosure {
	public  RegisterActivityMapResultInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The state array must be ordered activity, URL, Map, callback, join point. run returns
		// whatever aroundRequestWithParams returns.
		Object[] arguments = this.state;
		Object returnValue = RegisterActivity.aroundRequestWithParams((RegisterActivity)arguments[0], (String)arguments[1], (Map)arguments[2], (HttpCallback)arguments[3], (JoinPoint)arguments[4]);
		return returnValue;
	}
}
