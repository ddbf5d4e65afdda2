/*
 * Holds a SignatureEditActivity, its Bundle and a join point so that around advice can resume
 * SignatureEditActivity.performOnCreate.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven method of {@link SignatureEditActivity}. */
public class SignatureEditActivityInvoker extends AroundClosure {
	public  SignatureEditActivityInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The values come from the state array, ordered activity, Bundle, join point. run returns
		// null because the method returns nothing.
		Object[] arguments = this.state;
		SignatureEditActivity.performOnCreate((SignatureEditActivity)arguments[0], (Bundle)arguments[1], (JoinPoint)arguments[2]);
		return null;
	}
}
