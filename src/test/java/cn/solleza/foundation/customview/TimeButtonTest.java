package cn.solleza.foundation.customview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TimeButton counts down from 60 seconds, disabling itself and its separator view until the count
 * ends or is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {

    private TimeButton button;
    private View separator;

    @Before
    public void setUp() {
        button = new TimeButton(RuntimeEnvironment.getApplication());
        separator = new View(RuntimeEnvironment.getApplication());
        // The text set before the countdown is the one given back when it ends.
        button.setText("获取验证码");
        // The separator view is disabled and re-enabled together with the button.
        button.setSeperatorView(separator);
    }

    @Test
    public void countsDownSixtySecondsThenGivesBackItsText() {
        button.start();
        assertFalse(button.isEnabled());
        assertFalse(separator.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());

        // idleFor advances the paused main looper clock and runs the per-second ticks: 60 − 15 =
        // 45.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("45秒后重发", button.getText().toString());
        assertFalse(button.isEnabled());

        // 15 + 45 = 60 seconds, so the count has reached its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(button.isEnabled());
        assertTrue(separator.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void stopCountdownAfterAFailedRequestEndsTheCountAtOnce() {
        button.startCountdown();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        button.stopCountdown();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        // After stopCountdown no pending tick rewrites the text: 10 more seconds leave it
        // unchanged.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("获取验证码", button.getText().toString());
    }
}
