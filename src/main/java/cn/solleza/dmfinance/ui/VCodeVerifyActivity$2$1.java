/*
 * Handles the reply to the SMS-code submit sent by VCodeVerifyActivity$2. On success it closes the
 * loading dialog and picks a status from the response field that fits the activity's url. It then
 * broadcasts that status over EventBus and opens the fail or success screen. The bonus-switch url
 * instead only posts a Caption or shows an error toast. On error, timeouts and a statusCode of 500
 * or more go to the processing screen, and other errors become toasts.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.widget.Toast;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.model3.Caption;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

class VCodeVerifyActivity$2$1 extends HttpCallback<RedeemOrderDetail> {
    /**
     * Holds the way to the activity whose fields (url, callbackKey, fund and portfolio values,
     * loadingDialog) steer every branch below.
     */
    final VCodeVerifyActivity$2 listener;

    VCodeVerifyActivity$2$1(VCodeVerifyActivity$2 parent) {
        listener = parent;
    }

    @Override
    public void onSuccess(RedeemOrderDetail data) {
        if (this.listener.activity.loadingDialog != null && this.listener.activity.loadingDialog.isShowing()) {
            this.listener.activity.loadingDialog.dismiss();
        }
        // Stays "0" when the url matches none of the endpoints below, and that then counts as a
        // failure.
        String status = "0";
        // Bonus switch: status "1" closes the screen and posts the dividend setting. Any other
        // status shows an error toast, and the screen still closes at the end.
        if (ApiUrls.BONUS_SWITCH_VCODE_URL.equalsIgnoreCase(this.listener.activity.url)) {
            if ("1".equalsIgnoreCase(data.getStatus())) {
                this.listener.activity.finish();
                EventBus.getDefault().post(new Caption(data.getDividend(), data.getStatus()));
            } else {
                ToastUtil.showText(this.listener.activity, R.string.message_error_bonus_switch, Toast.LENGTH_SHORT);
            }
        } else {
            // Each endpoint reports its result in a different response field. The portfolio
            // purchase value goes through String.valueOf before it is compared.
            if (ApiUrls.REDEEM_VCODE_URL.equalsIgnoreCase(this.listener.activity.url)) {
                status = data.getStatus();
            } else if (ApiUrls.PURCHASE_VCODE_URL.equalsIgnoreCase(this.listener.activity.url) || ApiUrls.SUBSCRIBE_VCODE_URL.equalsIgnoreCase(this.listener.activity.url)) {
                status = data.getPayState();
            } else if (ApiUrls.PORTFOLIO_PURCHASE_VCODE_URL.equalsIgnoreCase(this.listener.activity.url)) {
                status = String.valueOf(data.getPayStatus());
            } else if (ApiUrls.PORTFOLIO_REDEEM_VCODE_URL.equalsIgnoreCase(this.listener.activity.url)) {
                status = data.getRedeemStatus();
            }
            // Redeem modes ("2" plain, "3" fast) broadcast the raw status. Other modes broadcast
            // "0" on failure and "1" otherwise, each tagged with callbackKey. A NameValue named
            // "1" also makes this activity's onEvent finish the screen.
            if ("3".equals(this.listener.activity.getTransactionMode()) || "2".equals(this.listener.activity.getTransactionMode())) {
                EventBus.getDefault().post(new StringValue(status));
            } else if ("0".equalsIgnoreCase(status)) {
                EventBus.getDefault().post(new NameValue(status, this.listener.activity.callbackKey));
            } else {
                EventBus.getDefault().post(new NameValue("1", this.listener.activity.callbackKey));
            }
            Bundle extras = new Bundle();
            extras.putSerializable("transactionResult", data);
            // Example: a purchase with payState "1" gives mode "0", posts NameValue("1", key) and
            // opens transactionSuccess with status=1. A payState of "0" opens transactionFail,
            // whose link carries no fund name, code or monetaryFund.
            if ("0".equalsIgnoreCase(status)) {
                ModuleLauncher.getInstance().launchWithExtras(this.listener.activity, "dmlife://transactionFail?mode=" + this.listener.activity.getTransactionMode() + "&fundttType=" + this.listener.activity.fundTtType + "&accountType=" + this.listener.activity.accountType + "&callbackKey=" + this.listener.activity.callbackKey + "&portfolioId=" + RequestUtils.emptyIfNull(this.listener.activity.portfolioId), extras);
            } else {
                ModuleLauncher.getInstance().launchWithExtras(this.listener.activity, "dmlife://transactionSuccess?mode=" + this.listener.activity.getTransactionMode() + "&accountType=" + this.listener.activity.accountType + "&fundttType=" + this.listener.activity.fundTtType + "&monetaryFund=" + this.listener.activity.monetaryFund + "&fundName=" + RequestUtils.encode(this.listener.activity.fundName) + "&fundCode=" + this.listener.activity.fundCode + "&callbackKey=" + this.listener.activity.callbackKey + "&status=" + status + "&portfolioId=" + RequestUtils.emptyIfNull(this.listener.activity.portfolioId), extras);
            }
        }
        // Reached after every success branch, including both bonus-switch outcomes.
        this.listener.activity.finish();
    }

    @Override
    public void onError(Request request, Exception exception, HttpError data) {
        if (this.listener.activity.loadingDialog != null && this.listener.activity.loadingDialog.isShowing()) {
            this.listener.activity.loadingDialog.dismiss();
        }
        // The server message is recorded on productInfo before productInfo is handed to the
        // processing screen below.
        if (data != null && this.listener.activity.productInfo != null) {
            this.listener.activity.productInfo.setFailReason(data.getMessage());
        }
        // Timeouts and a statusCode of 500 or more are not shown as errors. Both result events are
        // posted as "1", the processing screen opens with productInfo, and this screen closes.
        if ((exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException || statusCode >= 500)) {
            Bundle extras = new Bundle();
            extras.putSerializable("productInfo", this.listener.activity.productInfo);
            EventBus.getDefault().post(new NameValue("1", ""));
            EventBus.getDefault().post(new StringValue("1"));
            ModuleLauncher.getInstance().launchWithExtras(this.listener.activity, "dmlife://transactionProcessing?mode=" + this.listener.activity.getTransactionMode(), extras);
            this.listener.activity.finish();
        } else if (data != null) {
            // Duration 1 is Toast.LENGTH_LONG. For code 1006 the login screen also opens with the
            // stored mobile, and this screen stays open.
            ToastUtil.showText(this.listener.activity, data.getMessage(), 1);
            if (data.getCode() == 1006) {
                ModuleLauncher.getInstance().launch(this.listener.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        } else {
            ToastUtil.showText(this.listener.activity, R.string.message_retry_later, Toast.LENGTH_SHORT);
        }
    }
}
