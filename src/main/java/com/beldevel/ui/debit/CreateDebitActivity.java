/*
 * Drives a loan-plan screen where the user enters an amount, picks 3, 6 or 12 instalments, a
 * coupon and a credit card, then submits to a confirm page opened through a deep link.
 * loadDebitInfo fetches a LendSpreadsheetRequest and caches its per-stage rates, coupons and
 * cards, and showDebitInfo builds the adapters and prefills the amount with the available limit.
 * From then on, amount edits go through onAmountChanged, which applies the configured stage limits
 * and calls selectPeriod, and refreshRepayAmounts recomputes the monthly and saving figures from
 * the shared fields borrowAmount, period, currentFeeRate and currentDiscountRate. EventBus
 * callbacks reload data or refresh labels when adapters or other screens post events.
 */
package com.beldevel.ui.debit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.customview.AutoExpandedListView;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Version;
import cn.solleza.projectfoundation.loan.LendSpreadsheetRequest;
import cn.solleza.projectfoundation.userloan.TongDunRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.beldevel.ui.debit.adapter.CreditCardSelectAdapter;
import com.beldevel.ui.debit.adapter.VoucherAdapter;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * 创建还款方案页面：选择优惠券、贷款金额、期数
 */

public class CreateDebitActivity extends BaseActivity implements View.OnClickListener {

    private TextView amountMaskText;
    private CjjEditTextWithKeyboard amountInput;
    private RadioGroup periodsGroup;
    private RadioButton period3Button;
    private RadioButton period6Button;
    private RadioButton period12Button;
    private RelativeLayout orderReviewLayout;
    private ImageView nextIcon;
    private TextView repayPerMonthText;
    private TextView totalSaveText;
    private AutoExpandedListView vouchersListView;
    private TextView addDebitCreditCardText;
    private CjjImageView selectedCreditBankLogo;
    private TextView selectedCreditBankName;
    private LendSpreadsheetRequest debitInfo;
    private List<LendSpreadsheetRequest.CouponItem> coupons;
    private List<LendSpreadsheetRequest.CreditCardItem> creditCardList;
    //price fields;
    private double feeRate3;
    /**
     * The three feeRate fields are filled only by loadDebitInfo's success callback; selectPeriod
     * copies one of them into currentFeeRate, so they must be set before showDebitInfo runs.
     */
    private double feeRate6;
    private double feeRate12;
    /**
     * Per-stage discount rates, handled like the fee rates: selectPeriod copies the one for the
     * chosen stage into currentDiscountRate, which formatFee turns into the saving figure.
     */
    private double discountRate3;
    private double discountRate6;
    private double discountRate12;
    /**
     * Rates for the currently selected stage, read only by refreshRepayAmounts; both stay 0 until
     * selectPeriod first runs.
     */
    private double currentFeeRate;
    private double currentDiscountRate;

    /**
     * Whole-number principal accepted by onAmountChanged; clearAmount sets it to 0, and it is what
     * validateSubmission, the stage-plan link and the confirm parameters use, not the raw input
     * text.
     */
    private int borrowAmount;
    /**
     * Limit reported by the server; used as the prefilled amount, in the mask text and as the
     * upper bound in validateSubmission.
     */
    private int availableLimit;
    private RelativeLayout vouchersLayout;

    private VoucherAdapter voucherAdapter;
    /**
     * Starts at 12 and selectPeriod only ever assigns 3, 6 or 12, so formatRepayTotal never
     * divides by zero.
     */
    private int period = 12;

    private RelativeLayout lendCreditCardLayout;
    private CreditCardSelectAdapter creditCardAdapter;
    private AutoExpandedListView debitCreditCardsListView;
    private RelativeLayout debitCreditCardsListLayout, repayDebitCardLayout, addRepayDebitCardLayout;
    private RelativeLayout vouchersListLayout;
    private TextView selectedVoucherText;

    private CjjImageView repayBankLogoImage;
    private TextView repayCardText;
    private TextView createRepayPlanButton;
    private ImageView vouchersExpandIcon, creditCardsExpandIcon, repayRedDotImage;
    private View bottomDivider;

    /**
     * Computes 15 × amount × (stage + 1) × (1 − rate) × 0.0005 and formats it to two decimals; the
     * first product is float, the rest double. Example: amount 10000, stage 12, rate 0.2 gives 15
     * × 10000 × 13 × 0.8 × 0.0005 = 780, shown as "780.00".
     */
    private String formatFee(float borrowAmount, int stage, double feeRate) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(15.0F * borrowAmount * (stage + 1) * (1.0 - feeRate) * 0.0005);
    }

    /**
     * Returns principal × fee plus principal / stage, where the division is rounded up to three
     * decimals before the sum is formatted to two. Example: principal "10000", fee "0.006", stage
     * 3 gives 60.000 + 3333.334 = 3393.334, shown as "3393.33". An empty principal counts as zero.
     */
    private String formatRepayTotal(String fee, String principle, int stage, int couponValue) {
        BigDecimal bigDecimal;
        if (TextUtils.isEmpty(principle)) {
            bigDecimal = new BigDecimal(0);
        } else {
            bigDecimal = new BigDecimal(principle);
        }
        BigDecimal avgFee = (bigDecimal.multiply(new BigDecimal(fee))).add(bigDecimal.divide(new BigDecimal(stage), 3, RoundingMode.CEILING));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(avgFee);
    }

    /**
     * Keeps the amount field numeric-looking: strips a leading zero, limits it to five digits and
     * logs start, delete and clear events. Calls to setText or delete here run this watcher again.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        // Length before the current edit, captured in beforeTextChanged so afterTextChanged can
        // tell a deletion (shorter text) or a first keystroke (previously empty).
        private int previousLength = 0;

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            previousLength = text.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                if (s.length() < 1) {
                    CharSequence zeroOrigin = "0";
                    s = zeroOrigin;
                }
                // A value such as "05" becomes "5". setText re-enters the watcher with the shorter
                // text, and the cursor is moved back to the end because setText would otherwise
                // reset it.
                if (s.length() > 1 && s.toString().startsWith("0")) {
                    amountInput.setText(s.subSequence(1, s.length()));
                    amountInput.setSelection(amountInput.getEditableText().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The availability mask is hidden whenever the field holds any text; an empty field
            // shows the mask again and logs a clear event.
            if ((borrowAmount > 0 || s != null) && !StringUtils.isEmpty(s.toString())) {
                amountMaskText.setVisibility(View.INVISIBLE);
            } else {
                amountMaskText.setVisibility(View.VISIBLE);
                EventFlusher.trackEvent(CreateDebitActivity.this, "创建借款方案_借款金额_清空");
            }
            //输入超过5位数字时，截掉多余的尾部字符
            if (s != null && s.toString().replace(",", "").length() > 5) {
                // Counting digits only, anything past five is cut off, with the cut point moved
                // one character right when a grouping comma is present. Example: "12,3456" has six
                // digits, so characters from index 6 on are removed, leaving "12,345".
                s.delete(s.toString().contains(",") ? 6 : 5, s.toString().length());
            }
            //数据埋点
            if (s == null) {
                // Only one tracking event fires per change: clear for null, start when the field
                // was empty before this edit, delete when the new text is shorter than
                // previousLength.
                EventFlusher.trackEvent(CreateDebitActivity.this, "创建借款方案_借款金额_清空");
            } else if (previousLength == 0) {
                EventFlusher.trackEvent(CreateDebitActivity.this, "创建借款方案_借款金额_开始输入");
            } else if (s.length() < previousLength) {
                EventFlusher.trackEvent(CreateDebitActivity.this, "创建借款方案_借款金额_删除");
            }
        }
    };

    /**
     * Stores the stage and its two rates, then refreshes the voucher adapter and the figures.
     * setChecked may fire the group's listener, which calls back here with the same value; the
     * button is then already checked, so that second setChecked does nothing and the calls stop.
     * Values other than 3, 6 or 12 change nothing but the refresh.
     */
    private void selectPeriod(int period) {
        if (period == 3) {
            period3Button.setChecked(true);
            this.period = 3;
            currentFeeRate = feeRate3;
            currentDiscountRate = discountRate3;
            EventFlusher.trackEvent(this, "创建借款方案_3期");
        } else if (period == 6) {
            period6Button.setChecked(true);
            this.period = 6;
            currentFeeRate = feeRate6;
            currentDiscountRate = discountRate6;
            EventFlusher.trackEvent(this, "创建借款方案_6期");
        } else if (period == 12) {
            period12Button.setChecked(true);
            this.period = 12;
            currentFeeRate = feeRate12;
            currentDiscountRate = discountRate12;
            EventFlusher.trackEvent(this, "创建借款方案_12期");
        }
        // Before the first load voucherAdapter is null, so picking a stage early only records it
        // and its rates; the figures appear once data has loaded.
        if (voucherAdapter != null) {
            voucherAdapter.setPrincipal(borrowAmount, this.period);
            voucherAdapter.refreshForPrincipal((float) borrowAmount, this.period);
            refreshRepayAmounts();
        }
    }

    /**
     * Must run after the rate, coupon and card fields have been filled, because the closing
     * onAmountChanged reaches selectPeriod and refreshRepayAmounts, which read them. It also
     * expects the card adapter to end up with a selected card, since getSelectedCard is
     * dereferenced directly.
     */
    private void showDebitInfo(LendSpreadsheetRequest result) {
        availableLimit = result.getAvailableLimit();
        amountMaskText.setText(getString(R.string.available_debit_limit, NumberFormatUtil.formatGrouped(availableLimit, 0)));
        amountMaskText.setOnClickListener(this);
        voucherAdapter = new VoucherAdapter(this, coupons);
        vouchersListView.setAdapter(voucherAdapter);

        creditCardAdapter = new CreditCardSelectAdapter(this, creditCardList);
        debitCreditCardsListView.setAdapter(creditCardAdapter);
        creditCardAdapter.selectDefaultCard();
        debitCreditCardsListLayout.setVisibility(View.VISIBLE);
        // The list is made visible and measured so its full height is known. It then gets a
        // negative top padding of that height, so it starts collapsed; onClick treats padding 0 as
        // expanded.
        debitCreditCardsListLayout.measure(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        debitCreditCardsListLayout.setPadding(0, -1 * debitCreditCardsListLayout.getMeasuredHeight(), 0, 0);

        if (coupons == null || coupons.isEmpty()) {
            vouchersLayout.setVisibility(View.GONE);
            vouchersListLayout.setVisibility(View.GONE);
        } else {
            vouchersLayout.setVisibility(View.VISIBLE);
            vouchersListLayout.setVisibility(View.VISIBLE);
            vouchersListLayout.measure(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            vouchersListLayout.setPadding(0, -1 * vouchersListLayout.getMeasuredHeight(), 0, 0);
        }

        // Adding another credit card is offered only while fewer than five are bound, and the
        // divider follows the same visibility.
        addDebitCreditCardText.setVisibility(creditCardList.size() < 5 ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(addDebitCreditCardText.getVisibility());
        selectedCreditBankName.setText(String.format("%s %s", creditCardAdapter.getSelectedCard().getBankName(), creditCardAdapter.getSelectedCard().getCardInfo()));
        if (!TextUtils.isEmpty(creditCardAdapter.getSelectedCard().getCreditCardLogo())) {
            selectedCreditBankLogo.loadUrl(creditCardAdapter.getSelectedCard().getCreditCardLogo());
        }

        String bankName = result.getDebitCardBankName();
        // With no repayment debit card the add-card row is shown instead. validateSubmission
        // checks that row's visibility to block submission.
        if (TextUtils.isEmpty(bankName)) {
            addRepayDebitCardLayout.setVisibility(View.VISIBLE);
            repayDebitCardLayout.setVisibility(View.INVISIBLE);
        } else {
            addRepayDebitCardLayout.setVisibility(View.GONE);
            repayDebitCardLayout.setVisibility(View.VISIBLE);
            repayCardText.setText(String.format("%s %s", bankName, result.getDebitCardInfo()));
            if (!TextUtils.isEmpty(result.getDebitCardLogo())) {
                repayBankLogoImage.loadUrl(result.getDebitCardLogo());
            }
        }

        // Prefills the amount with the full available limit; a limit of 0 goes through clearAmount
        // instead.
        onAmountChanged(availableLimit);
    }

    /**
     * Static join-point descriptor for onCreate, built once in the static block and handed to the
     * trace aspect on every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("CreateDebitActivity.java", CreateDebitActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.CreateDebitActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 247);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does no setup itself. It wraps the activity, the bundle and the join point in a
        // CreateDebitBundleCall closure and passes it to CjjTraceAspect.traceActivity; the
        // screen's setup lives in onCreateBody.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new CreateDebitBundleCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateBody reach BaseActivity.onCreate, which a static method cannot call
     * through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: super.onCreate first, then the layout is set so bindViews can find the views.
     * Full-page loading is shown before loadDebitInfo so its failure callback reports into the
     * page loader. Registering with EventBus last means event handlers only run after the views
     * are bound.
     */
    static final void onCreateBody(final CreateDebitActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_create_debit, R.layout.title_common_action_text, R.string.create_debit_title);

        activity.bindViews();
        activity.pageLoader.showLoading();
        activity.loadDebitInfo();
        activity.loadAccountData();
        EventBus.getDefault().register(activity);
    }

    /**
     * Looks up every view, wires the input and click listeners and hides both slide-down lists
     * until data arrives.
     */
    private void bindViews() {

        amountMaskText = (TextView) findViewById(R.id.debit_amount_mask);
        amountInput = (CjjEditTextWithKeyboard) findViewById(R.id.debit_amount_input);
        periodsGroup = (RadioGroup) findViewById(R.id.debit_periods_group);
        period3Button = (RadioButton) findViewById(R.id.debit_period_3);
        period6Button = (RadioButton) findViewById(R.id.debit_period_6);
        period12Button = (RadioButton) findViewById(R.id.debit_period_12);
        orderReviewLayout = (RelativeLayout) findViewById(R.id.debit_order_review);
        nextIcon = (ImageView) findViewById(R.id.next_icon);
        repayPerMonthText = (TextView) findViewById(R.id.repay_per_mounth_text);
        repayRedDotImage = (ImageView) findViewById(R.id.repay_per_mounth_red_dot);
        totalSaveText = (TextView) findViewById(R.id.total_save_text);
        selectedCreditBankLogo = (CjjImageView) findViewById(R.id.selected_credit_bank_logo_image);
        selectedCreditBankName = (TextView) findViewById(R.id.selected_credit_bank_name_text);
        creditCardsExpandIcon = (ImageView) findViewById(R.id.credit_cards_expand_icon);
        bottomDivider = findViewById(R.id.bottom_divider);
        addDebitCreditCardText = (TextView) findViewById(R.id.add_debit_credit_card);
        addRepayDebitCardLayout = (RelativeLayout) findViewById(R.id.add_repay_debit_card_layout);
        repayDebitCardLayout = (RelativeLayout) findViewById(R.id.repay_debit_card_layout);
        repayBankLogoImage = (CjjImageView) findViewById(R.id.repay_bank_logo_image);
        repayCardText = (TextView) findViewById(R.id.repay_card_text);
        vouchersLayout = (RelativeLayout) findViewById(R.id.vouchers_layout);
        vouchersExpandIcon = (ImageView) findViewById(R.id.vouchers_expand_icon);
        vouchersListLayout = (RelativeLayout) findViewById(R.id.vouchers_list_relative);
        selectedVoucherText = (TextView) findViewById(R.id.selected_voucher_text);
        createRepayPlanButton = (TextView) findViewById(R.id.create_repay_plan_button);
        vouchersListView = (AutoExpandedListView) findViewById(R.id.vouchers_list_view);
        debitCreditCardsListView = (AutoExpandedListView) findViewById(R.id.debit_credit_cards_list_view);
        debitCreditCardsListLayout = (RelativeLayout) findViewById(R.id.debit_credit_cards_list_layout);

        amountInput.addTextChangedListener(amountWatcher);
        // Losing focus commits the typed amount; gaining focus puts the cursor at the end of the
        // grouped text.
        amountInput.setOnFocusChanged(new CjjEditTextWithKeyboard.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                if (focused) {
                    amountInput.setSelection(amountInput.getEditableText().length());
                } else {
                    onAmountSubmitted();
                }
            }
        });
        // The custom keyboard's action key commits the amount the same way as losing focus.
        amountInput.setOnKeyboardActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAmountSubmitted();
            }
        });
        lendCreditCardLayout = (RelativeLayout) findViewById(R.id.lend_credit_card_layout);

        addDebitCreditCardText.setOnClickListener(this);
        createRepayPlanButton.setOnClickListener(this);
        addRepayDebitCardLayout.setOnClickListener(this);
        repayDebitCardLayout.setOnClickListener(this);
        orderReviewLayout.setOnClickListener(this);
        vouchersLayout.setOnClickListener(this);
        lendCreditCardLayout.setOnClickListener(this);
        debitCreditCardsListLayout.setVisibility(View.GONE);
        vouchersListLayout.setVisibility(View.GONE);
        // Maps the checked radio id to a stage, so a tap on any period button ends in
        // selectPeriod.
        periodsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                if (selectedId == R.id.debit_period_3) {
                    selectPeriod(3);
                } else if (selectedId == R.id.debit_period_6) {
                    selectPeriod(6);
                } else if (selectedId == R.id.debit_period_12) {

                    selectPeriod(12);
                }
            }
        });

    }

    /**
     * The text may hold grouping commas from formatGrouped, which are removed before parsing.
     * Empty text clears the amount. Any other non-digit character makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void onAmountSubmitted() {
        String amountText = amountInput.getEditableText().toString();
        if (TextUtils.isEmpty(amountText)) {
            clearAmount();
        } else {
            onAmountChanged(Integer.valueOf(amountText.replace(",", "")));
        }
    }

    /**
     * Used for the first load, for reload() and for the Event and Banner events; each success
     * replaces all cached data and rebuilds both adapters.
     */
    private void loadDebitInfo() {
        LendSpreadsheetRequest request = new LendSpreadsheetRequest();
        request.buildParams().requestResource(this, new HttpCallback<LendSpreadsheetRequest>() {
            @Override
            public void onSuccess(LendSpreadsheetRequest result) {
                hideLoadingDialog();
                // The cached fields are set before showDebitInfo because its amount prefill
                // selects a stage and reads these rates.
                debitInfo = result;
                coupons = debitInfo.getCoupons();
                creditCardList = debitInfo.getCreditCardList();
                feeRate3 = debitInfo.getFeeRate3();
                feeRate6 = debitInfo.getFeeRate6();
                feeRate12 = debitInfo.getFeeRate12();
                discountRate3 = debitInfo.getDiscountRate3();
                discountRate6 = debitInfo.getDiscountRate6();
                discountRate12 = debitInfo.getDiscountRate12();
                showDebitInfo(result);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showLoadingDialog();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // While the full-page loader is still showing, as on the first load or after an
                // Event, the error replaces the page. Otherwise it appears as a dialog over the
                // existing content.
                if (pageLoader.isLoading()) {
                    pageLoader.showError(error);
                } else {
                    ApiErrorHelper.showError(CreateDebitActivity.this, error);
                }
            }
        });
    }

    /**
     * Does nothing until voucherAdapter exists. The amount, stage and current fee rate give the
     * monthly figure; the discount rate gives the saving.
     */
    private void refreshRepayAmounts() {
        if (voucherAdapter != null) {
            String repayPerMonth = formatRepayTotal(String.valueOf(currentFeeRate), String.valueOf(borrowAmount), period, voucherAdapter.getSelectedCoupon() == null ? 0 : voucherAdapter.getSelectedCoupon().getValue());
            String totalSave = formatFee(borrowAmount, period, currentDiscountRate);
            repayPerMonthText.setText(String.format("¥ %s", repayPerMonth));
            totalSaveText.setText(String.format("¥ %s", totalSave));
            // The figures and the arrow copy the input's visibility, so they are hidden while the
            // amount is cleared and the input is INVISIBLE.
            repayPerMonthText.setVisibility(amountInput.getVisibility());
            totalSaveText.setVisibility(amountInput.getVisibility());
            nextIcon.setVisibility(amountInput.getVisibility());
        }
    }

    /**
     * Takes a committed amount and expects voucherAdapter to have been created by showDebitInfo
     * already. Writing the grouped text back into the input runs the watcher again.
     */
    private void onAmountChanged(int amount) {
        if (amount == 0) {
            clearAmount();
        } else {
            borrowAmount = amount;
            amountMaskText.setVisibility(View.INVISIBLE);
            amountInput.setVisibility(View.VISIBLE);
            amountInput.setText(NumberFormatUtil.formatGrouped(amount, 0));
            voucherAdapter.setPrincipal(amount, period);
            voucherAdapter.refreshForPrincipal((float) amount, period);
            // Stage limits apply only when the configured threshold is positive and the amount is
            // above it. limitedStage then decides the options: 12 or more disables all three
            // buttons, 6 to 11 forces 12, and 3 to 5 forces at least 6.
            if (ConfigManager.getInstance().getStageLimitConfig().getAmountThreshold() > 0L
                    && ConfigManager.getInstance().getStageLimitConfig().getAmountThreshold() < borrowAmount) {
                if (12 <= ConfigManager.getInstance().getStageLimitConfig().getLimitedStage()) {
                    period3Button.setEnabled(false);
                    period6Button.setEnabled(false);
                    period12Button.setEnabled(false);
                    period3Button.setBackgroundResource(R.drawable.hold_gray_button);
                    period6Button.setBackgroundResource(R.drawable.hold_gray_button);
                    period12Button.setBackgroundResource(R.drawable.hold_gray_button);
                } else if (6 <= ConfigManager.getInstance().getStageLimitConfig().getLimitedStage()) {
                    selectPeriod(12);
                    period3Button.setEnabled(false);
                    period6Button.setEnabled(false);
                    period12Button.setEnabled(true);
                    period3Button.setBackgroundResource(R.drawable.hold_gray_button);
                    period6Button.setBackgroundResource(R.drawable.hold_gray_button);
                    period12Button.setBackgroundResource(R.drawable.periods_checkbox);
                } else if (3 <= ConfigManager.getInstance().getStageLimitConfig().getLimitedStage()) {
                    selectPeriod(period >= 6 ? period : 6);
                    period3Button.setEnabled(false);
                    period6Button.setEnabled(true);
                    period12Button.setEnabled(true);
                    period3Button.setBackgroundResource(R.drawable.hold_gray_button);
                    period6Button.setBackgroundResource(R.drawable.periods_checkbox);
                    period12Button.setBackgroundResource(R.drawable.periods_checkbox);
                } else {
                    period3Button.setEnabled(true);
                    period6Button.setEnabled(true);
                    period12Button.setEnabled(true);
                    period3Button.setBackgroundResource(R.drawable.periods_checkbox);
                    period6Button.setBackgroundResource(R.drawable.periods_checkbox);
                    period12Button.setBackgroundResource(R.drawable.periods_checkbox);
                    selectPeriod(period);
                }
            } else {
                period3Button.setEnabled(true);
                period6Button.setEnabled(true);
                period12Button.setEnabled(true);
                period3Button.setBackgroundResource(R.drawable.periods_checkbox);
                period6Button.setBackgroundResource(R.drawable.periods_checkbox);
                period12Button.setBackgroundResource(R.drawable.periods_checkbox);
                selectPeriod(period);
            }
            // Runs after the stage may have changed, so the figures use the final period and
            // rates.
            refreshRepayAmounts();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("content", String.valueOf(borrowAmount));
            EventFlusher.trackEvent(this, "创建借款方案_借款金额_完成输入", properties);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventFlusher.trackEvent(this, "创建借款方案_返回");
    }

    /**
     * Hides the input and shows the mask. The repayment figures are not recalculated here, but
     * refreshRepayAmounts' visibility rule hides them along with the input.
     */
    private void clearAmount() {
        borrowAmount = 0;
        amountInput.setText(NumberFormatUtil.formatGrouped(0, 0));
        amountInput.setVisibility(View.INVISIBLE);
        amountMaskText.setVisibility(View.VISIBLE);
        voucherAdapter.setPrincipal(0, period);
        voucherAdapter.refreshForPrincipal(0.0f, period);
    }

    /**
     * With hasDebit true the logo and card text come from the repayment debit card, otherwise from
     * the selected credit card. A missing coupon is sent as empty id and type.
     */
    private void goToConfirm(boolean hasDebit) {
        String couponId = voucherAdapter.getSelectedCoupon() == null ? "" : voucherAdapter.getSelectedCoupon().getCouponId();
        String couponType = voucherAdapter.getSelectedCoupon() == null ? "" : voucherAdapter.getSelectedCoupon().getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("couponId", couponId);
        params.put("couponType", couponType);
        params.put("creditCardId", creditCardAdapter.getSelectedCard().getCardId());
        params.put("principle", String.valueOf(borrowAmount));
        params.put("stage", String.valueOf(period));
        params.put("creditCardlogo", hasDebit ? debitInfo.getDebitCardLogo() : creditCardAdapter.getSelectedCard().getCreditCardLogo());
        params.put("creditCardInfo", hasDebit ? debitInfo.getDebitCardBankName() + debitInfo.getDebitCardInfo() : selectedCreditBankName.getText().toString());
        ModuleLauncher.getInstance().launch(this, RequestUtils.appendParams("huanbei://debitConfirm", params));
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, with a dialog and a
     * tracked reason. Example: availableLimit 800 fails the second check whatever the amount;
     * availableLimit 20000 with amount 25000 passes the first three and fails the last. Both the
     * minimum amount and the minimum limit are 1000.
     */
    private boolean validateSubmission() {
        boolean flag = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "failed");
        if (addRepayDebitCardLayout.getVisibility() == View.VISIBLE) {
            ApiErrorHelper.showDialog(this, getString(R.string.no_debit_card_error));
            params.put("reason", getString(R.string.no_debit_card_error));
            EventFlusher.trackEvent(this, "创建借款方案_提交结果", params);
        } else if (availableLimit < 1000) {
            ApiErrorHelper.showDialog(this, getString(R.string.available_below_limit_error));
            params.put("reason", getString(R.string.available_below_limit_error));
            EventFlusher.trackEvent(this, "创建借款方案_提交结果", params);
        } else if (borrowAmount < 1000) {
            ApiErrorHelper.showDialog(this, getString(R.string.borrowed_below_limit_error));
            params.put("reason", getString(R.string.borrowed_below_limit_error));
            EventFlusher.trackEvent(this, "创建借款方案_提交结果", params);
        } else if (borrowAmount > availableLimit) {
            ApiErrorHelper.showDialog(this, getString(R.string.above_available_limit_error, String.valueOf(availableLimit)));
            params.put("reason", getString(R.string.above_available_limit_error, String.valueOf(availableLimit)));
            EventFlusher.trackEvent(this, "创建借款方案_提交结果", params);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * RiskSession.init runs before the request is built. The request passes a null callback, so
     * nothing here waits on or uses its result.
     */
    private void loadAccountData() {
        RiskSession.init(this);
        TongDunRequest request = new TongDunRequest();
        request.buildParams(this, UserInfoProvider.getInstance().getMobile(), "login_credit_android")
                .requestResource(this, null);
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored until the first successful load, because the branches below read
        // debitInfo and the adapters.
        if (debitInfo == null) {
            return;
        }
        if (view.getId() == R.id.debit_order_review) {
            // The principal in this link is borrowAmount × 100, e.g. 5000 becomes 500000. Opening
            // it hides the red dot that a coupon selection had shown.
            String couponId = voucherAdapter.getSelectedCoupon() == null ? "" : voucherAdapter.getSelectedCoupon().getCouponId();
            //打开分期还款计划页面
            String url = "huanbei://stagePlan?couponId=" + couponId +
                    "&principal=" + borrowAmount * 100 +
                    "&stage=" + period;
            ModuleLauncher.getInstance().launch(this, url);
            EventFlusher.trackEvent(this, "创建借款方案_每月还款");
            repayRedDotImage.setVisibility(View.GONE);
        } else if (view.getId() == R.id.debit_amount_mask) {
            // Tapping the limit mask swaps in the input and focuses it. The focus listener then
            // moves the cursor to the end.
            amountInput.setVisibility(View.VISIBLE);
            amountMaskText.setVisibility(View.INVISIBLE);
            amountInput.requestFocusFromTouch();
        } else if (view.getId() == R.id.add_debit_credit_card) {
            ModuleLauncher.getInstance().launch(this, "huanbei://bindCreditCard");
            EventFlusher.trackEvent(this, "创建借款方案_添加借款信用卡");
        } else if (view.getId() == R.id.add_repay_debit_card_layout) {
            ModuleLauncher.getInstance().launch(this, "huanbei://bindDebitCard?hasNoCardsBound=true");
            EventFlusher.trackEvent(this, "创建借款方案_添加还款储蓄卡");
        } else if (view.getId() == R.id.repay_debit_card_layout) {
            // The repayment debit card cannot be changed here; tapping it only shows an
            // explanatory dialog.
            ApiErrorHelper.showDialog(this, getString(R.string.unchangeable_auto_repay_card_error));
            EventFlusher.trackEvent(this, "创建借款方案_点击还款储蓄卡");
        } else if (view.getId() == R.id.create_repay_plan_button) {
            EventFlusher.trackEvent(this, "创建借款方案_提交");
            if (validateSubmission()) {
                // When the tip config is enabled and the selected card's bank is in its list, a
                // message dialog is shown before going on. Its confirm button calls
                // goToConfirm(true), so the debit card's details go forward.
                if (ConfigManager.getInstance().getCardTipConfig().isEnabled() && null != creditCardAdapter.getSelectedCard() &&
                        ConfigManager.getInstance().getCardTipConfig().getBankNames().contains(creditCardAdapter.getSelectedCard().getBankName())) {
                    final MessageDialog dialog = new MessageDialog(this);
                    String contentMessage = ConfigManager.getInstance().getCardTipConfig().getMessage();
                    String cardInfo = debitInfo.getDebitCardInfo();
                    String bankName = debitInfo.getDebitCardBankName();
                    // The configured message has placeholders $1$ and $2$, replaced by the debit
                    // card info and bank name. Only the first occurrence of each inserted value is
                    // then coloured, found with indexOf.
                    contentMessage = contentMessage.replace("$1$", cardInfo).
                            replace("$2$", bankName);
                    SpannableString s = new SpannableString(contentMessage);
                    ForegroundColorSpan orangeColor = new ForegroundColorSpan(Color.parseColor("#ff673f"));
                    s.setSpan(orangeColor, contentMessage.indexOf(cardInfo), contentMessage.indexOf(cardInfo) + cardInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff673f")), contentMessage.indexOf(bankName), contentMessage.indexOf(bankName) + bankName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog.setMessage(s);
                    dialog.setPositiveButton(R.string.i_know_it, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToConfirm(true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.setCancelable(true);
                } else {
                    goToConfirm(false);
                }
            }
        } else if (view.getId() == R.id.lend_credit_card_layout) {
            // Taps are ignored while a slide is still running. Padding 0 means the list is fully
            // shown, so that branch slides it closed with mode 1, and the other branch opens it
            // with mode 0.
            debitCreditCardsListLayout.setVisibility(View.VISIBLE);
            if (debitCreditCardsListLayout.getAnimation() == null || debitCreditCardsListLayout.getAnimation().hasEnded()) {
                if (debitCreditCardsListLayout.getPaddingTop() == 0) {
                    Animation sliderAnim = new SlideAnimation(debitCreditCardsListLayout, 1);
                    sliderAnim.setDuration(200);
                    debitCreditCardsListLayout.startAnimation(sliderAnim);
                    creditCardsExpandIcon.setEnabled(true);
                } else {
                    Animation sliderAnim = new SlideAnimation(debitCreditCardsListLayout, 0);
                    sliderAnim.setDuration(200);
                    debitCreditCardsListLayout.startAnimation(sliderAnim);
                    creditCardsExpandIcon.setEnabled(false);
                }
            }
        } else if (view.getId() == R.id.vouchers_layout) {
            // Toggles the coupon list the same way as the card list and logs "collapse" or
            // "expand" to match. When a slide is still running the event is still logged, with
            // empty properties.
            HashMap<String, String> params = new HashMap<>();
            vouchersListLayout.setVisibility(View.VISIBLE);
            if (vouchersListLayout.getAnimation() == null || vouchersListLayout.getAnimation().hasEnded()) {
                if (vouchersListLayout.getPaddingTop() == 0) {
                    Animation sliderAnim = new SlideAnimation(vouchersListLayout, 1);
                    sliderAnim.setDuration(200);
                    vouchersListLayout.startAnimation(sliderAnim);
                    vouchersExpandIcon.setEnabled(true);
                    params.put("clickType", "collapse");
                } else {
                    Animation sliderAnim = new SlideAnimation(vouchersListLayout, 0);
                    sliderAnim.setDuration(200);
                    vouchersListLayout.startAnimation(sliderAnim);
                    vouchersExpandIcon.setEnabled(false);
                    params.put("clickType", "expand");
                }
            }
            EventFlusher.trackEvent(this, "创建借款方案_点击优惠券", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateBody so a destroyed activity gets no more
        // EventBus events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called for the page loader's retry; reloads without showing loading first, so the loader's
     * own state decides how a failure is shown.
     */
    @Override
    protected void reload() {
        loadDebitInfo();
    }

    /**
     * An Event triggers a full reload with the page loader, so a failure replaces the page.
     */
    public void onEvent(final Event event) {
        pageLoader.showLoading();
        loadDebitInfo();
    }

    /**
     * A Banner reloads without the page loader, so a failure appears as a dialog over the current
     * content.
     */
    public void onEvent(Banner banner) {
        loadDebitInfo();
    }

    /**
     * Coupon selection changed: the red dot and coupon label follow the selected coupon, and the
     * figures are recomputed. Locale.CHINESE fixes how the coupon value is formatted.
     */
    public void onEvent(final VoucherAdapter.VoucherChangedEvent event) {
        if (voucherAdapter != null) {
            repayRedDotImage.setVisibility(voucherAdapter.getSelectedCoupon() == null ? View.GONE : View.VISIBLE);
            selectedVoucherText.setText(voucherAdapter.getSelectedCoupon() == null ? "" :
                    String.format(Locale.CHINESE, "¥ %d %s", voucherAdapter.getSelectedCoupon().getValue(), voucherAdapter.getSelectedCoupon().getName()));
            refreshRepayAmounts();
        }
    }

    /**
     * Shows the no-coupon text; the coupon list's visibility is left as showDebitInfo set it.
     */
    public void onEvent(VoucherAdapter.NoVoucherEvent event) {
        selectedVoucherText.setText(R.string.no_coupon_available);
    }

    /**
     * Refreshes the selected-card label and logo; the logo is kept unchanged when the new card has
     * none.
     */
    public void onEvent(CreditCardSelectAdapter.CreditCardSelectedEvent event) {
        selectedCreditBankName.setText(String.format("%s %s", creditCardAdapter.getSelectedCard().getBankName(), creditCardAdapter.getSelectedCard().getCardInfo()));
        if (!TextUtils.isEmpty(creditCardAdapter.getSelectedCard().getCreditCardLogo())) {
            selectedCreditBankLogo.loadUrl(creditCardAdapter.getSelectedCard().getCreditCardLogo());
        }
    }

    /**
     * Any Version event closes this screen.
     */
    public void onEvent(Version event) {
        finish();
    }
}
