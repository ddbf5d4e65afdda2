/*
 * Shows the page after a loan is submitted. onCreate wraps the setup in a LoanResultBundleCall
 * closure for CjjTraceAspect.traceActivity, and onCreateAdvised sets the layout, reads the status
 * from the intent URI's host and fills the texts. A host of "loaning" or "auditing" selects the
 * matching tip, arrival estimate and HTML tips; any other or missing host leaves only the success
 * title.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.projectfoundation.ui.BaseActivity;

import com.beldevel.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 借款提交成功页面
 * 1. 提交到审核
 * 2. 提交到出款中
 */
public class LoanResultActivity extends BaseActivity {

    private TextView resultTitleText;
    private TextView resultTipsText;
    private TextView passedText;
    private HtmlTextView tipsHtmlText;

    /**
     * The intent URI's host, such as "loaning"; it is null when the intent has no data.
     */
    private String resultStatus;

    /**
     * Static description of the onCreate execution join point, reused for each onCreate JoinPoint.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("LoanResultActivity.java", LoanResultActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.LoanResultActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new LoanResultBundleCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateAdvised reach BaseActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static final void onCreateAdvised(final LoanResultActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentLayoutWithTitle(R.layout.activity_loan_reslut, R.layout.title_common, "");
        // The status must be set before initViews, which reads it to choose the texts.
        if (activity.getIntent().getData() != null) {
            activity.resultStatus = activity.getIntent().getData().getHost();
        }
        activity.initViews();
    }



    private void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.title_back)).setImageResource(R.drawable.ic_chadiao);

        resultTitleText = (TextView) findViewById(R.id.result_title);
        resultTipsText = (TextView) findViewById(R.id.result_tips);
        passedText = (TextView) findViewById(R.id.passed_text);
        tipsHtmlText = (HtmlTextView) findViewById(R.id.tips_text);

        resultTitleText.setText(getString(R.string.loan_commit_success));

        // TextUtils.equals accepts null, so a missing status skips both branches without error.
        if (TextUtils.equals("loaning", resultStatus)) {
            resultTipsText.setText(getString(R.string.loaning));
            passedText.setText(getString(R.string.predict_minute_arrive));
            tipsHtmlText.setHtml(getString(R.string.loaning_tips));
        } else if (TextUtils.equals("auditing", resultStatus)) {
            resultTipsText.setText(getString(R.string.bank_checking));
            passedText.setText(getString(R.string.predict_day_arrive));
            tipsHtmlText.setHtml(getString(R.string.auditing_tips));
        }
    }

}
