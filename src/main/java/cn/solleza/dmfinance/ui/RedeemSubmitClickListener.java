/*
 * Runs when the redeem submit button is pressed. It checks the typed amount and requests a fee
 * first when the last fee calculation is missing or failed. Otherwise it posts the redemption
 * order as JSON, with a RedeemOrderCallback handling the reply. It reads and writes the activity's
 * shared fields directly.
 */
package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.fund.FundItem;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// 公募基金组合赎回
class RedeemSubmitClickListener implements View.OnClickListener {

    final PortfolioRedeemActivity activity;

    RedeemSubmitClickListener(PortfolioRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (StringUtils.isEmpty(activity.purchaseAmountInput.getText().toString())) {
                ToastUtil.showText(activity, R.string.redeem_amount_empty, Toast.LENGTH_SHORT);
            } else if (Double.parseDouble(activity.purchaseAmountInput.getText().toString()) == 0.0) {
                ToastUtil.showText(activity, R.string.input_money_can_not_be_zero, Toast.LENGTH_SHORT);
            } else {
                // Without a confirmed fee, this only runs queryFee. The order is sent on a later
                // click, which queryFee performs by itself below API 18.
                if (!activity.feeCalculated) {
                    activity.queryFee();
                } else {
                    activity.progressDialog = new LoadingDialog(activity, R.string.processing, false);
                    activity.progressDialog.show();

                    final Map params = new HashMap();
                    // The request uses the first card and, for each fund, the amount, code,
                    // shareId and volume from the last fee response, rather than the typed text.
                    params.put("cardId", activity.portfolio.getCards().get(0).getCardId());
                    params.put("portfolioId", activity.portfolioId);

                    JSONArray fundArray = new JSONArray();
                    for (FundItem item : activity.portfolio.getFunds()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("amount", item.getAmount());
                        jsonObject.put("fundCode", item.getFundCode());
                        jsonObject.put("shareId", item.getShareId());
                        jsonObject.put("vol", item.getVol());
                        fundArray.put(jsonObject);
                    }
                    params.put("funds", fundArray);
                    String url = RequestUtils.buildUrl(activity, ApiUrls.portfolioRedeemOrdersUrl);
                    final String content = new JSONObject(params).toString();

                    HttpClient.httpPost(url, content, new RedeemOrderCallback(RedeemSubmitClickListener.this, params));
                }
            }
        } catch (Exception e) {
            // If any step throws, such as parsing the amount text, the dialog is dismissed and no
            // message is shown.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }

}
