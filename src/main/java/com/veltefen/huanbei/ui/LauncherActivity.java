/*
 * Routes an incoming launch to a target screen and closes itself. An intent data URI takes
 * priority; otherwise the "url" extra is launched after an optional statistics post, and the app
 * shell opens if that launch throws. Creation goes through the same tracing wrapper as the splash
 * screen.
 */
package com.veltefen.huanbei.ui;

import android.net.Uri;
import android.os.Bundle;

import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.veltefen.huanbei.R;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new LauncherActivityCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Sets the content view before routing, and finish is always reached, so this activity does
     * not stay on screen.
     */
    static final void handleLaunchIntent(final LauncherActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);

        activity.setContentView(R.layout.activity_boot);

        Uri uri = activity.getIntent().getData();

        if (uri != null) {
            ModuleLauncher.getInstance().launch(activity, uri.toString());
        } else {
            // statistics
            if (StringUtils.isNotEmpty(activity.getIntent().getStringExtra("statisticData"))) {
                CommonRequest.postStatistics(activity, CommonRequest.msgClickType, activity.getIntent().getStringExtra("statisticData"));
            }

            String url = activity.getIntent().getStringExtra("url");
            try {
                ModuleLauncher.getInstance().launch(activity, url);
            } catch (Exception e) {
                ModuleLauncher.getInstance().launch(activity, "dmlife://appShell");
            }
        }

        activity.finish();
    }

    /**
     * Gives the static handler access to BaseActivity.onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("LauncherActivity.java", LauncherActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.veltefen.huanbei.ui.LauncherActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 17);
    }
}
