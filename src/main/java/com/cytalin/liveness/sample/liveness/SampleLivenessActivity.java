package com.cytalin.liveness.sample.liveness;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.solleza.projectfoundation.channel.RiskSession;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.cytalin.face.livenessdetectorsdk.b.b.d;
import com.cytalin.liveness.sample.liveness.base.BaseLivenessActivity;

/**
 * This Activity runs liveness detection. If the detection passed, the
 * verification package is returned together with the username. If the
 * detection failed, the error code is returned.
 */
public class SampleLivenessActivity extends BaseLivenessActivity {

    /**
     * Static initializers run in source order, so this null is assigned before the static block
     * below sets the field. Moving the block above this line would leave it null.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initJoinPoints();
    }

    public static final String TAG = SampleLivenessActivity.class.getSimpleName();

    // username passed in by the caller, returned with a successful result
    private String username;

    /**
     * The signature must match onCreate as declared: modifier flag "4" (protected), one Bundle
     * parameter and a void return.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SampleLivenessActivity.java", SampleLivenessActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.cytalin.liveness.sample.liveness.SampleLivenessActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // the analytics aspect runs around onCreate and proceeds into runOnCreate
        CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
        // The order must stay activity, bundle, join point, because the closure casts state[0],
        // state[1] and state[2] in that order.
        Object[] args = {this, savedInstanceState, joinPoint};
        // runOnCreate, and super.onCreate with it, runs only if the aspect proceeds. Otherwise
        // Android rejects the Activity for not calling super.
        aspect.traceActivity(new SampleLivenessOnCreateCall(args).linkClosureAndJoinPoint(69648));
    }

    static final void runOnCreate(SampleLivenessActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        com.cytalin.face.livenessdetectorsdk.a.a_2.a()
                .a(RiskSession.sharedState.getYituId(), RiskSession.sharedState.getYituSecret());
        // read the username passed by the caller
        Bundle extras = activity.getIntent().getExtras();
        // The launching intent must carry extras, since there is no fallback here. A missing key
        // leaves username null.
        activity.username = extras.getString("username");
    }

    /**
     * A static method cannot call super.onCreate directly, so runOnCreate goes through this
     * instance method.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a() {
        super.a();
        super.b();
    }

    /**
     * RESULT_OK is sent on failure too, so callers tell outcomes apart by the is_success extra.
     */
    private void finishWithResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Post a runnable to handle the result of verification, callback on
     * verification failure
     */
    @Override
    public void a(final int verificationErrorCode, d verificationDetails) {
        super.a(verificationErrorCode, verificationDetails);
        // new Handler() binds to the calling thread's looper, so that thread needs one. The result
        // is delivered one second after the event below is tracked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("is_success", false);
                intent.putExtra("liveness_result", verificationErrorCode);
                finishWithResult(intent);
            }
        }, 1000);
        EventFlusher.trackEvent(this, "人脸识别_验证失败");

    }

    /**
     * Shows a dialog when starting face recognition fails
     */
    @Override
    public void a(Throwable exception) {
        super.a(exception);
        // UI handling
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SampleLivenessActivity.this);
                builder.setTitle("抱歉，启动人脸识别失败")
                        .setMessage("请检查网络，返回并重新尝试")
                        .setPositiveButton("知道了!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This intent is only handed to setResult, so SampleResultActivity
                                // is not started here. Unlike the other failure path, it carries
                                // no liveness_result.
                                Intent intent = new Intent(SampleLivenessActivity.this, SampleResultActivity.class);
                                intent.putExtra("is_success", false);
                                finishWithResult(intent);
                            }
                        })
                        .create()
                        .show();
            }
        });

    }

    /**
     * Post a runnable to handle the result of verification, callback upon
     * verification success.
     */
    @Override
    public void b(final d verificationDetails) {
        super.b(verificationDetails);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent();

                // the username is returned as it was passed in
                intent.putExtra("username", username);

                // verification package generated by the SDK
                intent.putExtra("is_success", true);
                intent.putExtra("verification_package_full", verificationDetails.b);
                finishWithResult(intent);
            }
        }, 1000);
        EventFlusher.trackEvent(this, "人脸识别_验证成功");
    }
}
