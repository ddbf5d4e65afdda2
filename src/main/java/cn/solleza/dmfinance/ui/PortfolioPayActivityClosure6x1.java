/*
 * Handles the response to the request sent from the submit listener. On success it dismisses the
 * loading dialog and opens the verification-code screen with the request parameters, the batch
 * apply URL and an order summary. On failure it shows the server message or a retry hint.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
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

class PortfolioPayActivityClosure6x1 extends HttpCallback<MobileContext> {

    final PortfolioPayActivityClosure6 submitListener;

    /**
     * The request parameters, kept so they can be forwarded as JSON after success.
     */
    final HashMap params;

    PortfolioPayActivityClosure6x1(final PortfolioPayActivityClosure6 submitListener, final HashMap params) {
        this.submitListener = submitListener;
        this.params = params;
    }

    @Override
    public void onSuccess(MobileContext portfolioMobileBatchBuy) {
        if (this.submitListener.activity.loadingDialog != null && this.submitListener.activity.loadingDialog.isShowing()) {
            this.submitListener.activity.loadingDialog.dismiss();
        }
        Bundle data = new Bundle();
        // The same parameters go on, as JSON, with rechargeApplyBatchUrl.
        data.putString("params", new JSONObject(this.params).toString());
        data.putString("url", ApiUrls.rechargeApplyBatchUrl);
        // The summary holds the typed amount with two decimals, the portfolio name in append mode
        // or the investment name otherwise, and the card label built as on the payment screen.
        data.putSerializable("productInfo", new RedeemOrderDetail(
                NumberFormatUtil.formatPlain(Double.parseDouble(this.submitListener.activity.amountInput.getText().toString()), 2),
                this.submitListener.activity.isAppendMode() ? this.submitListener.activity.purchaseInfo.getPortfolioName() : this.submitListener.activity.purchaseInfo.getInvestmentName(),
                (this.submitListener.activity.selectedBankCard.getBankName() + this.submitListener.activity.getString(R.string.card_suffix).replace("$", this.submitListener.activity.selectedBankCard.getCardTail()))));
        // The URI carries accountType plus the response's contextId and mobile; a portfolioId pair
        // is added only when one exists.
        ModuleLauncher.getInstance().launchWithExtras(this.submitListener.activity,
                "dmlife://vCodeVerify?accountType=" + this.submitListener.activity.accountType + "&contextId=" + portfolioMobileBatchBuy.getContextId() + "&mobile=" + portfolioMobileBatchBuy.getMobile()
                        + "&callbackKey=" + (StringUtils.isNotEmpty(this.submitListener.activity.portfolioId) ? "&portfolioId=" + this.submitListener.activity.portfolioId : ""),
                data);
    }

    @Override
    public void onFailure(Request request, Exception e, HttpError error) {
        if (this.submitListener.activity.loadingDialog != null && this.submitListener.activity.loadingDialog.isShowing()) {
            this.submitListener.activity.loadingDialog.dismiss();
        }
        if (error != null) {
            ToastUtil.showToast(this.submitListener.activity, error.getMessage(), Toast.LENGTH_SHORT);
            // Error code 1006 opens the login module, as the fetch failure path does.
            if (error.getCode() == 1006) {
                ModuleLauncher.getInstance()
                        .launch(this.submitListener.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        } else {
            ToastUtil.showText(this.submitListener.activity, R.string.message_retry_later, Toast.LENGTH_SHORT);
        }
    }
}
