/*
 * Handles the reply to a request for a new SMS code sent by VCodeVerifyActivity$3. Success stores
 * the returned contextId and mobile on the activity and restarts the countdown. Failure shows the
 * server message or a retry text, and code 1006 also opens the login screen.
 */
package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.MobileContext;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

class VCodeVerifyActivity$3$1 extends HttpCallback<MobileContext> {
    final VCodeVerifyActivity$3 listener;

    VCodeVerifyActivity$3$1(VCodeVerifyActivity$3 parent) {
        listener = parent;
    }

    @Override
    public void onSuccess(MobileContext data) {
        if (this.listener.activity.loadingDialog != null && this.listener.activity.loadingDialog.isShowing()) {
            this.listener.activity.loadingDialog.dismiss();
        }
        // Replaces the contextId from the launch URI, so the next submit sends this one.
        this.listener.activity.contextId = data.getContextId();
        this.listener.activity.mobile = data.getMobile();
        // The resend link is enabled only after a countdown has ended and cancelled its timer, so
        // no other timer is running when this starts a new one.
        this.listener.activity.startCountdown();
    }

    @Override
    public void onError(Request request, Exception exception, HttpError data) {
        if (this.listener.activity.loadingDialog != null && this.listener.activity.loadingDialog.isShowing()) {
            this.listener.activity.loadingDialog.dismiss();
        }
        if (data != null) {
            ToastUtil.showText(this.listener.activity, data.getMessage(), Toast.LENGTH_SHORT);
            if (data.getCode() == 1006) {
                ModuleLauncher.getInstance().launch(this.listener.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        } else {
            ToastUtil.showText(this.listener.activity, R.string.message_retry_later, Toast.LENGTH_SHORT);
        }
    }
}
