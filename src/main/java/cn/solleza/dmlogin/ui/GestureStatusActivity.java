/*
 * Shows gesture password settings: a main switch reflecting whether a pattern is stored, a
 * track-path switch, and a row to modify the pattern. Views are bound in `onResume` rather than
 * `onCreate`, so coming back from another screen shows the current stored state. Toggling the main
 * switch only launches a route, since this screen never writes the pattern itself, and the switch
 * is set again from storage on the next resume.
 */
package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class GestureStatusActivity extends BaseActivity {
    private ToggleButton gestureSwitch;
    private ToggleButton trackPathSwitch;
    private View trackPathLayout;
    private View modifyPasswordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds a join point and hands the activity, bundle and join point to the trace aspect;
        // the real setup is in `onCreateImpl`.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new GestureStatusActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateImpl(final GestureStatusActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // Only the layout is set here; `initViews` runs from `onResume`, which also covers the
        // first show.
        activity.setUpViewWithResId(R.layout.activity_gesture_status, R.layout.title_common_action_text, R.string.gesture_password);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        gestureSwitch = (ToggleButton) findViewById(R.id.gesture_switch_toggle);
        trackPathSwitch = (ToggleButton) findViewById(R.id.gesture_track_path_switch_toggle);
        trackPathLayout = findViewById(R.id.gesture_track_path_switch_relative);
        modifyPasswordLayout = findViewById(R.id.modify_gesture_pwd_relative);

        String pwd = UserInfoProvider.getInstance().getGesturePassword();
        // The listener is detached before `setChecked` so that syncing with storage does not
        // trigger a launch, then reattached after.
        gestureSwitch.setOnCheckedChangeListener(null);
        if (StringUtils.isNotEmpty(pwd)) {

            findViewById(R.id.toggleDivider).setVisibility(View.VISIBLE);
            modifyPasswordLayout.setVisibility(View.VISIBLE);
            trackPathLayout.setVisibility(View.VISIBLE);
            gestureSwitch.setChecked(true);
        } else {
            findViewById(R.id.toggleDivider).setVisibility(View.GONE);
            trackPathLayout.setVisibility(View.GONE);
            modifyPasswordLayout.setVisibility(View.GONE);
            gestureSwitch.setChecked(false);
        }
        modifyPasswordLayout.setOnClickListener(modifyClickListener);
        gestureSwitch.setOnCheckedChangeListener(gestureSwitchListener);
        // The track switch is only ever checked here, never unchecked, and its listener is
        // attached afterwards.
        if (UserInfoProvider.getInstance().isGestureTrackEnabled()) {
            trackPathSwitch.setChecked(true);
        }
        trackPathSwitch.setOnCheckedChangeListener(trackPathSwitchListener);
    }

    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(GestureStatusActivity.this, "dmlife://gesturePassword");
        }
    };

    private CompoundButton.OnCheckedChangeListener gestureSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Without a trust token the user logs in with a password first, and the gesture route
            // is URI-encoded into the `redirect` parameter.
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getTrustToken())) {
                // Switching off appends `mode=2`, the same value as `modeVerify` in
                // `GestureSettingActivity`; switching on adds no mode.
                String url = "dmlife://passwordLogin?redirect=" + Uri.encode("dmlife://gesturePassword" + (isChecked ? "" : "?mode=" + 2));
                ModuleLauncher.getInstance().launch(GestureStatusActivity.this, url);
            } else {
                String url = "dmlife://gesturePassword" + (isChecked ? "" : "?mode=" + 2);
                ModuleLauncher.getInstance().launch(GestureStatusActivity.this, url);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener trackPathSwitchListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The track-path choice is stored right away and needs no other screen.
            UserInfoProvider.getInstance().setGestureTrack(isChecked);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on every resume keeps the switches and visible rows in step with the stored
        // password after a set, change or clear.
        initViews();
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        // Built once at class load; `onCreate` uses this static part to make each join point.
        Factory factory = new Factory("GestureStatusActivity.java", GestureStatusActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.GestureStatusActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 23);
    }
}
