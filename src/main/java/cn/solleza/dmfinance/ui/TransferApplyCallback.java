/*
 * Receives the result of the transfer application POST made by TransferSubmitClickListener and
 * reaches the activity's state through that listener. On success it closes the loading dialog and
 * opens the verification-code screen with the posted parameters as JSON, the apply URL and a
 * RedeemOrderDetail summary. On failure it writes the error into the activity's inline error text,
 * except for code 1006, which shows a toast and opens login.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.MobileContext;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

// Handles the transfer application response and opens the verification code page on success.
class TransferApplyCallback extends HttpCallback<MobileContext> {
    final TransferSubmitClickListener listener;

    /**
     * The same map that was posted. It is serialized to JSON again for the verification screen.
     */
    final HashMap params;

    TransferApplyCallback(TransferSubmitClickListener listener, HashMap params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void onSuccess(MobileContext mobileContext) {
        // Dismissed on both outcomes, so the form becomes usable again.
        if (this.listener.activity.loadingDialog != null && this.listener.activity.loadingDialog.isShowing()) {
            this.listener.activity.loadingDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("params", new JSONObject(this.params).toString());
        bundle.putString("url", ApiUrls.hqbTransferApplyUrl);
        // The amount is read from the input again at response time and formatted to two decimals.
        // It is paired with the detail's name and the selected product's name.
        bundle.putSerializable("productInfo", new RedeemOrderDetail(NumberFormatUtil.formatPlain(Double.parseDouble(this.listener.activity.purchaseAmountInput.getText().toString()), 2), this.listener.activity.fundInfo.getFundName(), this.listener.activity.selectedFund.getFundName()));
        // accountType, fundttType and callbackKey come from the activity; contextId and mobile
        // come from the response.
        ModuleLauncher.getInstance().launchWithExtras(this.listener.activity, "dmlife://vCodeVerify?accountType=" + this.listener.activity.accountType + "&fundttType=" + this.listener.activity.fundTypeCode + "&contextId=" + mobileContext.getContextId() + "&mobile=" + mobileContext.getMobile() + "&callbackKey=" + this.listener.activity.callbackKey, bundle);
    }

    @Override
    public void onFailure(Request request, Exception exception, HttpError apiError) {
        if (this.listener.activity.loadingDialog != null && this.listener.activity.loadingDialog.isShowing()) {
            this.listener.activity.loadingDialog.dismiss();
        }
        if (apiError != null) {
            // Code 1006 shows the message as a toast and opens login with isGoBack=true. Other
            // errors show their message inline, and an empty message shows nothing.
            if (apiError.getCode() == 1006) {
                ToastUtil.showToast(this.listener.activity, apiError.getMessage(), Toast.LENGTH_SHORT);
                ModuleLauncher.getInstance().launch(this.listener.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            } else {
                if (StringUtils.isNotEmpty(apiError.getMessage())) {
                    this.listener.activity.errorMessage.setVisibility(View.VISIBLE);
                    this.listener.activity.errorMessage.setText(apiError.getMessage());
                }
            }
        } else {
            // With no error object, a generic retry-later message is shown inline.
            this.listener.activity.errorMessage.setVisibility(View.VISIBLE);
            this.listener.activity.errorMessage.setText(this.listener.activity.getString(R.string.message_retry_later));
        }
    }
}
