/*
 * Shows the contract-agreement screen that opens the application flow, and turns the contract name
 * in the hint into a link to the registration contract page. It hooks into ApplyBaseActivity by
 * overriding createParams, loadProcessInfo and isNextRequestAllowed. loadProcessInfo marks this
 * step as CONTRACT and adds one start button, and isNextRequestAllowed blocks moving on until the
 * terms box is checked. onCreate passes setup through the trace aspect to onCreateBody, which sets
 * up the views and then calls initJoinPoints.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data2.ObjectRegistry;
import cn.solleza.projectfoundation.loan.applystep.ApplyStepInfo;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.R;

import java.util.HashMap;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class UserContractActivity extends ApplyBaseActivity{
    /**
     * Assigned in initJoinPoints and read by isNextRequestAllowed, so the view setup must have run
     * before the next step is requested.
     */
    private CheckBox termsCheckbox;

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("UserContractActivity.java", UserContractActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.UserContractActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 31);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new UserContractTask(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Base onCreate runs first, then initViewsFromResIds inflates the layout that initJoinPoints
     * looks its views up in.
     */
    static final void onCreateBody(final UserContractActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.initViewsFromResIds(R.layout.activity_user_contract, R.string.apply_start, R.string.apply_start_hint);
        activity.initJoinPoints();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the views: hides the title action, tracks check and uncheck events on the terms box,
     * and builds the tappable terms sentence.
     */
    protected void initJoinPoints() {
        findViewById(R.id.title_action).setVisibility(View.GONE);
        termsCheckbox = (CheckBox) findViewById(R.id.terms_checkbox);
        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventFlusher.trackEvent(UserContractActivity.this, isChecked ? "同意协议_勾选协议" : "同意协议_取消勾选协议");
            }
        });

        TextView termsHint = (TextView) findViewById(R.id.terms_hint);

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.contract_terms_check, getString(R.string.contract_terms)));
        // The span covers the first occurrence of the contract_terms text inside the formatted
        // sentence. For example, a name 4 characters long found at index 7 gives a span from 7 to
        // 11.
        final int termsHintStart = builder.toString().indexOf(getString(R.string.contract_terms));
        final int termsLen = getString(R.string.contract_terms).length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Nothing happens when the session holds no contract URL. Otherwise any existing
                // p_u parameter is removed and fresh p_u and timestamp parameters are appended;
                // for example, page?p_u=1 becomes page?p_u=<user id>&timestamp=<current millis>.
                if(!TextUtils.isEmpty(RiskSession.sharedState.getRegisterContractUrl())){
                    ModuleLauncher.getInstance().launch(UserContractActivity.this,
                            RiskSession.sharedState.getRegisterContractUrl()
                                    .replaceAll("[&|?]p_u=([^&]*)(&|$)",
                                            "") + "?p_u="
                                    + UserInfoProvider.getInstance().getUserId() +
                                    "&timestamp=" + System.currentTimeMillis());
                    EventFlusher.trackEvent(UserContractActivity.this, "同意协议_阅读协议");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in colour a1 with no underline.
                ds.setColor(getResources().getColor(R.color.a1));
                ds.setUnderlineText(false);
            }
        }, termsHintStart, termsHintStart + termsLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        termsHint.setMovementMethod(LinkMovementMethod.getInstance());
        termsHint.setText(builder);
    }

    @Override
    protected HashMap<String, Object> createParams() {
        // Request parameters for this step are just the current session id and user id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        return params;
    }

    @Override
    protected void loadProcessInfo() {
        // A processInfo_id query parameter on the launch URI names an ApplyStepInfo held in
        // ObjectRegistry. When the parameter or the stored object is missing, the existing
        // processInfo is kept.
        if(getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("processInfo_id"))){
            Object object = ObjectRegistry.getInstance().take(Integer.valueOf(getIntent().getData().getQueryParameter("processInfo_id")));
            if(object != null){
                processInfo = (ApplyStepInfo) object;
            }
        }
        // Forces this screen to process 0 with both current and next step set to CONTRACT. The
        // next-step check below therefore always passes, and exactly one type-1 button with the
        // start_request text is added.
        processInfo.setCurrentProcess(0);
        processInfo.setCurrentStep("CONTRACT");
        processInfo.setNextStep("CONTRACT");
        processInfo.setNextBtnMsg(getString(R.string.start_request));
        if(!TextUtils.isEmpty(processInfo.getNextStep())){
            ApplyBaseActivity.ActionButton actionButton = new ApplyBaseActivity.ActionButton();
            actionButton.setType(1);
            actionButton.setText(processInfo.getNextBtnMsg());
            actionButtons.add(actionButton);
        }
    }

    @Override
    protected boolean isNextRequestAllowed() {
        // An unchecked box shows the terms-not-approved dialog and returns false, which stops the
        // next request.
        if(!termsCheckbox.isChecked()){
            ApiErrorHelper.showDialog(UserContractActivity.this, getString(R.string.txt_terms_not_approved));
            return false;
        }
        return true;
    }
}
