/*
 * Lets around advice resume UserProfileRequestListener.postHttpRequest. The closure keeps the
 * listener, URL, body, callback and join point, and run returns the result of the post.
 */
package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.network.HttpCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven HTTP call of {@link UserProfileRequestListener}. */
public class UserProfileActivity11ResultInvoker extends AroundClosure {
	public  UserProfileActivity11ResultInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The state array supplies arguments 0 to 4 in the parameter order of postHttpRequest. The
		// objects parameter is not used.
		Object[] arguments = this.state;
		Object returnValue = UserProfileRequestListener.postHttpRequest((UserProfileRequestListener)arguments[0], (String)arguments[1], (String)arguments[2], (HttpCallback)arguments[3], (JoinPoint)arguments[4]);
		return returnValue;
	}
}
