/*
 * Base screen for the app's activities. onCreate builds a loading overlay that can retry, reads a
 * backUrl query parameter, and redirects to login for @Flagged classes that have no user id. It
 * also copies URI query parameters into extras for one channel and installs a fling detector that
 * sees every touch first. Subclasses call one of the setUpView variants to get a custom title bar,
 * whose back button and title text later calls reach by id. The overlay and a LoadingDialog share
 * the loading state, so show calls skip when either is up and hideLoadingDialog clears both.
 * Lifecycle overrides report pauses and resumes to TCAgent and fetch configuration while no global
 * version is known.
 */
package cn.solleza.projectfoundation.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.annotation.Flagged;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.DirectionDialog;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.loading.LoadingOverlay;
import cn.solleza.projectfoundation.loading.PushInitializer;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

import java.lang.annotation.Annotation;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity extends FragmentActivity {

    /**
     * Lets a subclass turn off the right-swipe-to-go-back gesture handled in onFling; it is true
     * by default.
     */
    protected boolean swipeBackEnabled = true;
    /**
     * Built in onCreate; dispatchTouchEvent feeds it every touch, so it must exist before any
     * touch arrives.
     */
    protected GestureDetector gestureDetector;
    /**
     * Taken from the launch URI's backUrl query parameter; when set, onBackPressed opens it after
     * the activity finishes.
     */
    protected String backUrl;
    /**
     * Full-page loading overlay created in onCreate; its retry callback shows it again and calls
     * reload().
     */
    protected LoadingOverlay pageLoader;
    /**
     * Holds the last LoadingDialog shown, so a second show request can see that it is still up and
     * skip.
     */
    private LoadingDialog loadingDialog;
    private String pageUrl = null;
    /**
     * Set in onDestroy and read by isDestroyed on platforms older than API 17, where Activity has
     * no such method.
     */
    private boolean destroyed = false;

    protected View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Retry shows the overlay before reload(), so the page reads as loading while the subclass
     * loads again.
     */
    private LoadingOverlay.RetryListener loadCallback = new LoadingOverlay.RetryListener() {
        @Override
        public void onRetry() {
            pageLoader.show();
            reload();
        }
    };

    /**
     * Empty hook run by the overlay's retry; subclasses override it to redo their loading.
     */
    protected void reload() {
        // to be implemented in subclass
    }

    /**
     * Copies each query parameter of the intent's data URI into a string extra of the same name.
     * The hierarchical check matters because Uri throws UnsupportedOperationException when asked
     * for the query parameters of an opaque URI such as mailto:x. A repeated name keeps only its
     * first value: ?id=7&id=8 gives the extra id="7". An existing extra with the same key is
     * overwritten.
     */
    private void copyQueryToExtras(Intent intent) {

        if (intent.getData() != null && intent.getData().isHierarchical()) {
            for (String param : intent.getData().getQueryParameterNames()) {
                intent.putExtra(param, intent.getData().getQueryParameter(param));
            }
        }
    }

    /**
     * Resolves the string resource for the title text and delegates to setUpView.
     */
    protected void setUpViewWithResId(int layoutResId, int titleResId, int titleTextResId) {
        setUpView(layoutResId, titleResId, getString(titleTextResId));
    }

    protected void setContentLayout(int layoutResId, int titleResId, int titleTextResId) { setUpViewWithResId(layoutResId, titleResId, titleTextResId); }

    protected void setContentLayoutWithTitle(int layoutResId, int titleResId, String titleText) { setUpView(layoutResId, titleResId, titleText); }

    /**
     * The order of steps is fixed because requestWindowFeature must come before setContentView,
     * and the custom title layout is applied after the content. The title layout must contain
     * R.id.title_back and R.id.title_text, since both lookups are used without a null check.
     */
    protected void setUpView(int layoutResId, int titleResId, String titleText) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(layoutResId);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleResId);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(titleText);
    }

    /**
     * Shows a dialog with the given message only when neither the page overlay nor an earlier
     * dialog is showing, so at most one loading indicator is up. pageLoader must already exist
     * from onCreate.
     */
    protected void showProgressDialog(String message) {
        if (!pageLoader.isShowing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = new LoadingDialog(this, message, true);
            loadingDialog.show();
        }

    }

    /**
     * Does nothing when the layout has no title_back view.
     */
    protected void setBackVisible(boolean visible) {
        View backView = findViewById(R.id.title_back);
        if (backView != null && visible) {
            backView.setVisibility(View.VISIBLE);
        } else if (backView != null && !visible) {
            backView.setVisibility(View.GONE);
        }

    }

    /**
     * Each touch goes to the gesture detector first. When the detector reports the event handled,
     * as after a swipe-back fling, the event is not dispatched to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !gestureDetector.onTouchEvent(event) ? super.dispatchTouchEvent(event) : true;
    }

    /**
     * From API 17 the platform tracks destruction itself; below that, the flag set in onDestroy
     * answers.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    /**
     * Shows the full-screen direction dialog at most once, and only to a user with a mobile
     * number. The shown flag is set in both branches, so a user with no number on the first call
     * never sees the dialog later. The window height is the screen height minus the status bar,
     * falling back to dp2px(this, 24) when the measured height is not positive: a 1920 screen with
     * a 72 status bar gives 1848.
     */
    public void showStartupDialog() {
        if (!AppPreferences.getInstance().isHbDirectionShowed() && StringUtils.isNotEmpty(UserInfoProvider.getInstance().getMobile())) {
            DirectionDialog directionDialog = new DirectionDialog(this, R.style.column_direction_dialog);
            WindowManager.LayoutParams params = directionDialog.getWindow().getAttributes();
            int emuiStatusBarHeight = ScreenUtils.getStatusBarHeight(this) > 0 ? ScreenUtils.getStatusBarHeight(this) : ScreenUtils.dp2px(this, 24);
            params.height = ScreenUtils.getDisplayMetrics(this).heightPixels - emuiStatusBarHeight;
            params.width = ScreenUtils.getDisplayMetrics(this).widthPixels;
            directionDialog.getWindow().setAttributes(params);
            directionDialog.show();
            AppPreferences.getInstance().setHbDirectionShowed(true);
        } else {
            AppPreferences.getInstance().setHbDirectionShowed(true);
        }
    }

    /**
     * Uses the same guard as showProgressDialog, with the R.string.loading text.
     */
    protected void showLoadingDialog() {
        if (!pageLoader.isShowing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = new LoadingDialog(this, R.string.loading, true);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the dialog if it is showing and always hides the overlay, so one call clears
     * either indicator.
     */
    protected void hideLoadingDialog() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        pageLoader.hide();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Writes to the custom title bar's text view rather than the window title; with no such view
     * the call does nothing. setTitle(int) routes here too.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * super.onBackPressed runs first and finishes the activity by default. Then backUrl is opened
     * if present; otherwise, when this activity is the task root, home is launched.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (StringUtils.isNotEmpty(backUrl)) {
            ModuleLauncher.getInstance().launch(this, backUrl);
        } else if (isTaskRoot()){
            ModuleLauncher.getInstance().launchHome(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay is made before anything else, since show and hide calls from the rest of the
        // class use it.
        super.onCreate(savedInstanceState);
        pageLoader = new LoadingOverlay(this, loadCallback);
        if (getIntent().getData() != null && getIntent().getData().isHierarchical()) {
            backUrl = getIntent().getData().getQueryParameter("backUrl");
        }

        // A class marked @Flagged with enabled true needs a logged-in user. With an empty user id
        // the login screen is launched with FLAG_ACTIVITY_CLEAR_TOP, and creation of this activity
        // still continues.
        Annotation annotation = getClass().getAnnotation(Flagged.class);
        if (annotation != null && ((Flagged) annotation).enabled()) {
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                ModuleLauncher.getInstance().launchWithFlag(this, "dmlife://login", Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        // Here query parameters become extras only for the HUANBEI channel; onNewIntent copies
        // them for every channel.
        if (AppChannel.getInstance().getChannel(this) == AppChannel.Channel.HUANBEI) {
            copyQueryToExtras(getIntent());
        }

        // onFling returns true only when the swipe-back fires, which makes dispatchTouchEvent stop
        // the event.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean consumed = false;
                // Short swipes in any direction are passed on with the page url
                if (StringUtils.isNotEmpty(pageUrl)) {
                    if (e2.getRawY() - e1.getRawY() > ScreenUtils.dp2px(BaseActivity.this, 30)) {
                        ActivityHelper.handleSwipeDown(BaseActivity.this, pageUrl);
                    } else if (e1.getRawY() - e2.getRawY() > ScreenUtils.dp2px(BaseActivity.this, 30)) {
                        ActivityHelper.handleSwipeUp(BaseActivity.this, pageUrl);
                    } else if (e2.getRawX() - e1.getRawX() > ScreenUtils.dp2px(BaseActivity.this, 30)) {
                        ActivityHelper.handleSwipeRight(BaseActivity.this, pageUrl);
                    } else if (e1.getRawX() - e2.getRawX() > ScreenUtils.dp2px(BaseActivity.this, 30)) {
                        ActivityHelper.handleSwipeLeft(BaseActivity.this, pageUrl);
                    }
                }

                // A mostly horizontal swipe to the right goes back
                if (swipeBackEnabled && e2.getRawX() - e1.getRawX() > ScreenUtils.dp2px(BaseActivity.this, 50)
                        && !isTaskRoot() && Math.abs(e1.getRawY() - e2.getRawY()) < ScreenUtils.dp2px(BaseActivity.this, 50)) {
                    // Going back needs a rightward move larger than dp2px(50) and vertical drift
                    // below that same value, and it never fires on the task root. If dp2px returns
                    // 100, a fling from x=20 to x=150 with 40 pixels of drift goes back, while 80
                    // pixels of drift does not.
                    onBackPressed();
                    consumed = true;
                }
                return consumed;
            }
        });

        // PushAgent is told the app started only when PushInitializer.isXiaomiChannel("umeng")
        // returns true.
        if (PushInitializer.getInstance(this).isXiaomiChannel("umeng")) {
            PushAgent.getInstance(this).onAppStart();
        }

        // Turns on retry after connection failure for the shared HTTP client each time an activity
        // is created.
        com.network.http.client.HttpClientManager.getInstance().getClient().setRetryOnConnectionFailure(true);
    }

    @Override
    protected void onDestroy() {
        // Set before super, so isDestroyed answers true on older platforms during and after
        // teardown.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-delivered intents get their query parameters copied whatever the channel.
        copyQueryToExtras(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with TCAgent.onResume in onResume, so each visible period is reported.
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        // Configuration is requested on every resume until ConfigManager holds a non-empty global
        // version.
        if (StringUtils.isEmpty(ConfigManager.getInstance().getGlobalVersion())) {
            CommonRequest.fetchConfiguration(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Focus is dropped on stop; getCurrentFocus is checked first because it returns null when
        // no view has focus.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

}
