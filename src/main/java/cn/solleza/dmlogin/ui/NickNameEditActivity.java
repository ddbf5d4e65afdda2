package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Response;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class NickNameEditActivity extends BaseActivity
{
    private EditText editText;
    private String initialText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_user_profile_edit, R.layout.title_common_with_text_action, R.string.profile_nick_name);

        Uri data = getIntent().getData();
        if (data != null)
        {
            initialText = data.getQueryParameter("initialText");
        }
        initViews();
    }

    private void initViews()
    {
        editText = (EditText) findViewById(R.id.profile_info_edit);
        findViewById(R.id.title_action).setOnClickListener(saveClickListener);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        editText.setHint(R.string.profile_nick_name_hint);
        if (!StringUtils.isEmpty(initialText))
        {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.requestFocusFromTouch();
        editText.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtil.showKeyboard(NickNameEditActivity.this);
            }
        }, 100);
    }

    private LoadingDialog savingDialog;
    private View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            savingDialog = new LoadingDialog(NickNameEditActivity.this, R.string.saving, false);
            savingDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("nickname", editText.getEditableText().toString());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("avatar", UserInfoProvider.getInstance().getAvatar());
            params.put("signature", UserInfoProvider.getInstance().getSignature());
            String url = ApiUrls.userPathUrl + UserInfoProvider.getInstance().getUserId();
            HttpClient.postJson(RequestUtils.buildUrl(NickNameEditActivity.this, url), (new JSONObject(params)).toString(), new HttpCallback<String>()
            {
                @Override
                public void onFailure(Request request, Exception e, HttpError error)
                {
                    if (savingDialog != null && savingDialog.isShowing()) savingDialog.dismiss();
                    ToastUtil.showText(NickNameEditActivity.this, R.string.save_fail, 0);
                }

                @Override
                public void onSuccess(String response)
                {
                    if (savingDialog != null && savingDialog.isShowing()) savingDialog.dismiss();
                    UserInfoProvider.getInstance().setNickName(editText.getEditableText().toString());
                    EventBus.getDefault().post(new Response());
                    KeyboardUtil.hideKeyboard(NickNameEditActivity.this);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish();
                        }
                    }, 200);
                }
            });
        }
    };
}
