package cn.solleza.foundation.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.solleza.foundation.R;

public class TimeButton extends Button {

    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Bound to the looper of the thread that builds the button, so ticks run on that thread.
     */
    private final Handler handler = new Handler();

    private CharSequence originalText;

    private View seperatorView;

    private int remainingSeconds;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Shows 60 down to 1, one second apart, then restores the text one second after
            // showing 1.
            if (remainingSeconds <= 0) {
                reset();
                return;
            }
            setText(getContext().getString(R.string.time_button_countdown, remainingSeconds));
            remainingSeconds--;
            handler.postDelayed(this, 1000);
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeperatorView(View seperatorView) {
        this.seperatorView = seperatorView;
    }

    public void start() {
        // Drops a pending tick so a restart does not run two countdowns at once.
        handler.removeCallbacks(tickTask);
        // Captured only once, so a restart mid-countdown does not save the countdown text as the
        // original.
        if (originalText == null) {
            originalText = getText();
        }
        remainingSeconds = COUNTDOWN_SECONDS;
        setCounting(true);
        // Runs the first tick now so 60 shows at once, not a second later.
        tickTask.run();
    }

    public void startCountDown() { start(); }

    public void startCountdown() { start(); }

    public void reset() {
        handler.removeCallbacks(tickTask);
        remainingSeconds = 0;
        if (originalText != null) {
            setText(originalText);
        }
        setCounting(false);
    }

    public void stopCountdown() { reset(); }

    private void setCounting(boolean counting) {
        // The button and the optional separator are disabled while counting.
        setEnabled(!counting);
        if (seperatorView != null) {
            seperatorView.setEnabled(!counting);
        }
    }
}
