/*
 * Shows the trade records of a portfolio whose purchase is not complete, with an action button
 * that either shows a tip dialog or launches a payment route. onCreate collects the portfolio id
 * and name from the intent URI's query parameters and from a serialized PortfolioPage extra. If
 * the extra supplies trades, they are rendered at once; otherwise loadPortfolio fetches the page
 * over HTTP, and its success callback stores notCompletePortfolio, portfolioId and trades before
 * calling showTrades. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and either onEvent handler can finish it.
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
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.PortfolioPage;
import cn.solleza.projectfoundation.fund.TradeItem;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NotCompletePortfolioDetailActivity extends BaseActivity {

    /**
     * Filled from the intent extra or the network response. The click listener dereferences it,
     * and the listener is only attached after one of those sources has set it.
     */
    private PortfolioPage notCompletePortfolio ;
    private LinearLayout contentContainer;
    private List<TradeItem> trades;
    private String portfolioId;
    private LoadingDialog loadingDialog;
    private String portfolioName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getData()!=null) {
            // URI values take precedence over the extra. The name is only kept when it is
            // non-empty, so the extra's name can still fill it below.
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            String _portfolioName = getIntent().getData().getQueryParameter("portfolioName");
            if(StringUtils.isNotEmpty(_portfolioName)) {
                portfolioName = _portfolioName;
            }
        }
        if (getIntent().getExtras() != null) {
            notCompletePortfolio = (PortfolioPage) getIntent().getSerializableExtra("notCompletePortfolios");
        }
        if(notCompletePortfolio != null) {
            if(StringUtils.isEmpty(portfolioName)) {
                portfolioName = notCompletePortfolio.getPortfolioName();
            }
            // The extra's products are used only when the URI gave no id, so a URI id always
            // forces a fresh fetch even if an extra is present. A null product list from the extra
            // also leads to a fetch.
            if(StringUtils.isEmpty(portfolioId)) {
                trades = notCompletePortfolio.getProducts();
                portfolioId = notCompletePortfolio.getPortfolioId();
            }
        }
        // The title may be null here if neither the URI nor the extra supplied a name.
        setUpView(R.layout.activity_not_complete_portfolio_detail, R.layout.title_common, portfolioName);
        if(trades == null) {
            loadPortfolio();
        } else {
            showTrades();
        }
        EventBus.getDefault().register(this);
    }

    private void showTrades() {
        contentContainer = (LinearLayout) findViewById(R.id.contentContanier);
        // The button becomes visible even for an empty list, but it only gets its listener when
        // there is at least one trade.
        findViewById(R.id.actionButton).setVisibility(View.VISIBLE);
        if(trades!=null && !trades.isEmpty()) {
            for(TradeItem record:trades) {
                LayoutInflater inflater = LayoutInflater.from(NotCompletePortfolioDetailActivity.this);
                View view = inflater.inflate(R.layout.list_item_trade, contentContainer, false);
                ((TextView) view.findViewById(R.id.productName)).setText(record.getProductName());
                ((TextView) view.findViewById(R.id.tradeTime)).setText(record.getTradeTime());
                ((TextView) view.findViewById(R.id.tradeStatus)).setText(record.getTradeStatus());
                ((TextView) view.findViewById(R.id.tradeAmount)).setText(record.getTradeAmount());
                // The server sends hex digits without the '#'. For example, "FF0000" becomes
                // "#FF0000". A malformed or null value makes parseColor throw, so the row keeps
                // its default status colour and a warning is logged.
                try {
                    ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#"+record.getStatusColor()));
                } catch (Exception e) {
                    Logger.warn("tradeList", "color is invalid");
                }
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
                contentContainer.addView(view);
            }
            findViewById(R.id.actionButton).setOnClickListener(actionClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps a showing dialog from outliving the destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loadPortfolio() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // uid and token are sent only when non-empty, so a signed-out user's request carries
        // neither.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            params.put("token", UserInfoProvider.getInstance().getUserToken());
        }
        // This can be null if neither the URI nor the extra gave an id.
        params.put("portfolioId", portfolioId);
        RequestUtils.putCommonParams(this, params);
        String detailPortfolioUrl = ApiUrls.notCompletedPortfoliosUrl;
        HttpClient.httpGetJson(detailPortfolioUrl, params, new HttpCallback<PortfolioPage>() {

            @Override
            public void onSuccess(PortfolioPage response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null response dismisses the dialog but leaves the list empty and the button
                // hidden.
                if (response != null) {
                    notCompletePortfolio = response;
                    portfolioId = response.getPortfolioId();
                    trades = response.getProducts();
                    showTrades();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A server-supplied error message is preferred; without one, a generic retry-later
                // text is shown.
                if (error != null) {
                    ToastUtil.showToast(NotCompletePortfolioDetailActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(NotCompletePortfolioDetailActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Non-empty complement tips block the purchase: the dialog is shown and the method
            // returns without launching anything.
            if(StringUtils.isNotEmpty(notCompletePortfolio.getComplementTips())){
                final MessageDialog dialog = new MessageDialog(NotCompletePortfolioDetailActivity.this);
                dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
                dialog.setMessageColor(getResources().getColor(R.color.app_grey));
                dialog.setTitle(R.string.tip).setMessage(notCompletePortfolio.getComplementTips()).setButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("dmlife://portfolioPay");
            builder.append("?accountType=");
            builder.append(notCompletePortfolio.getAccountType());
            builder.append("&");
            builder.append("portfolioId=");
            builder.append(portfolioId);
            builder.append("&");
            builder.append("portfolioPurchaseType=2");
            ModuleLauncher.getInstance().launch(NotCompletePortfolioDetailActivity.this, builder.toString());
        }
    };

    /**
     * Any posted Payload closes this screen, whatever its content.
     */
    public void onEvent(Payload event) {
        this.finish();
    }

    /**
     * Only a NameValue whose name equals "1", ignoring case, closes the screen; other names are
     * ignored.
     */
    public void onEvent(NameValue nameValue) {
        if ("1".equalsIgnoreCase(nameValue.name)) {
            this.finish();
        }
    }
}
