package com.cytalin.liveness.sample.liveness;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the original onCreate body of SampleStartActivity when the aspect proceeds
public class SampleStartOnCreateCall extends AroundClosure {
    public SampleStartOnCreateCall(Object[] __args) {
        super(__args);
    }

    @Override
    public Object run(Object[] __args) {
        // state holds the array built in onCreate, and __args is not read. It returns null because
        // onCreate is void.
        SampleStartActivity.runOnCreate((SampleStartActivity)this.state[0], (Bundle)this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
