/*
 * Runs a screen where the user picks a bank card, types an amount and submits a fund purchase,
 * while showing the fund's fee rates and an estimated fee. Setup reads query parameters from the
 * launching Uri, binds the views and registers with EventBus. The first onResume then fetches the
 * fund detail. The success callback fills in the product name, default card, fee tiers,
 * instructions and the redeem-fee note. Fields such as fundDetail and selectedCard are written by
 * that callback and by the EventBus handlers, and read by the text watchers, the card picker and
 * the submit flow. Typing into the amount field re-runs the tier lookup, so the fee estimate
 * changes as the amount changes.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.model3.ConfigHolder;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Session;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.BankCardInfo;
import cn.solleza.projectfoundation.fund.ChargeRate;
import cn.solleza.projectfoundation.fund.FundDetail;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class BankCardPayActivity extends BaseActivity {
    /**
     * Both join point descriptors are created once, by the static initializer, before any instance
     * exists.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart httpGetStaticPart;
    LoadingDialog loadingDialog;
    /**
     * Stays null until loadPurchaseInfo succeeds or a ConfigHolder event arrives; the card picker
     * and fee handlers read it only after that.
     */
    FundDetail fundDetail;
    /**
     * Defaults to the first card returned by the load and is replaced when a Session event
     * arrives; it stays null if the fund has no cards.
     */
    BankCardInfo selectedCard;
    String accountType;
    String fundttType;
    String fundCode;
    TextView errorMessage;
    private LinearLayout instructionsFrame;
    EditText amountInput;
    /**
     * Taken from the launching Uri and passed on unchanged to the verification screen after a
     * successful submit.
     */
    String callbackKey;
    private String title;
    private TextView feeRateText;
    private TextView originRateText;
    private TextView estimateFeeText;
    private TextView productNameText;
    private TextView payedNameText;
    private TextView payedDescText;
    private TextView submitButton;
    private ImageView clearImage;
    LinearLayout contentView;
    /**
     * Attached to the card row only inside the load success callback, so fundDetail is set by the
     * time it runs. The cards are copied into an ArrayList so the bundle holds a Serializable
     * list, and cardId is sent as an empty string when no card is selected.
     */
    private View.OnClickListener chooseCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            if (BankCardPayActivity.this.fundDetail.getCards() != null) {
                bundle.putSerializable("bankCards", new ArrayList(BankCardPayActivity.this.fundDetail.getCards()));
            }
            ModuleLauncher.getInstance().launchWithExtras(BankCardPayActivity.this, "dmlife://chooseBankCard?accountType=" + BankCardPayActivity.this.accountType + "&productCode=" + BankCardPayActivity.this.fundCode + "&cardId=" + (BankCardPayActivity.this.selectedCard == null ? "" : BankCardPayActivity.this.selectedCard.getCardId()), bundle);
        }
    };
    /**
     * Lets the keyboard's Done key behave like tapping submit. Other IME actions return false, so
     * the system handles them as usual.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                BankCardPayActivity.this.submitButton.performClick();
                handled = true;
            }
            return handled;
        }
    };
    private View.OnClickListener submitClickListener = new BankCardPayActivityClosure4(this);
    /**
     * Keeps the fee estimate in step with the amount. Empty text shows the "--" placeholders. Text
     * that does not parse, such as a lone ".", throws inside parseDouble; the exception is dropped
     * and the previous estimate stays on screen.
     */
    private TextWatcher feeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null || !StringUtils.isNotEmpty(editable.toString())) {
                BankCardPayActivity.this.updateFeeEstimate(0.0d, true);
                return;
            }
            try {
                BankCardPayActivity.this.updateFeeEstimate(Double.parseDouble(editable.toString()), false);
            } catch (Exception e) {
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };
    private TextWatcher clearTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // beforeTextChanged sees the text as it was before the edit, so this guess is
            // corrected by afterTextChanged once the new text is known.
            if (charSequence.toString().length() > 0) {
                BankCardPayActivity.this.clearImage.setVisibility(View.VISIBLE);
                BankCardPayActivity.this.errorMessage.setVisibility(View.GONE);
                return;
            }
            BankCardPayActivity.this.clearImage.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing hides any earlier submit error, and the clear icon appears only while there
            // is text.
            if (editable == null || !StringUtils.isNotEmpty(editable.toString())) {
                BankCardPayActivity.this.clearImage.setVisibility(View.GONE);
            } else {
                BankCardPayActivity.this.clearImage.setVisibility(View.VISIBLE);
                BankCardPayActivity.this.errorMessage.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Setting empty text fires the watchers above, which reset the estimate to "--" and hide the
     * clear icon.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BankCardPayActivity.this.amountInput.setText("");
        }
    };
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus always hides the clear icon. Gaining focus shows it again only if the
            // field still holds text.
            if (!hasFocus) {
                BankCardPayActivity.this.clearImage.setVisibility(View.GONE);
            } else if (StringUtils.isNotEmpty(BankCardPayActivity.this.amountInput.getText().toString())) {
                BankCardPayActivity.this.clearImage.setVisibility(View.VISIBLE);
                BankCardPayActivity.this.errorMessage.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Lets onResume trigger a single load; an Event arrival sets it again so a later resume
     * retries while fundDetail is still null.
     */
    private boolean needLoad = true;

    // Builds the static join points used by the tracing aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("BankCardPayActivity.java", BankCardPayActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.BankCardPayActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 95);
        httpGetStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 145);
    }

    static {
        initJoinPoints();
    }

    /**
     * Takes the same activity, url, params, callback and join point that loadPurchaseInfo packs
     * into the tracing closure, and performs the actual GET.
     */
    static final HttpRequest httpGetRequest(BankCardPayActivity activity, String url, Map map, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, map, callback);
    }

    /**
     * Picks the charge-rate tier for amount and refreshes the rate and fee views. It relies on
     * sortChargeRates having put the tiers in descending floor order, so the first tier whose
     * floor fits is the highest one that applies.
     */
    private void updateFeeEstimate(double amount, boolean empty) {
        ChargeRate chargeRate = null;
        if (!(this.fundDetail == null || this.fundDetail.getChargeRates() == null || this.fundDetail.getChargeRates().isEmpty())) {
            Iterator<ChargeRate> it = this.fundDetail.getChargeRates().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ChargeRate next = it.next();
                // The floor is compared in units of 10000. With floors 500, 100 and 0, an amount
                // of 2,000,000 skips 500 (5,000,000) and matches 100 (1,000,000).
                if (next.getFloorAmount() * 10000.0d <= amount) {
                    chargeRate = next;
                    break;
                }
            }
        }
        // When no tier's floor is at or below the amount, the views keep whatever they showed
        // before.
        if (chargeRate == null) {
            return;
        }
        this.feeRateText.setText(formatRate(chargeRate, false));
        this.originRateText.setText(formatRate(chargeRate, true));
        // Empty input still updates both rate labels from the matched tier, but shows "--" for the
        // fee and the discount.
        if (empty) {
            this.estimateFeeText.setText(getString(R.string.estimate_fee_discount_fee).replace("{$1}", "--").replace("{$2}", "--"));
        } else if ("FLOAT".equalsIgnoreCase(chargeRate.getChargeType())) {
            double rate = Double.parseDouble(chargeRate.getChargeRate());
            double orgRate = Double.parseDouble(chargeRate.getOrgChargeRate());
            String fee = NumberFormatUtil.formatPlain(amount - (amount / (rate + 1.0d)), 2);
            String discount = NumberFormatUtil.formatPlain((amount / (rate + 1.0d)) - (amount / (orgRate + 1.0d)), 2);
            this.estimateFeeText.setText(getString(R.string.estimate_fee_discount_fee).replace("{$1}", fee).replace("{$2}", discount));
        } else {
            double rate = Double.parseDouble(chargeRate.getChargeRate());
            double orgRate = Double.parseDouble(chargeRate.getOrgChargeRate());
            String fee = NumberFormatUtil.formatPlain(rate, 2);
            String discount = NumberFormatUtil.formatPlain(orgRate - rate, 2);
            this.estimateFeeText.setText(getString(R.string.estimate_fee_discount_fee).replace("{$1}", fee).replace("{$2}", discount));
        }
    }

    /**
     * Clickable text that opens a dialog with one row per redeem charge rate, each showing its
     * instruction and value.
     */
    private class RedeemFeeSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            final MessageDialog messageDialog = new MessageDialog(BankCardPayActivity.this);
            messageDialog.setButtonColor(BankCardPayActivity.this.getResources().getColor(R.color.app_dark_red));
            View inflate = LayoutInflater.from(BankCardPayActivity.this).inflate(R.layout.layout_dialog_redeem_fee_explaination, null);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.detailFrame);
            // When fundDetail or its redeem rates are null or empty, the dialog opens with no
            // rows.
            if (!(BankCardPayActivity.this.fundDetail == null || BankCardPayActivity.this.fundDetail.getRedeemChargeRates() == null || BankCardPayActivity.this.fundDetail.getRedeemChargeRates().isEmpty())) {
                Iterator<ChargeRate> it = BankCardPayActivity.this.fundDetail.getRedeemChargeRates().iterator();
                while (it.hasNext()) {
                    ChargeRate next = it.next();
                    View rowView = LayoutInflater.from(BankCardPayActivity.this).inflate(R.layout.layout_redeem_fee_detail, linearLayout, false);
                    ((TextView) rowView.findViewById(R.id.description)).setText(next.getInstruction());
                    ((TextView) rowView.findViewById(R.id.value)).setText(next.getRedeemChargeRate());
                    linearLayout.addView(rowView);
                }
            }
            messageDialog.setContentView(inflate);
            messageDialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Builds a label from the localized "fee rate" or "origin" prefix plus a rate. When the chosen
     * rate string is empty, only the prefix is returned.
     */
    private String formatRate(ChargeRate chargeRate, boolean original) {
        String text;
        String rate = "";
        if ((original && StringUtils.isNotEmpty(chargeRate.getOrgChargeRate())) || (!original && StringUtils.isNotEmpty(chargeRate.getChargeRate()))) {
            if ("FLOAT".equalsIgnoreCase(chargeRate.getChargeType())) {
                if (original) {
                    // BigDecimal keeps the decimal form exactly, so "0.0015" times 100 gives
                    // "0.1500", which the loop below trims to "0.15" before "%" is added.
                    rate = new BigDecimal(chargeRate.getOrgChargeRate()).multiply(new BigDecimal("100")).toString();
                } else {
                    rate = new BigDecimal(chargeRate.getChargeRate()).multiply(new BigDecimal("100")).toString();
                }
            } else if (original) {
                rate = chargeRate.getOrgChargeRate();
            } else {
                rate = chargeRate.getChargeRate();
            }
            // The loop runs only while a "." is present, so "10" stays as it is, while "5.00" goes
            // through "5.0" and "5." and ends as "5".
            if (StringUtils.isNotEmpty(rate)) {
                // Strip trailing zeros and a trailing decimal point
                while (rate.contains(".") && (rate.endsWith("0") || rate.endsWith("."))) {
                    rate = rate.substring(0, rate.length() - 1);
                }
            }
            if ("FLOAT".equalsIgnoreCase(chargeRate.getChargeType())) {
                text = rate + "%";
            } else {
                text = rate + getString(R.string.fee_rate_unit);
            }
        } else {
            text = "";
        }
        return (original ? getString(R.string.origin) : getString(R.string.fee_rate)) + text;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, bundle);
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        Object[] state = {this, bundle, joinPoint};
        aspect.traceActivity(new BankCardPayActivityBundleInvoker(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Does the real creation work. requestWindowFeature has to come before setContentView, because
     * Android rejects window feature requests once content is set. The custom title layout is then
     * applied through setFeatureInt.
     */
    static final void initActivity(BankCardPayActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.superOnCreate(bundle);
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.activity_bankcard_pay);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        // Without a data Uri, title, accountType, fundttType, fundCode and callbackKey all stay
        // null, and those nulls go into the request parameters and launch Uris.
        if (activity.getIntent().getData() != null) {
            activity.title = activity.getIntent().getData().getQueryParameter("title");
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundttType = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
            activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");
        }
        ActivityHelper.onActivityCreated(activity);
        activity.initViews();
        // Registering here lets the onEvent handlers below receive posts. It is balanced by the
        // unregister call in onDestroy.
        EventBus.getDefault().register(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sorts the list that fundDetail holds, in place. Equal floors compare as 0, so their relative
     * order is left to the sort.
     */
    private void sortChargeRates(FundDetail fundDetail) {
        if (!(fundDetail == null || fundDetail.getChargeRates() == null || fundDetail.getChargeRates().isEmpty())) {
            // Highest floor amount first
            Collections.sort(fundDetail.getChargeRates(), new Comparator<ChargeRate>() {
                @Override
                public int compare(ChargeRate chargeRate, ChargeRate chargeRate2) {
                    if (chargeRate.getFloorAmount() > chargeRate2.getFloorAmount()) {
                        return -1;
                    }
                    return chargeRate.getFloorAmount() < chargeRate2.getFloorAmount() ? 1 : 0;
                }
            });
        }
    }

    /**
     * The amount watchers run in the order they are added: decimal filtering first, then the fee
     * estimate, then clear-icon handling. The fee watcher may be removed later by the load
     * callback.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(this.title);
        findViewById(R.id.title_back).setOnClickListener(this.backClickListener);
        this.productNameText = (TextView) findViewById(R.id.productName);
        this.payedNameText = (TextView) findViewById(R.id.payedName);
        this.payedDescText = (TextView) findViewById(R.id.payedDesc);
        this.amountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        this.amountInput.setOnEditorActionListener(this.editorActionListener);
        this.amountInput.addTextChangedListener(new DecimalInputWatcher(this.amountInput));
        this.amountInput.addTextChangedListener(this.feeTextWatcher);
        this.amountInput.addTextChangedListener(this.clearTextWatcher);
        this.amountInput.setOnFocusChangeListener(this.focusChangeListener);
        this.clearImage = (ImageView) findViewById(R.id.clearImage);
        this.clearImage.setOnClickListener(this.clearClickListener);
        this.submitButton = (TextView) findViewById(R.id.submit_button);
        this.submitButton.setOnClickListener(this.submitClickListener);
        this.contentView = (LinearLayout) findViewById(R.id.contentView);
        this.errorMessage = (TextView) findViewById(R.id.error_message);
        this.instructionsFrame = (LinearLayout) findViewById(R.id.instructionsFrame);
        this.feeRateText = (TextView) findViewById(R.id.feeRate);
        this.originRateText = (TextView) findViewById(R.id.originRate);
        this.estimateFeeText = (TextView) findViewById(R.id.estimateFee);
    }

    /**
     * Shows a loading dialog, sends the account type, fund code, session credentials and common
     * parameters as a GET to the purchase-parameters endpoint, and handles the reply in the
     * callback below.
     */
    private void loadPurchaseInfo() {
        this.loadingDialog = new LoadingDialog(this, R.string.loading, true);
        this.loadingDialog.show();
        HashMap hashMap = new HashMap();
        hashMap.put("accountType", this.accountType);
        hashMap.put("fundCode", this.fundCode);
        hashMap.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        hashMap.put("uid", UserInfoProvider.getInstance().getUserId());
        hashMap.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, hashMap);
        String url = ApiUrls.purchaseParamsUrl;
        // On success, fills the whole screen from the returned detail. Both success and error
        // dismiss the loading dialog first.
        HttpCallback<FundDetail> callback = new HttpCallback<FundDetail>() {
            @Override
            public void onSuccess(FundDetail fundDetail) {
                if (BankCardPayActivity.this.loadingDialog != null && BankCardPayActivity.this.loadingDialog.isShowing()) {
                    BankCardPayActivity.this.loadingDialog.dismiss();
                }
                BankCardPayActivity.this.fundDetail = fundDetail;
                BankCardPayActivity.this.productNameText.setText(fundDetail.getFundName());
                if (!(fundDetail.getCards() == null || fundDetail.getCards().isEmpty())) {
                    // The first returned card is preselected. With no cards, the card row keeps
                    // its layout defaults until the user picks one.
                    BankCardPayActivity.this.selectedCard = fundDetail.getCards().get(0);
                    BankCardPayActivity.this.showSelectedCard();
                }
                BankCardPayActivity.this.findViewById(R.id.payedLayout).setOnClickListener(BankCardPayActivity.this.chooseCardClickListener);
                // Every "$" in the hint template is replaced by the fund's minimum purchase
                // amount.
                BankCardPayActivity.this.amountInput.setHint(BankCardPayActivity.this.getString(R.string.min_buy_amount).replace("$", fundDetail.getMinBuy()));
                // Sorting must happen before the fee section reads the last tier and before any
                // fee watcher lookup.
                BankCardPayActivity.this.sortChargeRates(BankCardPayActivity.this.fundDetail);
                // Monetary funds, and funds with no charge rates, get no fee section. Removing the
                // watcher keeps updateFeeEstimate from running on input for them.
                if (BankCardPayActivity.this.fundDetail.getIsMonetary() != 0 || BankCardPayActivity.this.fundDetail.getChargeRates() == null || BankCardPayActivity.this.fundDetail.getChargeRates().isEmpty()) {
                    BankCardPayActivity.this.amountInput.removeTextChangedListener(BankCardPayActivity.this.feeTextWatcher);
                    BankCardPayActivity.this.findViewById(R.id.feeLayout).setVisibility(View.GONE);
                } else {
                    BankCardPayActivity.this.findViewById(R.id.feeLayout).setVisibility(View.VISIBLE);
                    // After the descending sort, the last tier has the lowest floor. Its rates are
                    // the starting labels, shown before any amount is typed.
                    BankCardPayActivity.this.feeRateText.setText(BankCardPayActivity.this.formatRate(BankCardPayActivity.this.fundDetail.getChargeRates().get(BankCardPayActivity.this.fundDetail.getChargeRates().size() - 1), false));
                    BankCardPayActivity.this.originRateText.setText(BankCardPayActivity.this.formatRate(BankCardPayActivity.this.fundDetail.getChargeRates().get(BankCardPayActivity.this.fundDetail.getChargeRates().size() - 1), true));
                    BankCardPayActivity.this.estimateFeeText.setText(BankCardPayActivity.this.getString(R.string.estimate_fee_discount_fee).replace("{$1}", "--").replace("{$2}", "--"));
                    BankCardPayActivity.this.findViewById(R.id.originRateStrike).setVisibility(View.VISIBLE);
                }
                // Clearing first means a second successful load replaces the instruction rows
                // instead of appending to them.
                BankCardPayActivity.this.instructionsFrame.removeAllViews();
                if (!(BankCardPayActivity.this.fundDetail.getInstructions() == null || BankCardPayActivity.this.fundDetail.getInstructions().isEmpty())) {
                    for (String format : BankCardPayActivity.this.fundDetail.getInstructions()) {
                        HtmlTextView htmlTextView = new HtmlTextView(BankCardPayActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = ScreenUtils.toPixels(BankCardPayActivity.this, 5);
                        htmlTextView.setLayoutParams(layoutParams);
                        htmlTextView.setLineSpacing((float) ScreenUtils.toPixels(BankCardPayActivity.this, 5), 1.0f);
                        // Each instruction string is wrapped as a single HTML list item, so it
                        // renders with a bullet.
                        htmlTextView.setHtml(String.format("<ul><li>%s</li></ul>", format));
                        htmlTextView.setTextColor(BankCardPayActivity.this.getResources().getColor(R.color.app_light_grey));
                        htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                        BankCardPayActivity.this.instructionsFrame.addView(htmlTextView);
                    }
                }
                // The redeem-rate note appears only for non-monetary funds that have a redeem
                // rate. It shows that rate in red, followed by the fee_rate_detail text.
                if (BankCardPayActivity.this.fundDetail.getIsMonetary() == 0 && StringUtils.isNotEmpty(BankCardPayActivity.this.fundDetail.getRedeemChargeRate())) {
                    View inflate = LayoutInflater.from(BankCardPayActivity.this).inflate(R.layout.layout_finance_instruction, BankCardPayActivity.this.instructionsFrame, false);
                    ((HtmlTextView) inflate.findViewById(R.id.title)).setHtml(String.format("<ul><li>%s<font color='#df3a21'>%s</font>，</li></ul>", BankCardPayActivity.this.getString(R.string.redeem_rate), BankCardPayActivity.this.fundDetail.getRedeemChargeRate()));
                    TextView textView = (TextView) inflate.findViewById(R.id.desc);
                    SpannableString spannableString = new SpannableString(Html.fromHtml(BankCardPayActivity.this.getString(R.string.fee_rate_detail)));
                    if (spannableString instanceof Spannable) {
                        // Only the first four characters of fee_rate_detail are clickable and
                        // coloured. LinkMovementMethod is what makes the span respond to taps.
                        spannableString.setSpan(new RedeemFeeSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2abbf0")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    BankCardPayActivity.this.instructionsFrame.addView(inflate);
                }
            }

            @Override
            public void onError(Request request, Exception exc, HttpError apiError) {
                if (BankCardPayActivity.this.loadingDialog != null && BankCardPayActivity.this.loadingDialog.isShowing()) {
                    BankCardPayActivity.this.loadingDialog.dismiss();
                }
                if (apiError != null) {
                    ToastUtil.showToast(BankCardPayActivity.this, apiError.getMessage(), Toast.LENGTH_SHORT);
                    // Error code 1006 shows the server message and then opens the login screen
                    // with the user's mobile number. Any other API error only shows the message.
                    if (apiError.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(BankCardPayActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(BankCardPayActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        // The GET runs through the tracing aspect; the closure state matches the parameters of
        // httpGetRequest.
        JoinPoint joinPoint = Factory.makeJP(httpGetStaticPart, this, null, new Object[]{url, hashMap, callback});
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        Object[] state = new Object[]{this, url, hashMap, callback, joinPoint};
        aspect.traceNetworkCall(new BankCardPayActivityMapInvoker(state).linkClosureAndJoinPoint(4096));
    }

    /**
     * Expects selectedCard to be non-null. Every "$" in the card_suffix template is replaced by
     * the card number.
     */
    private void showSelectedCard() {
        this.payedNameText.setText(this.selectedCard.getBankName() + getString(R.string.card_suffix).replace("$", this.selectedCard.getCardNumber()));
        this.payedDescText.setText(this.selectedCard.getDescription());
    }

    /**
     * Only marks the screen for reloading; the load itself happens on the next onResume, and only
     * if fundDetail is still null.
     */
    public void onEvent(Event event) {
        this.needLoad = true;
    }

    /**
     * Receives the card chosen on the card picker screen and shows it at once.
     */
    public void onEvent(Session session) {
        this.selectedCard = session.session;
        showSelectedCard();
    }

    /**
     * Replaces the fund detail without redrawing anything. A non-null value also stops onResume
     * from loading.
     */
    public void onEvent(ConfigHolder configHolder) {
        this.fundDetail = configHolder.config;
    }

    /**
     * A name of "1" closes this screen; any other name only takes focus away from the amount
     * field.
     */
    public void onEvent(NameValue nameValue) {
        if (nameValue.name.equals("1")) {
            finish();
        } else {
            this.amountInput.clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing needLoad before the call stops repeated resumes from starting parallel loads.
        if (this.fundDetail == null && this.needLoad) {
            this.needLoad = false;
            loadPurchaseInfo();
        }
    }

    /**
     * Gives initActivity, a static method, a way to run the base class onCreate for this instance.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
