/*
 * Shows the live-detection result screen. onCreate packs its setup into an invoker handed to
 * CjjTraceAspect.traceActivity. onCreateBody runs the framework onCreate and then calls
 * initViewsFromResIds with the result layout, the live-detection title and 0 in the slot where
 * MobileVerifyActivity passes a tip string.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;

import com.beldevel.R;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class LiveDetectResultActivity extends ApplyBaseActivity{
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("LiveDetectResultActivity.java", LiveDetectResultActivity.class);
        // Built once when the class loads; this static part describes onCreate(Bundle), so
        // onCreate only has to attach the instance and argument on each call.
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.LiveDetectResultActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new LiveDetectResultOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(final LiveDetectResultActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.initViewsFromResIds(R.layout.activity_live_detect_result,R.string.live_detect_title,0);
    }

    /**
     * onCreateBody is static and cannot use super itself, so this private instance wrapper gives
     * it a way to run the parent onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
