/*
 * Animates a percentage in this text view from 0 up to a random end between 90 and 97 over a given
 * duration, drawing the percent sign smaller than the number.
 */
package cn.solleza.projectfoundation.customview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import org.apache.commons.lang3.RandomUtils;

/***
 * 显示进度的textview
 */
public class CjjProgressTextView extends TextView {

    /**
     * Static, so every instance shares them; each startProgress call draws them so that lowRatio ≤
     * midRatio ≤ highRatio, starting from at least 0.2.
     */
    private static float lowRatio;
    private static float midRatio;
    private static float highRatio;
    private ValueAnimator animator;

    public CjjProgressTextView(Context context) {
        super(context);
    }

    public CjjProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CjjProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startProgress(long time) {
        lowRatio = RandomUtils.nextFloat(0.2f, 0.5f);
        midRatio = RandomUtils.nextFloat(lowRatio, 0.7f);
        highRatio = RandomUtils.nextFloat(midRatio, 1f);
        // The end value comes from nextInt(90, 98), whose upper bound is exclusive, so the count
        // stops between 90 and 97 and never shows 100.
        animator = ValueAnimator.ofInt(0, RandomUtils.nextInt(90, 98));
        animator.setDuration(time);
        // Eases in and out, so the number climbs slowly at first and last and fastest in the
        // middle of the duration.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setTarget(this);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Example: value 42 gives "42 %"; the percent sign is at index 3, and only that
                // one character gets the 9 dip size, because true makes the size dip units.
                SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(value) + " %");
                int index = builder.toString().indexOf("%");
                builder.setSpan(new AbsoluteSizeSpan(9, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CjjProgressTextView.this.setText(builder);
            }
        });
        animator.start();
    }

}
