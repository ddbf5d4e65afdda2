/*
 * Handles the reply to the redeem request sent by RedeemActivityClosure4, acting on that
 * listener's activity. Both outcomes first dismiss the loading dialog if it is showing. On success
 * it opens the code-verification screen with the returned context id and mobile, plus fund details
 * and a Bundle of the original request. On error it either sends the user to login or shows a
 * message.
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
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class RedeemApplyCallback extends HttpCallback<MobileContext> {

    /**
     * This is the same map that was posted, serialized again so the next screen gets the same
     * fields.
     */
    final Map params;
    final RedeemActivityClosure4 parent;

    RedeemApplyCallback(RedeemActivityClosure4 parent, Map map) {
        super();
        this.parent = parent;
        params = map;
    }

    @Override
    public void onSuccess(MobileContext mobileContext)
    {
        if(parent.activity.loadingDialog != null && parent.activity.loadingDialog.isShowing())
            parent.activity.loadingDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("params", (new JSONObject(params)).toString());
        bundle.putString("url", ApiUrls.withdrawApplyUrl);
        // The amount is parsed again from the input field, and the card label is the bank name
        // followed by card_suffix with each "$" replaced by the tail number; for example, suffix
        // "($)" with tail 1234 gives "(1234)".
        bundle.putSerializable("productInfo", new RedeemOrderDetail(NumberFormatUtil.formatPlain(Double.parseDouble(parent.activity.amountInput.getText().toString()), 2), parent.activity.fundInfo.getFundName(), (new StringBuilder()).append(parent.activity.selectedCard.getBankName()).append(parent.activity.getString(R.string.card_suffix).replace("$", parent.activity.selectedCard.getCardTailNumber())).toString()));
        // Only fundName is URL-encoded, and portfolioId is appended only when it is non-empty.
        ModuleLauncher.getInstance().launchWithExtras(parent.activity, (new StringBuilder()).append("dmlife://vCodeVerify?accountType=").append(parent.activity.accountType).append("&fundttType=").append(parent.activity.fundInfo.getFundttType()).append("&contextId=").append(mobileContext.getContextId()).append("&mobile=").append(mobileContext.getMobile()).append("&isFastRedeem=").append(parent.activity.isFastRedeem).append("&monetaryFund=").append(parent.activity.fundInfo.getIsMonetary()).append("&fundName=").append(RequestUtils.encode(parent.activity.fundInfo.getFundName())).append("&fundCode=").append(parent.activity.fundInfo.getFundCode()).append(StringUtils.isNotEmpty(parent.activity.portfolioId) ? (new StringBuilder()).append("&portfolioId=").append(parent.activity.portfolioId).toString() : "").toString(), bundle);
    }

    @Override
    public void onError(Request request, Exception exception, HttpError error)
    {
        if(parent.activity.loadingDialog != null && parent.activity.loadingDialog.isShowing())
            parent.activity.loadingDialog.dismiss();
        if(error != null)
        {
            // Code 1006 shows the server message as a short toast and opens login with
            // isGoBack=true and the stored mobile.
            if(error.getCode() == 1006L)
            {
                ToastUtil.showToast(parent.activity, error.getMessage(), Toast.LENGTH_SHORT);
                ModuleLauncher.getInstance().launch(parent.activity, (new StringBuilder()).append("dmlife://login?isGoBack=true&mobile=").append(UserInfoProvider.getInstance().getMobile()).toString());
            } else
            if(StringUtils.isNotEmpty(error.getMessage()))
            {
                // Other errors whose message is empty leave the screen unchanged, apart from the
                // dismissed dialog.
                parent.activity.errorMessage.setVisibility(View.VISIBLE);
                parent.activity.errorMessage.setText(error.getMessage());
            }
        } else
        {
            // A null HttpError falls back to the generic retry-later text.
            parent.activity.errorMessage.setVisibility(View.VISIBLE);
            parent.activity.errorMessage.setText(parent.activity.getString(R.string.message_retry_later));
        }
    }
}
