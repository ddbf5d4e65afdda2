/*
 * Holds a PasswordSecurityActivity, its Bundle and a join point so that around advice can resume
 * PasswordSecurityActivity.performOnCreate.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven method of {@link PasswordSecurityActivity}. */
public class PasswordSecurityActivityInvoker extends AroundClosure {
	public  PasswordSecurityActivityInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The arguments are read from the constructor's state array as activity, Bundle, join
		// point. The objects parameter is ignored.
		Object[] arguments = this.state;
		PasswordSecurityActivity.performOnCreate((PasswordSecurityActivity)arguments[0], (Bundle)arguments[1], (JoinPoint)arguments[2]);
		return null;
	}
}
