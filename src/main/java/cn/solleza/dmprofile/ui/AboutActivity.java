package cn.solleza.dmprofile.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.channel.ConfigManager;

import java.util.Calendar;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class AboutActivity extends BaseActivity {

    private View.OnClickListener userProtocolListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The EULA address is encoded with Uri.encode so its own ? and & characters stay
            // inside the link parameter instead of splitting the outer query.
            ModuleLauncher.getInstance().launch(AboutActivity.this, "dmlife://webSource?link=" + Uri.encode(ConfigManager.getInstance().getEulaUrl()) + "&title=" + getString(R.string.user_protocol));
        }
    };
    private View.OnClickListener appDescriptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(AboutActivity.this, "dmlife://appDescription");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        // Builds a join point for this call and hands traceActivity a closure over the activity,
        // the bundle and that join point.
        CjjTraceAspect.aspectOf().traceActivity(new AboutActivityOnCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The custom title feature must be requested before setContentView, and setFeatureInt sets the
     * title layout once content is in place. initViews runs last because it looks up views that
     * exist only after both layouts are set.
     */
    static final void onCreateBody(final AboutActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.activity_about);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        activity.initViews();
    }

    /**
     * A static method cannot use super, so this instance method gives onCreateBody access to the
     * superclass onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title_text)).setText(R.string.about_latte);
        TextView version = (TextView) findViewById(R.id.app_version_text);
        version.setText(String.format("%s %s", getString(R.string.app_name), ScreenUtils.getPackageInfo(this).versionName));

        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        findViewById(R.id.user_protocol_relative).setOnClickListener(userProtocolListener);
        findViewById(R.id.welcome_text_relative).setOnClickListener(appDescriptionListener);
        ((TextView)findViewById(R.id.copyright_text)).setText(getString(R.string.company_copyright) + " " + Calendar.getInstance().get(Calendar.YEAR));
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("AboutActivity.java", AboutActivity.class);
        // Runs once when the class loads, so the static part describing onCreate exists before any
        // instance's onCreate builds its join point.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmprofile.ui.AboutActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 33);
    }
}
