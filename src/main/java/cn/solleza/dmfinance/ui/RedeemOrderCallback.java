/*
 * Handles the reply to the redeem order request posted by RedeemSubmitClickListener, reaching the
 * activity's state through the outer field. On success it dismisses the activity's progress dialog
 * and opens the verification-code route. The route carries contextId and mobile from the response
 * plus the portfolioId. A Bundle carries the request params, the order URL and a RedeemOrderDetail
 * summary. On failure it dismisses the dialog and shows the server's error message, or a
 * retry-later message when no error object is given.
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
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.MobileContext;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

// 公募基金组合赎回
class RedeemOrderCallback extends HttpCallback<MobileContext> {
    /**
     * The same map that was posted, including its funds JSONArray; it is serialised again into the
     * Bundle for the next screen.
     */
    final Map params;

    RedeemOrderCallback(RedeemSubmitClickListener outer, Map params) {
        this.outer = outer;
        this.params = params;
    }

    final RedeemSubmitClickListener outer;

    @Override
    public void onSuccess(MobileContext mobileContext) {
        if (outer.activity.progressDialog != null && outer.activity.progressDialog.isShowing()) {
            outer.activity.progressDialog.dismiss();
        }
        Bundle bundle = new Bundle();

        bundle.putString("params", new JSONObject(params).toString());
        bundle.putString("url", ApiUrls.portfolioRedeemOrdersUrl);

        // The summary holds the typed amount reformatted by formatPlain, the portfolio name, and a
        // first-card label built the same way as in the activity's card view.
        bundle.putSerializable("productInfo",
                new RedeemOrderDetail(
                        NumberFormatUtil.formatPlain(Double.parseDouble(outer.activity.purchaseAmountInput.getText().toString()), 2),
                        outer.activity.portfolio.getPortfolioName(), outer.activity.portfolio.getCards().get(0).getBankName()
                        + outer.activity.getString(R.string.card_suffix).replace("$", outer.activity.portfolio.getCards().get(0).getTailNumber()))
        );
        // 跳转到短信验证码校验页面
        ModuleLauncher.getInstance().launchWithExtras(outer.activity,
                "demoapp://vCodeVerify?contextId=" + mobileContext.getContextId()
                        + "&mobile=" + mobileContext.getMobile()
                        + "&portfolioId=" + RequestUtils.emptyIfNull(outer.activity.portfolioId), bundle);
    }

    @Override
    public void onFailure(Request request, Exception e, HttpError error) {
        if (outer.activity.progressDialog != null && outer.activity.progressDialog.isShowing()) {
            outer.activity.progressDialog.dismiss();
        }
        if (error != null) {
            ToastUtil.showToast(outer.activity, error.getErrorMessage(), Toast.LENGTH_SHORT);
            // Code 1006 also opens the login route with the stored mobile number.
            if (error.getErrorCode() == 1006L) {
                ModuleLauncher.getInstance().launch(outer.activity
                        , "demoapp://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        } else {
            ToastUtil.showText(outer.activity, R.string.message_retry_later, Toast.LENGTH_SHORT);
        }
    }

}
