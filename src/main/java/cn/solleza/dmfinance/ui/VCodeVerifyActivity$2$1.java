package cn.solleza.dmfinance.ui;

import android.os.Bundle;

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
    final VCodeVerifyActivity$2 this$1;

    VCodeVerifyActivity$2$1(VCodeVerifyActivity$2 parent) {
        this$1 = parent;
    }

    @Override
    public void onSuccess(RedeemOrderDetail data) {
        if (this.this$1.activity.loadingDialog != null && this.this$1.activity.loadingDialog.isShowing()) {
            this.this$1.activity.loadingDialog.dismiss();
        }
        String status = "0";
        if (ApiUrls.BONUS_SWITCH_VCODE_URL.equalsIgnoreCase(this.this$1.activity.url)) {
            if ("1".equalsIgnoreCase(data.getStatus())) {
                this.this$1.activity.finish();
                EventBus.getDefault().post(new Caption(data.getDividend(), data.getStatus()));
            } else {
                ToastUtil.showText(this.this$1.activity, R.string.message_error_bonus_switch, 0);
            }
        } else {
            if (ApiUrls.REDEEM_VCODE_URL.equalsIgnoreCase(this.this$1.activity.url)) {
                status = data.getStatus();
            } else if (ApiUrls.PURCHASE_VCODE_URL.equalsIgnoreCase(this.this$1.activity.url) || ApiUrls.SUBSCRIBE_VCODE_URL.equalsIgnoreCase(this.this$1.activity.url)) {
                status = data.getPayState();
            } else if (ApiUrls.PORTFOLIO_PURCHASE_VCODE_URL.equalsIgnoreCase(this.this$1.activity.url)) {
                status = String.valueOf(data.getPayStatus());
            } else if (ApiUrls.PORTFOLIO_REDEEM_VCODE_URL.equalsIgnoreCase(this.this$1.activity.url)) {
                status = data.getRedeemStatus();
            }
            if ("3".equals(this.this$1.activity.getTransactionMode()) || "2".equals(this.this$1.activity.getTransactionMode())) {
                EventBus.getDefault().post(new StringValue(status));
            } else if ("0".equalsIgnoreCase(status)) {
                EventBus.getDefault().post(new NameValue(status, this.this$1.activity.callbackKey));
            } else {
                EventBus.getDefault().post(new NameValue("1", this.this$1.activity.callbackKey));
            }
            Bundle extras = new Bundle();
            extras.putSerializable("transactionResult", data);
            if ("0".equalsIgnoreCase(status)) {
                ModuleLauncher.getInstance().launchWithExtras(this.this$1.activity, "dmlife://transactionFail?mode=" + this.this$1.activity.getTransactionMode() + "&fundttType=" + this.this$1.activity.fundTtType + "&accountType=" + this.this$1.activity.accountType + "&callbackKey=" + this.this$1.activity.callbackKey + "&portfolioId=" + RequestUtils.emptyIfNull(this.this$1.activity.portfolioId), extras);
            } else {
                ModuleLauncher.getInstance().launchWithExtras(this.this$1.activity, "dmlife://transactionSuccess?mode=" + this.this$1.activity.getTransactionMode() + "&accountType=" + this.this$1.activity.accountType + "&fundttType=" + this.this$1.activity.fundTtType + "&monetaryFund=" + this.this$1.activity.monetaryFund + "&fundName=" + RequestUtils.encode(this.this$1.activity.fundName) + "&fundCode=" + this.this$1.activity.fundCode + "&callbackKey=" + this.this$1.activity.callbackKey + "&status=" + status + "&portfolioId=" + RequestUtils.emptyIfNull(this.this$1.activity.portfolioId), extras);
            }
        }
        this.this$1.activity.finish();
    }

    @Override
    public void onError(Request request, Exception exception, HttpError data) {
        if (this.this$1.activity.loadingDialog != null && this.this$1.activity.loadingDialog.isShowing()) {
            this.this$1.activity.loadingDialog.dismiss();
        }
        if (data != null && this.this$1.activity.productInfo != null) {
            this.this$1.activity.productInfo.setFailReason(data.getMessage());
        }
        if ((exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException || statusCode >= 500)) {
            Bundle extras = new Bundle();
            extras.putSerializable("productInfo", this.this$1.activity.productInfo);
            EventBus.getDefault().post(new NameValue("1", ""));
            EventBus.getDefault().post(new StringValue("1"));
            ModuleLauncher.getInstance().launchWithExtras(this.this$1.activity, "dmlife://transactionProcessing?mode=" + this.this$1.activity.getTransactionMode(), extras);
            this.this$1.activity.finish();
        } else if (data != null) {
            ToastUtil.showText(this.this$1.activity, data.getMessage(), 1);
            if (data.getCode() == 1006) {
                ModuleLauncher.getInstance().launch(this.this$1.activity, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        } else {
            ToastUtil.showText(this.this$1.activity, R.string.message_retry_later, 0);
        }
    }
}
