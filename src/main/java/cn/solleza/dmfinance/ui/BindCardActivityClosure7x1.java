package cn.solleza.dmfinance.ui;

import android.os.Handler;
import android.widget.Toast;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

// The bind-card submit's answer: on success the card is bound and the flow goes on after a moment.
class BindCardActivityClosure7x1 extends HttpCallback<String> {
    final BindCardActivityClosure7 owner;

    BindCardActivityClosure7x1(BindCardActivityClosure7 owner) {
        this.owner = owner;
    }
    /**
     * The dialog is closed first on every path. A server error shows its own message. With no
     * HttpError a generic retry message is shown.
     */
    @Override
    public void onError(Request request, Exception e, HttpError httpError) {
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()) {
            owner.activity.progressDialog.dismiss();
        }
        if (httpError != null) {
            ToastUtil.showToast(owner.activity, httpError.getMessage(), Toast.LENGTH_SHORT);
            // session expired: send the user to log in again
            if (httpError.getCode() == 1006) {
                ModuleLauncher.getInstance().launch(owner.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                return;
            }
            return;
        }
        ToastUtil.showText(owner.activity, R.string.message_retry_later, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(String result) {
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()) {
            owner.activity.progressDialog.dismiss();
        }
        // Subscribers get the isOpenAccount flag before the success toast.
        EventBus.getDefault().post(new Banner(owner.activity.isOpenAccount));
        ToastUtil.showText(owner.activity, R.string.open_account_success, Toast.LENGTH_SHORT);
        // The 800 ms delay keeps the toast visible before the flow continues. new Handler() binds
        // to this thread's Looper.
        new Handler().postDelayed(new BindCardActivityClosure7x1x1(this), 800);
    }
}
