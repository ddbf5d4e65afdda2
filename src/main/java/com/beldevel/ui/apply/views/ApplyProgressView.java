/*
 * Horizontal step indicator made of one equally weighted ImageView per step. Each step shows a
 * finished, current or to-do drawable, depending on its number compared with currentStep. Each
 * setter stores its value and then rebuilds all children from scratch, so the row reflects the
 * latest total and current step. The view starts with five steps and currentStep 0, so at first
 * every step shows as to-do.
 */
package com.beldevel.ui.apply.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solleza.foundation.util.ScreenUtils;

import com.beldevel.R;

/**
 * 申请-步骤条
 */
public class ApplyProgressView extends LinearLayout {

    private static int DEFAULT_TOTAL_STEPS = 5;

    private int totalStep = DEFAULT_TOTAL_STEPS;
    private int currentStep = 0;

    public ApplyProgressView(Context context) {
        this(context, null);
    }

    public ApplyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderSteps();
    }

    private void renderSteps() {
        // Old children are removed first, so calling this again never stacks duplicate indicators.
        removeAllViews();
        for (int i = 1; i <= totalStep; i++) {
            ImageView imageView = new ImageView(getContext());
            // A width of 0 with weight 1 splits the view's width evenly among the steps. The 2.5dp
            // side padding leaves a gap between neighbouring steps.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(ScreenUtils.dp2px(getContext(), 2.5f), 0, ScreenUtils.dp2px(getContext(), 2.5f), 0);
            int step = i;
            // Steps are numbered from 1. With currentStep 3 of 5, steps 1 and 2 are finished, step
            // 3 is current and steps 4 and 5 are to-do. A currentStep of 0, or one above
            // totalStep, marks no step as current.
            if (step < currentStep) {
                // 步骤已完成
                imageView.setImageResource(R.drawable.apply_progress_step_finished);
            } else if (step == currentStep) {
                // 步骤进行中
                imageView.setImageResource(R.drawable.apply_progress_step_current);
            } else {
                // 步骤未执行
                imageView.setImageResource(R.drawable.apply_progress_step_todo);
            }
            addView(imageView);
        }
    }

    private void refreshStepImages() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (i < currentStep) {
                    // 步骤已完成
                    imageView.setImageResource(R.drawable.apply_progress_step_finished);
                } else if (i == currentStep) {
                    // 步骤进行中
                    imageView.setImageResource(R.drawable.apply_progress_step_current);
                } else {
                    // 步骤未执行
                    imageView.setImageResource(R.drawable.apply_progress_step_todo);
                }
            }
        }
    }

    /**
     * 设置当前步骤。
     *
     * @param step 从 1 开始
     */
    public void setProgressStep(int step) {
        // Rebuilds every indicator rather than only swapping the images.
        this.currentStep = step;
        renderSteps();
    }

    public void setTotalStep(int totalStep) {
        // A total of zero or less leaves the view with no indicators.
        this.totalStep = totalStep;
        renderSteps();
    }
}
