package com.cytalin.liveness.sample.liveness;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the original onCreate body of SampleResultActivity when the aspect proceeds
public class SampleResultOnCreateCall extends AroundClosure {
    public SampleResultOnCreateCall(Object[] __args) {
        super(__args);
    }

    @Override
    public Object run(Object[] __args) {
        // state holds activity, bundle and join point in that order, and __args is not read. It
        // returns null because onCreate is void.
        SampleResultActivity.runOnCreate((SampleResultActivity)this.state[0], (Bundle)this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
