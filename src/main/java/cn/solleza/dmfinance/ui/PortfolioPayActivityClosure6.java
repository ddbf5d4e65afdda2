/*
 * Handles the pay button on the portfolio purchase screen by checking the entered amount, then
 * either refreshing purchase info or posting a batch recharge request. It reads and writes state
 * on the owning activity: the amount input or preset portfolio amount, the selected bank card,
 * purchase info and the loading dialog. In append mode with no pending fee recalculation it only
 * calls fetchPurchaseInfo. Otherwise it builds a map of account, card, portfolio and per-fund
 * amounts, posts it as JSON, and hands the response to PortfolioPayActivityClosure6x1 together
 * with the same map. Any exception on that path closes a showing dialog and reports invalid input.
 */
package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.Toast;

import com.solleza.dmfinance.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.FundItem;
import cn.solleza.projectfoundation.fund.ProductItem;
import cn.solleza.projectfoundation.utils.RequestUtils;

class PortfolioPayActivityClosure6 implements View.OnClickListener{
	final PortfolioPayActivity activity;

    PortfolioPayActivityClosure6(PortfolioPayActivity activity) {
		this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The amount comes from the input field in amount-input mode and from portfolioAmount
        // otherwise, so each mode checks its own source for emptiness.
        if (!this.activity.isAmountInputMode() && StringUtils.isEmpty(this.activity.portfolioAmount)) {
            ToastUtil.showText(this.activity, R.string.purchase_amount_empty, Toast.LENGTH_SHORT);
        } else if (this.activity.isAmountInputMode() && StringUtils.isEmpty(this.activity.amountInput.getText().toString())) {
            ToastUtil.showText(this.activity, R.string.purchase_amount_empty, Toast.LENGTH_SHORT);
        } else if (this.activity.isAppendMode() && !this.activity.feeNeedsRecalc) {
            KeyboardUtil.hideKeyboard(this.activity);
            this.activity.fetchPurchaseInfo();
        } else {
            try {
                KeyboardUtil.hideKeyboard(this.activity);
                // Moving focus to the content view takes it off the amount field after the
                // keyboard is hidden.
                this.activity.contentView.requestFocus();
                double purchaseAmount;
                if (this.activity.isAmountInputMode()) {
                    purchaseAmount = Double.parseDouble(this.activity.amountInput.getText().toString());
                } else {
                    purchaseAmount = Double.parseDouble(this.activity.portfolioAmount);
                }
                // A limit string that does not parse throws NumberFormatException and ends in the
                // invalid-input toast.
                double totalAmount = Double.parseDouble(this.activity.selectedBankCard.getLimitAmount());
                // The card limit is compared with activity.maxFee; for example a limit of 5000 and
                // a maxFee of 6000 skips the request and shows the over-the-top toast.
                if (this.activity.maxFee <= totalAmount) {
                    // The minimum purchase amount is enforced only when the user typed the amount.
                    if (this.activity.isAmountInputMode() && purchaseAmount < this.activity.purchaseInfo.getMinPurchaseAmount()) {
                        ToastUtil.showToast(this.activity, this.activity.getString(R.string.buy_lower_than_min_amount), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog is shown before the request is built, so the catch block below
                    // must dismiss it if building fails.
                    this.activity.loadingDialog = new LoadingDialog(this.activity, R.string.processing, false);
                    this.activity.loadingDialog.show();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("accountType", this.activity.accountType);
                    map.put("cardId", this.activity.selectedBankCard.getCardId());
                    // portfolioCode and portfolioId are sent only when present.
                    if (this.activity.purchaseInfo.getPortfolioCode() != null) {
                        map.put("portfolioCode", this.activity.purchaseInfo.getPortfolioCode().toString());
                    }
                    if (StringUtils.isNotEmpty(this.activity.portfolioId)) {
                        map.put("portfolioId", this.activity.portfolioId);
                    }
                    JSONArray array = new JSONArray();
                    JSONObject jr;
                    // Append mode sends each fund's own amount and marketingType; other modes send
                    // products with fundttType.
                    if (this.activity.isAppendMode()) {
                        for (FundItem addFundItem : this.activity.purchaseInfo.getFunds()) {
                            jr = new JSONObject();
                            jr.put("amount", addFundItem.getAmount());
                            jr.put("fundCode", addFundItem.getFundCode());
                            jr.put("marketingType", addFundItem.getMarketingType());
                            array.put(jr);
                        }
                    } else {
                        for (ProductItem productItem : this.activity.purchaseInfo.getProducts()) {
                            // setScale(2, 4) rounds half up to cents; a weight of 0.333 on 1001
                            // gives 333.333, sent as 333.33.
                            jr = new JSONObject();
                            // Either the fund's fixed amount or its weighted share of the purchase amount
                            jr.put("amount", new BigDecimal(this.activity.isComplement ? productItem.getAmount() : productItem.getWeight() * purchaseAmount).setScale(2, 4).doubleValue());
                            jr.put("fundCode", productItem.getProductCode());
                            jr.put("fundttType", productItem.getFundttType());
                            array.put(jr);
                        }
                    }
                    map.put("portfolioTransType", this.activity.getPurchaseTypeName());
                    map.put("funds", array);
                    map.put("token", UserInfoProvider.getInstance().getUserToken());
                    map.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                    map.put("uid", UserInfoProvider.getInstance().getUserId());
                    map.put("portfolioName", this.activity.isAppendMode() ? this.activity.purchaseInfo.getAppendPortfolioName() : this.activity.purchaseInfo.getPortfolioName());
                    String url = RequestUtils.buildUrl(this.activity, ApiUrls.rechargeApplyBatchUrl);
                    // The map, including the nested funds array, is serialized as the request
                    // body, and the map is also passed to the callback.
                    HttpClient.httpPost(url, new JSONObject(map).toString(), new PortfolioPayActivityClosure6x1(this, map));
                    return;
                }
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.purchase_amount_over_the_top), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // The dialog is dismissed only if it exists and is showing, since the exception
                // may occur before it is created.
                if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }
                ToastUtil.showText(this.activity, R.string.purchase_amount_invalid_input, Toast.LENGTH_SHORT);
            }
        }
    }
}
