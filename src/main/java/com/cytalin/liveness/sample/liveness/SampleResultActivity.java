package com.cytalin.liveness.sample.liveness;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Shows the result of the liveness detection passed in as is_success.
 */
public class SampleResultActivity extends Activity {

    /**
     * Describes onCreate for the trace aspect. It is filled once in the static block below, before
     * any instance exists.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        Factory factory = new Factory("SampleResultActivity.java", SampleResultActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.cytalin.liveness.sample.liveness.SampleResultActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 24);
    }

    /**
     * The real onCreate body, reached through SampleResultOnCreateCall. A missing is_success extra
     * counts as a failed detection.
     */
    static final void runOnCreate(SampleResultActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        TextView resultView = new TextView(activity);
        resultView.setText(activity.getIntent().getBooleanExtra("is_success", false) ? "人脸识别成功" : "人脸识别失败");
        activity.setContentView(resultView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only builds the join point and hands the body to traceActivity. runOnCreate
        // executes only if the around advice proceeds.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        aspect.traceActivity(new SampleResultOnCreateCall(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static body access to Activity.onCreate, which has to run before setContentView.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
