/*
 * Lets the trace aspect run ApplyBaseActivity's real creation step, which
 * ApplyBaseActivity.onCreate wraps in this closure instead of calling it directly.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplyBaseOnCreateInvoker extends AroundClosure {
    public ApplyBaseOnCreateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Slots match the array onCreate builds: activity, saved bundle, join point; the args
        // given to run are not read.
        Object[] closureState = this.state;
        ApplyBaseActivity.onCreateAdvice((ApplyBaseActivity) closureState[0], (Bundle) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
