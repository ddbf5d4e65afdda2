/*
 * Shows the result screen after a fund or portfolio purchase or redemption, using a
 * RedeemOrderDetail passed as the "transactionResult" intent extra and a mode, fund type,
 * portfolio id and account type read from the intent's URI query. onCreate hands its work to a
 * trace aspect, and initializeActivity then reads the inputs, calls setupViews, and finally calls
 * showResultDialog. setupViews appends rows to one container in a fixed order: a summary row,
 * optionally a progress tracker, then failed, processing and success groups. The mode field picks
 * which RedeemOrderDetail getters, icons and labels every helper uses. The two bottom buttons
 * either finish the screen or launch another module link first.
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

import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.fund.TradeItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 申购（赎回）结果 (含组合)
 */

public class FinanceTransactionFailActivity extends BaseActivity {
    /**
     * Filled from the "transactionResult" extra and then read with no null check by setupViews,
     * addTradeSummary, addProgressSteps and showResultDialog, so the intent has to carry it.
     */
    private RedeemOrderDetail transactionResult;

    /**
     * Container that rows are appended to in call order: summary, progress steps, then the failed,
     * processing and success groups.
     */
    private LinearLayout infoLayout;

    /**
     * rightAction is always bound to primaryClickListener; leftAction is made visible and bound to
     * closeClickListener only in mode 4.
     */
    private TextView rightAction, leftAction;
    /**
     * Keeps "-1" only when the intent has no data URI; otherwise a missing "mode" parameter turns
     * it into null. Comparisons call equals on the literal, so a null mode matches no branch
     * instead of throwing.
     */
    private String mode = "-1"; //2、3 : 赎回；4 购买组合  5 组合赎回
    /**
     * Read from the query parameter spelled "fundttType" and only compared against "1" and "0".
     */
    private String fundType;
    /**
     * Used in the portfolioPay and portfolio links; the primary button only navigates when it is
     * non-empty and does not end in "default", ignoring case.
     */
    private String portfolioId;
    /**
     * Only concatenated into the portfolioPay link, where a null value becomes the text "null".
     */
    private String accountType;
    /**
     * True for mode "4" or "5"; it stays false when the intent has no data URI.
     */
    private boolean isPortfolioMode;
    /**
     * Builds a join point from the static part and passes a closure holding this activity, the
     * bundle and the join point to the trace aspect's traceActivity; the screen setup itself is in
     * initializeActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FinanceTransactionFailCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so every field and method is reached through the activity parameter instead of this.
     */
    static final void initializeActivity(FinanceTransactionFailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super, so this bridge runs BaseActivity.onCreate first,
        // before any layout or view work.
        activity.super$onCreate(savedInstanceState);
        // Must run before setupViews, which looks up actionRight, actionLeft and
        // transactionInfoLayout in this layout.
        activity.setUpViewWithResId(R.layout.activity_finance_transaction_fail, R.layout.title_common, R.string.trade_result);
        activity.setBackVisible(false);
        activity.swipeBackEnabled = false;
        // getSerializableExtra is cast to RedeemOrderDetail, so a different type stored under this
        // key throws ClassCastException here.
        if (activity.getIntent().getExtras() != null) {
            activity.transactionResult = (RedeemOrderDetail) activity.getIntent().getSerializableExtra("transactionResult");
        }
        // getQueryParameter returns null for a missing key, so each of these fields can end up
        // null.
        if (activity.getIntent().getData() != null) {
          activity.mode = activity.getIntent().getData().getQueryParameter("mode");//2、3 : 赎回；4 组合购买 5 组合赎回
          activity.fundType = activity.getIntent().getData().getQueryParameter("fundttType");
          activity.portfolioId = activity.getIntent().getData().getQueryParameter("portfolioId");
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            // Example: mode=5 gives true, mode=2 gives false, and a null mode gives false because
            // the literal is the receiver.
            activity.isPortfolioMode = "4".equalsIgnoreCase(activity.mode) || "5".equalsIgnoreCase(activity.mode);
        }
        // All three branches make the same call; modes 2 and 3 always register, and any other mode
        // registers only if fundType is "1" or "0". Example: mode=4 with no fundType skips the
        // call.
        if ("2".equals(activity.mode) || "3".equals(activity.mode)) {
            ActivityHelper.onActivityCreated(activity);
        } else if ("1".equals(activity.fundType)) {
            ActivityHelper.onActivityCreated(activity);
        } else if ("0".equals(activity.fundType)) {
            ActivityHelper.onActivityCreated(activity);
        }
        // Views are filled before the dialog is shown, so the dialog opens over a populated
        // screen; both steps read transactionResult.
        activity.setupViews();

        activity.showResultDialog();
    }

    /**
     * Lets the static initializeActivity reach the superclass onCreate, which it cannot call
     * directly.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Built once in the static initializer and shared by every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("FinanceTransactionFailActivity.java", FinanceTransactionFailActivity.class);
        // Records onCreate's name, declaring class, Bundle parameter and void return for the trace
        // aspect.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FinanceTransactionFailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 48);
    }

    //status color
    private String resolveStatusColor(TradeItem item) {
        // Returns a hex value without "#", which callers prepend. Example: "E64340" becomes
        // "#E64340"; a null value becomes "#null", which Color.parseColor rejects, and the callers
        // catch that.
        return "5".equalsIgnoreCase(mode) ? item.getRedeemStatusColor() : item.getStatusColor();
    }

    /**
     * Binds the buttons and then builds every row of infoLayout; the portfolio groups are only
     * built for modes 4 and 5.
     */
    private void setupViews() {
        rightAction = (TextView) findViewById(R.id.actionRight);
        leftAction = (TextView) findViewById(R.id.actionLeft);
        // Mode 4 alone gets a second close button, and the primary button's text changes to the
        // complete-portfolio label.
        if ("4".equalsIgnoreCase(mode)) {
            leftAction.setVisibility(View.VISIBLE);
            leftAction.setOnClickListener(closeClickListener);
            rightAction.setText(R.string.complete_portfolio);
        }
        // Bound in every mode; what a click does is decided later inside the listener from mode
        // and portfolioId.
        rightAction.setOnClickListener(primaryClickListener);

        infoLayout = (LinearLayout) findViewById(R.id.transactionInfoLayout);
        // Called first so the summary row sits at the top of infoLayout.
        addTradeSummary();

        //交易进度
        if (!"5".equalsIgnoreCase(mode)) {//组合赎回没有状态
            if (transactionResult.getFailFundList() == null || transactionResult.getFailFundList().isEmpty()) {
                if (transactionResult.getProcessingFundList() == null || transactionResult.getProcessingFundList().isEmpty()) {
                    addProgressSteps();
                }
            }
        }

        //组合购买/赎回详情
        try {
            // Case-sensitive equals here; for these digit strings it gives the same result as the
            // equalsIgnoreCase used elsewhere.
            if ("4".equals(mode) || "5".equals(mode)) {
                if (getFailedItems() != null && !getFailedItems().isEmpty()) {
                    View detailView = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, infoLayout, false);
                    // Every "$" in the resource string is replaced by the list size; for example,
                    // 3 failed items put "3" where the "$" was.
                    String failTitle = getString(getFailTextRes()).replace("$", getFailedItems().size() + "");
                    ((TextView) detailView.findViewById(R.id.groupTitle)).setText(failTitle);

                    LinearLayout detailContainer = ((LinearLayout) detailView.findViewById(R.id.detailContainer));
                    for (final TradeItem item : getFailedItems()) {
                        // Inflated with attachToRoot false so the row is filled first and then
                        // added explicitly below.
                        View tradeItemView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailContainer, false);
                        ((TextView) tradeItemView.findViewById(R.id.productName)).setText(item.getFundName());
                        ((TextView) tradeItemView.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                        ((TextView) tradeItemView.findViewById(R.id.tradeStatus)).setText(item.getStatus());
                        ((TextView) tradeItemView.findViewById(R.id.tradeAmount)).setText(item.getAmount());
                        // An invalid or null color only skips the status coloring; the row is
                        // still built and added.
                        try {
                            ((TextView) tradeItemView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + resolveStatusColor(item)));
                        } catch (Exception e) {
                            Logger.debug("tradeList", "color is invalid");
                        }
                        // Failed rows always get the fail icon and a grey fail label in both
                        // modes, unlike processing and success rows, which use the mode-based
                        // getters.
                        tradeItemView.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_fund_fail);
                        ((TextView) tradeItemView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_light_grey));
                        ((TextView) tradeItemView.findViewById(R.id.tradeAction)).setText(R.string.fail);

                        // The final loop variable is captured, so each row opens the trade detail
                        // link for its own account type, txId and fund code, joined without URI
                        // encoding.
                        tradeItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this,
                                        "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId()
                                        + "&fundCode=" + item.getFundCode());
                            }
                        });

                        detailContainer.addView(tradeItemView);
                    }
                    // The whole group is added only after all its rows are in detailContainer.
                    infoLayout.addView(detailView);
                }

                if (getProcessingItems() != null && !getProcessingItems().isEmpty()) {
                    View detailViewU = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, infoLayout, false);
                    // Same "$" count replacement, using the processing label for both modes.
                    String failTitle = getString(R.string.some_fund_processing).replace("$", getProcessingItems().size() + "");
                    ((TextView) detailViewU.findViewById(R.id.groupTitle)).setText(failTitle);

                    LinearLayout detailContainerU = ((LinearLayout) detailViewU.findViewById(R.id.detailContainer));
                    for (final TradeItem item : getProcessingItems()) {
                        View tradeItemView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailContainerU, false);
                        ((TextView) tradeItemView.findViewById(R.id.productName)).setText(item.getFundName());
                        ((TextView) tradeItemView.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                        ((TextView) tradeItemView.findViewById(R.id.tradeStatus)).setText(item.getStatus());
                        ((TextView) tradeItemView.findViewById(R.id.tradeAmount)).setText(item.getAmount());
                        try {
                            ((TextView) tradeItemView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + resolveStatusColor(item)));
                        } catch (Exception e) {
                            Logger.debug("tradeList", "color is invalid");
                        }
                        // The mode getters give a redeem icon and blue label in mode 5, and a
                        // purchase icon and orange-red label otherwise.
                        tradeItemView.findViewById(R.id.tradeTypeImage).setBackgroundResource(getTypeIconRes());
                        ((TextView) tradeItemView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getActionColorRes()));
                        ((TextView) tradeItemView.findViewById(R.id.tradeAction)).setText(getActionTextRes());

                        tradeItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this,
                                        "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId()
                                        + "&fundCode=" + item.getFundCode());
                            }
                        });

                        detailContainerU.addView(tradeItemView);
                    }
                    infoLayout.addView(detailViewU);
                }

                if (getSuccessItems() != null && !getSuccessItems().isEmpty()) {
                    View successView = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, infoLayout, false);
                    // The success label also comes from a mode getter and gets the same "$" count
                    // replacement.
                    String successTitle = getString((getSuccessTextRes())).replace("$", getSuccessItems().size() + "");
                    ((TextView) successView.findViewById(R.id.groupTitle)).setText(successTitle);

                    LinearLayout detailContainerS = ((LinearLayout) successView.findViewById(R.id.detailContainer));
                    // Rows are built the same way as processing rows; only the list and title
                    // differ.
                    for (final TradeItem item : getSuccessItems()) {
                        View tradeItemView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailContainerS, false);
                        ((TextView) tradeItemView.findViewById(R.id.productName)).setText(item.getFundName());
                        ((TextView) tradeItemView.findViewById(R.id.tradeTime)).setText(item.getTradeTime());
                        ((TextView) tradeItemView.findViewById(R.id.tradeStatus)).setText(item.getStatus());
                        ((TextView) tradeItemView.findViewById(R.id.tradeAmount)).setText(item.getAmount());

                        try {
                            ((TextView) tradeItemView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + resolveStatusColor(item)));
                        } catch (Exception e) {
                            Logger.debug("tradeList", "color is invalid");
                        }
                        tradeItemView.findViewById(R.id.tradeTypeImage).setBackgroundResource(getTypeIconRes());
                        ((TextView) tradeItemView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getActionColorRes()));
                        ((TextView) tradeItemView.findViewById(R.id.tradeAction)).setText(getActionTextRes());

                        tradeItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this,
                                        "dmlife://tradeDetail?accountType=" + item.getAccountType() + "&txId=" + item.getTxId()
                                        + "&fundCode=" + item.getFundCode());
                            }
                        });

                        detailContainerS.addView(tradeItemView);
                    }

                    // The success group is appended last, below the failed and processing groups.
                    infoLayout.addView(successView);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses the list_item_trade row layout to show one summary line for the whole order;
     * portfolio modes read portfolio-level getters and other modes read single-fund getters.
     */
    private void addTradeSummary() {
        View statusView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, infoLayout, false);
        ((TextView) statusView.findViewById(R.id.productName)).setText(isPortfolioMode ? transactionResult.getPortfolioName() : transactionResult.getFundName());
        ((TextView) statusView.findViewById(R.id.tradeTime)).setText(transactionResult.getCardInfo());
        ((TextView) statusView.findViewById(R.id.tradeStatus)).setText(isPortfolioMode ? transactionResult.getStatus() : transactionResult.getTxStatus());
        // Portfolio modes show the total amount. A single fund in mode 2 or 3 shows getVol, and
        // any other mode shows getAmount; for example, mode=3 shows getVol.
        if (isPortfolioMode) {
            ((TextView) statusView.findViewById(R.id.tradeAmount)).setText(transactionResult.getTotalAmount());
        } else {
            if (!"3".equalsIgnoreCase(mode) && !"2".equalsIgnoreCase(mode)) {
                ((TextView) statusView.findViewById(R.id.tradeAmount)).setText(transactionResult.getAmount());
            } else {
                ((TextView) statusView.findViewById(R.id.tradeAmount)).setText(transactionResult.getVol());
            }
        }

        // A bad or missing color leaves the default text color and only logs.
        try {
            ((TextView) statusView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + (isPortfolioMode ? transactionResult.getStatusColor() : transactionResult.getTxStatusColor())));
        } catch (Exception e) {
            Logger.debug("tradeList", "color is invalid");
        }

        // Modes 2, 3 and 5 get redeem styling; every other value, including 4, "-1" and null, gets
        // purchase styling.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode) || "5".equalsIgnoreCase(mode)) {
            ((ImageView) statusView.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_redeem);
            ((TextView) statusView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
            ((TextView) statusView.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
        } else {
            ((ImageView) statusView.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
            ((TextView) statusView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) statusView.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
        }

        infoLayout.addView(statusView);
    }

    /**
     * Fills a three-step tracker and then collapses or highlights steps depending on the portfolio
     * flag and getTxProgress.
     */
    private void addProgressSteps() {
        View tradeProgress = LayoutInflater.from(this).inflate(R.layout.layout_trade_progress, infoLayout, false);
        ((TextView) tradeProgress.findViewById(R.id.stepOneDesc)).setText(isPortfolioMode ? transactionResult.getApplyDate() : transactionResult.getApplyTime());
        ((TextView) tradeProgress.findViewById(R.id.stepTwoDesc)).setText(transactionResult.getConfirmDate());
        ((TextView) tradeProgress.findViewById(R.id.stepThreeDesc)).setText(transactionResult.getProfitDate());
        // The server's progress text wins; an empty or null one falls back to the trade_fail
        // label.
        if (StringUtils.isNotEmpty(transactionResult.getProgressDesc())) {
            ((TextView) tradeProgress.findViewById(R.id.stepOneTitle)).setText(transactionResult.getProgressDesc());
        } else {
            ((TextView) tradeProgress.findViewById(R.id.stepOneTitle)).setText(R.string.trade_fail);
        }
        // Only single-fund redemptions relabel steps two and three; other modes keep the layout's
        // labels.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode)) {
            ((TextView) tradeProgress.findViewById(R.id.stepTwoTitle)).setText(R.string.redeem_amount_confirmed);
            ((TextView) tradeProgress.findViewById(R.id.stepThreeTitle)).setText(R.string.redeem_amount_got);
        }

        // setupViews never calls this in mode 5, so this branch runs only for mode 4.
        if (isPortfolioMode) {
            // Progress 0 or 2 hides steps two and three and both connector lines, leaving one
            // completed step. Example: txProgress=2 gives one completed step that still shows the
            // apply date.
            if (transactionResult.getTxProgress() == 0 || transactionResult.getTxProgress() == 2) {
                tradeProgress.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
                tradeProgress.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
                tradeProgress.findViewById(R.id.stepThree).setVisibility(View.GONE);

                tradeProgress.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
                tradeProgress.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
                tradeProgress.findViewById(R.id.stepTwo).setVisibility(View.GONE);
                tradeProgress.findViewById(R.id.lineTwo).setVisibility(View.GONE);
                tradeProgress.findViewById(R.id.lineOne).setVisibility(View.GONE);
                ((ImageView) tradeProgress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                // Only progress 0 replaces the apply date set above with getDividend.
                if (transactionResult.getTxProgress() == 0) {
                    ((TextView) tradeProgress.findViewById(R.id.stepOneDesc)).setText(transactionResult.getDividend());
                }
            } else if (transactionResult.getTxProgress() == 1) {
                ((ImageView) tradeProgress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) tradeProgress.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) tradeProgress.findViewById(R.id.stepOneTitle)).setTextSize(15);
                ((TextView) tradeProgress.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) tradeProgress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getTxProgress() == 3) {
                ((ImageView) tradeProgress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) tradeProgress.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) tradeProgress.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) tradeProgress.findViewById(R.id.stepTwoTitle)).setTextSize(15);
                ((TextView) tradeProgress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getTxProgress() == 4) {
                ((ImageView) tradeProgress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) tradeProgress.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) tradeProgress.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) tradeProgress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) tradeProgress.findViewById(R.id.stepThreeTitle)).setTextSize(15);
            }
        } else {
            ((TextView) tradeProgress.findViewById(R.id.stepOneDesc)).setText(transactionResult.getDividend());
            // Non-portfolio results always collapse to a single completed step, with the dividend
            // text replacing the apply time set earlier.
            tradeProgress.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
            tradeProgress.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
            tradeProgress.findViewById(R.id.stepThree).setVisibility(View.GONE);

            tradeProgress.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
            tradeProgress.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
            tradeProgress.findViewById(R.id.stepTwo).setVisibility(View.GONE);
            tradeProgress.findViewById(R.id.lineTwo).setVisibility(View.GONE);
            tradeProgress.findViewById(R.id.lineOne).setVisibility(View.GONE);
            ((ImageView) tradeProgress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
        }

        // Appended directly below the summary row and before any portfolio groups.
        infoLayout.addView(tradeProgress);
    }

    //-------------------------------------------
    // tip dialog
    //----------------------------------------

    private void showResultDialog() {
        // Shown only when there are tip lines: invalid fund names in mode 4, non-redeemable fund
        // names otherwise.
        if (getTipLines() != null && !getTipLines().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            // Not cancelable, so a button click is the only way to dismiss it.
            dialog.setCancelable(false);
            dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
            dialog.setTitle(R.string.tip);

            // Builds HTML where each line ends in "<br/>". Example: lines ["A","B"] and footer "F"
            // give "A<br/>B<br/><font color=\"#545454\">F</font>".
            String tipLine = "";
            for (String s : getTipLines()) {
                tipLine += s + "<br/>";
            }

            // Outside mode 4, getTipFooter returns getNonredeemTips, so the same text can show
            // both here in grey and below in red.
            if (StringUtils.isNotEmpty(getTipFooter())) {
                tipLine += "<font color=\"#545454\">";
                tipLine += getTipFooter();
                tipLine += "</font>";
            }

            // Two line breaks separate the non-redeem tips, which are shown in red.
            if (StringUtils.isNotEmpty(transactionResult.getNonredeemTips())) {
                tipLine += "<br/><br/>";
                tipLine += "<font color=\"#df3a21\">";
                tipLine += transactionResult.getNonredeemTips();
                tipLine += "</font>";
            }
            // Html.fromHtml turns the br and font tags into line breaks and colored spans.
            dialog.setMessage(Html.fromHtml(tipLine));

            // Having non-redeem tips decides the buttons: cancel plus complete-portfolio when
            // present, otherwise a single acknowledge button.
            if (StringUtils.isNotEmpty(transactionResult.getNonredeemTips())) {
                dialog.setNegativeButton(R.string.redeem_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      dialog.dismiss();
                    }
                });

                // Dismisses, posts an empty Payload on the default EventBus, opens portfolioPay
                // with the stored account type and portfolio id, and then closes this screen.
                dialog.setPositiveButton(R.string.complete_portfolio, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                        EventBus.getDefault().post(new Payload());
                        ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this,
                                "dmlife://portfolioPay?accountType=" + accountType + "&portfolioId=" + portfolioId);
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
     * Mode 4 reads invalid fund names; every other mode reads non-redeemable fund names.
     */
    private List<String> getTipLines() {
        return "4".equalsIgnoreCase(mode) ? transactionResult.getInvalidFundNames() : transactionResult.getNonredeemFundNames();
    }

    /**
     * Mode 4 reads the complement tips; every other mode reads the non-redeem tips.
     */
    private String getTipFooter() {
        return "4".equalsIgnoreCase(mode) ? transactionResult.getComplementFundTips() : transactionResult.getNonredeemTips();
    }

    /**
     * Mode 5 reads the redemption lists (getFailedFunds and the others); every other mode reads
     * the purchase-side lists. The next two getters follow the same split.
     */
    private List<TradeItem> getFailedItems() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getFailedFunds() : transactionResult.getFailFundList();
    }

    private List<TradeItem> getSuccessItems() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getSuccessFunds() : transactionResult.getSuccessFundList();
    }

    private List<TradeItem> getProcessingItems() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getProcessingFunds() : transactionResult.getProcessingFundList();
    }

    /**
     * The icon, title and action getters below all switch only on mode 5: redeem resources for 5,
     * purchase resources for everything else.
     */
    private int getTypeIconRes() {
        return "5".equalsIgnoreCase(mode) ? R.drawable.ic_redeem : R.drawable.ic_purchase;
    }

    private int getSuccessTextRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.some_fund_redeem_success : R.string.some_fund_purchased_success;
    }

    private int getFailTextRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.some_fund_redeem_fail : R.string.some_fund_purchased_fail;
    }

    private int getActionColorRes() {
        return "5".equalsIgnoreCase(mode) ? R.color.app_blue : R.color.app_orange_red;
    }

    private int getActionTextRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.trade_redeem : R.string.trade_purchase;
    }

    /**
     * Navigation happens only for a real portfolio id; for example, "p_default" or an empty id
     * skips straight to finish(). The screen closes on every click.
     */
    private View.OnClickListener primaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isNotEmpty(portfolioId) && !StringUtils.endsWithIgnoreCase(portfolioId, "default")) {
                // Single-fund redemptions post StringValue("1") and open the redeem web page;
                // Uri.encode turns the slashes in the relative path into "%2F".
                if ("2".equals(mode) || "3".equals(mode)) {
                    EventBus.getDefault().post(new StringValue("1"));
                    ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this, "dmlife://wm?relativeUrl=" + Uri.encode("/consultweb/redeemFund") + "&portfolioId=" + RequestUtils.emptyIfNull(portfolioId)
                    );
                } else {
                    // Every other mode posts an empty Payload first; mode 4 then opens
                    // portfolioPay, and the rest open the portfolio details page, whose relative
                    // URL is joined without encoding.
                    EventBus.getDefault().post(new Payload());
                    if ("4".equalsIgnoreCase(mode)) {
                        ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this,
                                "dmlife://portfolioPay?accountType=" + accountType + "&portfolioId=" + portfolioId);
                    } else {
                        ModuleLauncher.getInstance().launch(FinanceTransactionFailActivity.this,
                                "dmlife://wm?relativeUrl=/consultweb/portfolioDetailsV2?portfolioId=" + portfolioId);
                    }
                }
            }
            finish();
        }
    };

    /**
     * Bound only in mode 4; it closes the screen without posting any event or launching a link.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
