/*
 * Shows the user's formatted mobile number beside an image verification code, a code input and a
 * commit control, with the same traced onCreate flow that hands setup to a static body.
 */
package com.beldevel.ui.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.beldevel.R;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class RongVerifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView mobileInput;
    private EditText vcodeInput;
    private TextView errorText;
    private TextView commitButton;
    private ImageView vcodeImage;

    private TextView changeImageText;

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("RongVerifyActivity.java", RongVerifyActivity.class);
        // Built once per class load so that each onCreate only creates the per-call join point.
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.RongVerifyActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 26);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // Passes the activity, the bundle and the join point to CjjTraceAspect.traceActivity; the
        // setup steps are in onCreateBody.
        CjjTraceAspect.aspectOf().traceActivity(new RongVerifyTask(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * super.onCreate runs through superOnCreate before the layout and title are set, and views are
     * looked up only after that.
     */
    static final void onCreateBody(final RongVerifyActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_rong_verify, R.layout.title_common_action_text, R.string.rong_verification_title);
        activity.initViews();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        mobileInput = (TextView) findViewById(R.id.mobile_input);

        vcodeImage = (ImageView) findViewById(R.id.image_vcode);
        changeImageText = (TextView) findViewById(R.id.change_image_text);
        vcodeInput = (EditText) findViewById(R.id.vcode_input);
        commitButton = (TextView) findViewById(R.id.commit_button);
        errorText = (TextView) findViewById(R.id.error_text);

        // Fills the number from UserInfoProvider in display format.
        mobileInput.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getDisplayMobile()));


        commitButton.setOnClickListener(this);
        changeImageText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the two listeners registered in initViews.
        switch (v.getId()) {
            case R.id.commit_button:
                break;
            case R.id.change_image_text:
                break;
        }
    }


}
