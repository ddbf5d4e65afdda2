/*
 * Shows a transfer form for a fund. It reads title, accountType, fundttType and fundCode from the
 * launch URI, binds the views, and on the first qualifying onResume fetches the fund detail over
 * HTTP. The response sets the product name, selects the first product in its list, lists that
 * product's bank cards as rows and renders the instruction lines. TransferSubmitClickListener and
 * TransferApplyCallback read fundInfo, selectedFund, selectedCard, the input and the dialog
 * directly to validate and submit. EventBus events can swap the selected product, mark the data
 * for reload or close the screen; the registration in initActivity is paired with the
 * unregistration in onDestroy.
 */
package cn.solleza.dmfinance.ui;

import com.network.http.client.request.HttpRequest;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.listener.DecimalInputWatcher;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.ValueHolder;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.BankItem;
import cn.solleza.projectfoundation.fund.MonetaryFundDetail;
import cn.solleza.projectfoundation.fund.MonetaryFundProduct;
import cn.solleza.projectfoundation.ui.BaseActivity;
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

public class FinanceTransferActivity extends BaseActivity {
    /**
     * The package-private fields (contentView, errorMessage, purchaseAmountInput, fundInfo,
     * selectedFund, selectedCard, loadingDialog and the request values) are read and written by
     * TransferSubmitClickListener and TransferApplyCallback, so they must stay visible to the
     * package.
     */
    LinearLayout contentView;
    TextView errorMessage;
    private TextView productName;
    private TextView payedName;
    EditText purchaseAmountInput;
    private LinearLayout payCardFrame;
    private RelativeLayout payFundFrame;
    private TextView submitButton;
    private LinearLayout instructionsFrame;
    private TextView redeemAllView;
    private ImageView clearImage;

    /**
     * Null until a load returns a detail. onResume only fetches while it is null, and the submit
     * checks read its fund code and minimum.
     */
    MonetaryFundDetail fundInfo;
    MonetaryFundProduct selectedFund;
    /**
     * Set to the first bank of selectedFund in showFundInfo and changed by row taps. Both the
     * redeem-all button and the balance check in submit use its available amount.
     */
    BankItem selectedCard;
    /**
     * The row that currently shows the check mark, so a tap can clear that mark before it marks
     * the new row.
     */
    private View selectedCardView;
    private String title;
    LoadingDialog loadingDialog;
    /**
     * Products from the last response. The fund chooser receives a copy of this list.
     */
    private List<MonetaryFundProduct> fundList = new ArrayList<>();
    /**
     * Starts true so the first onResume loads. It is cleared before each load and set again by an
     * Event.
     */
    private boolean needsRefresh = true;
    /**
     * Read from the launch URI and sent with both the detail request and the transfer application.
     */
    String accountType;
    String fundTypeCode;
    String fundCode;
    /**
     * TransferApplyCallback appends this value to the verification URL.
     */
    String callbackKey;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's Done action takes the same path as a tap on submit. Returning true
            // consumes the action; any other action falls through to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitButton.performClick();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener submitClickListener = new TransferSubmitClickListener(this);

    private View.OnClickListener redeemAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fills the amount with the whole available balance of the selected card and moves the
            // cursor to the end. It does nothing until a card is known. Concatenating the double
            // gives its Java text form, so 2500.5 becomes "2500.5" and 2500 becomes "2500.0".
            if (selectedCard != null) {
                purchaseAmountInput.setText("" + selectedCard.getAvailableAmount());
                purchaseAmountInput.setSelection(purchaseAmountInput.getText().toString().length());
            }
        }
    };

    private View.OnClickListener bankCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the mark on the previously selected row first. The tapped row, whose tag
            // holds its BankItem, then becomes the selection.
            selectedCardView.findViewById(R.id.bankCardChecked).setVisibility(View.GONE);
            selectedCard = (BankItem) v.getTag();
            selectedCardView = v;
            // Falls back to 100 when the product's minimum is missing or is not a number. The
            // parse exception is swallowed.
            double minBuyAmount = 100;
            try {
                minBuyAmount = Double.parseDouble(selectedFund.getMinBuy());
            } catch (Exception e) {
            }
            // The '$' in the hint string is replaced by the minimum, grouped, with no decimals.
            purchaseAmountInput.setHint(getString(R.string.min_buy_amount).replace("$", NumberFormatUtil.formatGrouped(minBuyAmount, 0)));
            v.findViewById(R.id.bankCardChecked).setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener fundSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转到基金选择页面
            Bundle bundle = new Bundle();
            // Hands the chooser a copy of the product list under "hqbs" and the current code, so
            // the chooser can mark the current choice.
            bundle.putSerializable("hqbs", new ArrayList<>(fundList));
            bundle.putString("selectedFundCode", selectedFund.getFundCode());
            ModuleLauncher.getInstance().launchWithExtras(FinanceTransferActivity.this, "dmlife://chooseTransferFund", bundle);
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
            // Any text shows the clear icon and hides the previous error. Empty text hides the
            // icon but leaves an error visible.
            if (s != null && StringUtils.isNotEmpty(s.toString())) {
                clearImage.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the clear icon. Gaining focus shows it only when the field
            // has text.
            if (!hasFocus) {
                clearImage.setVisibility(View.GONE);
            } else if (StringUtils.isNotEmpty(purchaseAmountInput.getText().toString())) {
                clearImage.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            purchaseAmountInput.setText("");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //需要重新刷新基金信息
        if (fundInfo == null && needsRefresh && (loadingDialog == null || !loadingDialog.isShowing())) {
            // Loads only when no detail is held, a reload is wanted and no dialog is up, so a
            // resume during an open request starts no second one. The flag is cleared first. If a
            // load fails, fundInfo stays null, and a later Event followed by a resume retries the
            // load.
            needsRefresh = false;
            loadFundDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation runs through CjjTraceAspect.traceActivity, using a join point built from the
        // static part made in the static block. The creation steps themselves are in initActivity.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new FinanceTransferCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void initActivity(FinanceTransferActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Reaches the framework onCreate through super$onCreate, because a static method cannot
        // call super directly.
        activity.super$onCreate(savedInstanceState);
        // Without a data URI, the title and the three request values stay null, and those nulls go
        // into the request maps.
        if (activity.getIntent().getData() != null) {
            activity.title = activity.getIntent().getData().getQueryParameter("title");
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundTypeCode = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
        }
        // Views must be bound before any handler or the first onResume load touches them.
        activity.setUpView(R.layout.activity_finance_transfer, R.layout.title_common, activity.title);
        activity.bindViews();
        // The onEvent methods below receive posts only while the activity is registered.
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        // Builds the static join point parts once per class load: one describes onCreate and one
        // describes the HttpClient.httpGet call.
        Factory factory = new Factory("FinanceTransferActivity.java", FinanceTransferActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FinanceTransferActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 180);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 269);
    }

    private void bindViews() {
        productName = (TextView) findViewById(R.id.productName);
        payedName = (TextView) findViewById(R.id.payedName);
        purchaseAmountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        purchaseAmountInput.setOnEditorActionListener(editorActionListener);
        purchaseAmountInput.addTextChangedListener(new DecimalInputWatcher(purchaseAmountInput));
        purchaseAmountInput.addTextChangedListener(amountTextWatcher);
        purchaseAmountInput.setOnFocusChangeListener(focusChangeListener);
        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearClickListener);
        payCardFrame = (LinearLayout) findViewById(R.id.payCardFrame);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        payFundFrame = (RelativeLayout) findViewById(R.id.payFundFrame);
        payFundFrame.setOnClickListener(fundSelectListener);
        redeemAllView = (TextView) findViewById(R.id.redeemAll);
        redeemAllView.setOnClickListener(redeemAllListener);
        errorMessage = (TextView) findViewById(R.id.error_message);
        instructionsFrame = (LinearLayout) findViewById(R.id.instructionsFrame);
    }

    private void loadFundDetail() {
        loadingDialog = new LoadingDialog(FinanceTransferActivity.this, R.string.loading, true);
        loadingDialog.show();
        // Puts the identity and selection parameters in the map. RequestUtils.putCommonParams then
        // adds to the same map before it is sent.
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("fundCode", fundCode);
        params.put("accountType", accountType);
        params.put("fundttType", fundTypeCode);
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(FinanceTransferActivity.this, params);
        String url = ApiUrls.transferParamsUrl;
        HttpCallback cb = new HttpCallback<MonetaryFundDetail>() {
            @Override
            public void onSuccess(MonetaryFundDetail monetaryFundDetail) {
                // The dialog is dismissed first on both outcomes, so the screen becomes usable
                // again.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The response is stored even when null. A null leaves the screen unfilled and
                // lets a later resume reload.
                fundInfo = monetaryFundDetail;
                if (fundInfo != null) {
                    productName.setText(fundInfo.getFundName());
                    // Products, selection, cards and instructions are updated only when the
                    // product list is non-empty; the first product becomes the selection.
                    if (fundInfo.getHqbProducts() != null && !fundInfo.getHqbProducts().isEmpty()) {
                        fundList = fundInfo.getHqbProducts();
                        selectedFund = fundList.get(0);
                        showFundInfo();
                        // Old instruction views are removed first, so a reload does not duplicate
                        // them.
                        instructionsFrame.removeAllViews();
                        if (fundInfo.getInstructions() != null && !fundInfo.getInstructions().isEmpty()) {
                            for (String s : fundInfo.getInstructions()) {
                                HtmlTextView p = new HtmlTextView(FinanceTransferActivity.this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = ScreenUtils.dp2px(FinanceTransferActivity.this, 5);
                                p.setLayoutParams(layoutParams);
                                p.setLineSpacing(ScreenUtils.dp2px(FinanceTransferActivity.this, 5), 1);
                                // Each instruction string is wrapped as a one-item HTML bullet
                                // list. It is shown with a 5 dp top margin, extra line spacing and
                                // 13 sp grey text.
                                p.setHtml("<ul><li>" + s + "</li></ul>");
                                p.setTextColor(getResources().getColor(R.color.app_light_grey));
                                p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                instructionsFrame.addView(p);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception exception, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A server error is shown as a toast. Code 1006 also opens login with
                // isGoBack=true and the user's mobile number. Without an error object, a generic
                // retry-later toast is shown.
                if (error != null) {
                    ToastUtil.showToast(FinanceTransferActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    if (error.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(FinanceTransferActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(FinanceTransferActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{url, params, cb});
        // The GET goes through CjjTraceAspect.traceNetworkCall, using the join point built from
        // httpGetJoinPoint.
        CjjTraceAspect.aspectOf().traceNetworkCall(new FinanceTransferMapCall(new Object[]{this, url, params, cb, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Forwards to HttpClient.httpGet; the activity and join point arguments are not used.
     */
    static final HttpRequest httpGet(FinanceTransferActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    private void showFundInfo() {
        payedName.setText(selectedFund.getFundName());
        // When the product has no banks, nothing below runs, so the card rows, selectedCard and
        // the hint keep their previous values.
        if (selectedFund.getBanks() != null && !selectedFund.getBanks().isEmpty()) {
            selectedCard = selectedFund.getBanks().get(0);
            payCardFrame.removeAllViews();
            for (int i = 0; i < selectedFund.getBanks().size(); i++) {
                // The tracking event is sent once per row, so a product with three cards records
                // onMultipleCardsShown three times.
                if (selectedFund.getBanks().size() > 1) {
                    ActivityHelper.trackEvent(this, "onMultipleCardsShown");
                } else {
                    ActivityHelper.trackEvent(this, "onSingleCardShown");
                }
                BankItem bankCard = selectedFund.getBanks().get(i);
                View bankItem = LayoutInflater.from(this).inflate(R.layout.layout_bank_card_transfer, payCardFrame, false);
                // With three cards, row 0 becomes selectedCardView and shows its mark, every row
                // gets the tap listener, and row 2 hides its separator. With one card, the mark is
                // made invisible and the row cannot be tapped.
                if (i == 0) {
                    selectedCardView = bankItem;
                    bankItem.findViewById(R.id.bankCardChecked).setVisibility(View.VISIBLE);
                }
                if (selectedFund.getBanks().size() == 1) {
                    selectedCardView.findViewById(R.id.bankCardChecked).setVisibility(View.INVISIBLE);
                } else {
                    bankItem.setOnClickListener(bankCardClickListener);
                }
                ((TextView) bankItem.findViewById(R.id.title)).setText(bankCard.getBankName() + getString(R.string.card_suffix).replace("$", bankCard.getCardTailNo()));
                ((TextView) bankItem.findViewById(R.id.desc)).setText(getString(R.string.transfer_available_amount).replace("{$}", NumberFormatUtil.formatGrouped(bankCard.getAvailableAmount(), 2)));
                if (i == selectedFund.getBanks().size() - 1) {
                    bankItem.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
                }
                bankItem.setTag(bankCard);
                payCardFrame.addView(bankItem);
            }
            // The hint here uses the detail's numeric minimum, while a row tap reads the product's
            // minimum string.
            purchaseAmountInput.setHint(getString(R.string.min_buy_amount).replace("$", NumberFormatUtil.formatGrouped(fundInfo.getMinBuy(), 0)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initActivity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps in the product carried by the event, then rebuilds the card rows and the hint for it.
     */
    public void onEvent(ValueHolder messageEvent) {
        selectedFund = messageEvent.value;
        showFundInfo();
    }

    public void onEvent(Event event) {
        // An Event only marks a reload. The reload runs on the next onResume, and only if fundInfo
        // is still null.
        needsRefresh = true;
    }

    public void onEvent(NameValue nameValue) {
        // Only a NameValue named "1" closes the screen; other names are ignored.
        if ("1".equals(nameValue.name)) {
            finish();
        }
    }
}
