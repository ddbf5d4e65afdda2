/*
 * Shows the password and security menu with three rows: gesture lock, password change and safety
 * guarantee. As on the other screens, onCreate routes through CjjTraceAspect, and performOnCreate
 * sets the layout and wires each row to this activity's onClick. The gesture lock status is
 * refreshed in onResume rather than at creation, so it reflects changes made on the gesture
 * setting screen once the user returns.
 */
package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class PasswordSecurityActivity extends BaseActivity implements View.OnClickListener {

    private View gestureSwitchView;
    private View modifyPasswordView;
    private View safetyGuardView;
    private TextView gestureLockStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new PasswordSecurityActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void performOnCreate(final PasswordSecurityActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super.onCreate runs first, then the layout is set, then initViews looks up views, which
        // needs that layout in place.
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_password_security, R.layout.title_common, R.string.password_and_security);

        activity.initViews();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        gestureSwitchView = findViewById(R.id.gesture_switch_relative);
        modifyPasswordView = findViewById(R.id.modify_text_password_relative);
        safetyGuardView = findViewById(R.id.safety_guard);

        gestureLockStatusText = (TextView) findViewById(R.id.gesture_lock_status_text);

        gestureSwitchView.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);
        safetyGuardView.setOnClickListener(this);
    }

    /**
     * A null or empty stored gesture password shows toggle_close; any other value shows
     * toggle_opened.
     */
    private void updateGestureLockStatus() {
        String gesturePassword = UserInfoProvider.getInstance().getGesturePassword();
        gestureLockStatusText.setText(TextUtils.isEmpty(gesturePassword) ? R.string.toggle_close : R.string.toggle_opened);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the label follows edits made on the launched
        // gesture setting screen.
        updateGestureLockStatus();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.gesture_switch_relative) {
            ModuleLauncher.getInstance().launch(this, "dmlife://gesturePasswordSetting");
        } else if (v.getId() == R.id.modify_text_password_relative) {
            ModuleLauncher.getInstance().launch(this, "dmlife://resetPassword");
        } else if (v.getId() == R.id.safety_guard) {
            String url = ConfigManager.getInstance().getUrlSafeGuarantee();
            // With no configured safety URL, the tap does nothing.
            if (StringUtils.isNotEmpty(url)) {
                // The URL is Uri-encoded so its own query characters do not break the outer link
                // parameter; the title is appended without encoding.
                ModuleLauncher.getInstance().launch(this,
                        "dmlife://webSource?link=" + Uri.encode(url) + "&title=" + getString(R.string.safety_guard));
            }
        }
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("PasswordSecurityActivity.java", PasswordSecurityActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.PasswordSecurityActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 24);
    }
}
