/*
 * Shows a start screen whose button opens SampleLivenessActivity and passes on the username from
 * the launching intent. onCreate builds a join point and gives a SampleStartOnCreateCall closure
 * to the analytics aspect, which calls back into runOnCreate. runOnCreate calls the superclass
 * onCreate, sets the layout found by name, reads the username and attaches the button listener.
 * The listener reads the username field only at click time, so it sees the value set during
 * runOnCreate.
 */
package com.cytalin.liveness.sample.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

/**
 * Entry screen that starts SampleLivenessActivity with the username passed
 * in by the caller.
 */
public class SampleStartActivity extends Activity {

    /**
     * Set once by the static initializer and reused for every join point that onCreate builds.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initJoinPoints();
    }

    private static final String TAG = SampleStartActivity.class.getSimpleName();

    private Button startButton;

    private String username;

    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Start the liveness detection Activity
            Intent intent = new Intent(SampleStartActivity.this, SampleLivenessActivity.class);
            intent.putExtra("username", username);
            startActivity(intent);
        }
    };

    private static void initJoinPoints() {
        Factory factory = new Factory("SampleStartActivity.java", SampleStartActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.cytalin.liveness.sample.liveness.SampleStartActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 19);
    }

    static final void runOnCreate(SampleStartActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The static method cannot call super itself, so it goes through this helper, and Android
        // requires Activity.onCreate to be called.
        activity.super$onCreate(savedInstanceState);

        // getIdentifier looks up ids by name at run time and returns 0 if no resource has that
        // name.
        int id = activity.getResources().getIdentifier("activity_sample_start", "layout", activity.getPackageName());
        activity.setContentView(id);

        // username passed by the caller, with a default when it is missing
        try {
            // With no extras, getExtras returns null and the exception is caught below, which sets
            // the default. If extras exist but lack the key, username stays null.
            Bundle extras = activity.getIntent().getExtras();
            activity.username = extras.getString("username");
        } catch (Exception e) {
            activity.username = "username";
        }

        activity.startButton = (Button) activity.findViewById(activity.getResources()
                .getIdentifier("cytalinStartLivenessButton", "id", activity.getPackageName()));
        activity.startButton.setOnClickListener(activity.startClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The aspect sees this activity as both this and target, and the bundle as the only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // the analytics aspect runs around onCreate and proceeds into runOnCreate
        CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        aspect.traceActivity(new SampleStartOnCreateCall(args).linkClosureAndJoinPoint(69648));
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
