/*
 * Closure for AspectJ around-advice. run unpacks the state array captured at construction (the
 * activity, the saved-state Bundle and the join point, in that order) and passes them to the
 * activity's static onCreateBody. It always returns null.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the original onCreate body of the activity.
 */
public class ResetOperatorPwdCaptchaTask extends AroundClosure {

    public ResetOperatorPwdCaptchaTask(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        ResetOperatorPwdCaptchaActivity.onCreateBody((ResetOperatorPwdCaptchaActivity) state[0],(Bundle) state[1],(JoinPoint) state[2]);
        return null;
    }
}
