/*
 * Non-cancellable progress dialog that animates a percentage label from 0 toward a random target
 * of 90 to 97 over the given time. Break points are picked at random on each start, so the
 * progress advances in uneven spurts. finishProgress jumps to 100 % and closes at once, while
 * dismiss shows 100 % and closes one second later if the activity is still alive. startProgress
 * must run before either of them, because both end the animator it creates.
 */
package com.beldevel.ui.dialog.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import org.apache.commons.lang3.RandomUtils;

public class ProgressDialog2 extends BaseCircleDialog {



    private ValueAnimator progressAnimator;

    public ProgressDialog2(Activity context){
        super(context);
        this.activity = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    public void finishProgress() {
        progressAnimator.end();
        progressText.setText("100 %");
        super.dismiss();
    }

    public void startProgress(long time) {
        // The break points are ordered. The first falls between 0.2 and 0.5, the second between
        // the first and 0.7, and the third between the second and 1.0. Together they split the run
        // into four segments.
        firstBreak = RandomUtils.nextFloat(0.2f, 0.5f);
        secondBreak = RandomUtils.nextFloat(firstBreak,0.7f);
        thirdBreak = RandomUtils.nextFloat(secondBreak,1.0f);
        progressAnimator = ValueAnimator.ofInt(0, RandomUtils.nextInt(90,98));
        progressAnimator.setDuration(time);
        progressAnimator.setInterpolator(new StepCosineInterpolator());
        progressAnimator.setTarget(this);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressText.setText(String.format("%s %%", String.valueOf(value)));
            }
        });
        // A dialog that is already showing is not shown again when the progress is restarted.
        if (!isShowing())
            show();
        progressAnimator.start();
    }

    Activity activity;
    @Override
    public void dismiss() {
        progressAnimator.end();
        progressText.setText("100 %");
        // 显示 100% 一秒后再关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity!=null && !activity.isFinishing() && isShowing())
                {
                    ProgressDialog2.super.dismiss();
                }
                activity=null;
            }
        }, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing through the base class skips this class's delayed dismiss when the window goes
        // away.
        super.dismiss();
    }

    /**
     * These are static, so every instance's interpolator reads the break points set by the most
     * recent startProgress call.
     */
    static float firstBreak,secondBreak,thirdBreak;
    public static class StepCosineInterpolator extends AccelerateDecelerateInterpolator {

        public StepCosineInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {

            // 每一段内按余弦曲线先加速后减速
            if (input < firstBreak) {
                // Each segment maps its share of the input through cos((x+1)π)/2+0.5, which rises
                // from 0 to 1 slowly at both ends, and scales the result into that segment's
                // output range. For example, with firstBreak 0.4 and input 0.2, x is 0.5 and
                // cos(1.5π) is 0, so the result is 0.5×0.4=0.2.
                return (float) (Math.cos((input / (firstBreak) + 1) * Math.PI) / 2.0f + 0.5f) * firstBreak;
            } else if (input < secondBreak){
                return firstBreak + (float) (Math.cos((Math.min(input-firstBreak,secondBreak)/(secondBreak-firstBreak) + 1) * Math.PI) / 2.0f + 0.5f) * (secondBreak-firstBreak);
            } else if (input < thirdBreak) {
                return secondBreak + (float) (Math.cos((Math.min(input-secondBreak,thirdBreak)/(thirdBreak-secondBreak) + 1) * Math.PI) / 2.0f + 0.5f) * (thirdBreak-secondBreak);
            }else
            {
                // At input 1, x is 1 and cos(2π) is 1, so the output is
                // thirdBreak+(1−thirdBreak)=1 and the animator lands exactly on its target value.
                return thirdBreak + (float) (Math.cos((Math.min(input-thirdBreak,1f)/(1f-thirdBreak) + 1) * Math.PI) / 2.0f + 0.5f) * (1f-thirdBreak);
            }
        }
    }
}
