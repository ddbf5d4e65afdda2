/*
 * Shows the result page after a fund or portfolio trade, built from the launching Uri's query
 * parameters and a RedeemOrderDetail passed as the "transactionResult" extra. onCreateBody reads
 * those values, logs a page-shown event and calls setupViews. setupViews stacks rows in
 * infoContainer: the main trade row, an optional three-step progress track, then groups of failed,
 * processing and successful funds. It may then load an advertisement and finally open the message
 * dialog. The mode string picks, through the small helper methods, which RedeemOrderDetail
 * getters, labels and icons are used. The two action buttons route to other screens by Uri and
 * usually finish the page; onCreate and the network calls go through CjjTraceAspect with join
 * points built in the static initializer.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.fund.ActivityInfo2;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.fund.ResponseStatus;
import cn.solleza.projectfoundation.fund.TradeItem;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.network.http.client.request.HttpRequest;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * Fields are filled once in onCreateBody and then read by every helper. mode starts at "-1" and
 * status at "1" only until the launching Uri overwrites them. A missing query parameter becomes
 * null, and every literal-first equals check below treats null as no match.
 */
public class FinanceTransactionSuccessActivity extends BaseActivity {

    private LoadingDialog loadingDialog;
    /**
     * Raw query-parameter strings; they are only compared against string literals, never parsed
     * into numbers.
     */
    private String accountType, fundType, mode = "-1", fundCode, fundName, monetaryFund;
    /**
     * "1" doubles as the trigger for loadAdvertisement, so the default also allows the ad request
     * when no Uri data is present.
     */
    private String status = "1";
    /**
     * Order detail taken from the intent extra. setupViews, addMainTradeItem, addProgressView and
     * showResultDialog read it without a null check, so the launching intent is expected to carry
     * it.
     */
    private RedeemOrderDetail transactionResult;
    /**
     * Rows are appended in a fixed order: main trade row, progress track, failed group, processing
     * group, successful group, and the advertisement last when its response arrives.
     */
    private LinearLayout infoContainer;
    /**
     * Set only by a successful ad response whose advertisement status is non-zero; onResume needs
     * it non-null before it can post the activity code request.
     */
    private ActivityInfo2 advertisement;
    /**
     * Raised when the user shares the advertisement. onResume clears it before requesting, so each
     * share leads to at most one request.
     */
    private boolean needsRefresh = false;
    /**
     * True for modes "4" and "5"; it switches the main row and progress track to the portfolio
     * getters of RedeemOrderDetail.
     */
    private boolean portfolioMode;
    /**
     * Taken from the Uri. The right button uses it to choose between the web and native redeem
     * pages, and mode "5" uses it to open the portfolio details page.
     */
    private String portfolioId;
    /**
     * Filled in setupViews. The ad-request dialog in requestActivityCode triggers leftButton
     * programmatically to reuse its navigation.
     */
    private TextView leftButton, rightButton;
    /**
     * Left action: it first logs an analytics event chosen by fundType and mode, then navigates
     * and in most cases finishes the page.
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 添加统计事件
            if ("1".equals(fundType) && !"2".equals(mode) && !"3".equals(mode)) {
                // For fund purchases, that is fundType "1" outside the redemption modes "2" and
                // "3". With fundType "1" in a redemption mode, no event is logged.
                ActivityHelper.trackEvent(FinanceTransactionSuccessActivity.this, "onFundPurchaseResultLeftClick");
            } else if ("0".equals(fundType)) {
                // fundType "0" splits into a redemption event or a portfolio-purchase event,
                // depending on mode.
                if ("2".equals(mode) || "3".equals(mode)) {
                    ActivityHelper.trackEvent(FinanceTransactionSuccessActivity.this, "onRedeemResultLeftClick");
                } else {
                    ActivityHelper.trackEvent(FinanceTransactionSuccessActivity.this, "onPortfolioPurchaseResultLeftClick");
                }
            }
            // Mode "4" with status "2" asks for confirmation first. The launch and finish happen
            // only inside the positive button, so the page stays open until that button is tapped.
            if ("4".equals(mode) && "2".equals(status)) {
                // 补款结果
                MessageDialog dialog = new MessageDialog(FinanceTransactionSuccessActivity.this);
                dialog.setAccentColor(getResources().getColor(R.color.app_dark_red));
                dialog.setTitleRes(R.string.tip).setMessageRes(R.string.complete_portfolio_tip).setMessageColor(getResources().getColor(R.color.app_grey));
                dialog.setAutoDismiss(true).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same asset route as the default branch below, only delayed
                        // until the dialog is acknowledged.
                        ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://myAssets?accountType=" + accountType + "&fundttType=" + fundType);
                        finish();
                    }
                });
                dialog.show();
            } else if ("5".equals(mode)) {
                // 从组合转出结果页点击按键直接跳转组合理财
                ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://wm?relativeUrl=/consultweb/portfolioDetailsV2?portfolioId=" + portfolioId);
                // Mode "5" always returns to the portfolio details page for portfolioId instead of
                // the asset list.
                finish();
            } else {
                // Default route to the asset list. For example, accountType "A" and fundType "1"
                // give "...myAssets?accountType=A&fundttType=1". A null value is concatenated as
                // the text "null".
                ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://myAssets?accountType=" + accountType + "&fundttType=" + fundType);
                finish();
            }
        }
    };
    /**
     * Right action. skipFinished stays false, and the page finishes, unless the invalid-fund
     * dialog has to stay on screen.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean skipFinished = false;
            // 添加统计事件
            if ("1".equals(fundType) && !"2".equals(mode) && !"3".equals(mode)) {
                ActivityHelper.trackEvent(FinanceTransactionSuccessActivity.this, "onFundPurchaseResultRightClick");
            } else if ("0".equals(fundType)) {
                if ("2".equals(mode) || "3".equals(mode)) {
                    ActivityHelper.trackEvent(FinanceTransactionSuccessActivity.this, "onRedeemResultRightClick");
                } else {
                    ActivityHelper.trackEvent(FinanceTransactionSuccessActivity.this, "onPortfolioPurchaseResultRightClick");
                }
            }
            // "Continue redeem" for modes "2" and "3". A non-empty portfolioId that does not end
            // in "default" (case-insensitive) opens the web redeem page; for example "P100" goes
            // to the web page, while "" or "xxDefault" goes to the native hold-transfer page with
            // fundName URL-encoded.
            if ("2".equals(mode) || "3".equals(mode)) {
                if (StringUtils.isNotEmpty(portfolioId) && !StringUtils.endsWithIgnoreCase(portfolioId, "default")) {
                    ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://wm?relativeUrl=" + Uri.encode("/consultweb/redeemFund") + "&portfolioId=" + RequestUtils.emptyIfNull(portfolioId));
                } else {
                    ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://pholdTran?accountType=" + accountType + "&fundttType=" + fundType + "&fundName="
                            + RequestUtils.encode(fundName) + "&fundCode=" + fundCode);
                }
            } else if ("4".equals(mode) && "2".equalsIgnoreCase(status)) {
                // 增加错误提示弹出窗
                if (transactionResult.getInvalidFundNames() == null || transactionResult.getInvalidFundNames().isEmpty()) {
                    // With no invalid funds, the user goes straight to portfolio payment with
                    // portfolioPurchaseType 2, using the portfolio id from the order detail rather
                    // than the Uri one.
                    ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://portfolioPay?accountType=" + accountType
                            + "&portfolioId=" + transactionResult.getPortfolioId() + "&portfolioPurchaseType=2");
                } else {
                    // The page must not finish here, because showResultDialog reads the same
                    // invalid-fund getter in mode "4" and shows its dialog on top of this page.
                    skipFinished = true;
                    showResultDialog();
                }
            }

            // In every other mode the right button only closes the page.
            if (!skipFinished) {
                finish();
            }
        }
    };

    /**
     * Returns the per-item hex colour without its leading '#'. Mode "5" uses the redeem colour and
     * every other mode uses the purchase colour.
     */
    private String statusColor(TradeItem item) {
        return "5".equalsIgnoreCase(mode) ? item.getRedeemStatusColor() : item.getPurchaseStatusColor();
    }

    /**
     * Mode "5" never shows the track. Mode "4" shows it only for status "1" or "3". Any other mode
     * always shows it. For example, mode "4" with status "2" gives false, and mode "2" with any
     * status gives true.
     */
    private boolean shouldShowProgress() {
        return !"5".equalsIgnoreCase(mode) && (!"4".equalsIgnoreCase(mode) || "1".equalsIgnoreCase(status) || "3".equalsIgnoreCase(status));
    }

    /**
     * Grey text appended after the message list in showResultDialog: complement tips in mode "4",
     * non-redeem tips otherwise.
     */
    private String getMessageSuffix() {
        return "4".equalsIgnoreCase(mode) ? transactionResult.getComplementFundTips() : transactionResult.getNonredeemTips();
    }

    /**
     * The list whose emptiness decides whether showResultDialog opens at all: invalid fund names
     * in mode "4", non-redeemable fund names otherwise.
     */
    private List<String> getMessageList() {
        return "4".equalsIgnoreCase(mode) ? transactionResult.getInvalidFundNames() : transactionResult.getNonredeemFundNames();
    }

    /**
     * Feeds the failed group in setupViews; mode "5" reads the redeem-side list and other modes
     * read the purchase-side list.
     */
    private List<TradeItem> getPortfolioTrades() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getFailedFunds() : transactionResult.getFailFundList();
    }

    /**
     * Feeds the successful group, split by mode "5" in the same way as the failed list.
     */
    private List<TradeItem> getSuccessTrades() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getSuccessFunds() : transactionResult.getSuccessFundList();
    }

    /**
     * Feeds the processing group, split by mode "5" in the same way.
     */
    private List<TradeItem> getProcessingTrades() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getProcessingFunds() : transactionResult.getProcessingFundList();
    }

    /**
     * This helper and the four below give redeem visuals for mode "5" and purchase visuals for all
     * other modes. Only the processing and successful groups use them; failed rows keep a fixed
     * look.
     */
    private int getTradeIconRes() {
        return "5".equalsIgnoreCase(mode) ? R.drawable.ic_redeem : R.drawable.ic_purchase;
    }

    private int getFailTitleRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.some_fund_redeem_fail : R.string.some_fund_purchased_fail;
    }

    private int getSuccessTitleRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.some_fund_redeem_success : R.string.some_fund_purchased_success;
    }

    private int getTradeColorRes() {
        return "5".equalsIgnoreCase(mode) ? R.color.app_blue : R.color.app_orange_red;
    }

    private int getTradeActionRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.trade_redeem : R.string.trade_purchase;
    }

    /**
     * Builds a join point for this execution, holding the saved state, and hands a closure over
     * the activity, the state and that join point to traceActivity. The page setup itself lives in
     * onCreateBody, so setup changes belong there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FinanceTransactionSuccessCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The steps run in a required order. super.onCreate comes first, and the layout must be set
     * before setupViews looks up views. The Uri fields and the extra must be read before
     * setupViews uses them. showResultDialog runs last so its dialog sits over the built page.
     */
    static final void onCreateBody(FinanceTransactionSuccessActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super directly, so it goes through the private bridge
        // defined below.
        activity.super$onCreate(savedInstanceState);
        // Sets the page layout, the common title bar and the trade-result title string.
        activity.setUpViewWithResId(R.layout.activity_finance_transaction_success, R.layout.title_common, R.string.trade_result);

        // With the title back arrow hidden and swipe-back disabled, the action buttons are the
        // page's own ways out.
        activity.setBackVisible(false);

        activity.swipeBackEnabled = false;
        // Without Uri data every field keeps its initial value: mode "-1", status "1",
        // portfolioMode false and the others null.
        if (activity.getIntent().getData() != null) {
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundType = activity.getIntent().getData().getQueryParameter("fundttType");
            // Mode drives nearly every later branch. The codes checked are "0", "2", "3", "4" and
            // "5", and any other value falls into the purchase defaults.
            activity.mode = activity.getIntent().getData().getQueryParameter("mode");
            // 是否是货币基金转出
            activity.monetaryFund = activity.getIntent().getData().getQueryParameter("monetaryFund");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
            activity.fundName = activity.getIntent().getData().getQueryParameter("fundName");
            // This overrides the "1" default. An absent parameter yields null, which then fails
            // every status comparison, including the ad check below.
            activity.status = activity.getIntent().getData().getQueryParameter("status");
            activity.portfolioId = activity.getIntent().getData().getQueryParameter("portfolioId");
            // Computed only here. For example, mode "5" gives true and mode "2" gives false.
            activity.portfolioMode = "4".equalsIgnoreCase(activity.mode) || "5".equalsIgnoreCase(activity.mode);
        }

        // A non-null extras bundle is enough to attempt the read; a missing key leaves
        // transactionResult null.
        if (activity.getIntent().getExtras() != null) {
            activity.transactionResult = (RedeemOrderDetail) activity.getIntent().getSerializableExtra("transactionResult");
        }

        // Non-redemption modes log a page event by fundType, and other fundType values log
        // nothing. Modes "2" and "3" always log the redemption event, whatever the fundType.
        if (!"2".equals(activity.mode) && !"3".equals(activity.mode)) {
            if ("1".equals(activity.fundType)) {
                // 添加统计事件-基金购买结果页面
                ActivityHelper.trackEvent(activity, "onFundPurchaseResultShown");
            } else if ("0".equals(activity.fundType)) {
                // 添加统计事件-组合购买结果页面
                ActivityHelper.trackEvent(activity, "onPortfolioPurchaseResultShown");
            }
        } else {
            // 添加统计事件-组合赎回和货币转出
            ActivityHelper.trackEvent(activity, "onRedeemResultShown");
        }
        activity.setupViews();

        // The ad request is attempted only for status "1", and loadAdvertisement further requires
        // mode "0".
        if ("1".equalsIgnoreCase(activity.status)) {
            activity.loadAdvertisement();
        }

        activity.showResultDialog();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens only when getMessageList is non-empty. The HTML text ends each message with a line
     * break, then adds the grey suffix and, after a blank line, the red wait-complement text. For
     * example, ["A","B"] with suffix "S" and no wait text gives "A<br/>B<br/><font
     * color="#545454">S</font>".
     */
    private void showResultDialog() {
        if (getMessageList() != null && !getMessageList().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            // Auto-dismiss is off, so each button below dismisses the dialog itself before doing
            // anything else.
            dialog.setAutoDismiss(false).setAccentColor(getResources().getColor(R.color.app_dark_red));
            dialog.setTitleRes(R.string.tip);

            String msg = "";
            for (String message : getMessageList()) {
                msg = msg + message + "<br/>";
            }

            if (StringUtils.isNotEmpty(getMessageSuffix())) {
                msg = msg + "<font color=\"" + "#545454" + "\">";
                msg = msg + getMessageSuffix();
                msg = msg + "</font>";
            }

            // Wait-complement text is separated from the rest by two line breaks and drawn in red.
            if (StringUtils.isNotEmpty(transactionResult.getWaitComplementFund())) {
                msg += "<br/><br/>";

                msg = msg + "<font color=\"" + "#df3a21" + "\">";
                msg += transactionResult.getWaitComplementFund();
                msg = msg + "</font>";
            }
            dialog.setMessage(Html.fromHtml(msg));

            // When wait-complement text exists, the dialog offers cancel plus a complete-portfolio
            // button; otherwise it offers a single acknowledge button.
            if (StringUtils.isNotEmpty(transactionResult.getWaitComplementFund())) {

                dialog.setNegativeButton(R.string.redeem_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.complete_portfolio, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses the same portfolio payment route as the right button in mode "4",
                        // and then closes this page.
                        ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://portfolioPay?accountType=" + accountType
                                + "&portfolioId=" + transactionResult.getPortfolioId()
                                + "&portfolioPurchaseType=2");
                        finish();
                    }
                });
            } else {
                dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();
        }
    }

    /**
     * Wires the buttons, adjusts them by mode and status, then fills infoContainer. It must run
     * after setContentView, which happens in setUpViewWithResId, and after transactionResult is
     * read.
     */
    private void setupViews() {

        leftButton = (TextView) findViewById(R.id.actionLeft);
        leftButton.setOnClickListener(leftClickListener);

        rightButton = (TextView) findViewById(R.id.actionRight);
        rightButton.setOnClickListener(rightClickListener);

        // Mode "4" with status "1", "3", "4" or "5" collapses to a single red left button. Status
        // "2" keeps both buttons and relabels the right one, and other statuses keep the layout
        // defaults.
        if ("4".equals(mode)) {
            if ("1".equals(status) || "3".equals(status) || "4".equals(status) || "5".equals(status)) {
                leftButton.setTextColor(getResources().getColorStateList(R.color.white_bg));
                leftButton.setBackgroundResource(R.color.app_red);
                rightButton.setVisibility(View.GONE);
            } else if ("2".equals(status)) {
                rightButton.setText(R.string.complete_portfolio);
            }
        } else if ("5".equals(mode)) {
            // 组合转出结果页面
            leftButton.setTextColor(getResources().getColorStateList(R.color.white_bg));
            // Mode "5" always uses the same single red left button layout.
            leftButton.setBackgroundResource(R.color.app_red);
            rightButton.setVisibility(View.GONE);
        }

        infoContainer = (LinearLayout) findViewById(R.id.transactionInfoLayout);

        // Redemption modes relabel the right button. This does not clash with the block above,
        // because modes "4" and "5" never reach it.
        if ("2".equals(mode) || "3".equals(mode)) {
            rightButton.setText(R.string.continue_redeem);
        }

        // The main row is always added first; the progress track follows only when
        // shouldShowProgress allows it.
        addMainTradeItem();
        if (shouldShowProgress()) {
            addProgressView();
        }

        // The failed group is added only for a non-empty list. Every "$" in the title becomes the
        // count, so with 3 items a title such as "$ failed" reads "3 failed".
        if (getPortfolioTrades() != null && !getPortfolioTrades().isEmpty()) {
            View portfolioView = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.layout_portfolio_buy_detail, infoContainer, false);
            String title = getString(getFailTitleRes()).replace("$", getPortfolioTrades().size() + "");
            ((TextView) portfolioView.findViewById(R.id.groupTitle)).setText(title);
            LinearLayout layout = (LinearLayout) portfolioView.findViewById(R.id.detailContainer);
            for (final TradeItem item : getPortfolioTrades()) {
                View view = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.list_item_trade, layout, false);
                ((TextView) view.findViewById(R.id.productName)).setText(item.getProductName());
                ((TextView) view.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                ((TextView) view.findViewById(R.id.tradeStatus)).setText(item.getStatusText());
                ((TextView) view.findViewById(R.id.tradeAmount)).setText(item.getAmount());
                // Server colours arrive without '#'. A bad or null value, which becomes "#null",
                // makes parseColor throw; the catch logs it and keeps the layout's colour.
                try {
                    ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + statusColor(item)));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                // Failed rows always get the fail icon and a grey fail label, whatever the mode.
                view.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_fund_fail);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.fail);
                // Each row opens that item's trade detail by accountType, txId and fundCode; item
                // is final so the listener can capture it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId() + "&fundCode=" + item.getFundCode());
                    }
                });
                layout.addView(view);
            }
            infoContainer.addView(portfolioView);
        }

        // Processing rows share the row layout but take their icon, colour and action text from
        // the mode helpers.
        if (getProcessingTrades() != null && !getProcessingTrades().isEmpty()) {
            View portfolioView = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.layout_portfolio_buy_detail, infoContainer, false);
            String title = getString(R.string.some_fund_processing).replace("$", getProcessingTrades().size() + "");
            ((TextView) portfolioView.findViewById(R.id.groupTitle)).setText(title);
            LinearLayout layout = (LinearLayout) portfolioView.findViewById(R.id.detailContainer);
            for (final TradeItem item : getProcessingTrades()) {
                View view = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.list_item_trade, layout, false);
                ((TextView) view.findViewById(R.id.productName)).setText(item.getProductName());
                ((TextView) view.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                ((TextView) view.findViewById(R.id.tradeStatus)).setText(item.getStatusText());
                ((TextView) view.findViewById(R.id.tradeAmount)).setText(item.getAmount());
                try {
                    ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + statusColor(item)));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                view.findViewById(R.id.tradeTypeImage).setBackgroundResource(getTradeIconRes());
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getTradeColorRes()));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(getTradeActionRes());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId() + "&fundCode=" + item.getFundCode());
                    }
                });
                layout.addView(view);
            }
            infoContainer.addView(portfolioView);
        }

        // Successful rows are built the same way as processing rows, with their own title string.
        if (getSuccessTrades() != null && !getSuccessTrades().isEmpty()) {
            View portfolioView = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.layout_portfolio_buy_detail, infoContainer, false);
            String title = getString(getSuccessTitleRes()).replace("$", getSuccessTrades().size() + "");
            ((TextView) portfolioView.findViewById(R.id.groupTitle)).setText(title);
            LinearLayout layout = (LinearLayout) portfolioView.findViewById(R.id.detailContainer);
            for (final TradeItem item : getSuccessTrades()) {
                View view = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.list_item_trade, layout, false);
                ((TextView) view.findViewById(R.id.productName)).setText(item.getProductName());
                ((TextView) view.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                ((TextView) view.findViewById(R.id.tradeStatus)).setText(item.getStatusText());
                ((TextView) view.findViewById(R.id.tradeAmount)).setText(item.getAmount());
                try {
                    ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + statusColor(item)));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                view.findViewById(R.id.tradeTypeImage).setBackgroundResource(getTradeIconRes());
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getTradeColorRes()));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(getTradeActionRes());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId() + "&fundCode=" + item.getFundCode());
                    }
                });
                layout.addView(view);
            }
            infoContainer.addView(portfolioView);
        }

        // In mode "0" a callbackStatus of 1 shows the server message in a dialog that cannot be
        // cancelled. This runs inside setupViews, so it opens before showResultDialog opens its
        // own dialog.
        if ("0".equalsIgnoreCase(mode) && transactionResult.getCallbackStatus() == 1) {
            //处理出错
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setCancelable(false);
            dialog.setAccentColor(getResources().getColor(R.color.app_dark_red));
            dialog.setMessage(transactionResult.getRespMsg()).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the top row. portfolioMode picks the portfolio name, status and status colour, while
     * other modes use the fund ones. The time slot shows card info. The amount shows the total in
     * portfolio modes, getVol in modes "2" and "3", and getAmount otherwise.
     */
    private void addMainTradeItem() {
        View view = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.list_item_trade, infoContainer, false);
        ((TextView) view.findViewById(R.id.productName)).setText(portfolioMode ? transactionResult.getPortfolioName() : transactionResult.getFundName());
        ((TextView) view.findViewById(R.id.tradeTime)).setText(transactionResult.getCardInfo());
        ((TextView) view.findViewById(R.id.tradeStatus)).setText(portfolioMode ? transactionResult.getStatus() : transactionResult.getTxStatus());
        if (portfolioMode) {
            ((TextView) view.findViewById(R.id.tradeAmount)).setText(transactionResult.getTotalAmount());
        } else if ("3".equalsIgnoreCase(mode) || "2".equalsIgnoreCase(mode)) {
            ((TextView) view.findViewById(R.id.tradeAmount)).setText(transactionResult.getVol());
        } else {
            ((TextView) view.findViewById(R.id.tradeAmount)).setText(transactionResult.getAmount());
        }

        try {
            ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + (portfolioMode ? transactionResult.getStatusColor() : transactionResult.getTxStatusColor())));
        } catch (Exception e) {
            Logger.error("tradeList", "color is invalid");
        }

        // Modes "2", "3" and "5" get the blue redeem look; every other mode, including "4", gets
        // the orange-red purchase look.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode) || "5".equalsIgnoreCase(mode)) {
            view.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_redeem);
            ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
            ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
        } else {
            view.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_purchase);
            ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
        }

        infoContainer.addView(view);
    }

    /**
     * Fills a three-step track with step descriptions from the order detail. In portfolio mode it
     * is reached only for mode "4" with status "1" or "3", because shouldShowProgress excludes
     * mode "5".
     */
    private void addProgressView() {
        View view = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.layout_trade_progress, infoContainer, false);
        ((TextView) view.findViewById(R.id.stepOneDesc)).setText(portfolioMode ? transactionResult.getApplyDate() : transactionResult.getApplyTime());
        ((TextView) view.findViewById(R.id.stepTwoDesc)).setText(transactionResult.getConfirmDate());
        ((TextView) view.findViewById(R.id.stepThreeDesc)).setText(transactionResult.getProfitDate());

        // A non-empty progress description replaces the layout's default step-one title.
        if (StringUtils.isNotEmpty(transactionResult.getProgressDesc())) {
            ((TextView) view.findViewById(R.id.stepOneTitle)).setText(transactionResult.getProgressDesc());
        }

        // Redemption modes rename steps two and three; step one keeps its title unless
        // progressDesc replaced it.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode)) {
            ((TextView) view.findViewById(R.id.stepTwoTitle)).setText(R.string.redeem_amount_confirmed);
            ((TextView) view.findViewById(R.id.stepThreeTitle)).setText(R.string.redeem_amount_got);
        }

        // txProgress 0 or 2 collapses the track to one completed step, and only 0 swaps its
        // description for resultDesc. 1, 3 and 4 mark step one, two or three as ongoing, with
        // earlier steps completed. Any other value leaves the layout's default icons.
        if (portfolioMode) {
            if (transactionResult.getTxProgress() == 0 || transactionResult.getTxProgress() == 2) {
                view.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
                view.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
                view.findViewById(R.id.stepThree).setVisibility(View.GONE);
                view.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
                view.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
                view.findViewById(R.id.stepTwo).setVisibility(View.GONE);
                view.findViewById(R.id.lineTwo).setVisibility(View.GONE);
                view.findViewById(R.id.lineOne).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                if (transactionResult.getTxProgress() == 0) {
                    ((TextView) view.findViewById(R.id.stepOneDesc)).setText(transactionResult.getResultDesc());
                }
            } else if (transactionResult.getTxProgress() == 1) {
                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) view.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.stepOneTitle)).setTextSize(15);

                ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getTxProgress() == 3) {
                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) view.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextSize(15);

                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getTxProgress() == 4) {
                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) view.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) view.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextSize(15);
            }
        } else {
            // Outside portfolio mode, mode "3" shows step three ongoing; every other mode shows
            // step one ongoing.
            if ("3".equalsIgnoreCase(mode)) {
                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) view.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) view.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextSize(15);
            } else {
                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) view.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.stepOneTitle)).setTextSize(15);

                ((TextView) view.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) view.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            }

            // Status "2" overrides the icons set above: the track collapses to one completed step
            // whose title becomes resultDesc, replacing any progressDesc title.
            if ("2".equalsIgnoreCase(status)) {
                view.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
                view.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
                view.findViewById(R.id.stepThree).setVisibility(View.GONE);
                view.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
                view.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
                view.findViewById(R.id.stepTwo).setVisibility(View.GONE);
                view.findViewById(R.id.lineTwo).setVisibility(View.GONE);
                view.findViewById(R.id.lineOne).setVisibility(View.GONE);

                ((ImageView) view.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((TextView) view.findViewById(R.id.stepOneTitle)).setText(transactionResult.getResultDesc());
            }
        }

        infoContainer.addView(view);
    }

    /**
     * Runs the post-share request when returning to the page. The flag is cleared first so a later
     * resume does not repeat the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.needsRefresh && advertisement != null) {
            needsRefresh = false;
            requestActivityCode(advertisement);
        }
    }

    /**
     * Reuses a loading dialog that is already showing instead of stacking a second one. It then
     * posts JSON holding activityCode, uid and token to financeUrl plus the share info's request
     * path, passed through buildUrl.
     */
    private void requestActivityCode(ActivityInfo2 item) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, R.string.loading, false);
            loadingDialog.show();
        }

        Map<String, String> map = new HashMap<>();
        map.put("activityCode", item.getActivityCode());
        map.put("uid", UserInfoProvider.getInstance().getUserId());
        map.put("token", UserInfoProvider.getInstance().getUserToken());

        String url = RequestUtils.buildUrl(this, ApiEndpoints.getInstance().financeUrl + item.getShareInfo().getRequestPath());
        String json = new JSONObject(map).toString();

        // Both outcomes dismiss the loading dialog. Only response status 1 shows a message; any
        // other status ends silently.
        HttpCallback callback = new HttpCallback<ResponseStatus>() {
            @Override
            public void onSuccess(ResponseStatus response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.getStatus() == 1) {
                    final MessageDialog dialog = new MessageDialog(FinanceTransactionSuccessActivity.this);
                    dialog.setCancelable(false);
                    dialog.setAccentColor(getResources().getColor(R.color.app_dark_red));
                    dialog.setMessage(response.getRespMsg()).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Reuses the left button's handler, so acknowledging the message logs
                            // the same event, navigates the same way and usually finishes the
                            // page.
                            leftButton.performClick();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The server's error message is shown when present; otherwise a generic
                // retry-later text is shown.
                if (error != null) {
                    ToastUtil.showToast(FinanceTransactionSuccessActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(FinanceTransactionSuccessActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };

        // The post goes through traceNetworkCall with a closure over url, json and callback;
        // httpPost below is the direct client call.
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, json, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new FinanceTransactionSuccessStringCall(new Object[]{this, url, json, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * The activity and join point parameters are not used; only url, json and callback reach
     * HttpClient.
     */
    static final HttpRequest httpPost(FinanceTransactionSuccessActivity activity, String url, String json, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, json, callback);
    }

    /**
     * Requests an advertisement only in mode "0", as a GET with token, uid and the common request
     * parameters.
     */
    private void loadAdvertisement() {
        if ("0".equalsIgnoreCase(mode)) {
            final Map<String, String> map = new HashMap<>();
            map.put("token", UserInfoProvider.getInstance().getUserToken());
            map.put("uid", UserInfoProvider.getInstance().getUserId());
            RequestUtils.putCommonParams(this, map);

            String url = ApiUrls.advertisementUrl;
            HttpCallback<ActivityInfo2> callback = new HttpCallback<ActivityInfo2>() {
                @Override
                public void onSuccess(final ActivityInfo2 item) {
                    // An advertisement status of 0, or a null response, means no ad is shown and
                    // advertisement stays unset.
                    if (item != null && item.getAdvertisementStatus() != 0) {
                        advertisement = item;
                        final View adView = LayoutInflater.from(FinanceTransactionSuccessActivity.this).inflate(R.layout.layout_experiment_advertisement, infoContainer, false);
                        CjjImageView adImage = (CjjImageView) adView.findViewById(R.id.advertiseImage);
                        if (StringUtils.isNotEmpty(item.getAdvertisementPic())) {
                            adImage.loadWithCallback(item.getAdvertisementPic(), new Callback() {
                                @Override
                                public void onSuccess() {
                                    // With status 1 the share text becomes visible only after the
                                    // image has loaded, so it never appears next to an image that
                                    // failed to load.
                                    if (item.getAdvertisementStatus() == 1) {
                                        adView.findViewById(R.id.shareText).setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }

                        View shareView = adView.findViewById(R.id.shareText);
                        // Status 1 makes the share text start the share flow. Any other non-zero
                        // status hides the share text and, if a link exists, opens the link with
                        // the activity code appended.
                        if (item.getAdvertisementStatus() == 1) {
                            shareView.setOnClickListener(new ShareClickListener(item));
                        } else {
                            shareView.setVisibility(View.GONE);
                            if (StringUtils.isNotEmpty(item.getActivityLink())) {
                                adImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ModuleLauncher.getInstance().launch(FinanceTransactionSuccessActivity.this, "dmlife://wm?relativeUrl=" + item.getActivityLink() + item.getActivityCode());
                                    }
                                });
                            }
                        }

                        // Appended to the end of infoContainer when the response arrives, so it
                        // follows every row that setupViews added.
                        infoContainer.addView(adView);
                    }
                }

                // A failed ad request is ignored; the page simply shows no advertisement.
                @Override
                public void onFailure(Request request, Exception e, HttpError error) {
                }
            };

            JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{url, map, callback});
            CjjTraceAspect.aspectOf().traceNetworkCall(new FinanceTransactionSuccessMapCall(new Object[]{this, url, map, callback, joinPoint}).linkClosureAndJoinPoint(4096));
        }
    }

    /**
     * Like httpPost, this ignores the activity and join point and forwards url, params and
     * callback to HttpClient.
     */
    static final HttpRequest httpGet(FinanceTransactionSuccessActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Builds share content from the ad's share info. The share URL gets uid, only when it is
     * non-empty, and cjjId appended. Any exception while building or sharing ends the click
     * without feedback.
     */
    private class ShareClickListener implements View.OnClickListener {
        private ActivityInfo2 info;

        public ShareClickListener(ActivityInfo2 entryInfo) {
            info = entryInfo;
        }

        @Override
        public void onClick(View v) {
            try {
                ShareContent content = new ShareContent();
                content.imageUrl = info.getShareInfo().getImageUrl();
                content.title = info.getShareInfo().getTitle();

                final Map<String, String> map = new HashMap<>();
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    map.put("uid", UserInfoProvider.getInstance().getUserId());
                }

                String cid = DeviceIdProvider.getDeviceId(FinanceTransactionSuccessActivity.this);
                // A null or empty device id is sent as an empty cjjId, so the key is always
                // present in the share URL.
                cid = StringUtils.isEmpty(cid) ? "" : cid;
                map.put("cjjId", cid);

                content.url = RequestUtils.appendParams(info.getShareInfo().getUrl(), map);
                content.text = info.getShareInfo().getText();

                // Setting needsRefresh in the callback below is what lets onResume post the
                // activity code request once the user comes back.
                ShareManager.share2(FinanceTransactionSuccessActivity.this, true, content, new cn.sharesdk.a.f() {
                    @Override
                    public void a(Platform platform, Platform.ShareParams shareParams) {
                        // 分享后回到页面时再请求活动结果
                        needsRefresh = true;
                    }
                }, info.getHiddenSharePlatForms());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static parts for the three join points, filled once by the static initializer before any
     * instance uses them.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart httpPostJoinPoint;
    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        // Each static part records a join-point kind ("method-execution" or "method-call") and a
        // method signature for the aspect to read.
        Factory factory = new Factory("FinanceTransactionSuccessActivity.java", FinanceTransactionSuccessActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FinanceTransactionSuccessActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 196);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 598);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 655);
    }
}
