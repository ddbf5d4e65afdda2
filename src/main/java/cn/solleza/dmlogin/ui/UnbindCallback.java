/*
 * Finishes the unbind request started by UnbindClickListener. Either outcome first dismisses the
 * activity's loading dialog if it is still showing. An error then shows a short toast, while
 * success removes the account type from UserInfoProvider and refreshes the profile.
 */
package cn.solleza.dmlogin.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.squareup.okhttp.Request;

class UnbindCallback extends HttpCallback<String> {

    /**
     * The activity, the account type and the progress dialog are all reached through this
     * listener's unbindListener.
     */
    final UnbindClickListener clickListener;


    @Override
    public void onError(Request request, Exception e, HttpError error) {
        // The null check covers the case where the dialog field was never set on the activity.
        if (clickListener.unbindListener.activity.progressDialog != null && clickListener.unbindListener.activity.progressDialog.isShowing()) {
            clickListener.unbindListener.activity.progressDialog.dismiss();

        }

        ToastUtil.showToast(clickListener.unbindListener.activity, "出错了", Toast.LENGTH_SHORT);

    }

    @Override
    public void onResponse(String o) {
        if (clickListener.unbindListener.activity.progressDialog != null && clickListener.unbindListener.activity.progressDialog.isShowing()) {
            clickListener.unbindListener.activity.progressDialog.dismiss();
        }
        // The account is removed before refreshProfile runs, so the refresh reads the updated
        // provider state.
        UserInfoProvider.getInstance().removeThirdParty(clickListener.unbindListener.accountType);

        clickListener.unbindListener.activity.refreshProfile();
    }


    UnbindCallback(UnbindClickListener clickListener) {
        this.clickListener = clickListener;

    }
}
