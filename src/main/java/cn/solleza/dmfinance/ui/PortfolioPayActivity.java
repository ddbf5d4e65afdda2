/*
 * Runs a bank-card payment screen for buying into a portfolio, with the mode set by the
 * portfolioPurchaseType query parameter. Type "1" appends a typed amount, "2" with a portfolioId
 * tops up a server-given amount, "3" buys with a typed amount, and any other value buys the URI's
 * fixed amount. onCreate reads the intent URI, binds views and registers with EventBus, and
 * onResume fetches purchase info whenever needRefresh is set. A non-null response goes through
 * refreshSummary, which fills the title, product rows, fee estimate, card and amount hint. After
 * that, amount edits re-fetch (append) or redraw rows (other modes), and lastAmount stops repeat
 * work for an unchanged amount.
 */
package cn.solleza.dmfinance.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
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
import cn.solleza.projectfoundation.model3.ConfigHolder;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.model3.Session;
import cn.solleza.projectfoundation.fund.BankCardInfo;
import cn.solleza.projectfoundation.fund.FundItem;
import cn.solleza.projectfoundation.fund.PortfolioBuyInfo;
import cn.solleza.projectfoundation.fund.ProductItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnLayoutChangeListener so that, in typed-amount modes, each relayout of the amount
 * field can check whether its text changed and recalculate.
 */
public class PortfolioPayActivity extends BaseActivity implements View.OnLayoutChangeListener {

    LinearLayout contentView;
    private TextView purchasedTitle;
    private LinearLayout productListLayout;
    /**
     * Preselected as the first card in each response, replaced by a Session event; package-private
     * because the submit callback reads it to label the order.
     */
    BankCardInfo selectedBankCard;

    private TextView payedName;
    private TextView payedDesc;
    EditText amountInput;
    private TextView submitButton;
    /**
     * True only when portfolioId is non-empty and the type is "2"; it selects the complement
     * endpoint and makes product rows show absolute amounts instead of weighted ones.
     */
    boolean isComplement;
    String accountType;
    /**
     * Kept as text and parsed with Double.parseDouble where it is used; in complement mode each
     * successful fetch overwrites it with the server's investment amount.
     */
    String portfolioAmount;
    private String portfolioCode;
    String portfolioId;
    private String purchaseType; // 1 (资产追加) 2 (资产补仓)
    private String favoriteId; // 自选组合id

    private TextView predictCostText;

    PortfolioBuyInfo purchaseInfo;
    /**
     * Starts true so the first onResume fetches; an Event sets it again so the next resume fetches
     * anew.
     */
    private boolean needRefresh = true;
    /**
     * Shared with the submit callback, which dismisses it; while it is showing, fetchPurchaseInfo
     * treats a request as in flight.
     */
    LoadingDialog loadingDialog;
    /**
     * Reset to 0 at the start of each product-list rebuild and raised to the largest row amount
     * computed in it.
     */
    double maxFee = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without URI data every query value stays null, so isComplement, isAppendMode and
        // isAmountInputMode are all false and the screen uses the plain purchase path.
        if (getIntent().getData() != null) {
            portfolioAmount = getIntent().getData().getQueryParameter("portfolioAmount");
            portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
            accountType = getIntent().getData().getQueryParameter("accountType");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            purchaseType = getIntent().getData().getQueryParameter("portfolioPurchaseType");
            isComplement = StringUtils.isNotEmpty(portfolioId) && ("2".equalsIgnoreCase(purchaseType));
            favoriteId = getIntent().getData().getQueryParameter("favoriteId");
        }
        // The layout must be inflated before bindViews, which looks up every view by id.
        setUpViewWithResId(R.layout.activity_portfolio_pay, R.layout.title_common, R.string.bankcard_pay);

        bindViews();

        // Registered after the views are bound, because handlers such as onEvent(Session) write to
        // them at once.
        EventBus.getDefault().register(this);
    }

    private void bindViews() {
        purchasedTitle = (TextView) findViewById(R.id.purchasedTitle);
        productListLayout = (LinearLayout) findViewById(R.id.portfolioProductList);
        payedName = (TextView) findViewById(R.id.payedName);
        payedDesc = (TextView) findViewById(R.id.payedDesc);
        amountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        // Added before amountWatcher, so on each text change it runs first.
        amountInput.addTextChangedListener(new DecimalInputWatcher(amountInput));
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.setOnFocusChangeListener(focusListener);
        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearListener);
        // Fixed-amount modes make the field unfocusable; it only displays the amount set in
        // refreshSummary, and tapping it shows a hint toast outside complement mode.
        if (!isAmountInputMode()) {
            amountInput.setOnClickListener(editClickListener);
            amountInput.setFocusable(false);
        } else {
            amountInput.setTextColor(getResources().getColor(R.color.app_black));
            // Only typed-amount modes listen for layout changes, which is how edits reach
            // onLayoutChange.
            amountInput.addOnLayoutChangeListener(this);
        }
        // The forward arrow is hidden in append and complement modes, where payedClickListener
        // refuses to change cards.
        if (isAppendMode() || isComplement) {
            findViewById(R.id.item_forward).setVisibility(View.INVISIBLE);
        }
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        predictCostText = (TextView) findViewById(R.id.predictCost);
        predictCostText.setText(Html.fromHtml(getString(R.string.included_in_purchase_amount)));
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // The Done key only redraws the product rows with the typed amount; it does not
            // re-fetch, even in append mode.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideKeyboard(PortfolioPayActivity.this);
                refreshProductList();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before fetching, so later resumes do nothing until another Event
            // sets it.
            needRefresh = false;
            fetchPurchaseInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    final void fetchPurchaseInfo() {
        // The visible dialog works as the in-flight guard: a second call while it shows returns
        // before any request is built.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, isAppendMode() ? R.string.calculate_fee : R.string.loading, true);
            if (isAppendMode()) {
                loadingDialog.setHighlighted(true);
            }
            loadingDialog.show();
        } else {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        if (StringUtils.isNotEmpty(portfolioCode)) {
            map.put("portfolioCode", portfolioCode);
        }

        if (StringUtils.isNotEmpty(portfolioId)) {
            map.put("portfolioId", portfolioId);
        }

        if (StringUtils.isNotEmpty(favoriteId)) {
            map.put("favoriteId", favoriteId);
        }

        map.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        map.put("token", UserInfoProvider.getInstance().getUserToken());
        map.put("uid", UserInfoProvider.getInstance().getUserId());
        map.put("accountType", accountType);

        // In any mode, the field's current text is sent as the amount when it is non-empty.
        if (StringUtils.isNotEmpty(amountInput.getText().toString())) {
            map.put("amount", amountInput.getText().toString());
        }
        RequestUtils.putCommonParams(this, map);

        String getInfoUrl = null;
        // The complement check comes first and fills the "{$}" placeholder with portfolioId; a
        // type "2" without portfolioId reaches the default buy-confirm endpoint.
        if (isComplement) {
            getInfoUrl = ApiUrls.portfolioComplementInfoUrl.replace("{$}", portfolioId);
        } else if ("1".equalsIgnoreCase(purchaseType)) {
            getInfoUrl = ApiUrls.portfolioAppendParamsUrl;
        } else if ("3".equalsIgnoreCase(purchaseType)) {
            getInfoUrl = ApiUrls.favoriteBuyConfirmUrl;
        } else {
            getInfoUrl = ApiUrls.portfolioBuyConfirmUrl;
        }
        HttpCallback<PortfolioBuyInfo> callback = new HttpCallback<PortfolioBuyInfo>() {

            @Override
            public void onSuccess(PortfolioBuyInfo portfolioBuyInfo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (isAppendMode() && StringUtils.isNotEmpty(amountInput.getText().toString())) {
                    feeNeedsRecalc = true;
                }
                // Records the amount just fetched, so onLayoutChange skips the same text
                // afterwards.
                lastAmount = amountInput.getText().toString();
                if (portfolioBuyInfo != null) {
                    purchaseInfo = portfolioBuyInfo;
                    // Complement mode takes the amount to pay from the server before
                    // refreshSummary parses portfolioAmount.
                    if (isComplement) {
                        portfolioAmount = String.valueOf(purchaseInfo.getInvestmentAmount());
                    }
                    refreshSummary();
                    // A response with isValid 0 and a message shows that message and empties both
                    // the field and lastAmount, so any amount typed next counts as a change.
                    if (0 == purchaseInfo.getIsValid() && StringUtils.isNotEmpty(purchaseInfo.getInvalidMsg())) {
                        final MessageDialog dialog = new MessageDialog(PortfolioPayActivity.this);
                        dialog.setAccentColor(getResources().getColor(R.color.app_dark_red));
                        dialog.setTitle((CharSequence) getString(R.string.tip))
                                .setMessage(purchaseInfo.getInvalidMsg())
                                .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismissDialog();
                                    }
                                });
                        dialog.showDialog();
                        lastAmount = "";
                        amountInput.setText("");
                    } else {
                        // Below API 18, where the layout-change path is off, a successful fetch
                        // with an amount goes straight on to submit.
                        if (StringUtils.isNotEmpty(amountInput.getText().toString()) && !supportsLayoutChange()) {
                            submitButton.performClick();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (isAppendMode()) {
                    feeNeedsRecalc = false;
                }
                // Clearing lastAmount on failure lets the same amount trigger another attempt.
                lastAmount = "";
                if (error != null) {
                    ToastUtil.showToast(PortfolioPayActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    // Error code 1006 hands off to the login module with the stored mobile number,
                    // in addition to the toast.
                    if (error.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(PortfolioPayActivity.this, "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(PortfolioPayActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };

        HttpClient.httpGet(getInfoUrl, map, callback);
    }

    private void refreshSummary() {
        // All steps share one try block, so an exception, for example from parsing a null or
        // non-numeric portfolioAmount, skips every later step without a message.
        try {
            String name = isAppendMode() ? purchaseInfo.getPortfolioName() : purchaseInfo.getInvestmentName();
            purchasedTitle.setText(name);

            refreshProductList();
            // Append and complement show the server's estimated cost string before the suffix
            // text. Plain purchase multiplies both charge rates by portfolioAmount: with rates
            // 0.001 and 0.015 and 10000, it shows 10.00 and 150.00, each followed by the unit
            // string. Type "3" is left to refreshProductList because it depends on the typed
            // amount.
            if (isAppendMode() || isComplement) {
                String tmpString = getString(R.string.included_in_purchase_amount);
                if (StringUtils.isNotEmpty(purchaseInfo.getEstimatedCost())) {
                    tmpString = purchaseInfo.getEstimatedCost() + getString(R.string.included_in_purchase_amount);
                }
                predictCostText.setText(Html.fromHtml(tmpString));
            } else if (!"3".equalsIgnoreCase(purchaseType)) {
                String tmpString = NumberFormatUtil.formatPlain(purchaseInfo.getMinChargeRate() * Double.parseDouble(portfolioAmount), 2) + getString(R.string.yuan_unit) +
                        "~" + NumberFormatUtil.formatPlain(purchaseInfo.getMaxChargeRate() * Double.parseDouble(portfolioAmount), 2) + getString(R.string.yuan_unit);
                tmpString = tmpString + getString(R.string.included_in_purchase_amount);
                predictCostText.setText(Html.fromHtml(tmpString));
            }

            if (purchaseInfo.getCards() != null && !purchaseInfo.getCards().isEmpty()) {
                // The first card returned is selected each time the summary refreshes.
                selectedBankCard = purchaseInfo.getCards().get(0);
                refreshCardInfo();
            }

            // The card row listener is attached only now, because it reads
            // purchaseInfo.getCards().
            findViewById(R.id.payedLayout).setOnClickListener(payedClickListener);
            if (isAmountInputMode()) {
                amountInput.setOnEditorActionListener(editorActionListener);
                if (!isAppendMode()) {
                    // The "$" in the hint is replaced by the investment amount with no decimals,
                    // so 1000.0 appears as 1000.
                    amountInput.setHint(getString(R.string.min_buy_amount).replace("$", NumberFormatUtil.formatPlain(purchaseInfo.getInvestmentAmount(), 0)));
                } else {
                    amountInput.setHint(R.string.please_input_append_amount);
                }
            } else {
                // Fixed modes show portfolioAmount with two decimals plus the unit, so "5000"
                // becomes 5000.00 followed by the unit string.
                double tmpDouble = Double.parseDouble(portfolioAmount);
                amountInput.setText(NumberFormatUtil.formatPlain(tmpDouble, 2) + getString(R.string.yuan_unit));
            }
        } catch (Exception e) {
        }
    }

    private void refreshProductList() {
        // Rebuilds every row from purchaseInfo. Append mode lists funds with their server amounts,
        // and other modes list products whose amounts come from formatAmount. A separator goes
        // only between rows, so n rows get n-1 separators.
        maxFee = 0;
        productListLayout.removeAllViews();
        if (isAppendMode()) {
            if (purchaseInfo.getFunds() != null && !purchaseInfo.getFunds().isEmpty()) {
                for (int i = 0; i < purchaseInfo.getFunds().size(); i++) {
                    final FundItem fundItem = purchaseInfo.getFunds().get(i);
                    View item = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product, productListLayout, false);
                    ((TextView) item.findViewById(R.id.productName)).setText(fundItem.getFundName());
                    TextView right = (TextView) item.findViewById(R.id.productInfo);
                    LinearLayout tipView = (LinearLayout) item.findViewById(R.id.change_tip_view);
                    // The tip icon shows only when replaceTips has content; the click listener is
                    // set on every row, but a GONE view never receives the click.
                    if (fundItem.getReplaceTips() != null && StringUtils.isNotEmpty(fundItem.getReplaceTips().getContent())) {
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                    tipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final MessageDialog dialog = new MessageDialog(PortfolioPayActivity.this);
                            dialog.setAccentColor(getResources().getColor(R.color.app_dark_red));

                            String tipStr = fundItem.getReplaceTips().getContent();
                            List<String> details = fundItem.getReplaceTips().getKeyWords();
                            if (details != null && !details.isEmpty()) {
                                // String.replace bolds every occurrence of each keyword before
                                // Html.fromHtml renders the markup.
                                for (String detail : details) {
                                    tipStr = tipStr.replace(detail, "<strong>" + detail + "</strong>");
                                }
                            }

                            dialog.setMessage(Html.fromHtml(tipStr))
                                    .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismissDialog();
                                        }
                                    });
                            dialog.showDialog();
                        }
                    });
                    // A null fund amount gives an empty label and leaves maxFee unchanged.
                    right.setText(fundItem.getAmount() == null ? "" : NumberFormatUtil.formatGrouped(fundItem.getAmount(), 2) + getString(R.string.yuan_unit));
                    if (fundItem.getAmount() != null) {
                        maxFee = Math.max(fundItem.getAmount().doubleValue(), maxFee);
                    }
                    productListLayout.addView(item);
                    if (i < purchaseInfo.getFunds().size() - 1) {
                        View seperator = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product_seperator, productListLayout, false);
                        productListLayout.addView(seperator);
                    }
                }
            }
        } else {
            if (purchaseInfo.getProducts() != null && !purchaseInfo.getProducts().isEmpty()) {
                for (int i = 0; i < purchaseInfo.getProducts().size(); i++) {
                    ProductItem pd = purchaseInfo.getProducts().get(i);
                    View item = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product, productListLayout, false);
                    ((TextView) item.findViewById(R.id.productName)).setText(pd.getProductName());
                    ((TextView) item.findViewById(R.id.productInfo)).setText(isComplement ? formatAmount(pd.getAmount()) : formatAmount(pd.getWeight()));
                    productListLayout.addView(item);
                    if (i < purchaseInfo.getProducts().size() - 1) {
                        View seperator = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product_seperator, productListLayout, false);
                        productListLayout.addView(seperator);
                    }
                }
            }
        }

        // Type "3" computes its fee range here from the typed amount, so it follows each redraw:
        // rates 0.001 and 0.015 with 2000 give 2.00 and 30.00. An empty field shows only the
        // suffix text.
        if ("3".equalsIgnoreCase(purchaseType)) {
            if (StringUtils.isNotEmpty(amountInput.getText().toString())) {
                String tmpString = NumberFormatUtil.formatPlain(purchaseInfo.getMinChargeRate() * Double.parseDouble(amountInput.getText().toString()), 2) + getString(R.string.yuan_unit) +
                        "~" + NumberFormatUtil.formatPlain(purchaseInfo.getMaxChargeRate() * Double.parseDouble(amountInput.getText().toString()), 2) + getString(R.string.yuan_unit);
                tmpString = tmpString + getString(R.string.included_in_purchase_amount);
                predictCostText.setText(Html.fromHtml(tmpString));
            } else {
                predictCostText.setText(Html.fromHtml(getString(R.string.included_in_purchase_amount)));
            }
            predictCostText.invalidate();
        }
    }

    /**
     * Outside complement mode, the weight is multiplied by the typed amount (typed-amount modes)
     * or by portfolioAmount: weight 0.3 and 2000 give 600, shown grouped as 600.00 plus the unit.
     * If parsing fails, for example on an empty field, the method returns null, and TextView shows
     * null as empty text.
     */
    private String formatAmount(double inputAmount) {
        try {
            double amount;
            if (!isComplement) {
                if (isAmountInputMode()) {
                    amount = Double.parseDouble(amountInput.getText().toString()) * inputAmount;
                } else {
                    amount = Double.parseDouble(portfolioAmount) * inputAmount;
                }
            } else {
                amount = inputAmount;
            }
            maxFee = amount > maxFee ? amount : maxFee;
            return NumberFormatUtil.formatGrouped(amount, 2) + getString(R.string.yuan_unit);
        } catch (Exception e) {
        }
        return null;
    }

    private void refreshCardInfo() {
        // The card label is the bank name followed by card_suffix, with its "$" replaced by the
        // card tail.
        payedName.setText(selectedBankCard.getBankName() + getString(R.string.card_suffix).replace("$", selectedBankCard.getCardTail()));
        payedDesc.setText(selectedBankCard.getDescription());
    }

    private View.OnClickListener payedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plain purchase, including type "3", opens the card chooser with a copy of the card
            // list and the current cardId; append and complement show a dialog saying multiple
            // cards are not allowed.
            if (!isAppendMode() && !isComplement) {
                Bundle args = new Bundle();
                if (purchaseInfo.getCards() != null) {
                    args.putSerializable("bankCards", new ArrayList<>(purchaseInfo.getCards()));
                }
                ModuleLauncher.getInstance().launchWithExtras(PortfolioPayActivity.this, "dmlife://chooseBankCard?accountType=" + accountType + "&cardId=" + (selectedBankCard == null ? "" : selectedBankCard.getCardId()), args);
            } else {
                final MessageDialog dialog = new MessageDialog(PortfolioPayActivity.this);
                dialog.setAccentColor(getResources().getColor(R.color.app_dark_red));
                dialog.setTitle((CharSequence) getString(R.string.tip))
                        .setMessageRes(R.string.multi_cards_not_allowed)
                        .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                dialog.showDialog();
            }
        }
    };

    // EventBus similar API from this point
    public void onEvent(Session session) {
        // Replaces the selected card and relabels the row at once.
        selectedBankCard = session.session;
        refreshCardInfo();
    }

    public void onEvent(ConfigHolder configHolder) {
        // Replaces the card list's contents in place and leaves selectedBankCard as it is; the
        // event is ignored before the first successful fetch.
        if (purchaseInfo != null && purchaseInfo.getCards() != null) {
            purchaseInfo.getCards().clear();
            purchaseInfo.getCards().addAll(configHolder.config.getCards());
        }
    }

    public void onEvent(Payload payload) {
        finish();
    }

    public void onEvent(Event event) {
        // Marks the data stale; the fetch waits until the next onResume.
        needRefresh = true;
    }

    public void onEvent(NameValue nameValue) {
        // Only a name of "1" closes the screen; other names are ignored.
        if (nameValue.name.equals("1")) {
            finish();
        }
    }
    // EventBus similar API end

    final boolean isAmountInputMode() {
        // Types "1" and "3" let the user type an amount; all others show a fixed one.
        return "1".equalsIgnoreCase(purchaseType) || "3".equalsIgnoreCase(purchaseType);
    }

    final boolean isAppendMode() {
        return "1".equalsIgnoreCase(purchaseType);
    }

    final String getPurchaseTypeName() {
        // Type "2" maps to COMPLEMENT even without a portfolioId, unlike isComplement.
        return "1".equalsIgnoreCase(purchaseType) ? "APPEND" : ("2".equalsIgnoreCase(purchaseType) ? "COMPLEMENT" : "PURCHASE");
    }

    /**
     * Receives this activity, through which its callback reaches the package-private fields.
     */
    private View.OnClickListener submitListener = new PortfolioPayActivityClosure6(this);

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isComplement) {
                ToastUtil.showText(PortfolioPayActivity.this, R.string.portfolio_edit_tip, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * The amount text last fetched or drawn, compared case-insensitively with the field's text.
     */
    private String lastAmount = "";
    /**
     * Set after a successful append fetch with an amount, and cleared on a failed fetch or
     * whenever the amount text differs from lastAmount.
     */
    boolean feeNeedsRecalc = false;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // A layout pass happens for many reasons, so work is done only when the text differs from
        // lastAmount.
        if (!StringUtils.equalsIgnoreCase(lastAmount, amountInput.getText().toString())) {
            feeNeedsRecalc = false;
            // Nothing runs before the first response, and lastAmount is updated only here, so a
            // change made earlier is picked up at the next layout. Append mode re-fetches at once,
            // and the dialog guard drops calls while a fetch is running. Other modes redraw after
            // 100 ms on a main-thread Handler.
            if (supportsLayoutChange() && purchaseInfo != null) {
                lastAmount = amountInput.getText().toString();
                if (isAppendMode()) {
                    fetchPurchaseInfo();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshProductList();
                        }
                    }, 100);
                }
            }
        }
    }

    private boolean supportsLayoutChange() {
        // API 18 is the threshold for both layout-driven recalculation and the auto-submit in
        // onSuccess.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only in typed-amount modes while text is present; it hides when
            // the field empties or loses focus, and gaining focus alone does not show it.
            if (s == null || StringUtils.isEmpty(s.toString())) {
                clearImage.setVisibility(View.GONE);
            } else {
                if (isAmountInputMode()) {
                    clearImage.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                clearImage.setVisibility(View.GONE);
            }
        }
    };

    private ImageView clearImage;

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing lastAmount as well keeps onLayoutChange from recalculating again; append
            // mode re-fetches without an amount and other modes redraw the rows.
            amountInput.setText("");
            lastAmount = "";
            if (isAppendMode()) {
                fetchPurchaseInfo();
            } else {
                refreshProductList();
            }
        }
    };
}
