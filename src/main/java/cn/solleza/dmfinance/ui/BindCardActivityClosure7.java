package cn.solleza.dmfinance.ui;

import android.os.Handler;
import android.view.View;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class BindCardActivityClosure7 implements View.OnClickListener {
    final BindCardActivity activity;

    BindCardActivityClosure7(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getSessionId()) || StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
            ModuleLauncher.getInstance().launch(this.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
        } else if (StringUtils.isNotEmpty(this.activity.bindResult)) {
            Map<String, String> params = new HashMap();
            params.put("accountType", String.valueOf(this.activity.accountType));
            params.put("contextId", this.activity.bindResult);
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
            params.put("smsCode", this.activity.verifyCodeInput.getText().toString());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("token", UserInfoProvider.getInstance().getUserToken());
            this.activity.progressDialog = new LoadingDialog(this.activity, R.string.processing, false);
            this.activity.progressDialog.show();
            HttpClient.httpPost(RequestUtils.buildUrl(this.activity, ApiUrls.bindCardUrl), new JSONObject(params).toString(), new HttpCallback<String>() {
                @Override
                public void onError(Request request, Exception e, HttpError httpError) {
                    if (BindCardActivityClosure7.this.activity.progressDialog != null && BindCardActivityClosure7.this.activity.progressDialog.isShowing()) {
                        BindCardActivityClosure7.this.activity.progressDialog.dismiss();
                    }
                    if (httpError != null) {
                        ToastUtil.showToast(BindCardActivityClosure7.this.activity, httpError.getMessage(), 0);
                        // session expired: send the user to log in again
                        if (httpError.getCode() == 1006) {
                            ModuleLauncher.getInstance().launch(BindCardActivityClosure7.this.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                            return;
                        }
                        return;
                    }
                    ToastUtil.showText(BindCardActivityClosure7.this.activity, R.string.message_retry_later, 0);
                }

                @Override
                public void onResponse(String result) {
                    if (BindCardActivityClosure7.this.activity.progressDialog != null && BindCardActivityClosure7.this.activity.progressDialog.isShowing()) {
                        BindCardActivityClosure7.this.activity.progressDialog.dismiss();
                    }
                    EventBus.getDefault().post(new Banner(BindCardActivityClosure7.this.activity.isOpenAccount));
                    ToastUtil.showText(BindCardActivityClosure7.this.activity, R.string.open_account_success, 0);
                    new Handler().postDelayed(new BindCardActivityClosure7x1x1(this), 800);
                }
            });
        } else {
            ToastUtil.showText(this.activity, R.string.please_get_vcode_first, 0);
        }
    }
}
