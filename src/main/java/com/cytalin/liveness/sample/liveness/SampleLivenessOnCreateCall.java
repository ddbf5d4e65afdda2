/*
 * Wraps an activity, its saved bundle and a join point in an AspectJ around closure, so the
 * analytics aspect's proceed call reaches runOnCreate.
 */
package com.cytalin.liveness.sample.liveness;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the original onCreate body of SampleLivenessActivity when the aspect proceeds
public class SampleLivenessOnCreateCall extends AroundClosure {
    public SampleLivenessOnCreateCall(Object[] __args) {
        super(__args);
    }

    @Override
    public Object run(Object[] __args) {
        // The casts rely on the constructor's array order of activity, bundle, then join point.
        SampleLivenessActivity.runOnCreate((SampleLivenessActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
