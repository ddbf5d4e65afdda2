/*
 * Closure that runs an AuditStepActivity's creation step by forwarding its captured state to
 * AuditStepActivity.onCreateBody.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuditStepOnCreateInvoker extends AroundClosure {
    public AuditStepOnCreateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Reads activity, saved bundle and join point from fixed slots; run's own args are ignored
        // and null is returned.
        Object[] closureState = this.state;
        AuditStepActivity.onCreateBody((AuditStepActivity) closureState[0], (Bundle) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
