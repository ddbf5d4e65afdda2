/*
 * Shows a portfolio redemption form. It fetches redemption parameters and a fee estimate for the
 * typed amount from the portfolio redeem params endpoint, then renders the portfolio's funds, its
 * single card and the estimated cost, and leaves submission to RedeemSubmitClickListener. The
 * fields portfolio, feeCalculated, lastInputAmount and progressDialog are shared with that
 * listener and with RedeemOrderCallback. queryFee stores each response in portfolio and sets
 * feeCalculated, and an order is sent only while feeCalculated is true. On API 18 and above, a
 * layout change of the amount field re-runs queryFee when the text differs from lastInputAmount.
 * Below API 18, the submit click runs queryFee, and a successful response clicks submit again.
 * EventBus events can close the screen or mark it for a reload on the next onResume.
 */
package cn.solleza.dmfinance.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.listener.DecimalInputWatcher;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.FundItem;
import cn.solleza.projectfoundation.fund.PortfolioRedeemInfo;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.sufficientlysecure.htmltextview.HtmlTextView;

// 公募基金组合赎回
public class PortfolioRedeemActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Read from the portfolioId query parameter of the intent data. It stays null when the intent
     * has no data, and queryFee then leaves it out of the request.
     */
    String portfolioId;

    /**
     * Shared with RedeemSubmitClickListener and RedeemOrderCallback, which replace and dismiss it.
     * queryFee starts no request while this dialog is showing, so repeated triggers never overlap.
     */
    LoadingDialog progressDialog;
    private TextView purchasedTitle;
    private LinearLayout portfolioProductList;
    private TextView productName;
    private TextView payedDesc;

    private TextView redeemAllView;
    private TextView predictCostView;
    EditText purchaseAmountInput;
    private ImageView clearImage;
    private TextView submitButton;
    private LinearLayout contentView;
    private LinearLayout payCardFrame;
    /**
     * Starts true so the first onResume loads data. An Event sets it again so that the next resume
     * reloads.
     */
    private boolean shouldRefresh = true;

    /**
     * Holds the field text for which a fee query was last started, or empty after clearing.
     * Comparing against it, ignoring case, keeps the same amount from being queried twice.
     */
    private String lastInputAmount = "";

    /**
     * Holds the latest server response. It is null until the first successful queryFee, which is
     * why the redeem-all and layout handlers check it.
     */
    PortfolioRedeemInfo portfolio;
    // 标识最近一次费用信息是否计算成功了
    boolean feeCalculated = false;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done hides the keyboard and consumes the action. Any other action returns false so
            // the field's default handling runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideKeyboard(PortfolioRedeemActivity.this);
                return true;
            }
            return false;
        }
    };


    private View.OnClickListener submitListener = new RedeemSubmitClickListener(this);

    private View.OnClickListener redeemAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Fills the input with the maximum redeemable amount as formatted by
            // NumberFormatUtil.formatPlain, then moves the cursor to the end.
            if (portfolio != null) {
                purchaseAmountInput.setText(NumberFormatUtil.formatPlain(portfolio.getMaxRedeemAmount(), 2));
                purchaseAmountInput.setSelection(purchaseAmountInput.getText().toString().length());
                // If a fee is already calculated, only a text different from lastInputAmount
                // triggers a new query. Otherwise the query always runs, because the current value
                // has no confirmed fee yet.
                if (feeCalculated) {
                    if(!StringUtils.equalsIgnoreCase(lastInputAmount, purchaseAmountInput.getText().toString())) {
                        lastInputAmount = purchaseAmountInput.getText().toString();
                        queryFee();
                    }
                } else {
                    lastInputAmount = purchaseAmountInput.getText().toString();
                    queryFee();
                }
            }
        }
    };

    // 输入框失去焦点时隐藏清空按钮
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus does not bring the button back; only the text watcher makes it
            // visible.
            if (!hasFocus) {
                clearImage.setVisibility(View.GONE);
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
            // 输入框不为空时显示清除按钮, 否则隐藏
            if (s != null && StringUtils.isNotEmpty(s.toString())) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        }
    };


    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With the field empty, queryFee sends the request without an amount parameter and
            // keeps the plain loading text.
            purchaseAmountInput.setText("");
            lastInputAmount = "";
            queryFee();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpViewWithResId(R.layout.activity_portfolio_redeem, R.layout.title_common, R.string.ransom);
        if (getIntent().getData() != null) {
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }
        bindViews();
        // Pairs with the unregister in onDestroy; the onEvent methods below are the handlers it
        // delivers to.
        EventBus.getDefault().register(this);
    }


    /**
     * Returns null for a null value, so the TextView it feeds is set to null. Otherwise it returns
     * the formatted number followed by the yuan_unit string.
     */
    private String formatYuan(Double value) {
        return value != null ? NumberFormatUtil.formatGrouped(value, 2) + getString(R.string.yuan_unit) : null;
    }

    /**
     * Same as formatYuan but appends the fen_unit string; it is used for fund volumes.
     */
    private String formatFen(Double value) {
        return value != null ? NumberFormatUtil.formatGrouped(value, 2) + getString(R.string.fen_unit) : null;
    }

    private void bindViews() {
        purchasedTitle = (TextView) findViewById(R.id.purchasedTitle);
        portfolioProductList = (LinearLayout) findViewById(R.id.portfolioProductList);
        productName = (TextView) findViewById(R.id.productName);
        payedDesc = (TextView) findViewById(R.id.payedDesc);
        purchaseAmountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        purchaseAmountInput.setOnEditorActionListener(editorActionListener);
        purchaseAmountInput.addTextChangedListener(new DecimalInputWatcher(purchaseAmountInput));
        purchaseAmountInput.addTextChangedListener(amountTextWatcher);
        purchaseAmountInput.setOnFocusChangeListener(focusChangeListener);
        // The activity itself listens for layout changes of this field, and onLayoutChange uses
        // them to detect an edited amount.
        purchaseAmountInput.addOnLayoutChangeListener(this);

        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearListener);

        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        contentView = (LinearLayout) findViewById(R.id.contentView);

        payCardFrame = (LinearLayout) findViewById(R.id.payCardFrame);
        redeemAllView = (TextView) findViewById(R.id.redeemAll);
        redeemAllView.setOnClickListener(redeemAllListener);

        predictCostView = (TextView) findViewById(R.id.predictCost);

        HtmlTextView htmlTextView = (HtmlTextView) findViewById(R.id.portfolio_redeem_tip);
        htmlTextView.setHtml(getString(R.string.portfolio_redeem_tip));
    }

    /**
     * Any Payload event closes the screen.
     */
    public void onEvent(Payload payload) {
        finish();
    }

    public void onEvent(Event event) {
        shouldRefresh = true;
    }

    /**
     * Only a NameValue whose name is "1" closes the screen; other names are ignored.
     */
    public void onEvent(NameValue nameValue) {
        if (nameValue.name.equals("1")) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRefresh) {
            // Clearing the flag before querying means one reload per Event, however often onResume
            // runs afterwards.
            shouldRefresh = false;
            queryFee();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    final void queryFee() {
        // A non-empty amount that parses to zero, such as "0" or "0.00", only shows a toast and
        // sends nothing.
        if (StringUtils.isNotEmpty(purchaseAmountInput.getText().toString()) && Double.parseDouble(purchaseAmountInput.getText().toString()) == 0.0) {
            ToastUtil.showText(this, R.string.input_money_can_not_be_zero, Toast.LENGTH_SHORT);
        } else {
            // If a dialog is already showing, the call does nothing, so a fee query or an order
            // submission in flight blocks a new query.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new LoadingDialog(PortfolioRedeemActivity.this, R.string.loading, true);
                Map<String, String> params = new HashMap();
                if (StringUtils.isNotEmpty(portfolioId)) {
                    params.put("portfolioId", portfolioId);
                }
                // A typed amount is sent as a parameter and switches the dialog to the
                // fee-calculation text.
                if (StringUtils.isNotEmpty(purchaseAmountInput.getText().toString())) {
                    params.put("amount", purchaseAmountInput.getText().toString());
                    progressDialog.setLoadingTextVisible(true);
                    progressDialog.setLoadingText(getString(R.string.calculate_fee));
                }
                progressDialog.show();
                // Common request parameters are merged into the same map before the GET.
                RequestUtils.putCommonParams(this, params);

                String url = ApiUrls.portfolioRedeemParamsUrl;
                HttpClient.httpGet(url, params, new HttpCallback<PortfolioRedeemInfo>() {

                    @Override
                    public void onSuccess(PortfolioRedeemInfo portfolioRedeemInfo) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // feeCalculated becomes true only if the field still holds text when the
                        // response arrives. A response for an empty field leaves the flag
                        // unchanged.
                        if (StringUtils.isNotEmpty(purchaseAmountInput.getText().toString())) {
                            feeCalculated = true;
                        }

                        if (portfolioRedeemInfo != null) {
                            portfolio = portfolioRedeemInfo;
                            refreshUi();

                            // A non-empty common tip clears the amount and lastInputAmount and
                            // shows the tip. Because the field is then empty, the automatic submit
                            // below cannot fire for this response.
                            if (StringUtils.isNotEmpty(portfolio.getCommonTips())) {
                                purchaseAmountInput.setText("");
                                lastInputAmount = "";
                                final MessageDialog dialog = new MessageDialog(PortfolioRedeemActivity.this);
                                dialog.setSingleButton(true);
                                dialog.setTitle(R.string.tip).setMessage(portfolio.getCommonTips()).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButtonColor(getResources().getColor(R.color.app_dark_red));
                                dialog.show();
                            }

                            // An isValid of 0 clears the amount and shows the invalid message
                            // instead of continuing to submission.
                            if (portfolio.getIsValid() == 0) {
                                purchaseAmountInput.setText("");
                                lastInputAmount = "";
                                final MessageDialog dialog = new MessageDialog(PortfolioRedeemActivity.this);
                                dialog.setSingleButton(true);
                                dialog.setTitle(R.string.tip).setMessage(portfolio.getInvalidMsg()).setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButtonColor(getResources().getColor(R.color.app_dark_red));
                                dialog.show();
                            } else {
                                // API 18 以下费用计算完成后自动触发提交
                                if (StringUtils.isNotEmpty(purchaseAmountInput.getText().toString()) && !isSdkAtLeast18()) {
                                    // This completes the pre-API-18 flow. The first submit click
                                    // only ran queryFee because feeCalculated was false, and this
                                    // click now reaches the order step.
                                    submitButton.performClick();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Any failure drops feeCalculated, so the next submit queries the fee
                        // again.
                        feeCalculated = false;
                        if (error != null) {
                            ToastUtil.showToast(PortfolioRedeemActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                            // Error code 1006 also opens the login route, passing the stored
                            // mobile number.
                            if (error.getErrorCode() == 1006L) {
                                ModuleLauncher.getInstance().launch(PortfolioRedeemActivity.this,
                                        "demoapp://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                            }
                        } else {
                            ToastUtil.showText(PortfolioRedeemActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the screen from portfolio. Every step runs inside one try, so an exception stops the
     * remaining updates without any message.
     */
    private void refreshUi() {
        try {
            purchasedTitle.setText(portfolio.getPortfolioName());
            refreshProductList();

            // 刷新卡信息,组合赎回只有一张卡
            if (portfolio.getCards() != null && !portfolio.getCards().isEmpty()) {
                // The frame is emptied first so each refresh shows exactly one card view, built
                // from the first card.
                payCardFrame.removeAllViews();
                View cardView = LayoutInflater.from(this).inflate(R.layout.layout_bank_card_redeem, payCardFrame, false);
                if (StringUtils.isNotEmpty(portfolio.getCards().get(0).getBankName()) && StringUtils.isNotEmpty(portfolio.getCards().get(0).getTailNumber())) {
                    // String.replace swaps every "$" in card_suffix for the tail number. The label
                    // is set only when both the bank name and the tail number are non-empty.
                    String name = portfolio.getCards().get(0).getBankName() + getString(R.string.card_suffix)
                            .replace("$", portfolio.getCards().get(0).getTailNumber());
                    ((TextView) cardView.findViewById(R.id.title)).setText(name);
                }
                String availableAmount = getString(R.string.redeem_available_amount_short).replace("{$}", NumberFormatUtil.formatPlain(portfolio.getMaxRedeemAmount(), 2));
                ((TextView) cardView.findViewById(R.id.desc)).setText(availableAmount);
                cardView.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);

                // A redeem amount fixed by the server hides the available-amount text and its
                // separator.
                if (StringUtils.isNotEmpty(portfolio.getRedeemAmount())) {
                    cardView.findViewById(R.id.desc).setVisibility(View.INVISIBLE);
                    cardView.findViewById(R.id.vseperator).setVisibility(View.INVISIBLE);
                }
                payCardFrame.addView(cardView);
            }

            // When the server fixes the amount, the field shows that value and cannot be focused.
            // Removing the watcher first keeps this and later text changes from showing the clear
            // button. The redeem-all and clear controls are hidden.
            if (StringUtils.isNotEmpty(portfolio.getRedeemAmount())) {
                purchaseAmountInput.removeTextChangedListener(amountTextWatcher);
                purchaseAmountInput.setText(NumberFormatUtil.formatPlain(Double.parseDouble(portfolio.getRedeemAmount()), 2));
                purchaseAmountInput.setFocusable(false);
                redeemAllView.setVisibility(View.GONE);
                clearImage.setVisibility(View.GONE);
            }
            // Only the minimum amount fills the {$1} placeholder of the hint.
            String minMaxAmount = getString(R.string.min_max_redeem).replace("{$1}", NumberFormatUtil.formatGrouped(portfolio.getMinRedeemAmount(), 2));
            purchaseAmountInput.setHint(minMaxAmount);

            // An empty estimated cost is shown as "--".
            if (StringUtils.isNotEmpty(portfolio.getEstimatedCost())) {
                predictCostView.setText(portfolio.getEstimatedCost());
            } else {
                predictCostView.setText("--");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the fund rows from scratch, with a separator between neighbouring rows but none
     * after the last. Three funds give five children, with the rows at indexes 0, 2 and 4.
     */
    private void refreshProductList() {
        portfolioProductList.removeAllViews();
        if (portfolio.getFunds() != null && !portfolio.getFunds().isEmpty()) {
            for (int i = 0; i < portfolio.getFunds().size(); i++) {
                FundItem item = portfolio.getFunds().get(i);
                View itemLayout = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product, portfolioProductList, false);
                ((TextView) itemLayout.findViewById(R.id.productName)).setText(item.getFundName());
                ((TextView) itemLayout.findViewById(R.id.productSubInfo)).setText(formatYuan(item.getAmount()));
                ((TextView) itemLayout.findViewById(R.id.productInfo)).setText(formatFen(item.getVol()));

                portfolioProductList.addView(itemLayout);
                if (i < portfolio.getFunds().size() - 1) {
                    View seperatorLayout = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product_seperator, portfolioProductList, false);
                    portfolioProductList.addView(seperatorLayout);
                }
            }
        }
    }

    /**
     * JELLY_BEAN_MR2 is API level 18. The check chooses between the layout-driven fee query and
     * the submit-driven one with automatic resubmit.
     */
    private boolean isSdkAtLeast18() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    // 输入金额变化后重新计算费用
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The hook fires on any layout pass of the field, so the text comparison filters out
        // passes where the amount did not change. A changed amount always drops feeCalculated.
        if (!StringUtils.equalsIgnoreCase(lastInputAmount, purchaseAmountInput.getText().toString())) {
            feeCalculated = false;
            // Below API 18 no query is made here; the next submit click sees feeCalculated false
            // and runs queryFee. On 18 and above, the query waits until portfolio has loaded.
            if (isSdkAtLeast18()) {
                if(portfolio != null) {
                    lastInputAmount = purchaseAmountInput.getText().toString();
                    queryFee();
                }
            }
        }
    }
}
