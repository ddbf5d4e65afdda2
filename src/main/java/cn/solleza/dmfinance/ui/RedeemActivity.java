/*
 * Runs a fund redemption screen. The launch URI supplies the account, fund and fast-redeem flags,
 * and onResume fetches the redemption parameters. The success callback then builds one selectable
 * row per holding card, plus the input hint, the instructions and the fee section. The shared
 * fields fundInfo and selectedCard are filled by that callback and by card taps; the amount
 * watcher, the redeem-all button and getMinRedeemAmount read them afterwards. For share-based
 * funds, a typed amount produces an estimated value range. EventBus messages finish the screen,
 * clear the input focus or re-arm the load flag.
 */
package cn.solleza.dmfinance.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.listener.DecimalInputWatcher;
import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.model.KeyValuePair;
import cn.solleza.projectfoundation.fund.BankItem;
import cn.solleza.projectfoundation.fund.ChargeRate;
import cn.solleza.projectfoundation.fund.FundRedeemInfo;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class RedeemActivity extends BaseActivity {

    /**
     * Starts true so the first onResume requests data. It is cleared just before a request starts
     * and set again only by an Event message.
     */
    private boolean needLoad = true;
    private LinearLayout payCardFrame;
    private LinearLayout instructionsFrame;
    private TextView redeemAllButton;

    private TextView originRate;
    private TextView estimateFee;
    private LinearLayout estimateFeeDetailFrame;
    private ImageView clearImage;

    /**
     * These fields have package visibility, unlike the private view fields around them.
     */
    TextView errorMessage;
    LinearLayout contentView;
    FundRedeemInfo fundInfo;
    String accountType;
    private String fundTradeType;
    BankItem selectedCard;
    private String fundCode;
    //是否快速赎回
    String isFastRedeem;
    String portfolioId;
    EditText amountInput;

    private TextView payedDesc;    // 金额默认描述
    private TextView productName;  // 基金名称
    private TextView submitButton; // 下一步按钮
    LoadingDialog loadingDialog;

    /**
     * Attached to the submit button in bindViews. The keyboard Done action also reaches it,
     * through performClick.
     */
    private View.OnClickListener submitListener = new RedeemActivityClosure4(this);

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed. Returning false for other actions leaves them to
            // the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitButton.performClick();
                return true;
            } else {
                return false;
            }
        }
    };

    private View.OnClickListener redeemAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until a card has been selected, which happens in the load callback.
            // Example: holding 5000.00 with a fast-redeem limit of 100 fills "4900.00" in fast
            // mode, and "5000.00" otherwise.
            if (selectedCard != null) {
                amountInput.setText("1".equals(isFastRedeem) ? String.format("%.2f", selectedCard.getHoldingAmount() - fundInfo.getFastRedeemLimit()) : String.format("%.2f", selectedCard.getHoldingAmount()));
                // Moves the cursor to the end of the text that was just filled in.
                amountInput.setSelection(amountInput.getText().toString().length());
            }
        }
    };

    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(RedeemActivity.this, "dmlife://webSource" + "?link=" + ConfigManager.getInstance().getFastRedeemEula() + "&title=" + getString(R.string.fastredeem_protocol));
        }
    };

    private CompoundButton.OnCheckedChangeListener protocolCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Submit stays enabled exactly while the fast-redeem agreement box is checked. This
            // listener is attached only in fast mode.
            if (isChecked) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The fee estimate is recomputed only for share-based funds, and only after fundInfo
            // has loaded.
            if (fundInfo != null && !isAmountRedeem(fundInfo)) {
                updateEstimateFee(s.toString());
            }
            // Any text shows the clear icon and hides an earlier error message. Empty text only
            // hides the clear icon.
            if ((s != null) && (StringUtils.isNotEmpty(s.toString()))) {
                clearImage.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the accounting date alone unless the amount parses and lies between getMinRedeemAmount
     * and the selected card's holding. In that case it prefixes a range of plus or minus 10% of
     * amount times NAV. Example: 1000 shares at NAV 1.5 gives 1350.00 and 1650.00, each followed
     * by the yuan_unit string, then the date in full-width brackets.
     */
    private void updateEstimateFee(String amount) {
        try {
            if (StringUtils.isNotEmpty(amount)) {
                double amountBigDecimal = Double.parseDouble(amount);
                if (amountBigDecimal >= getMinRedeemAmount() && amountBigDecimal <= selectedCard.getHoldingAmount()) {
                    String text = NumberFormatUtil.formatPlain(((fundInfo.getNav()) * (amountBigDecimal) * 0.9), 2) + getString(R.string.yuan_unit) + "~" + NumberFormatUtil.formatPlain(((amountBigDecimal) * (fundInfo.getNav()) * 1.1), 2) + getString(R.string.yuan_unit);
                    // The fast-redeem flag decides which accounting date is appended: the
                    // fast-redeem date or the normal one.
                    estimateFee.setText(text + "（" + ("1".equalsIgnoreCase(isFastRedeem) ? fundInfo.getFastRedeemAccountingDate() : fundInfo.getAccountingDate()) + "）");
                } else {
                    estimateFee.setText("1".equalsIgnoreCase(isFastRedeem) ? fundInfo.getFastRedeemAccountingDate() : fundInfo.getAccountingDate());
                }
            } else {
                estimateFee.setText("1".equalsIgnoreCase(isFastRedeem) ? fundInfo.getFastRedeemAccountingDate() : fundInfo.getAccountingDate());
            }
        } catch (Exception ignore) {
            estimateFee.setText("1".equalsIgnoreCase(isFastRedeem) ? fundInfo.getFastRedeemAccountingDate() : fundInfo.getAccountingDate());
        }
    }

    /**
     * True means amounts are entered as currency: marketing type "1" (compared case-insensitively)
     * or a monetary flag of 1. Otherwise the input is a share count.
     */
    private boolean isAmountRedeem(FundRedeemInfo fundInfo) {
        return "1".equalsIgnoreCase(fundInfo.getMarketingType()) || fundInfo.getIsMonetary() == 1;
    }

    /**
     * Static package-visible wrapper that delegates to isAmountRedeem on the given activity.
     */
    static boolean access$3900(RedeemActivity activity, FundRedeemInfo fundInfo) {
        return activity.isAmountRedeem(fundInfo);
    }

    private View.OnClickListener feeRateToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On API 18 and above the panel is hidden by a negative bottom margin and slid into
            // view. Older versions simply toggle visibility.
            if (isJellyBeanMr2Plus()) {
                // A bottom margin of 0 is read as expanded, so SlideAnimation is started with flag
                // 1. Any other margin starts it with flag 0.
                if (((RelativeLayout.LayoutParams) estimateFeeDetailFrame.getLayoutParams()).bottomMargin == 0) {
                    // A new slide starts only when no animation is attached or the last one has
                    // ended. Taps made during the 200 ms slide are therefore ignored.
                    if (estimateFeeDetailFrame.getAnimation() == null || estimateFeeDetailFrame.getAnimation().hasEnded()) {
                        Animation anim = new SlideAnimation(estimateFeeDetailFrame, 1, true);
                        anim.setDuration(200);
                        estimateFeeDetailFrame.startAnimation(anim);
                    }
                } else {
                    if (estimateFeeDetailFrame.getAnimation() == null || estimateFeeDetailFrame.getAnimation().hasEnded()) {
                        Animation anim = new SlideAnimation(estimateFeeDetailFrame, 0, true);
                        anim.setDuration(200);
                        estimateFeeDetailFrame.startAnimation(anim);
                    }
                }
            } else {
                if (estimateFeeDetailFrame.getVisibility() == View.VISIBLE) {
                    estimateFeeDetailFrame.setVisibility(View.GONE);
                } else {
                    estimateFeeDetailFrame.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private View.OnFocusChangeListener amountFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the clear icon. Regaining focus shows it again only if
            // text is present.
            if (!hasFocus) {
                clearImage.setVisibility(View.GONE);
            } else {
                if (StringUtils.isNotEmpty(amountInput.getText().toString())) {
                    clearImage.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.GONE);
                }
            }
        }
    };

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            amountInput.setText("");
        }
    };

    /**
     * The card row that currently shows the checkmark. It is set to the first row on load and
     * replaced on each card tap.
     */
    private View selectedCardView;
    private View.OnClickListener explanationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a new dialog on every tap, listing four fixed fund categories with their
            // working-day ranges in the detail frame.
            MessageDialog dialog = new MessageDialog(RedeemActivity.this);
            dialog.setThemeColor(getResources().getColor(R.color.app_dark_red));
            View content = LayoutInflater.from(RedeemActivity.this).inflate(R.layout.layout_dialog_redeem_fee_explaination, null);
            ((TextView) content.findViewById(R.id.title)).setText(R.string.redeem_confirm_date_explaination);
            LinearLayout detailFrame = (LinearLayout) content.findViewById(R.id.detailFrame);
            List<KeyValuePair> details = new ArrayList<>();
            details.add(new KeyValuePair("货币型", "1-2个工作日"));
            details.add(new KeyValuePair("债券型", "2-4个工作日"));
            details.add(new KeyValuePair("股票型", "3-4个工作日"));
            details.add(new KeyValuePair("QDII", "4-15个工作日"));
            for (KeyValuePair detail : details) {
                // Each row is inflated against detailFrame for its layout params but not attached,
                // and then added explicitly.
                View view = LayoutInflater.from(RedeemActivity.this).inflate(R.layout.layout_redeem_fee_detail, detailFrame, false);
                ((TextView) view.findViewById(R.id.description)).setText(detail.getKey());
                ((TextView) view.findViewById(R.id.value)).setText(detail.getValue());
                detailFrame.addView(view);
            }
            dialog.setCustomView(content);
            dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            dialog.showDialog();
        }
    };

    /**
     * Must run after the content view is set, because every lookup here uses findViewById.
     */
    private void bindViews() {
        productName = (TextView) findViewById(R.id.productName);
        payedDesc = (TextView) findViewById(R.id.payedDesc);
        amountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        amountInput.setOnEditorActionListener(editorActionListener);
        // Registered before amountTextWatcher, so it runs first on each edit.
        amountInput.addTextChangedListener(new DecimalInputWatcher(amountInput));
        amountInput.addTextChangedListener(amountTextWatcher);
        amountInput.setOnFocusChangeListener(amountFocusListener);
        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearListener);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        payCardFrame = (LinearLayout) findViewById(R.id.payCardFrame);
        redeemAllButton = (TextView) findViewById(R.id.redeemAll);
        redeemAllButton.setOnClickListener(redeemAllListener);
        errorMessage = (TextView) findViewById(R.id.error_message);
        instructionsFrame = (LinearLayout) findViewById(R.id.instructionsFrame);
        originRate = (TextView) findViewById(R.id.originRate);
        estimateFee = (TextView) findViewById(R.id.estimateFee);
        estimateFeeDetailFrame = (LinearLayout) findViewById(R.id.estimateFeeDetailFrame);
    }

    //加载基金信息
    private void loadFundInfo() {
        // Creating the dialog here lets onResume see it showing and skip starting a duplicate
        // request.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountType", accountType);
        params.put("fundCode", fundCode);
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        // portfolioId is sent only when non-empty. isFast is always sent, as "1" or "0".
        if (StringUtils.isNotEmpty(portfolioId)) {
            params.put("portfolioId", portfolioId);
        }
        params.put("isFast", "1".equalsIgnoreCase(isFastRedeem) ? "1" : "0");
        // The map is passed to RequestUtils.putCommonParams before the GET request is issued.
        RequestUtils.putCommonParams(this, params);
        HttpClient.httpGet(ApiUrls.redeemParamsUrl, params, new HttpCallback<FundRedeemInfo>() {
            @Override
            public void onSuccess(FundRedeemInfo fundRedeemInfo) {
                // The loading dialog is dismissed before anything else, on both the success and
                // the failure path.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Assigned even when the body is null. In that case none of the screen is
                // populated and fundInfo stays null for later onResume checks.
                fundInfo = fundRedeemInfo;
                if (fundRedeemInfo != null) {
                    // Share-based funds relabel the input caption to the pieces string.
                    if (!isAmountRedeem(fundInfo)) {
                        TextView purchaseAmountName = (TextView) findViewById(R.id.purchaseAmountName);
                        purchaseAmountName.setText(R.string.redeem_pieces);
                    }
                    productName.setText(fundRedeemInfo.getFundName());
                    // Fast mode shows the fast-redeem description and the agreement row with its
                    // link and checkbox. Normal mode shows only the normal description. Either
                    // description is hidden when empty.
                    if ("1".equalsIgnoreCase(isFastRedeem)) {
                        payedDesc.setText(fundRedeemInfo.getFastRedeemDesc());
                        if (StringUtils.isEmpty(fundRedeemInfo.getFastRedeemDesc())) {
                            payedDesc.setVisibility(View.GONE);
                        } else {
                            payedDesc.setVisibility(View.VISIBLE);
                        }
                        //显示协议
                        findViewById(R.id.user_protocol_bank_transfer_layout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bank_transfer_protocol_label)).setText(Html.fromHtml(getString(R.string.fast_redeem_protocol)));
                        findViewById(R.id.bank_transfer_protocol_label).setOnClickListener(protocolClickListener);
                        ((CheckBox) findViewById(R.id.check_bank_transfer_protocol)).setOnCheckedChangeListener(protocolCheckListener);
                    } else {
                        payedDesc.setText(fundRedeemInfo.getNormalRedeemDesc());
                        if (StringUtils.isEmpty(fundRedeemInfo.getNormalRedeemDesc())) {
                            payedDesc.setVisibility(View.GONE);
                        } else {
                            payedDesc.setVisibility(View.VISIBLE);
                        }
                    }
                    if (fundRedeemInfo.getShares() != null && !fundRedeemInfo.getShares().isEmpty()) {
                        // The first card is preselected, so selectedCard is non-null from here on
                        // whenever any card exists.
                        selectedCard = fundRedeemInfo.getShares().get(0);
                        // Tracking fires for fund trade type "0", or for type "1" in fast mode.
                        // The event name depends on whether there is more than one card.
                        if ("0".equals(fundTradeType)) {
                            if (fundRedeemInfo.getShares().size() > 1) {
                                ActivityHelper.trackEvent(RedeemActivity.this, "onMultipleCardsRedeem");
                            } else {
                                ActivityHelper.trackEvent(RedeemActivity.this, "onSingleCardRedeem");
                            }
                        } else if ("1".equals(fundTradeType) && "1".equals(isFastRedeem)) {
                            if (fundRedeemInfo.getShares().size() > 1) {
                                ActivityHelper.trackEvent(RedeemActivity.this, "onMultipleCardsFastRedeem");
                            } else {
                                ActivityHelper.trackEvent(RedeemActivity.this, "onSingleCardFastRedeem");
                            }
                        }
                        // Inflates one row per card. The first row gets the checkmark, and the
                        // last row's separator is made invisible.
                        for (int i = 0; i < fundRedeemInfo.getShares().size(); i++) {
                            final BankItem bankItem = fundRedeemInfo.getShares().get(i);
                            View bankCardRedeem = LayoutInflater.from(RedeemActivity.this).inflate(R.layout.layout_bank_card_redeem, payCardFrame, false);
                            if (i == 0) {
                                selectedCardView = bankCardRedeem;
                                bankCardRedeem.findViewById(R.id.bankCardChecked).setVisibility(View.VISIBLE);
                            }
                            // The available amount shown on a row subtracts the fast-redeem limit
                            // in fast mode. Example: 5000 minus 100 shows 4900.00.
                            double availableAmount = bankItem.getHoldingAmount();
                            if ("1".equals(isFastRedeem)) {
                                availableAmount -= fundInfo.getFastRedeemLimit();//可用金额 = 持仓金额－快速赎回最低持仓
                            }
                            // The title is set only when both the bank name and the card tail are
                            // present. The tail replaces "$" in the card_suffix string.
                            if (StringUtils.isNotEmpty(bankItem.getBankName()) && StringUtils.isNotEmpty(bankItem.getCardTail())) {
                                ((TextView) bankCardRedeem.findViewById(R.id.title)).setText(bankItem.getBankName() + getString(R.string.card_suffix).replace("$", bankItem.getCardTail()));
                            }
                            ((TextView) bankCardRedeem.findViewById(R.id.desc)).setText(isAmountRedeem(fundRedeemInfo) ? getString(R.string.redeem_available_amount_short).replace("{$}", NumberFormatUtil.formatGrouped(availableAmount, 2)) : getString(R.string.redeem_available_pieces_short).replace("{$}", NumberFormatUtil.formatGrouped(availableAmount, 2)));
                            // The BankItem is stored as the row tag, so the click handler can
                            // recover it from the tapped view.
                            bankCardRedeem.setTag(bankItem);
                            // Only with several cards are rows tappable. Tapping moves the
                            // checkmark, updates selectedCard and recomputes the hint, using the
                            // same three-way rule as below.
                            if (fundRedeemInfo.getShares().size() > 1) {
                                bankCardRedeem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectedCardView.findViewById(R.id.bankCardChecked).setVisibility(View.GONE);
                                        selectedCard = (BankItem) v.getTag();
                                        selectedCardView = v;
                                        v.findViewById(R.id.bankCardChecked).setVisibility(View.VISIBLE);
                                        String hint;
                                        if ("1".equals(isFastRedeem)) {
                                            hint = getString(R.string.min_max_redeem).replace("{$2}", NumberFormatUtil.formatGrouped(selectedCard.getHoldingAmount() - fundInfo.getFastRedeemLimit(), 2)).replace("{$1}", NumberFormatUtil.formatGrouped(Math.max(100.0, fundInfo.getMinRedeem()), 0));
                                        } else if (fundRedeemInfo.getMinRedeem() == 0) {
                                            hint = isAmountRedeem(fundInfo) ? getString(R.string.redeem_amount_empty) : getString(R.string.redeem_pieces_empty);
                                        } else {
                                            hint = getString(isAmountRedeem(fundRedeemInfo) ? R.string.min_max_redeem : R.string.min_max_redeem_pieces).replace("{$2}", NumberFormatUtil.formatGrouped(selectedCard.getHoldingAmount(), 2)).replace("{$1}", NumberFormatUtil.formatGrouped(getMinRedeemAmount(), 0));
                                        }
                                        amountInput.setHint(hint);
                                    }
                                });
                            } else {
                                // For a single card the checkmark is INVISIBLE, which hides the
                                // icon set on the first row while keeping its space.
                                bankCardRedeem.findViewById(R.id.bankCardChecked).setVisibility(View.INVISIBLE);
                            }
                            if (i == fundRedeemInfo.getShares().size() - 1) {
                                bankCardRedeem.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
                            }
                            payCardFrame.addView(bankCardRedeem);
                        }
                        String hint;
                        // Fills {$1} with the minimum and {$2} with the maximum. Fast mode uses
                        // max(100, minRedeem) and holding minus limit. A zero minimum uses a plain
                        // empty-input hint. Otherwise the hint uses getMinRedeemAmount and the
                        // full holding. Example (fast): minRedeem 50, holding 5000, limit 100
                        // gives 100 and 4900.00.
                        if ("1".equals(isFastRedeem)) {
                            hint = getString(R.string.min_max_redeem).replace("{$2}", NumberFormatUtil.formatGrouped(selectedCard.getHoldingAmount() - fundInfo.getFastRedeemLimit(), 2)).replace("{$1}", NumberFormatUtil.formatGrouped(Math.max(100.0, fundRedeemInfo.getMinRedeem()), 0));
                        } else if (fundRedeemInfo.getMinRedeem() == 0) {
                            hint = isAmountRedeem(fundInfo) ? getString(R.string.redeem_amount_empty) : getString(R.string.redeem_pieces_empty);
                        } else {
                            hint = getString(isAmountRedeem(fundRedeemInfo) ? R.string.min_max_redeem : R.string.min_max_redeem_pieces).replace("{$2}", NumberFormatUtil.formatGrouped(selectedCard.getHoldingAmount(), 2)).replace("{$1}", NumberFormatUtil.formatGrouped(getMinRedeemAmount(), 0));
                        }
                        amountInput.setHint(hint);
                        if (fundInfo.getInstructions() != null && !fundInfo.getInstructions().isEmpty()) {
                            for (String instruction : fundInfo.getInstructions()) {
                                // Each instruction becomes its own HtmlTextView, wrapped as a
                                // single bullet item, with a 5 dp top margin, 5 dp extra line
                                // spacing and 13 sp grey text.
                                HtmlTextView view = new HtmlTextView(RedeemActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.topMargin = ScreenUtils.dpToPx(RedeemActivity.this, 5);
                                view.setLayoutParams(lp);
                                view.setLineSpacing(ScreenUtils.dpToPx(RedeemActivity.this, 5), 1);
                                view.setHtml("<ul><li>" + instruction + "</li></ul>");
                                view.setTextColor(getResources().getColor(R.color.app_light_grey));
                                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                instructionsFrame.addView(view);
                            }
                        }
                    }
                    // The fee layout is shown whenever data arrived. The detail parts below depend
                    // on whether the fund is share-based.
                    findViewById(R.id.feeLayout).setVisibility(View.VISIBLE);
                    // Share-based funds get the explanation link, the base charge rate, the
                    // accounting date and an expandable list of charge-rate rows.
                    if (!isAmountRedeem(fundInfo)) {
                        findViewById(R.id.explaination).setVisibility(View.VISIBLE);
                        findViewById(R.id.explaination).setOnClickListener(explanationListener);
                        findViewById(R.id.feeDetailLayout).setVisibility(View.VISIBLE);
                        originRate.setText(fundInfo.getRedeemChargeRate());
                        estimateFee.setText(fundInfo.getAccountingDate());
                        if (fundInfo.getRedeemChargeRates() != null && !fundInfo.getRedeemChargeRates().isEmpty()) {
                            for (ChargeRate chargeRate : fundInfo.getRedeemChargeRates()) {
                                View redeemFeeDetail = LayoutInflater.from(RedeemActivity.this).inflate(R.layout.layout_redeem_fee_detail, estimateFeeDetailFrame, false);
                                TextView description = (TextView) redeemFeeDetail.findViewById(R.id.description);
                                TextView value = (TextView) redeemFeeDetail.findViewById(R.id.value);
                                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                description.setTextColor(getResources().getColor(R.color.app_light_grey));
                                value.setTextColor(getResources().getColor(R.color.app_light_grey));
                                description.setText(chargeRate.getInstruction());
                                value.setText(chargeRate.getRedeemChargeRate());
                                estimateFeeDetailFrame.addView(redeemFeeDetail);
                            }
                            // On API 18 and above, the panel is measured and its bottom margin set
                            // to minus its height, which is the collapsed state the toggle
                            // listener recognizes.
                            if (isJellyBeanMr2Plus()) {
                                estimateFeeDetailFrame.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                ((RelativeLayout.LayoutParams) estimateFeeDetailFrame.getLayoutParams()).bottomMargin = -estimateFeeDetailFrame.getMeasuredHeight();
                            }
                            estimateFeeDetailFrame.requestLayout();
                            estimateFeeDetailFrame.setVisibility(View.GONE);
                            // The toggle is attached only when at least one charge-rate row
                            // exists.
                            findViewById(R.id.feeRateLink).setOnClickListener(feeRateToggleListener);
                        }
                    } else {
                        findViewById(R.id.feeDetailLayout).setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the explanation's space in the layout
                        // for amount-based funds.
                        findViewById(R.id.explaination).setVisibility(View.INVISIBLE);
                        estimateFee.setText("1".equalsIgnoreCase(isFastRedeem) ? fundInfo.getFastRedeemAccountingDate() : fundInfo.getAccountingDate());
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError httpError) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Shows the server message when there is one. Error code 1006 additionally opens
                // the login module with isGoBack=true and the stored mobile number. With no error
                // object, a generic retry-later toast is shown.
                if (httpError != null) {
                    ToastUtil.show(RedeemActivity.this, httpError.getMessage(), Toast.LENGTH_SHORT);
                    if (httpError.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(RedeemActivity.this, "dmlife://login" + "?isGoBack=true" + "&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.show(RedeemActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without URI data all these fields stay null, which means normal redemption with no
        // portfolio.
        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundTradeType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            isFastRedeem = getIntent().getData().getQueryParameter("isFastRedeem");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }
        // The title depends on the flag: "1" gives the fast title, a missing flag gives the
        // generic ransom title, and any other value gives the normal title.
        int id = "1".equals(isFastRedeem) ? R.string.fast_redeem_title : isFastRedeem == null ? R.string.ransom : R.string.normal_redeem_title;
        setUpViewWithResId(R.layout.activity_redeem, R.layout.title_common, id);
        // Runs after setUpViewWithResId has installed the layout. Registration follows, so event
        // handlers never see unbound views.
        bindViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, so this finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(StringValue event) {
        // Text "1" closes the screen. Any other text only removes focus from the amount input.
        if (event.text.equals("1")) {
            finish();
        } else {//清除输入框焦点
            amountInput.clearFocus();
        }

    }

    public void onEvent(Payload payload) {
        finish();
    }

    public void onEvent(Event event) {
        // Only re-arms loading. The next onResume requests again if fundInfo is still null.
        needLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while no data is held and loading is armed. It also skips while a dialog is
        // showing, so a request already in flight is not repeated. A failed load leaves needLoad
        // false until an Event arrives.
        if (fundInfo == null && needLoad) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                needLoad = false;
                loadFundInfo();
            }
        }
    }

    /**
     * Requires fundInfo and selectedCard to be set. Fast mode uses max(100, minRedeem), so 50
     * gives 100. Otherwise it uses min(minRedeem, holding), so minRedeem 1000 with holding 300
     * gives 300.
     */
    final double getMinRedeemAmount() {
        return "1".equals(isFastRedeem) ? Math.max(100.0, fundInfo.getMinRedeem()) : Math.min(fundInfo.getMinRedeem(), selectedCard.getHoldingAmount());
    }

    private boolean isJellyBeanMr2Plus() {
        // API level 18 is Android 4.3. Below it, the fee panel uses plain visibility toggling
        // instead of sliding.
        return Build.VERSION.SDK_INT >= 18;
    }
}
