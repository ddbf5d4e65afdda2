/*
 * Deep-link entry activity that forwards the incoming link to ModuleLauncher and then finishes
 * itself. When no user id is stored, the link goes through a login URI first. onCreate passes
 * CjjTraceAspect.traceActivity an invoker holding the activity, the bundle and a JoinPoint.
 * runOnCreate holds the body and reaches the Activity superclass through super$onCreate.
 */
package cn.solleza.projectfoundation.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 检查用户是否登录
 */
public class LoginCheckActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new LoginCheckActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runOnCreate(LoginCheckActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
    {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_login_check);
        // Every exception in this block is swallowed, so a malformed or missing link still reaches
        // finish() with nothing launched.
        try
        {
            String protocol;
            // The channel picks the scheme: LATTE gets one value and every other channel gets the
            // other.
            if (AppChannel.getInstance().getChannel(activity).equals(AppChannel.Channel.LATTE))
            {
                protocol = "dmlife";
            } else
            {
                protocol = "huanbei";
            }
            String url = protocol + ":/" + activity.getIntent().getData().getPath() + "?" + activity.getIntent().getData().getQuery();
            if (activity.getIntent().getData() != null)
            {
                if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()))
                {
                    // The whole target is encoded, so it travels as the single redirect value of
                    // the login URI.
                    String loginUri = protocol + "://" + "login?redirect=" + Uri.encode(url);
                    ModuleLauncher.getInstance().launch(activity, loginUri);
                } else
                {
                    ModuleLauncher.getInstance().launch(activity, url);
                }
            }
        } catch (Exception e)
        {

        }
        // Reached on every path, so the activity never stays on screen.
        activity.finish();
    }

    /**
     * Lets the static runOnCreate reach Activity.onCreate, which it cannot call through super.
     */
    private void super$onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static
    {
        Factory factory = new Factory("LoginCheckActivity.java", LoginCheckActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.LoginCheckActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 20);
    }
}
