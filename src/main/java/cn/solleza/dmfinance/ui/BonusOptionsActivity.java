/*
 * Shows a dividend-option sheet with two choices, cash (1) and reinvest (0). The current setting
 * arrives as the "dividend" query parameter of the intent URI, along with accountType and
 * fundCode. The check mark is shown next to the matching row. Tapping either row, the cancel
 * button or the background closes the sheet with a slide-down animation, and so does Back. Only a
 * choice that differs from the current value is posted on the EventBus as a Caption carrying "1"
 * or "0". onCreate wraps setup in a join point for the trace aspect, and onCreateBody holds the
 * setup steps.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.projectfoundation.model3.Caption;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BonusOptionsActivity extends BaseActivity {
    private String accountType;
    /**
     * One listener is shared by the cancel button and the background content view; it closes the
     * sheet without posting anything.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BonusOptionsActivity.this.exitWithAnimation();
        }
    };
    private String dividend;
    private String fundCode;

    private class ChoiceClickListener implements View.OnClickListener {
        /**
         * Holds 1 for the cash row and 0 for the reinvest row, as assigned in initViews; it is
         * compared to dividend as a string.
         */
        private int choice;

        public ChoiceClickListener(int choice) {
            this.choice = choice;
        }

        @Override
        public void onClick(View v) {
            BonusOptionsActivity.this.exitWithAnimation();
            // only notify when the chosen option differs from the current one
            if (!BonusOptionsActivity.this.dividend.equalsIgnoreCase(String.valueOf(this.choice))) {
                EventBus.getDefault().post(new Caption(String.valueOf(this.choice)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new BonusOptionsActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(BonusOptionsActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // onCreateBody is static, so it reaches the superclass onCreate through this private
        // bridge.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.layout_bonus_option);
        // Without a data URI all three fields stay null.
        if (activity.getIntent().getData() != null) {
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.dividend = activity.getIntent().getData().getQueryParameter("dividend");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
        }
        activity.initViews();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    private void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this.closeClickListener);
        findViewById(R.id.contentView).setOnClickListener(this.closeClickListener);
        findViewById(R.id.cashLayout).setOnClickListener(new ChoiceClickListener(1));
        findViewById(R.id.reInvestLayout).setOnClickListener(new ChoiceClickListener(0));
        // 0 is VISIBLE and 4 is INVISIBLE, so the unchecked image keeps its space. For example,
        // dividend "1" shows only the cash check, and a null dividend leaves both checks hidden.
        findViewById(R.id.checkImageReinvest).setVisibility("0".equalsIgnoreCase(this.dividend) ? 0 : 4);
        findViewById(R.id.checkImageCash).setVisibility("1".equalsIgnoreCase(this.dividend) ? 0 : 4);
    }

    private void exitWithAnimation() {
        finish();
        // The transition is set right after finish so the closing screen slides down while the one
        // beneath stays still.
        overridePendingTransition(R.anim.slide_stay, R.anim.push_down_out);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("BonusOptionsActivity.java", BonusOptionsActivity.class);
        // Built once per class load so each onCreate only adds the dynamic parts through makeJP.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.BonusOptionsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 42);
    }
}
