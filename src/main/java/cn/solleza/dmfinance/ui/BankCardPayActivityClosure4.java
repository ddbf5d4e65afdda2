package cn.solleza.dmfinance.ui;

import android.view.View;

import com.solleza.dmfinance.R;

import java.util.HashMap;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class BankCardPayActivityClosure4 implements View.OnClickListener {
    final BankCardPayActivity activity;

    BankCardPayActivityClosure4(BankCardPayActivity bankcardpayactivity) {
        this.activity= bankcardpayactivity;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isEmpty(this.activity.amountInput.getText().toString())) {
            this.activity.errorMessage.setVisibility(0);
            this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_empty));
        } else {
            try {
                KeyboardUtil.hideKeyboard(this.activity);
                this.activity.contentView.requestFocus();
                double amount = Double.parseDouble(this.activity.amountInput.getText().toString());
                double minAmount = Double.parseDouble(this.activity.payInfo.getMinAmount());
                // Without a card limit there is no upper bound
                double maxAmount = StringUtils.isNotEmpty(this.activity.selectedCard.getMaxAmount()) ? Double.parseDouble(this.activity.selectedCard.getMaxAmount()) : Double.MAX_VALUE;

                if (amount < minAmount) {
                    this.activity.errorMessage.setVisibility(0);
                    this.activity.errorMessage.setText(this.activity.getString(R.string.buy_lower_than_min_amount));
                } else if (amount > maxAmount) {
                    this.activity.errorMessage.setVisibility(0);
                    this.activity.errorMessage.setText(this.activity.getString(R.string.buy_greater_than_max_amount));

                } else {
                    this.activity.loadingDialog2= new LoadingDialog(this.activity, R.string.processing, false);
                    this.activity.loadingDialog2.show();

                    HashMap<String, String> map= new HashMap<>();
                    map.put("accountType", this.activity.accountType);
                    map.put("amount", this.activity.amountInput.getText().toString());
                    map.put("cardId", this.activity.selectedCard.getCardId());
                    map.put("fundCode", this.activity.fundCode);
                    map.put("fundttType", this.activity.fundType);
                    map.put("token", UserInfoProvider.getInstance().getToken());
                    map.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                    map.put("uid", UserInfoProvider.getInstance().getUid());
                    HttpClient.httpPost(RequestUtils.buildUrl(this.activity, ApiUrls.FUND_PURCHASE), new JSONObject(map).toString(), new BankCardPayActivityClosure4x1(this, map));
                }
            } catch(Exception exc) {
                this.activity.errorMessage.setVisibility(0);
                this.activity.errorMessage.setText(this.activity.getString(R.string.purchase_amount_invalid_input));
            }
        }
    }
}
