/*
 * Lets around advice resume LoginActivity.aroundHttpPostLogin with the activity, URL, body,
 * callback and join point captured at construction, and returns the method's result.
 */
package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs a woven HTTP call of {@link LoginActivity}. */
public class LoginActivityResultInvoker extends AroundClosure {
	public  LoginActivityResultInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The objects parameter is not used. The state array supplies the arguments at indices 0
		// to 4.
		Object[] arguments = this.state;
		Object returnValue = LoginActivity.aroundHttpPostLogin((LoginActivity)arguments[0], (String)arguments[1], (String)arguments[2], (HttpCallback)arguments[3], (JoinPoint)arguments[4]);
		return returnValue;
	}
}
