/*
 * Handles the server reply to the submit request built by the submit click listener. On success it
 * carries the request parameters, as JSON, and a summary of the order (amount, fund name, card
 * label) to the SMS verification screen, together with the context id and mobile number the server
 * returned. On failure it dismisses the loading dialog and shows the error inline, or sends the
 * user to login.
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
import cn.solleza.projectfoundation.fund.MobileContext;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class BankCardPayActivityClosure4x1 extends HttpCallback<MobileContext> {
    final BankCardPayActivityClosure4 submitListener;
    /**
     * The submit request parameters; they are serialized again on success so the verification
     * screen can repeat the request against the recharge URL.
     */
    final HashMap params;

    BankCardPayActivityClosure4x1(BankCardPayActivityClosure4 submitListener, HashMap params) {
        this.submitListener = submitListener;
        this.params = params;
    }

    @Override
    public void onSuccess(MobileContext mobileContext) {
        if (this.submitListener.activity.loadingDialog != null && this.submitListener.activity.loadingDialog.isShowing()) {
            this.submitListener.activity.loadingDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        // JSONObject turns the map's entries into one JSON string, which goes into the bundle as
        // "params".
        bundle.putString("params", new JSONObject(this.params).toString());
        bundle.putString("url", ApiUrls.rechargeApplyUrl);
        // Reads the amount from the input again and formats it to two decimals, so "100" becomes
        // "100.00". Expects fundDetail and selectedCard to be set.
        RedeemOrderDetail redeemOrderDetail = new RedeemOrderDetail(NumberFormatUtil.formatPlain(Double.parseDouble(this.submitListener.activity.amountInput.getText().toString()), 2), this.submitListener.activity.fundDetail.getFundName(), this.submitListener.activity.selectedCard.getBankName() + this.submitListener.activity.getString(R.string.card_suffix).replace("$", this.submitListener.activity.selectedCard.getCardNumber()));
        bundle.putSerializable("productInfo", redeemOrderDetail);
        ModuleLauncher.getInstance().launchWithExtras(this.submitListener.activity, "dmlife://vCodeVerify?accountType=" + this.submitListener.activity.accountType + "&fundttType=" + this.submitListener.activity.fundttType + "&contextId=" + mobileContext.getContextId() + "&mobile=" + mobileContext.getMobile() + "&callbackKey=" + this.submitListener.activity.callbackKey, bundle);
    }

    @Override
    public void onError(Request request, Exception exc, HttpError apiError) {
        if (this.submitListener.activity.loadingDialog != null && this.submitListener.activity.loadingDialog.isShowing()) {
            this.submitListener.activity.loadingDialog.dismiss();
        }
        // With no API error, the inline error shows the retry-later message.
        if (apiError == null) {
            this.submitListener.activity.errorMessage.setVisibility(View.VISIBLE);
            this.submitListener.activity.errorMessage.setText(this.submitListener.activity.getString(R.string.message_retry_later));
        } else if (apiError.getCode() == 1006L) {
            ToastUtil.showToast(this.submitListener.activity, apiError.getMessage(), Toast.LENGTH_SHORT);
            ModuleLauncher.getInstance().launch(this.submitListener.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
        } else if (StringUtils.isNotEmpty(apiError.getMessage())) {
            this.submitListener.activity.errorMessage.setVisibility(View.VISIBLE);
            this.submitListener.activity.errorMessage.setText(apiError.getMessage());
        }
    }
}
