package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

// Validates the entered amount and submits the transfer application.
class TransferSubmitClickListener implements View.OnClickListener {
    final FinanceTransferActivity activity;

    TransferSubmitClickListener(FinanceTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.selectedFund != null && this.activity.selectedFund.getFundCode().equalsIgnoreCase(this.activity.fundInfo.getFundCode())) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.hqb_transfer_same_fund));
            return;
        }
        if (StringUtils.isEmpty(this.activity.purchaseAmountInput.getText().toString())) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_empty));
            return;
        }
        try {
            KeyboardUtil.hideSoftInput(this.activity);
            this.activity.contentView.requestFocus();
            double amount = Double.parseDouble(this.activity.purchaseAmountInput.getText().toString());
            double minBuyAmount = this.activity.fundInfo.getMinBuy();
            if (amount > this.activity.selectedCard.getAvailableAmount()) {
                this.activity.errorMessage.setVisibility(View.VISIBLE);
                this.activity.errorMessage.setText(this.activity.getString(R.string.more_than_max));
                return;
            }
            if (amount < minBuyAmount) {
                this.activity.errorMessage.setVisibility(View.VISIBLE);
                this.activity.errorMessage.setText(this.activity.getString(R.string.less_than_min));
                return;
            }
            this.activity.loadingDialog6 = new LoadingDialog(this.activity, R.string.processing, false);
            this.activity.loadingDialog6.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("accountType", this.activity.accountType);
            params.put("amount", this.activity.purchaseAmountInput.getText().toString());
            params.put("transferInFundCode", this.activity.fundCode);
            params.put("fundttType", this.activity.fundTypeCode);
            params.put("shareId", this.activity.selectedCard.getShareId());
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("token", UserInfoProvider.getInstance().getUserToken());
            String url = RequestUtils.buildUrl(this.activity, ApiUrls.hqbTransferApplyUrl);
            String content = new JSONObject(params).toString();
            TransferApplyCallback cb = new TransferApplyCallback(this, params);
            HttpClient.httpPost(url, content, cb);
        } catch (Exception e) {
            this.activity.errorMessage.setVisibility(View.VISIBLE);
            this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_invalid_input));
        }
    }
}
