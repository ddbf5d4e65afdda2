package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.MobileContext;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

class VCodeVerifyActivity$3$1 extends HttpCallback<MobileContext> {
    final VCodeVerifyActivity$3 this$1;

    VCodeVerifyActivity$3$1(VCodeVerifyActivity$3 parent) {
        this$1 = parent;
    }

    @Override
    public void onSuccess(MobileContext data) {
        if (this.this$1.activity.loadingDialog != null && this.this$1.activity.loadingDialog.isShowing()) {
            this.this$1.activity.loadingDialog.dismiss();
        }
        this.this$1.activity.contextId = data.getContextId();
        this.this$1.activity.mobile = data.getMobile();
        this.this$1.activity.startCountdown();
    }

    @Override
    public void onError(Request request, Exception exception, HttpError data) {
        if (this.this$1.activity.loadingDialog != null && this.this$1.activity.loadingDialog.isShowing()) {
            this.this$1.activity.loadingDialog.dismiss();
        }
        if (data != null) {
            ToastUtil.showText(this.this$1.activity, data.getMessage(), 0);
            if (data.getCode() == 1006) {
                ModuleLauncher.getInstance().launch(this.this$1.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        } else {
            ToastUtil.showText(this.this$1.activity, R.string.message_retry_later, 0);
        }
    }
}
