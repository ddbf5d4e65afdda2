/*
 * Shows a full-screen tip mask listing the TipItem titles and contents passed in the launching
 * Intent. onCreate hands off to CjjTraceAspect.traceActivity, and initFromIntent calls the base
 * onCreate, sets the layout, clears swipeBackEnabled, reads isMoney from the data URI and then
 * fills the views through populateTips. The back key is ignored, and the action button's listener
 * is the only place in this class that finishes the activity.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.model.fund.TipItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.solleza.dmfinance.R;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FinanceTipMaskActivity extends BaseActivity {

    /**
     * Stays false unless the data URI has an isMoney parameter; getBooleanQueryParameter treats
     * "false" and "0" as false and any other present value as true.
     */
    private boolean isMoney;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FinanceTipMaskActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }


    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    // onCreate 的实际逻辑，由切面闭包回调
    static final void initFromIntent(final FinanceTipMaskActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_finance_tip_mask);
        // Cleared before populateTips runs and kept off for this screen; together with the empty
        // onBackPressed, this leaves the action button as the way to close the mask.
        activity.swipeBackEnabled = false;

        if (activity.getIntent().getData() != null) {
            activity.isMoney = activity.getIntent().getData().getBooleanQueryParameter("isMoney",false);
        }

        activity.populateTips();
    }

    private void populateTips() {
        findViewById(R.id.actionButton).setOnClickListener(actionClickListener);

        ImageView tipImage = (ImageView) findViewById(R.id.tipImage);
        // When isMoney is false the layout's image is swapped for ic_recommend_transparent; when
        // it is true the image from the layout stays.
        if(!isMoney){
            tipImage.setImageResource(R.drawable.ic_recommend_transparent);
        }

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentView);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing or empty list leaves contentView without rows,
        // while the button and image are still set up.
        List<TipItem> recommendItems = extras != null ? (List<TipItem>) extras.getSerializable("recommendDesc") : null;
        if (recommendItems != null && !recommendItems.isEmpty()) {
            for (TipItem item : recommendItems) {
                // Inflated with attachToRoot false so the row gets contentView's layout params,
                // then added once by addView below.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_finance_tip, contentLayout, false);
                TextView tipTitle = (TextView) view.findViewById(R.id.tipTitle);
                TextView tipContent = (TextView) view.findViewById(R.id.tipContent);

                tipTitle.setText(item.getTitle());
                tipContent.setText(item.getContent());

                contentLayout.addView(view);
            }
        }

    }

    /**
     * Created when the instance is constructed, so it already exists when populateTips attaches it
     * during onCreate.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FinanceTipMaskActivity.this.finish();
            // Called right after finish so that the same animation, used for both enter and exit,
            // replaces the default transition.
            FinanceTipMaskActivity.this.overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
        }
    };

    static {
        // Fills onCreateJoinPoint at class load, before any onCreate builds a join point from it.
        ajc$preClinit();
    }

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("FinanceTipMaskActivity.java", FinanceTipMaskActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FinanceTipMaskActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 23);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
}
