/*
 * Drives a gesture password screen that can set a new pattern, change a stored one, or verify and
 * then clear it. It picks its flow from the launching URI's `mode` and `isRemind` query values and
 * from whether a pattern is already saved. `loadSavedPassword` and `initViews` choose the starting
 * step: a stored pattern starts at `stepVerifyOld`, otherwise at `stepEnterNew`. The `GestureLock`
 * is given the shared `password` array as its correct gestures through `gestureLockAdapter`. It
 * reports results to `gestureEventListener`, which moves between steps, saves or clears the
 * pattern through `UserInfoProvider`, and mirrors entered dots in the nine-cell preview grid
 * backed by `previewStates`.
 */
package cn.solleza.dmlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.adapter.DotAdapter;
import cn.solleza.foundation.customview.BaseGridView;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.foundation.customview.gestureLock.GestureLockView;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.GestureLockerView;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class GestureSettingActivity extends BaseActivity {
    /**
     * Steps and modes share numbers: `modeSet` is 0, `modeChange` is 1 and `modeVerify` is 2.
     * These are the values read from the `mode` query, so `mode=2` selects the verify flow.
     */
    private static final int stepEnterNew = 0;
    private static final int stepReserved = stepEnterNew + 1;
    private static final int stepVerifyOld = stepReserved + 1;

    private static final int modeUnset = -1;
    private static final int modeSet = stepEnterNew;
    private static final int modeChange = stepReserved;
    private static final int modeVerify = stepVerifyOld;

    private int currentStep = stepEnterNew;
    private int mode = modeUnset;

    /**
     * Nine slots, one per block: -1 means empty and 1 means part of the pattern. The same list is
     * handed to `DotAdapter`, so each change needs `notifyDataSetChanged` to show.
     */
    private List<Integer> previewStates = new ArrayList<>();

    private TextView titleText;
    private TextView errorTipText;
    private GestureLock gestureLock;
    private BaseGridView previewGrid;
    private DotAdapter gridAdapter;
    private boolean isRemind = false;

    @Override
    public void onBackPressed() {
        // Back still closes the screen; in the HUANBEI channel a reminder launch also opens the
        // registration-success route.
        super.onBackPressed();

        if (AppChannel.getInstance().getChannel(this) == AppChannel.Channel.HUANBEI && isRemind) {
            ModuleLauncher.getInstance().launch(this, "dmlife://registerHuanbeiSuccess");
        }
    }

    /**
     * Empty until a saved pattern is loaded or a new one is entered; the lock adapter returns
     * whatever this field holds at the time it is asked.
     */
    private int[] password = new int[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds a join point from the static part made in the class initializer and passes an
        // invoker carrying the activity, bundle and join point to the trace aspect; the screen
        // setup itself is in `onCreateImpl`.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new GestureSettingActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateImpl(final GestureSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.swipeBackEnabled = false;
        if (activity.getIntent().getData() != null) {
            try {
                // `isRemind` is read before `mode`, so it survives a bad mode. With no `mode`
                // parameter, `parseInt(null)` throws, the exception is swallowed and `mode` stays
                // `modeUnset`.
                activity.isRemind = activity.getIntent().getData().getBooleanQueryParameter("isRemind", false);

                activity.mode = Integer.parseInt(activity.getIntent().getData().getQueryParameter("mode"));
            } catch (Exception ignored) {
            }
        }

        activity.setUpViewWithResId(R.layout.activity_gesture_lock, R
                .layout.title_common_with_text_action, R.string.password_and_security);
        ((TextView) activity.findViewById(R.id.title_action)).setText(R.string.profile_skip);
        activity.findViewById(R.id.title_action).setOnClickListener(activity.skipListener);
        // The skip action is hidden outside reminder launches. In a reminder launch the back
        // button is hidden, except in the LATTE channel, where both back and skip are shown.
        if (activity.isRemind) {
            if (AppChannel.getInstance().getChannel(activity) == AppChannel.Channel.LATTE) { //拿铁提醒护照密码是可以返回的。
                activity.findViewById(R.id.title_back).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.title_action).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.title_back).setVisibility(View.GONE);
            }
        } else {
            activity.findViewById(R.id.title_action).setVisibility(View.GONE);
        }

        // Order matters: `loadSavedPassword` fills `previewStates` and may set `mode` and
        // `currentStep`, and `initViews` then reads `mode` and hands the list to `DotAdapter`.
        activity.loadSavedPassword();
        activity.initViews();

        // Registered here and unregistered in `onDestroy`, so any `Event` posted in between closes
        // the screen.
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void fillPreview(int[] array) {
        // An empty array leaves the preview untouched; otherwise each non-negative index marks its
        // slot, so indices must be 0–8 to fit the nine slots.
        if (array.length > 0) {
            clearPreview();
            for (int i = 0; i < array.length; i++) {
                if (array[i] >= 0) {
                    previewStates.set(array[i], 1);
                }
            }
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.gestureTitle);
        previewGrid = (BaseGridView) findViewById(R.id.gesturePreview);
        errorTipText = (TextView) findViewById(R.id.gestureErrorTip);

        // With nothing stored, the set flow is forced regardless of the query. For example,
        // `mode=2` with no saved pattern becomes `modeSet`.
        if (StringUtils.isEmpty(UserInfoProvider.getInstance()
                .getGesturePassword())) {
            mode = modeSet;
        }
        if (mode == modeSet) {
            titleText.setText(R.string.please_swipe_to_set_new_password);
            findViewById(R.id.forget_password).setVisibility(View.GONE);
        } else {
            if (mode == modeVerify) {
                titleText.setText(R.string.please_verify_password);
            } else {
                titleText.setText(R.string.please_verify_old_password);
            }
            previewGrid.setVisibility(View.INVISIBLE);
            findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
        }

        gestureLock = (GestureLock) findViewById(R.id.gesture_lock);
        // A persisted lock survives restarts. The screen opens with the lock set to mode 2, the
        // locked message shown and touch disabled until something clears the flag.
        if (UserInfoProvider.getInstance().isGesturePasswordLocked()) {
            gestureLock.setMode(2);
            errorTipText.setVisibility(View.VISIBLE);
            errorTipText.setText(R.string.gesture_password_locked);
            gestureLock.setTouchable(false);
        }
        gestureLock.setAdapter(gestureLockAdapter);
        gestureLock.setOnGestureEventListener(gestureEventListener);
        gridAdapter = new DotAdapter(this, previewStates);
        previewGrid.setAdapter(gridAdapter);
        findViewById(R.id.forget_password).setOnClickListener(forgetPasswordListener);
    }

    /**
     * The preview list is filled with nine -1 values first, even in set mode. The stored value is
     * a JSON array of block indices: "[0,4,8]" gives password {0,4,8}, marks preview slots 0, 4
     * and 8, sets the step to `stepVerifyOld`, and turns `modeUnset` into `modeChange`.
     */
    private void loadSavedPassword() {
        for (int i = 0; i < 9; i++) {
            previewStates.add(-1);
        }
        if (mode != modeSet) {
            String pwd = UserInfoProvider.getInstance().getGesturePassword();
            if (StringUtils.isNotEmpty(pwd)) {
                try {
                    JSONArray array = new JSONArray(pwd);
                    if (array.length() > 0) {
                        currentStep = stepVerifyOld;
                        if (mode == modeUnset) {
                            mode = modeChange;
                        }
                        password = new int[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            password[i] = array.getInt(i);
                            if (array.getInt(i) >= 0) {
                                previewStates.set(array.getInt(i), 1);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void savePassword() {
        // Nothing is written for an empty array; otherwise each index is stored in order, e.g.
        // {2,5,8} becomes "[2,5,8]".
        if (password.length > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < password.length; i++) {
                array.put(password[i]);
            }
            UserInfoProvider.getInstance()
                    .setGesturePassword(array.toString());
        }
    }

    private void clearPreview() {
        for (int i = 0; i < previewStates.size(); i++) {
            previewStates.set(i, -1);
        }
    }

    private void resetPassword() {
        // Nine -1 values stand for "no pattern yet"; `fillPreview` skips negatives, so a reset
        // pattern marks no preview dots.
        password = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    }

    private GestureLock.GestureLockAdapter gestureLockAdapter = new GestureLock.GestureLockAdapter() {
        @Override
        public int getDepth() {
            // A depth of 3 matches the nine preview slots. The unmatched boundary of 5 is the same
            // 5 used to count attempts in `onGestureUnmatched`.
            return 3;
        }

        @Override
        public GestureLockView createLockView(Context context, int index) {
            return new GestureLockerView(context);
        }

        @Override
        public int[] getCorrectGestures() {
            return password;
        }

        @Override
        public int getUnmatchedBoundary() {
            return 5;
        }

        @Override
        public int getBlockGapSize() {
            return ScreenUtils.dpToPx(GestureSettingActivity.this, 30);
        }

        @Override
        public int getDefaultColor() {
            return getResources().getColor(R.color.a1);
        }

        @Override
        public int getSelectedColor() {
            return getResources().getColor(R.color.a1);
        }
    };

    private GestureLock.OnGestureEventListener gestureEventListener = new GestureLock.OnGestureEventListener() {
        @Override
        public void onGestureMatched() {
            gestureLock.clearPath();
            errorTipText.setVisibility(View.INVISIBLE);
            // Matching the old pattern opens the way to a new one in set or change mode. Clearing
            // the preview, `password` and the lock lets the next swipe be taken as a fresh entry.
            if (currentStep == stepVerifyOld) {
                findViewById(R.id.forget_password).setVisibility(View.GONE);
                if (mode != modeVerify) {
                    clearPreview();
                    previewGrid.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                    titleText.setText(R.string.please_swipe_to_set_new_password);
                    currentStep = stepEnterNew;
                    resetPassword();
                    gestureLock.reset();
                } else {
                    // In verify mode a correct old pattern clears the stored password and closes
                    // the screen after 500 ms without going through `finishWithResult`.
                    UserInfoProvider.getInstance().setGesturePassword("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            } else {
                // Reached when the confirming swipe matches the entered pattern. Set and change
                // modes store it with their own toast, and verify mode clears the stored value.
                if (mode == modeSet || mode == modeUnset) {
                    savePassword();
                    ToastUtil.showText(GestureSettingActivity.this, R.string.set_gesture_password_success, Toast.LENGTH_SHORT);
                } else if (mode == modeChange) {
                    savePassword();
                    ToastUtil.showText(GestureSettingActivity.this, R.string.change_gesture_password_success, Toast.LENGTH_SHORT);
                } else if (mode == modeVerify) {
                    UserInfoProvider.getInstance().setGesturePassword("");
                }

                // The 500 ms delay leaves the toast and the finished path on screen before the
                // reminder routing in `finishWithResult` runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                        finish();
                    }
                }, 500);
            }
        }

        @Override
        public void onGestureEntered(int[] array) {
            // The first swipe of a new pattern becomes the expected gesture, so the next swipe is
            // compared against it; the preview shows the entered dots while the user confirms.
            errorTipText.setVisibility(View.INVISIBLE);
            password = array;
            gestureLock.clearPath();
            gestureLock.reset();
            titleText.setText(R.string.please_swipe_to_confirm_password);
            fillPreview(array);
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUnmatchedExceedBoundary() {
            // Too many wrong attempts persist the locked flag, disable touch and send the user to
            // password login with their mobile number after one second.
            errorTipText.setText(R.string.gesture_password_locked);
            gestureLock.setTouchable(false);
            UserInfoProvider.getInstance().setGesturePasswordLocked(true);
            ToastUtil.showText(GestureSettingActivity.this, R.string.gesture_verify_failed_relogin_again, Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ModuleLauncher.getInstance().launch(GestureSettingActivity.this, "dmlife://passwordLogin?isGoBack=true&loginVerify=true&mobile="+ UserInfoProvider.getInstance().getMobile());
                }
            }, 1000);
        }

        @Override
        public void onGestureUnmatched(int restTimes) {
            gestureLock.clearPath();
            errorTipText.setVisibility(View.VISIBLE);
            if (currentStep == stepVerifyOld) {
                previewGrid.setVisibility(View.INVISIBLE);
                // The "$" in the message is replaced with the attempts used so far: with
                // `restTimes` 3, it shows 5 − 3 = 2.
                errorTipText.setText(getString(R.string.error_gesture_reswipe_again).replace("$", String.valueOf(5-restTimes)));
            } else {
                // A confirmation that differs from the first entry discards it and starts the
                // new-pattern entry again.
                resetPassword();
                gestureLock.reset();
                errorTipText.setText(R.string.different_from_last_gesture);
                titleText.setText(R.string.please_reswipe_to_set_new_password);
            }
        }

        @Override
        public void onBlockSelected(int index) {

        }
    };

    private View.OnClickListener forgetPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // `closeGesture` is true only in verify mode, so the login screen learns whether the
            // gesture password was being turned off.
            ModuleLauncher.getInstance().launch(GestureSettingActivity.this, "dmlife://passwordLogin?isGoBack=true&loginVerify=true&mobile="+ UserInfoProvider.getInstance().getMobile()+"&closeGesture="+(modeVerify==mode));
        }
    };

    private View.OnClickListener skipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult();
        }
    };

    /**
     * Reminder launches continue to a follow-up route: the nickname page in the LATTE channel, and
     * the registration-success route in any other. The screen then always finishes.
     */
    private void finishWithResult() {
        if (isRemind) {
            if (AppChannel.getInstance().getChannel(this) == AppChannel.Channel.LATTE) {
                ModuleLauncher.getInstance().launch(this, "dmlife://modifyNickName");
            } else {
                ModuleLauncher.getInstance().launch(this, "dmlife://registerHuanbeiSuccess");
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(Event event) {
        finish();
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        // Built once at class load; `onCreate` reads this static part to make each join point.
        Factory factory = new Factory("GestureSettingActivity.java", GestureSettingActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.GestureSettingActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 66);
    }
}
