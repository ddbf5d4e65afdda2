/*
 * Shows one loan order's detail and starts its repayment. onCreate only builds an AspectJ
 * JoinPoint and hands a DebitDetailBundleCall closure to CjjTraceAspect.traceActivity; the page
 * setup itself is in onCreateAdvised. loadOrderDetail reads orderId from the intent URI and
 * requests OrderStagePlans. bindOrderDetail then fills the header, shows sections by order status
 * and rebuilds the debit-card and repayment-stage adapters. Those adapters report the user's
 * choices through EventBus events, which set the selected card and the total; the repay click
 * bundles them for the confirmation route, while Banner, Event and Result events re-request the
 * order.
 */
package com.beldevel.ui.debit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.customview.AutoExpandedListView;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.RoundProgressBar;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Result;
import cn.solleza.projectfoundation.data.BaseParams;
import cn.solleza.projectfoundation.data.BindParams;
import cn.solleza.projectfoundation.loan.DebitCardRequest;
import cn.solleza.projectfoundation.loan.OrderStagePlans;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;

import com.beldevel.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.beldevel.status.LoanStatus;
import com.beldevel.ui.debit.adapter.DebitCardListAdapter;
import com.beldevel.ui.debit.adapter.RepaymentListAdapter;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 借记卡订单详情页
 */
public class DebitDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView loanStatusText;
    private TextView debitOrderIdText;
    private TextView loanDebitAmountText;
    private TextView loanDebitTimeText;

    private CjjImageView selectedCreditBankLogoImage;
    private TextView selectedCreditBankNameText;
    private ImageView repayDebitCardsExpandIcon;

    private TextView autoRepayDebitCardText;
    private CjjImageView selectedRepayDebitBankLogoImage;
    private TextView selectedRepayDebitBankNameText;
    private AutoExpandedListView repayCardsListView;
    private TextView addDebitCreditCardText;
    private AutoExpandedListView repayStageList;
    private TextView totalRepayAmountText;

    private TextView repayButton;
    private TextView lendCreditCardLabel;

    private TextView failedText;


    /**
     * Order id from the intent URI's orderId query parameter; it is also passed on to the
     * repayment confirmation.
     */
    private String orderId;
    /**
     * The last bound response; it stays null until the first successful request, and the repay
     * click reads its bank logo URL.
     */
    private OrderStagePlans orderDetail;
    /**
     * The card chosen in the card list, set only by DebitCardChangedEvent; while it is null the
     * repay click stops before launching the confirmation.
     */
    private DebitCardRequest selectedDebitCard;
    /**
     * Repaid stages followed by unpaid stages, cleared and refilled on every bind; the repayment
     * adapter is given this same list.
     */
    private List<BaseParams> stages = new ArrayList<>();
    /**
     * After each bind this refers to the response's own card list instead of a copy; the repay
     * click tests it for null as well as for empty.
     */
    private List<DebitCardRequest> debitCards = new ArrayList<>();
    private RepaymentListAdapter repayStageAdapter;
    private DebitCardListAdapter debitCardAdapter;

    private RelativeLayout repayCardsListLayout;
    private RelativeLayout loanFailedReasonLayout;
    private RelativeLayout chooseRepayLayout;
    private LinearLayout repayCommitLayout;
    private RelativeLayout loanDebitCardsLayout;
    private TextView loanStatusProgressText;
    private TextView expiredRepayLabel;
    private TextView expiredRepayText;
    private RoundProgressBar loanStatusProgress;

    /**
     * Static description of the onCreate execution join point, built once in the static block and
     * reused for each onCreate JoinPoint.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("DebitDetailActivity.java", DebitDetailActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.DebitDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 96);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // The closure's state is this activity, the Bundle and the JoinPoint, in that order;
        // onCreate itself never calls super.onCreate.
        CjjTraceAspect.aspectOf().traceActivity(new DebitDetailBundleCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateAdvised reach BaseActivity.onCreate, which a static method cannot
     * call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The real onCreate body. Views are bound before the order request starts, because
     * bindOrderDetail and the callbacks write into those fields.
     */
    static final void onCreateAdvised(final DebitDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentLayout(R.layout.activity_debit_detail, R.layout.title_common_action_text, R.string.debit_detail_title);
        activity.initViews();

        // pageLoader comes from BaseActivity; while it shows, a failed order request puts its
        // error on the page loader instead of a dialog.
        activity.pageLoader.showLoading();
        activity.loadOrderDetail();

        EventBus.getDefault().register(activity);
    }

    /**
     * Binds every view, styles the progress ring and hides all status-dependent sections until
     * bindOrderDetail picks them. It also makes this activity the click listener for the add-card
     * text, the repay button and the card bar.
     */
    private void initViews() {

        repayCardsListLayout = (RelativeLayout) findViewById(R.id.repay_cards_list_layout);
        loanFailedReasonLayout = (RelativeLayout) findViewById(R.id.loan_failed_reason_layout);
        chooseRepayLayout = (RelativeLayout) findViewById(R.id.choose_repay_layout);
        repayCommitLayout = (LinearLayout) findViewById(R.id.repay_commit_layout);
        loanDebitCardsLayout = (RelativeLayout) findViewById(R.id.loan_debit_cards_layout);
        loanStatusProgressText = (TextView) findViewById(R.id.loan_status_progress_text);
        expiredRepayLabel = (TextView) findViewById(R.id.expired_repay_label);
        expiredRepayText = (TextView) findViewById(R.id.expired_repay_text);
        loanStatusProgress = (RoundProgressBar) findViewById(R.id.loan_status_progress);

        loanStatusText = (TextView) findViewById(R.id.loan_status_text);
        debitOrderIdText = (TextView) findViewById(R.id.debit_order_id_text);
        loanDebitAmountText = (TextView) findViewById(R.id.loan_debit_amount_text);
        loanDebitTimeText = (TextView) findViewById(R.id.loan_debit_time_text);

        selectedCreditBankLogoImage = (CjjImageView) findViewById(R.id.selected_credit_bank_logo_image);
        selectedCreditBankNameText = (TextView) findViewById(R.id.selected_credit_bank_name_text);
        repayDebitCardsExpandIcon = (ImageView) findViewById(R.id.repay_debit_cards_expand_icon);

        autoRepayDebitCardText = (TextView) findViewById(R.id.auto_repay_debit_card_text);
        selectedRepayDebitBankLogoImage = (CjjImageView) findViewById(R.id.selected_repay_debit_bank_logo_image);
        selectedRepayDebitBankNameText = (TextView) findViewById(R.id.selected_repay_debit_bank_name_text);
        repayCardsListView = (AutoExpandedListView) findViewById(R.id.repay_cards_list_view);
        addDebitCreditCardText = (TextView) findViewById(R.id.add_debit_credit_card);
        repayStageList = (AutoExpandedListView) findViewById(R.id.repay_stage_list);

        totalRepayAmountText = (TextView) findViewById(R.id.total_repay_amount_text);
        repayButton = (TextView) findViewById(R.id.repay_button);

        failedText = (TextView) findViewById(R.id.failed_text);

        lendCreditCardLabel = (TextView) findViewById(R.id.lend_credit_card_label);



        loanStatusProgress.setRoundWidth(ScreenUtils.dpToPx(this, 4));
        loanStatusProgress.setCricleColor(getResources().getColor(R.color.light_blue));
        loanStatusProgress.setCricleProgressColor(getResources().getColor(R.color.c4_end));
        // Any text inside the ring is transparent; for lending and overdue orders the count
        // appears in loanStatusProgressText instead.
        loanStatusProgress.setTextColor(Color.TRANSPARENT);


        loanDebitCardsLayout.setVisibility(View.GONE);
        repayCardsListLayout.setVisibility(View.GONE);
        loanFailedReasonLayout.setVisibility(View.GONE);
        chooseRepayLayout.setVisibility(View.GONE);
        repayCommitLayout.setVisibility(View.GONE);


        addDebitCreditCardText.setOnClickListener(this);
        repayButton.setOnClickListener(this);
        loanDebitCardsLayout.setOnClickListener(this);

    }

    /**
     * Also the entry for reload and for event-triggered refreshes, so each call sends a new
     * request. With no URI or an empty orderId the activity finishes without any request.
     */
    private void loadOrderDetail() {

        if (getIntent().getData() == null || TextUtils.isEmpty(getIntent().getData().getQueryParameter("orderId"))) {
            finish();
            return;
        }
        orderId = getIntent().getData().getQueryParameter("orderId");


        new OrderStagePlans(orderId)
                .buildParams(this)
                .requestResource(this, new HttpCallback<OrderStagePlans>() {
                    @Override
                    public void onSuccess(OrderStagePlans result) {
                        // A null result binds nothing and leaves the page unchanged.
                        if (result == null) {
                            return;
                        }
                        hideLoadingDialog();
                        bindOrderDetail(result);
                    }

                    @Override
                    public void onError(Request request, Exception e, HttpError error) {
                        // Errors that arrive after the activity is finishing or destroyed are
                        // dropped so the views are not touched.
                        if (DebitDetailActivity.this.isFinishing() || DebitDetailActivity.this.isDestroyed()) {
                            return;
                        }

                        // While the page loader is showing, the error replaces it. Otherwise the
                        // loading dialog is closed and the error is shown through ApiErrorHelper.
                        if (DebitDetailActivity.this.pageLoader.isShowing()) {
                            DebitDetailActivity.this.pageLoader.showError(error);
                        } else {
                            hideLoadingDialog();
                            ApiErrorHelper.showError(DebitDetailActivity.this, error);
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Each request opens the loading dialog; a non-null success or the
                        // non-page-loader error path closes it.
                        DebitDetailActivity.this.showLoadingDialog();
                    }
                });
    }

    /**
     * Runs on every successful load, so each step overwrites the page state, and each list is
     * replaced or refilled rather than appended.
     */
    private void bindOrderDetail(OrderStagePlans result) {
        orderDetail = result;
        String orderStatus = orderDetail.getOrderStatus();
        // Status checks here ignore case. Overdue (EXCEED) orders show the overdue day count
        // through a format string; every other status shows the server's status description.
        if (StringUtils.equalsIgnoreCase(orderStatus, LoanStatus.EXCEED.toString())) {
            loanStatusText.setText(getString(R.string.expire_status_desp, result.getExceedDay()));
        } else {
            loanStatusText.setText(result.getStatusDesp());
        }
        debitOrderIdText.setText(getString(R.string.debit_order_id, result.getOrderNo()));
        loanDebitAmountText.setText(getString(R.string.yen_amount, result.getLendPrinciple()));

        loanDebitTimeText.setText(result.getLendDate());
        // The ring's max is the stage total and its progress the repaid count; with 3 of 12 stages
        // repaid, the ring is a quarter full.
        loanStatusProgress.setMax(result.getStageTotal());
        loanStatusProgress.setProgress(result.getRepaidList().size());

        lendCreditCardLabel.setText(result.getLoanCardString());

        // The overdue row is hidden when the amount is empty or exactly "0"; a value such as
        // "0.00" does not match and is shown.
        if (TextUtils.isEmpty(result.getExceedTotal()) || StringUtils.equalsIgnoreCase("0", result.getExceedTotal())){
            expiredRepayLabel.setVisibility(View.GONE);
            expiredRepayText.setVisibility(View.GONE);
        }else {
            expiredRepayLabel.setVisibility(View.VISIBLE);
            expiredRepayText.setVisibility(View.VISIBLE);
            expiredRepayText.setText(getString(R.string.yen_amount, result.getExceedTotal()));
        }

        if (!TextUtils.isEmpty(result.getLoanCreditCardBankPicUrl())) {
            selectedCreditBankLogoImage.loadUrl(result.getLoanCreditCardBankPicUrl());
        }
        // The label reads bank name and then short card number in parentheses; the repay click
        // later copies this text into the bundle.
        selectedCreditBankNameText.setText(String.format("%s (%s)", result.getLoanCreditCardBankName(), result.getLoanCreditCardShortCardNo()));


        // Only lending and overdue orders show the repaid/total text, for example "3 / 12".
        if (StringUtils.equalsIgnoreCase(orderStatus,LoanStatus.LENDING.toString()) || StringUtils.equalsIgnoreCase(orderStatus,LoanStatus.EXCEED.toString())) {

            String numStr = String .valueOf(orderDetail.getRepaidList().size());
            SpannableStringBuilder text = new SpannableStringBuilder(numStr+ " / " + orderDetail.getStageTotal());

            ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.a2));

            // The span covers only the repaid digits; for "3 / 12", numStr is "3", so characters 0
            // to 1 take colour a2.
            text.setSpan(graySpan, 0, numStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            loanStatusProgressText.setVisibility(View.VISIBLE);
            loanStatusProgressText.setText(text);
        }else {
            loanStatusProgressText.setVisibility(View.GONE);
        }

        // Visibility by status: LENDING and EXCEED show the card bar, choose-repay and commit
        // sections. LOANING and AUDITING show none of them; LOAN_FAIL and LOAN_DENIED show only
        // the failure reason; PAY_OFF shows only chooseRepayLayout. Any other status keeps the
        // visibility left by initViews or the previous bind.
        if (StringUtils.equalsIgnoreCase(orderStatus, LoanStatus.LENDING.toString())) {

            loanDebitCardsLayout.setVisibility(View.VISIBLE);
            loanFailedReasonLayout.setVisibility(View.GONE);
            chooseRepayLayout.setVisibility(View.VISIBLE);
            repayCommitLayout.setVisibility(View.VISIBLE);

        } else if (StringUtils.equalsIgnoreCase(orderStatus, LoanStatus.EXCEED.toString())) {
            loanDebitCardsLayout.setVisibility(View.VISIBLE);
            loanFailedReasonLayout.setVisibility(View.GONE);
            chooseRepayLayout.setVisibility(View.VISIBLE);
            repayCommitLayout.setVisibility(View.VISIBLE);
        }else if (StringUtils.equalsIgnoreCase(orderStatus, LoanStatus.LOANING.toString())) {
            loanDebitCardsLayout.setVisibility(View.GONE);
            loanFailedReasonLayout.setVisibility(View.GONE);
            chooseRepayLayout.setVisibility(View.GONE);
            repayCommitLayout.setVisibility(View.GONE);
        } else if (StringUtils.equalsIgnoreCase(orderStatus, LoanStatus.AUDITING.toString())) {
            loanDebitCardsLayout.setVisibility(View.GONE);
            loanFailedReasonLayout.setVisibility(View.GONE);
            chooseRepayLayout.setVisibility(View.GONE);
            repayCommitLayout.setVisibility(View.GONE);
        } else if (StringUtils.equalsIgnoreCase(orderStatus,LoanStatus.LOAN_FAIL.toString())){
            loanDebitCardsLayout.setVisibility(View.GONE);
            loanFailedReasonLayout.setVisibility(View.VISIBLE);
            chooseRepayLayout.setVisibility(View.GONE);
            repayCommitLayout.setVisibility(View.GONE);
        } else if (StringUtils.equalsIgnoreCase(orderStatus,LoanStatus.LOAN_DENIED.toString())){
            loanDebitCardsLayout.setVisibility(View.GONE);
            loanFailedReasonLayout.setVisibility(View.VISIBLE);
            chooseRepayLayout.setVisibility(View.GONE);
            repayCommitLayout.setVisibility(View.GONE);
        } else if (StringUtils.equalsIgnoreCase(orderStatus,LoanStatus.PAY_OFF.toString())){
            loanDebitCardsLayout.setVisibility(View.GONE);
            loanFailedReasonLayout.setVisibility(View.GONE);
            chooseRepayLayout.setVisibility(View.VISIBLE);
            repayCommitLayout.setVisibility(View.GONE);
        }

        // The field now refers to the response's list; if that list is null, the repay click's
        // null check sends the user to card binding.
        debitCards.clear();

        debitCards = orderDetail.getDebitCards();


        // Repaid stages come first, then unpaid ones, as one list for the stage adapter.
        stages.clear();
        stages.addAll(result.getRepaidList());
        stages.addAll(result.getNotRepayList());


        debitCardAdapter = new DebitCardListAdapter(this, debitCards);
        repayCardsListView.setAdapter(debitCardAdapter);

        //设置默认选中的借记卡
        debitCardAdapter.selectDefaultCard();

        // 借记卡列表可见性跟随借记卡栏，并通过负的顶部内边距默认收起
        repayCardsListLayout.setVisibility(loanDebitCardsLayout.getVisibility());
        // onClick chooses the SlideAnimation mode by testing whether paddingTop is 0, so the
        // negative padding set here decides what the first tap on the card bar does.
        repayCardsListLayout.measure(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        repayCardsListLayout.setPadding(0, -repayCardsListLayout.getMeasuredHeight(), 0, 0);

        //还款分期列表的view创建
        repayStageAdapter = new RepaymentListAdapter(this, stages);
        // The adapter shares the stages list; the total is recomputed from its selection on each
        // RepaymentChangedEvent.
        repayStageList.setAdapter(repayStageAdapter);


        //计划还款金额默认是0
        totalRepayAmountText.setText(getString(R.string.debit_repay_total, NumberFormatUtil.formatGrouped(0, 2)));


        // An empty new reason leaves failedText with whatever text it already had.
        if (!TextUtils.isEmpty(orderDetail.getFailedReason())){
            failedText.setText(orderDetail.getFailedReason());
        }
    }


    /**
     * BaseActivity's reload hook, here just a repeat of the order request.
     */
    @Override
    protected void reload() {
        loadOrderDetail();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_debit_credit_card) {
            ModuleLauncher.getInstance().launch(this, "huanbei://bindDebitCard");
        } else if (v.getId() == R.id.loan_debit_cards_layout) {
            repayCardsListLayout.setVisibility(View.VISIBLE);
            // Taps during a running slide are ignored. With paddingTop 0, mode 1 is started and
            // the expand icon enabled; with any other padding, mode 0 is started and the icon
            // disabled.
            if (repayCardsListLayout.getAnimation() == null || repayCardsListLayout.getAnimation().hasEnded()) {
                if (repayCardsListLayout.getPaddingTop() == 0) {
                    Animation translation = new SlideAnimation(repayCardsListLayout, 1);
                    translation.setDuration(200);
                    repayCardsListLayout.startAnimation(translation);
                    repayDebitCardsExpandIcon.setEnabled(true);
                } else {
                    Animation translation = new SlideAnimation(repayCardsListLayout, 0);
                    translation.setDuration(200);
                    repayCardsListLayout.startAnimation(translation);
                    repayDebitCardsExpandIcon.setEnabled(false);
                }
            }
        } else if (v.getId() == R.id.repay_button) {
            // Repay needs at least one selected stage and a selected card. With no selected card,
            // it opens card binding when the order has no cards; otherwise it asks the user to
            // choose one.
            if (isStageSelected()) {
                if (selectedDebitCard == null) {
                    if (debitCards == null || debitCards.isEmpty()) {
                        ModuleLauncher.getInstance().launch(this, "huanbei://bindDebitCard");
                    } else {
                        ApiErrorHelper.showDialog(this, getString(R.string.choose_bank_cards));
                    }
                    return;
                }
                Bundle bundle = new Bundle();
                // The repay-to text is taken from the on-screen credit-card label rather than
                // rebuilt from orderDetail.
                bundle.putString("INTENT_EXTRA_REPAYTO_CARD_INFO", selectedCreditBankNameText.getText().toString());
                bundle.putString("INTENT_EXTRA_REPAYTO_CARD_LOGO", orderDetail.getLoanCreditCardBankPicUrl());
                // The amount is the adapter's selected total, formatted with two decimals as the
                // total label shows it.
                bundle.putString("INTENT_EXTRA_REPAY_AMOUNT", NumberFormatUtil.formatGrouped(repayStageAdapter == null ? 0 : repayStageAdapter.getTotalAmount(), 2));
                bundle.putString("INTENT_EXTRA_DEBIT_CARD_ID", selectedDebitCard.getCardId());
                bundle.putString("INTENT_EXTRA_ORDER_ID", orderId);
                ArrayList<String> tempStageIds = new ArrayList<>();

                // The stage ids are collected in the adapter's selection order.
                for (BindParams stage : repayStageAdapter.getSelectedItems()) {
                    tempStageIds.add(stage.getStageId());
                }
                bundle.putStringArrayList("INTENT_EXTRA_STAGE_IDS", tempStageIds);
                ModuleLauncher.getInstance().launchWithExtras(DebitDetailActivity.this, "huanbei://repaymentConfirm", bundle);
            }


        }
    }

    /**
     * Reads repayStageAdapter without a null check, so it needs bindOrderDetail to have run at
     * least once.
     */
    private boolean isStageSelected() {


        if (repayStageAdapter.getSelectedItems().isEmpty()) {
            ApiErrorHelper.showDialog(this, getString(R.string.stage_choose_empty_error));
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration made in onCreateAdvised.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Banner and Result events refresh over the current content, so a failure shows as a dialog.
     */
    public void onEvent(Banner event) {
        loadOrderDetail();
    }

    /**
     * Shows the page loader before refreshing, so a failed refresh after this event shows its
     * error on the page loader.
     */
    public void onEvent(Event event) {
        pageLoader.showLoading();
        loadOrderDetail();
    }

    public void onEvent(Result event) {
        loadOrderDetail();
    }

    /**
     * Reads the card the adapter now marks as selected. The repay-card bar shows its logo when a
     * URL exists, its bank name and card info, and the auto-repay label only for the default card.
     */
    public void onEvent(DebitCardListAdapter.DebitCardChangedEvent e) {
        selectedDebitCard = debitCardAdapter.getSelectedCard();
        if (!TextUtils.isEmpty(selectedDebitCard.getBankPicUrl())) {
            selectedRepayDebitBankLogoImage.loadUrl(selectedDebitCard.getBankPicUrl());
        }
        selectedRepayDebitBankNameText.setText(String.format("%s %s", selectedDebitCard.getBankName(), selectedDebitCard.getCardInfo()));
        autoRepayDebitCardText.setVisibility(selectedDebitCard.isDefault() ? View.VISIBLE : View.GONE);
    }

    public void onEvent(RepaymentListAdapter.RepaymentChangedEvent e) {
        // Before the first bind there is no adapter, and the total shows as 0.
        float totalAmount = repayStageAdapter == null ? 0 : repayStageAdapter.getTotalAmount();
        totalRepayAmountText.setText(getString(R.string.debit_repay_total, NumberFormatUtil.formatGrouped(totalAmount, 2)));
    }
}
