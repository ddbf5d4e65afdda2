package cn.solleza.dmlogin.ui;

import static cn.solleza.dmlogin.ui.LoginActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;
import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gesture password: logging in with it (dmlife://login when one is set), setting it, and its switch. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a signed-in user whose stored pattern is blocks 0, 1, 2, and
        // whose trust token is what a gesture login sends.
        BackendServer.start().reset();
        UserInfoProvider.getInstance().setMobile("13800000001");
        UserInfoProvider.getInstance().setTrustToken("tt-10001");
        UserInfoProvider.getInstance().setGesturePassword("[0,1,2]");
    }

    /** Drags a finger over the lock's blocks in order. */
    static void swipe(GestureLock lock, int... blocks) {
        // Every event shares one timestamp as both down time and event time.
        long time = SystemClock.uptimeMillis();
        // Sends blocks.length + 1 events. For 0, 1, 2 that is DOWN on 0, MOVE on 1, MOVE on 2,
        // then UP on 2. Math.min keeps the final UP on the last block. A single block gives DOWN
        // and UP on it, and no blocks throws.
        for (int i = 0; i <= blocks.length; i++) {
            View block = lock.getChildAt(blocks[Math.min(i, blocks.length - 1)]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == blocks.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches the block's centre in the lock's own coordinates, since getLeft and getTop
            // are relative to the lock.
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action, block.getLeft() + block.getWidth() / 2f, block.getTop() + block.getHeight() / 2f, 0));
        }
    }

    @Test
    public void rightPatternLogsInWithTheTrustTokenAndOpensTheRedirect() throws Exception {
        GestureLoginActivity activity = open("dmlife://login?redirect=" + Uri.encode("dmlife://passwordSetting"), GestureLoginActivity.class);
        swipe((GestureLock) activity.findViewById(R.id.gestureLock), 0, 1, 2);
        // Login ends by starting the redirect, so the wait ends once it is queued.
        BackendServer.idleMainLooperUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(activity.isFinishing());
        assertTrue(UserInfoProvider.getInstance().getSessionId().startsWith("s-10001-"));
        assertEquals(PasswordSecurityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPatternsCountDownToThePasswordLogin() {
        GestureLoginActivity activity = open("dmlife://gestureLogin", GestureLoginActivity.class);
        GestureLock lock = (GestureLock) activity.findViewById(R.id.gestureLock);
        swipe(lock, 3, 4, 5);
        // Five tries in all: after the first wrong one, 4 remain.
        assertEquals("密码错误，还可以再输入4次", ((TextView) activity.findViewById(R.id.errorTip)).getText().toString());
        for (int i = 0; i < 4; i++) swipe(lock, 3, 4, 5);
        // After the fifth wrong pattern the jump to password login comes after a delay, which one
        // idle second lets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(UserInfoProvider.getInstance().isGesturePasswordLocked());
        assertEquals("dmlife://passwordLogin?isGoBack=true&loginVerify=true&mobile=13800000001",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewPatternIsSavedWhenDrawnTwiceTheSameAndRefusedOtherwise() {
        // Cleared, so the setting screen starts with no saved pattern.
        UserInfoProvider.getInstance().setGesturePassword("");
        GestureSettingActivity activity = open("dmlife://gesturePassword", GestureSettingActivity.class);
        GestureLock lock = (GestureLock) activity.findViewById(R.id.gesture_lock);
        swipe(lock, 0, 4, 8);
        swipe(lock, 2, 4, 6);
        // A second drawing that differs from the first is refused and nothing is saved.
        assertEquals(activity.getString(R.string.different_from_last_gesture), ((TextView) activity.findViewById(R.id.gestureErrorTip)).getText().toString());

        swipe(lock, 0, 4, 8);
        swipe(lock, 0, 4, 8);
        // Saved as nine slots, with unused ones set to -1. The setUp value "[0,1,2]" is accepted
        // in its short form.
        assertEquals("[0,4,8,-1,-1,-1,-1,-1,-1]", UserInfoProvider.getInstance().getGesturePassword());
    }

    @Test
    public void theSwitchOffAsksForThePatternAndTheMenuShowsItsState() {
        PasswordSecurityActivity menu = open("dmlife://passwordSetting", PasswordSecurityActivity.class);
        assertEquals(menu.getString(R.string.toggle_opened), ((TextView) menu.findViewById(R.id.gesture_lock_status_text)).getText().toString());
        menu.findViewById(R.id.gesture_switch_relative).performClick();
        assertEquals("dmlife://gesturePasswordSetting", shadowOf(menu).getNextStartedActivity().getDataString());

        GestureStatusActivity status = open("dmlife://gesturePasswordSetting", GestureStatusActivity.class);
        ToggleButton toggle = (ToggleButton) status.findViewById(R.id.gesture_switch_toggle);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        // Switching off does not turn the setting off here. It opens the pattern check in mode 2.
        assertEquals("dmlife://gesturePassword?mode=2", shadowOf(status).getNextStartedActivity().getDataString());
    }
}
