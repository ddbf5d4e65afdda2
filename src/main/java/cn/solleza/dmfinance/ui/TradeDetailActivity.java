/*
 * Shows the detail screen for one trade. onCreate reads txId, accountType, fundCode, productType
 * and portfolioId from the launching URI's query, then loadTradeDetail shows a loading dialog and
 * fetches a TradeDetail over HTTP. On success, showTradeDetail appends into contentLayout, in
 * order, a header row, a progress view, an optional block of confirmed values and an optional list
 * of sub-trades. On failure a toast is shown, and for one error code the login route is launched.
 * productType picks the endpoint and, through isRedeem, whether the header and first step read the
 * redeem-specific fields.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.TradeDetail;
import cn.solleza.projectfoundation.fund.TradeItem;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.projectfoundation.ModuleLauncher;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 交易详情
 */
public class TradeDetailActivity extends BaseActivity {

    /**
     * Vertical container that every add method appends to; bindContentView sets it, and it is null
     * until then.
     */
    private LinearLayout contentLayout;

    /**
     * A new dialog is created and shown on each load; both callbacks dismiss it only if it is
     * still showing.
     */
    private LoadingDialog loadingDialog;

    //交易ID
    private String txId;

    /**
     * These stay null when the intent has no data URI or the query lacks the key; loadTradeDetail
     * puts them into the request map as they are.
     */
    private String fundCode;
    private String accountType;
    private String portfolioId;
    private String productType;
    /**
     * True only when productType is "2". It switches the header and the first progress step to the
     * redeem getters and keeps the confirmed-values block from being added.
     */
    private boolean isRedeem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_trade_detail, R.layout.title_common, R.string.trade_detail);
        if (getIntent().getData() != null) {
            txId = getIntent().getData().getQueryParameter("txId");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            productType = getIntent().getData().getQueryParameter("productType");
            isRedeem = "2".equalsIgnoreCase(productType);
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }
        ActivityHelper.addActivity(this);
        // Must run after setUpViewWithResId so contentView exists, and before loadTradeDetail so
        // contentLayout is set when the response arrives.
        bindContentView();

        loadTradeDetail();
    }

    /**
     * A null detail adds nothing, so the screen stays empty after the dialog closes; otherwise the
     * sections are appended in the order called here.
     */
    private void showTradeDetail(TradeDetail tradeDetail) {
        if (tradeDetail == null) {
            return;
        }
        addTradeHeader(tradeDetail);
        addProgressView(tradeDetail);
        // The confirmed block needs all three conditions: not a redeem screen, detailStatus above
        // 2, and a response productType other than "2". For example, status 3 with productType "1"
        // shows it, while status 2 or productType "2" does not.
        if (!isRedeem && tradeDetail.getDetailStatus() > 2 && !"2".equalsIgnoreCase(tradeDetail.getProductType())) {
            addSpecificInfo(tradeDetail);
        }
        // Sub-trades are listed only for a non-null, non-empty list. Rows go into detailContainer,
        // and the whole block is added to contentLayout once, after the loop.
        if (tradeDetail.getTradeList() != null && !tradeDetail.getTradeList().isEmpty()) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, contentLayout, false);
            LinearLayout detailView = (LinearLayout) view.findViewById(R.id.detailContainer);
            for (final TradeItem item : tradeDetail.getTradeList()) {
                // Each row reuses list_item_trade. Its icon, action color and label follow the
                // parent detail's tradeType, not the item's: "1" gives purchase and any other
                // value gives redeem.
                View v = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailView, false);
                ((TextView) v.findViewById(R.id.productName)).setText(item.getProductName());
                ((TextView) v.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                ((TextView) v.findViewById(R.id.tradeStatus)).setText(item.getTradeStatus());
                ((TextView) v.findViewById(R.id.tradeAmount)).setText(item.getTradeAmount());
                // The status color is prefixed with '#' and parsed. A null, empty or malformed
                // value throws, is logged, and leaves the layout's default text color.
                try {
                    ((TextView) v.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + item.getStatusColor()));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                ((ImageView) v.findViewById(R.id.tradeTypeImage)).setBackgroundResource("1".equalsIgnoreCase(tradeDetail.getTradeType()) ? R.drawable.ic_purchase : R.drawable.ic_redeem);
                ((TextView) v.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor("1".equalsIgnoreCase(tradeDetail.getTradeType()) ? R.color.app_orange_red : R.color.app_blue));
                ((TextView) v.findViewById(R.id.tradeAction)).setText("1".equalsIgnoreCase(tradeDetail.getTradeType()) ? R.string.trade_purchase : R.string.trade_redeem);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens this screen again for that sub-trade. The URI
                        // carries no productType, so the new screen uses the trade endpoint and
                        // the non-redeem fields.
                        ModuleLauncher.getInstance().launch(TradeDetailActivity.this,
                                "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId() + "&fundCode=" + item.getFundCode());
                    }
                });
                detailView.addView(v);
            }
            contentLayout.addView(view);
        }
    }

    private boolean isSpecialTradeType(String tradeType) {
        // Types "3" to "7" count as special; "1", "2" and any other value, including null, do not.
        // addProgressView collapses special types to a single step.
        return "5".equalsIgnoreCase(tradeType) || "3".equalsIgnoreCase(tradeType) || "7".equalsIgnoreCase(tradeType) || "6".equalsIgnoreCase(tradeType) || "4".equalsIgnoreCase(tradeType);
    }


    private void addTradeHeader(TradeDetail tradeDetail) {
        // Header row: name, time, status and amount come from the redeem getters when isRedeem is
        // set, otherwise from the plain getters.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_trade, contentLayout, false);
        ((TextView) view.findViewById(R.id.productName)).setText(isRedeem ? tradeDetail.getRedeemTradeName() : tradeDetail.getTradeName());
        ((TextView) view.findViewById(R.id.tradeTime)).setText(isRedeem ? tradeDetail.getRedeemTradeTime() : tradeDetail.getTradeTime());
        ((TextView) view.findViewById(R.id.tradeStatus)).setText(isRedeem ? tradeDetail.getRedeemTradeStatus() : tradeDetail.getTradeStatus());
        ((TextView) view.findViewById(R.id.tradeAmount)).setText(isRedeem ? tradeDetail.getRedeemTradeAmount() : tradeDetail.getTradeAmount());
        try {
            ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + (isRedeem ? tradeDetail.getRedeemStatusColor() : tradeDetail.getStatusColor())));
        } catch (Exception e) {
            Logger.error("tradeList", "color is invalid");
        }

        // tradeType values "1" to "7" each pick an icon, an action color and a label. Any other
        // string matches no case and keeps the layout defaults.
        switch (tradeDetail.getTradeType()) {
            case "1":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
                break;
            case "2":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_redeem);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
                break;
            case "3":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_bonus);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_bonus);
                break;
            case "4":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_others);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_grey));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_others);
                break;
            case "5":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_trade_add);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.fore_add);
                break;
            case "6":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_trade_minus);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.fore_minus);
                break;
            case "7":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_event);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_event);
                break;
        }
        contentLayout.addView(view);
    }

    private void addProgressView(TradeDetail tradeDetail) {
        // Step one's description uses the redeem time when isRedeem is set; steps two and three
        // always use time2 and time3.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_trade_progress, contentLayout, false);
        ((TextView) view.findViewById(R.id.stepOneDesc)).setText(isRedeem ? tradeDetail.getRedeemTime1() : tradeDetail.getTime1());
        ((TextView) view.findViewById(R.id.stepTwoDesc)).setText(tradeDetail.getTime2());
        ((TextView) view.findViewById(R.id.stepThreeDesc)).setText(tradeDetail.getTime3());
        // stepOneTitle keeps its layout text unless the response supplies a non-empty title.
        if(StringUtils.isNotEmpty(tradeDetail.getStepOneTitle())) {
            ((TextView) view.findViewById(R.id.stepOneTitle)).setText(tradeDetail.getStepOneTitle());
        }

        // For tradeType "2", the step two and three titles switch to redeem wording.
        if ("2".equalsIgnoreCase(tradeDetail.getTradeType())) {
            ((TextView) view.findViewById(R.id.stepTwoTitle)).setText(R.string.redeem_amount_confirmed);
            ((TextView) view.findViewById(R.id.stepThreeTitle)).setText(R.string.redeem_amount_got);
        }

        // statuses 0 and 2 and the special trade types show only the first step
        if (tradeDetail.getDetailStatus() == 0 || tradeDetail.getDetailStatus() == 2|| isSpecialTradeType(tradeDetail.getTradeType())) {
            // This branch is checked first, so a special type wins over any status; for example,
            // tradeType "3" with status 4 still shows only step one. Steps two and three and both
            // connecting lines are hidden, and step one is marked completed.
            view.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
            view.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
            view.findViewById(R.id.stepThree).setVisibility(View.GONE);
            view.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
            view.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
            view.findViewById(R.id.stepTwo).setVisibility(View.GONE);
            view.findViewById(R.id.lineTwo).setVisibility(View.GONE);
            view.findViewById(R.id.lineOne).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
            // Status 0 replaces step one's time with statusDesc; status 2 keeps the time but
            // highlights the title.
            if (tradeDetail.getDetailStatus() == 0) {
                ((TextView) view.findViewById(R.id.stepOneDesc)).setText(tradeDetail.getStatusDesc());
            }
            if (tradeDetail.getDetailStatus() == 2) {
                ((TextView) view.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            }
        } else if (tradeDetail.getDetailStatus() == 1) {
            ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
            ((TextView) view.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) view.findViewById(R.id.stepOneTitle)).setTextSize(15);
            ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
        } else if (tradeDetail.getDetailStatus() == 3) {
            ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
            ((ImageView) view.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_ongoig);
            ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextSize(15);
            ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
        } else if (tradeDetail.getDetailStatus() == 4) {
            ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
            ((ImageView) view.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
            ((ImageView) view.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
            ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextSize(15);
        }
        // The branches above cover the remaining statuses. Status 1 marks step one ongoing; 3
        // marks step one done and step two ongoing; 4 marks steps one and two done and step three
        // ongoing. Each enlarges the current title to size 15, and statuses 1 and 3 grey out the
        // later titles. Any other status keeps the layout's default look.
        contentLayout.addView(view);
    }

    private void addSpecificInfo(TradeDetail tradeDetail) {
        // Shows confirmed amount, share, net value and fee as returned, unformatted. It is reached
        // only through the condition in showTradeDetail.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_trade_specific_info, contentLayout, false);
        ((TextView) view.findViewById(R.id.confirmedAmountValue)).setText(tradeDetail.getConfirmedAmount());
        ((TextView) view.findViewById(R.id.confirmedFeneValue)).setText(tradeDetail.getConfirmedShare());
        ((TextView) view.findViewById(R.id.confirmedNetValue)).setText(tradeDetail.getConfirmedNetValue());
        ((TextView) view.findViewById(R.id.confirmedFeeValue)).setText(tradeDetail.getConfirmedFee());

        contentLayout.addView(view);
    }

    private void loadTradeDetail() {

        // The field is reassigned on every call, and the dialog is shown before the request starts
        // so both callbacks can dismiss it.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        // The request map holds the URI values, then the user's id, session and token from
        // UserInfoProvider, then whatever RequestUtils.putCommonParams adds.
        Map<String, String> params = new HashMap<>();
        params.put("accountType", this.accountType);
        params.put("fundCode", this.fundCode);
        params.put("txId", this.txId);
        // Redeem orders also send the transaction id a second time under tradeId.
        if ("2".equalsIgnoreCase(productType)) {
            params.put("tradeId", this.txId);
        }
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());

        RequestUtils.putCommonParams(this, params);
        String uid = UserInfoProvider.getInstance().getUserId();
        String url;
        // productType "2" selects the redeem endpoint, "3" the portfolio endpoint, and any other
        // value, including null, the trade endpoint. In each case {$1} becomes the user id and
        // {$2} the txId, so the id travels both in the path and in the parameters.
        if ("2".equalsIgnoreCase(productType)) {
            url = ApiUrls.REDEEM_ORDER_DETAIL.replace("{$1}", uid).replace("{$2}", txId);
        } else if ("3".equalsIgnoreCase(productType)) {
            url = ApiUrls.PORTFOLIO_ORDER_DETAIL.replace("{$1}", uid).replace("{$2}", txId);
        } else {
            url = ApiUrls.TRADE_ORDER_DETAIL.replace("{$1}", uid).replace("{$2}", txId);
        }
        // The response arrives as a TradeDetail in onSuccess, or as a failure with an optional
        // HttpError in onFailure.
        HttpClient.httpGet(url, params, new HttpCallback<TradeDetail>() {

            @Override
            public void onSuccess(TradeDetail mDetail) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Rendering starts only after the dialog is closed; an empty or null detail leaves
                // the screen blank.
                showTradeDetail(mDetail);
            }

            @Override
            public void onFailure(Request request, Exception exception, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // With an HttpError the server's message is shown; error code 1006 also opens the
                // login route with isGoBack=true and the stored mobile number. Without an
                // HttpError, a generic retry-later message is shown.
                if (error != null) {
                    ToastUtil.showToast(TradeDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    if (error.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(TradeDetailActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showToast(TradeDetailActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void bindContentView() {
        // Only valid after the layout is set in onCreate; the cast assumes contentView is a
        // LinearLayout.
        contentLayout = (LinearLayout) findViewById(R.id.contentView);
    }
}
