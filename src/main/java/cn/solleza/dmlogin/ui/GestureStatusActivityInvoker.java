/*
 * Holds a GestureStatusActivity, its Bundle and a join point so that around advice can resume
 * GestureStatusActivity.onCreateImpl.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around closure that runs the woven method of {@link GestureStatusActivity}. */
public class GestureStatusActivityInvoker extends AroundClosure {
	public  GestureStatusActivityInvoker(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objects) {
		// The values come from the state array given at construction, ordered activity, Bundle,
		// join point. The objects parameter is ignored.
		Object[] arguments = this.state;
		GestureStatusActivity.onCreateImpl((GestureStatusActivity)arguments[0], (Bundle)arguments[1], (JoinPoint)arguments[2]);
		return null;
	}
}
