package com.beldevel.ui.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import com.beldevel.R;
import com.beldevel.ui.apply.adapter.RadioOptionAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 申请-个人信息(COMMON_INFO): 学历、婚姻状况单选，居住地址和单位名称
 */
public class FillUserInfoActivity extends ApplyBaseActivity {

    private static JoinPoint.StaticPart onCreateStaticPart;

    /**
     * Hold the selected option strings. Empty or null means nothing is chosen, which blocks Next.
     */
    private String education;
    private String marriage;
    private RadioOptionAdapter educationAdapter;
    private RadioOptionAdapter marriageAdapter;
    private EditText addressInput;
    private EditText companyInput;

    static {
        Factory factory = new Factory("FillUserInfoActivity.java", FillUserInfoActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.FillUserInfoActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 56);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FillUserInfoOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The aspect invokes this from onCreate. The order is super first, then the layout, then the
     * views.
     */
    static final void onCreateAdvice(final FillUserInfoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.initViewsFromResIds(R.layout.activity_fill_user_info, R.string.fill_user_info_title, R.string.fill_user_info_hint);
        activity.initViews();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        addressInput = (EditText) findViewById(R.id.address_input);
        companyInput = (EditText) findViewById(R.id.company_input);
        // 退回或查看时带回已提交的资料
        if (!TextUtils.isEmpty(processInfo.getContent())) {
            // Malformed content is ignored and the form starts empty. optString returns "" for
            // missing keys, never null.
            try {
                JSONObject content = new JSONObject(processInfo.getContent());
                education = content.optString("education");
                marriage = content.optString("marriage");
                addressInput.setText(content.optString("address"));
                companyInput.setText(content.optString("company"));
            } catch (JSONException e) {
            }
        }
        // The adapters are built after the JSON read, so the restored education and marriage
        // values show as preselected.
        educationAdapter = new RadioOptionAdapter(this, Arrays.asList(getResources().getStringArray(R.array.education_options)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag holds its option value. The adapter is updated and
                // redrawn to move the mark.
                education = (String) v.getTag();
                educationAdapter.setSelectedValue(education);
                educationAdapter.notifyDataSetChanged();
            }
        }, education, R.layout.item_radio_option);
        ((GridView) findViewById(R.id.education_options)).setAdapter(educationAdapter);
        marriageAdapter = new RadioOptionAdapter(this, Arrays.asList(getResources().getStringArray(R.array.marriage_options)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marriage = (String) v.getTag();
                marriageAdapter.setSelectedValue(marriage);
                marriageAdapter.notifyDataSetChanged();
            }
        }, marriage, R.layout.item_radio_option);
        ((GridView) findViewById(R.id.marriage_options)).setAdapter(marriageAdapter);
    }

    @Override
    protected boolean isNextRequestAllowed() {
        // All four must be non-empty. Address and company are checked trimmed, matching what
        // createParams sends.
        if (TextUtils.isEmpty(education) || TextUtils.isEmpty(marriage)
                || TextUtils.isEmpty(addressInput.getText().toString().trim()) || TextUtils.isEmpty(companyInput.getText().toString().trim())) {
            ApiErrorHelper.showDialog(this, getString(R.string.fill_user_info_incomplete));
            return false;
        }
        return true;
    }

    @Override
    protected HashMap<String, Object> createParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("education", education);
        params.put("marriage", marriage);
        params.put("address", addressInput.getText().toString().trim());
        params.put("company", companyInput.getText().toString().trim());
        return params;
    }
}
