/*
 * Shows a four-page image introduction in a pager with a circle indicator, and its behaviour
 * depends on the first-launch flag in AppPreferences. onCreate builds a join point for itself and
 * passes it, with the activity and bundle, to CjjTraceAspect.traceActivity. The screen setup sits
 * in onCreateAdvice, which calls the base onCreate through super$onCreate and then initViews.
 * While the flag is set, the entry button clears it and launches the shell, scrolling onto the
 * last page hides the pager, and back moves the task to the background; otherwise entry finishes
 * the activity and back uses the default handling.
 */
package com.veltefen.huanbei.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.adapter.ImageBannerAdapter;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.veltefen.huanbei.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AppIntroductionActivity extends BaseActivity {

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private List<Integer> pageImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AppIntroductionActivityCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * super$onCreate has to run before setContentView, and the layout must be set before initViews
     * can find the pager and indicator by ID.
     */
    static final void onCreateAdvice(final AppIntroductionActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_app_introduction);
        activity.swipeBackEnabled = false;

        activity.initViews();
    }

    private void initViews() {
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);

        pageImages.add(R.drawable.direction_first);
        pageImages.add(R.drawable.direction_second);
        pageImages.add(R.drawable.direction_third);
        pageImages.add(R.drawable.direction_forth);

        // The adapter receives the same listener as the entry button.
        ImageBannerAdapter pageAdapter = new
                ImageBannerAdapter(this, pageImages, entryClickListener);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The dot count comes from the list size, so it matches the four images added above.
        pageIndicator.setCount(pageImages.size());
        pageIndicator.setScaleFactor(1.25f);
        pageIndicator.setStrokeColor(Color.parseColor("#E8E8E8"));
        pageIndicator.setFillColor(Color.parseColor("#74D4E3"));
        pageIndicator.setRadius(ScreenUtils.dpToPx(this, 3.5f));
        pageIndicator.setViewPager(viewPager);

        findViewById(R.id.entry).setOnClickListener(entryClickListener);
    }

    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppPreferences.getInstance().isHbLaunchedFirstTime()) {
                // 首次进入：保存状态并打开主界面
                AppPreferences.getInstance().setHbLaunchedFirstTime(false);
                ModuleLauncher.getInstance().launch(AppIntroductionActivity.this, "dmlife://appShell");
            } else {
                // 非首次进入，直接关闭
                finish();
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires throughout a scroll, so with four images the check passes as
            // soon as position reaches index 3 on a first launch. The pager becomes GONE and gives
            // up its layout space, while the indicator is only INVISIBLE and keeps its space.
            if (AppPreferences.getInstance().isHbLaunchedFirstTime() &&
                    position == pageImages.size() - 1) {
                pageIndicator.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onBackPressed() {
        if (AppPreferences.getInstance().isHbLaunchedFirstTime()) {
            // On a first launch back does not close the intro; moveTaskToBack(true) sends the
            // whole task behind other apps.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Built once in the static block and reused by Factory.makeJP on every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("AppIntroductionActivity.java", AppIntroductionActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.veltefen.huanbei.ui.AppIntroductionActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 87);
    }
}
