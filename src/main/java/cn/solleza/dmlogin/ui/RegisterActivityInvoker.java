/*
 * Holds a RegisterActivity, its Bundle and a join point so that around advice can resume
 * RegisterActivity.aroundOnCreate.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven method of {@link RegisterActivity}. */
public class RegisterActivityInvoker extends AroundClosure {
	public  RegisterActivityInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The values are taken from the state array as activity, Bundle, join point. run returns
		// null because the method returns nothing.
		Object[] arguments = this.state;
		RegisterActivity.aroundOnCreate((RegisterActivity)arguments[0], (Bundle)arguments[1], (JoinPoint)arguments[2]);
		return null;
	}
}
