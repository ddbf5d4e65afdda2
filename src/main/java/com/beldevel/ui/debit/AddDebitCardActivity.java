/*
 * Runs the screen for binding a repayment debit card: the user types or scans a card number,
 * enters a phone number and SMS code, accepts the terms, then submits. A card-bin lookup fills the
 * card preview and slides in the card panel. Submission sets the shared `submitting` flag and runs
 * the same lookup; its success chains into loadBindConfig and then submitBindCard, which encrypts
 * the signed parameters and posts them. An SMS code request must succeed first, because its seqNo
 * is required at validation. onCreate and every HTTP call are routed through CjjTraceAspect with
 * prebuilt JoinPoint objects.
 */
package com.beldevel.ui.debit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.BankCardTextWatcher;
import cn.solleza.foundation.util.FiveGroupTextWatcher;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.ColorBankCardView;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.BinaryPayload;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model.BankCardStyle;
import cn.solleza.projectfoundation.data.CardBindParams;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.SendVcodeRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.sensetime.bankcard.BankCardActivity;
import com.sensetime.service.STService;
import com.beldevel.R;
import com.network.http.client.request.HttpRequest;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Keeps all form state in instance fields that the listeners and network callbacks read and write.
 * All callbacks run against this one activity instance.
 */
public class AddDebitCardActivity extends BaseActivity {
    /**
     * Static join point descriptors, one per traced entry point, passed to Factory.makeJP each
     * time the matching method runs.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart userInfoStaticPart;
    private static JoinPoint.StaticPart bankInfoStaticPart;
    private static JoinPoint.StaticPart bindStaticPart;

    static {
        // Builds the descriptors once per class load: one for executing onCreate, two for
        // HttpClient.httpGet(url, params, callback) calls and one for HttpClient.httpPost(url,
        // content, callback).
        Factory factory = new Factory("AddDebitCardActivity.java", AddDebitCardActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.AddDebitCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 201);
        userInfoStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 347);
        bankInfoStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 397);
        bindStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 464);
    }


    private RelativeLayout bankCardLayout;
    private ColorBankCardView bankCardView;
    private TextView holderNameText;
    private CjjEditTextWithKeyboard cardNumberInput;
    private ImageView cameraButton;
    private CjjEditTextWithKeyboard phoneInput;
    private CjjEditTextWithKeyboard vcodeInput;
    private View vcodeSeparator;
    private TimeButton vcodeButton;
    private String holderName;
    private BankCard2 investCard;
    private ToggleButton autoPayToggle;
    private CheckBox termsCheckBox;
    private TextView bottomActionButton;
    private TextView termsHintText;

    /**
     * Set true by validateAndBind and cleared by the lookup callbacks, so queryBankByCardBin knows
     * whether a result should continue into binding or only refresh the preview.
     */
    boolean submitting = false;
    /**
     * Collects setDefault from the auto-pay toggle and, at submission, the mobile, seqNo, card,
     * vcode, session and uid values that buildSignParams reads.
     */
    private CardBindParams bindRequest = new CardBindParams();
    /**
     * Filled from the SMS code response; validateAndBind refuses to submit while it is null or
     * empty.
     */
    private String seqNo;
    /**
     * Result of loadBindConfig; supplies version, tpk and spk to the encryption and the token sent
     * with the bind request.
     */
    private SecurityServiceStart bindConfig;
    private String encryptedParams;
    /**
     * Ordered name/value list built by buildSignParams and handed to ParamCipher.encrypt.
     */
    private List<NamedValue> signParams = new ArrayList<NamedValue>();
    /**
     * Read from the launching intent's data URI; when true, the auto-pay toggle cannot be switched
     * off.
     */
    private boolean hasNoCardsBound;

    /**
     * Restores the normal hint colour after showHintError turned it red.
     */
    private void resetHintColor(TextView editText) {
        editText.setHintTextColor(getResources().getColor(R.color.b2));
    }

    /**
     * A hintId of 0 keeps the current hint text and only turns it red; every caller in this class
     * passes 0.
     */
    private void showHintError(TextView editText, int hintId) {
        if (hintId != 0) {
            editText.setHint(hintId);
        }
        editText.setHintTextColor(getResources().getColor(R.color.alert_red));
    }

    private TextWatcher cardNumberWatcher = new TextWatcher() {
        int beforeTextLength = 0;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Chooses an edit label by comparing the new length with beforeTextLength, and later
            // checks overwrite earlier ones. For example, going from length 1 to 0 first matches
            // EditDelete and then ends as EditClear.
            int onTextLength = charSequence.toString().length();
            Map<String, String> extra = new HashMap<>();
            if (beforeTextLength == 0) {
                extra.put("editActionType", "EditStart");
            }
            if (onTextLength < beforeTextLength) {
                extra.put("editActionType", "EditDelete");
            }
            if (beforeTextLength == 1 && onTextLength < beforeTextLength) {
                extra.put("editActionType", "EditClear");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Opens the card scanner with request code 1001, which onActivityResult handles. Clearing
     * focus first fires cardNumberFocusListener, so a typed number is checked or the panel is
     * hidden before the scanner opens.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            cardNumberInput.clearFocus();
            EventFlusher.trackEvent(AddDebitCardActivity.this,
                    "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4fe1\u7528\u5361\u5361\u53f7\u62cd\u7167");
            Intent intent = new Intent(AddDebitCardActivity.this, BankCardActivity.class);
            // Scanner options: a rectified image, orientation 1 and the tip text shown while
            // scanning.
            intent.putExtra("com.sensetime.card.rectifiedImage", true);
            intent.putExtra("com.sensetime.card.orientation", 1);
            intent.putExtra("com.sensetime.card.scanTips", getString(R.string.scan_bank_card_tip));
            startActivityForResult(intent, 1001);
        }
    };

    private CjjEditTextWithKeyboard.FocusChangeListener cardNumberFocusListener
            = new CjjEditTextWithKeyboard.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {

            // The length test counts the spaces the field holds, so the number is looked up only
            // when the raw text reaches 17 characters. Shorter or empty text hides the card panel,
            // and gaining focus clears a red hint.
            if (!hasFocus) {
                if ((!StringUtils.isNotEmpty(cardNumberInput.getText().toString()))
                        || cardNumberInput.getText().toString().length() < 17) {
                    hideBottomPanel();
                } else {
                    queryBankByCardBin(cardNumberInput.getText().toString().replace(" ", ""));
                }
            } else {
                resetHintColor(cardNumberInput);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener autoPayCheckedListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Turning the toggle off while no card is bound shows a dialog and sets it back on.
            // setChecked(true) calls this listener again with isChecked true, and setDefault stays
            // "true".
            if (isChecked) {
                bindRequest.setSetDefault("true");
            } else if (hasNoCardsBound) {
                ApiErrorHelper.showDialog(AddDebitCardActivity.this,
                        getString(R.string.least_bind_one_debitcard));
                autoPayToggle.setChecked(true);
                bindRequest.setSetDefault("true");
            } else {
                bindRequest.setSetDefault("false");
            }
        }
    };

    private View.OnClickListener smsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestSmsCode();
        }
    };

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            validateAndBind();


        }
    };

    /**
     * Builds the execution join point and hands a closure to traceActivity instead of doing setup
     * here. The setup steps are in initOnCreate, which takes the same activity, bundle and join
     * point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AddDebitCardOnCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static initOnCreate a way to reach super.onCreate, which only instance code can
     * call.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: super first, then the layout, then initViews, which needs the inflated views.
     * After that, the user name is loaded only if none is cached, EventBus is registered for
     * onEvent, and the scanner service is activated in the background.
     */
    static final void initOnCreate(final AddDebitCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_add_debitcard, R.layout.title_common,
                R.string.add_repay_debitcard);
        activity.initViews();
        // A cached holder name skips the request. Otherwise the page shows its loading state until
        // loadUserName's callback calls showContent or showError.
        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getExtraInfo())) {
            activity.pageLoader.showLoading();
            activity.loadUserName();
        }
        // Paired with the unregister call in onDestroy, so the activity stops receiving events
        // once it is destroyed.
        EventBus.getDefault().register(activity);
        STService.getInstance(activity).activateInBackground(
                "YOUR_SENSETIME_APP_ID",
                "YOUR_SENSETIME_APP_SECRET");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives a scan result over EventBus: payload.name becomes the card number and payload.data
     * the image bytes. The cursor moves to the end and the bank is looked up with spaces stripped,
     * as a typed number would be after losing focus.
     */
    public void onEvent(BinaryPayload payload) {
        cardNumberInput.setText(payload.name);
        cardNumberInput.setSelection(cardNumberInput.getText().toString().length());
        queryBankByCardBin(cardNumberInput.getText().toString().replace(" ", ""));

        // Keeps the scanned image as a Base64.DEFAULT string.
        cardImageBase64 = Base64.encodeToString(payload.data, Base64.DEFAULT);
        EventFlusher.trackEvent(this,
                "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4fe1\u7528\u5361\u5361\u53f7\u62cd\u7167_\u6210\u529f");
    }

    /**
     * Re-runs the holder-name request when the base activity asks for a reload.
     */
    @Override
    protected void reload() {
        loadUserName();
    }

    private void initViews() {
        bankCardLayout = findViewById(R.id.bankcard_relative);
        bankCardView = findViewById(R.id.colorBankCardView);
        holderNameText = findViewById(R.id.name_binding);
        cardNumberInput = findViewById(R.id.card_binding);
        // The formatting watcher is added before cardNumberWatcher, so the two are called in that
        // order on each edit.
        cardNumberInput.addTextChangedListener(new FiveGroupTextWatcher(cardNumberInput));
        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        cardNumberInput.setOnFocusChanged(cardNumberFocusListener);

        cameraButton = findViewById(R.id.camera);
        cameraButton.setOnClickListener(cameraClickListener);

        phoneInput = findViewById(R.id.phone_number);
        // Phone digits are grouped by BankCardTextWatcher; every reader strips spaces before
        // checking the length.
        phoneInput.addTextChangedListener(new BankCardTextWatcher(phoneInput, null));

        vcodeInput = findViewById(R.id.vcode_input);
        vcodeSeparator = findViewById(R.id.vcode_seperator);
        vcodeButton = findViewById(R.id.vcode_button);
        // Links the countdown button to its separator view before any countdown starts.
        vcodeButton.setSeperatorView(vcodeSeparator);
        vcodeButton.setOnClickListener(smsClickListener);

        autoPayToggle = findViewById(R.id.auto_pay_toggle);
        autoPayToggle.setOnCheckedChangeListener(autoPayCheckedListener);

        termsCheckBox = findViewById(R.id.terms_checkbox);
        termsHintText = findViewById(R.id.terms_hint);
        // Only the auto repayment phrase inside the agreement sentence is made clickable. Its
        // start is found with indexOf and its end is start plus the phrase length; a tap opens the
        // contract URL from RiskSession when that URL is non-empty.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.txt_repay_terms_agree));
        int index = ssb.toString().indexOf(getString(R.string.auto_repayment_text));
        int len = getString(R.string.auto_repayment_text).length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String contractUrl = RiskSession.sharedState.getBindCardContractUrl();
                if (StringUtils.isNotEmpty(contractUrl)) {
                    ModuleLauncher.getInstance().launch(AddDebitCardActivity.this, contractUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in colour a1 without an underline.
                ds.setColor(getResources().getColor(R.color.a1));//设置文字颜色
                ds.setUnderlineText(false);
            }
        }, index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        termsHintText.setMovementMethod(LinkMovementMethod.getInstance());
        termsHintText.setText(ssb);

        bottomActionButton = findViewById(R.id.bottom_action);
        bottomActionButton.setOnClickListener(bottomClickListener);

        // The measured height becomes a negative bottom margin, so the card panel starts
        // collapsed. showBottomPanel and hideBottomPanel treat bottomMargin == 0 as the shown
        // state.
        bankCardLayout.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bankCardLayout.getLayoutParams();
        params.bottomMargin = -bankCardLayout.getMeasuredHeight();
        Intent intent = getIntent();
        holderNameText.setText(UserInfoProvider.getInstance().getExtraInfo());

        // With an existing card passed in, the number field shows a masked number and is disabled.
        // The disabled state later selects the Latte endpoint and latteCardId. With last number
        // 1234 the text is "**** **** **** 1234", and fillBankCardView reads 1234 back from it.
        if (intent.getSerializableExtra("investCard") != null) {
            investCard = (BankCard2) intent.getSerializableExtra("investCard");
            cardNumberInput.setText(String.format("**** **** **** %s", investCard.getLastNum()));
            cardNumberInput.setEnabled(false);
            BankCardStyle bankCardStyle = new BankCardStyle();
            bankCardStyle.setBankName(investCard.getBankName());
            bankCardStyle.setBankPicUrl(investCard.getBankPicUrl());
            bankCardStyle.setStartColor(investCard.getStartColor());
            bankCardStyle.setEndColor(investCard.getEndColor());
            fillBankCardView(bankCardStyle);
        }

        // When true, setting the toggle on also calls its listener, which again sets setDefault to
        // "true".
        hasNoCardsBound = intent.getData().getBooleanQueryParameter("hasNoCardsBound", false);

        if (hasNoCardsBound) {
            bindRequest.setSetDefault("true");
            autoPayToggle.setChecked(true);
        } else {
            bindRequest.setSetDefault("false");
        }
    }

    /**
     * Requests the user's loan info with the user token plus common parameters. On success it
     * shows the content and caches and displays the returned name; on failure it shows the error
     * page. The call goes through traceNetworkCall with userInfoStaticPart.
     */
    private void loadUserName() {
        Map<String, String> param = new HashMap<>();
        param.put("userToken", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, param);
        String url = ApiUrls.userLoanInfoUrl;
        HttpCallback<Map<String, String>> callback = new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> results) {
                pageLoader.showContent();
                holderName = results.get("name");

                // An empty or missing name leaves the cached value and the label unchanged.
                if (StringUtils.isNotEmpty(holderName)) {
                    UserInfoProvider.getInstance().setExtraInfo(holderName);
                    holderNameText.setText(UserInfoProvider.getInstance().getExtraInfo());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                pageLoader.showError(error);
            }
        };
        JoinPoint joinPoint = Factory.makeJP(userInfoStaticPart, this, null, new Object[]{url, param, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AddDebitCardMapCall(new Object[]{this, url, param, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    private String cardImageBase64 = "";

    /**
     * Serves both preview and submission. With submitting false, a result only fills the card view
     * or hides the panel. With it true, a progress dialog shows first and a found bank name
     * continues into loadBindConfig; any other outcome clears the flag and shows a dialog.
     * Example: validateAndBind sets the flag, the lookup returns a bank name, the view fills, the
     * flag clears, and the bind config is fetched.
     */
    private void queryBankByCardBin(String cardBin) {
        if (submitting) {
            showProgressDialog(getString(R.string.processing));
        }
        String url = ApiUrls.bankNameUrl;
        Map<String, String> params = new HashMap<>();
        params.put("cardBin", cardBin);
        params.put("cardType", RiskSession.debitType);
        RequestUtils.putCommonParams(this, params);
        HttpCallback<BankCardStyle> callback = new HttpCallback<BankCardStyle>() {
            @Override
            public void onSuccess(BankCardStyle results) {
                // A missing bank name counts as an unsupported card: the panel hides and, during
                // submission, the debit_bank_name_null dialog stops the flow.
                if (results != null && StringUtils.isNotEmpty(results.getBankName())) {
                    fillBankCardView(results);
                    if (submitting) {
                        // The flag is cleared before going on, so later lookups triggered by focus
                        // changes do not submit again.
                        submitting = false;
                        loadBindConfig();
                    }
                } else {
                    hideLoadingDialog();
                    hideBottomPanel();
                    if (submitting) {
                        submitting = false;
                        ApiErrorHelper.showDialog(AddDebitCardActivity.this, getString(R.string.debit_bank_name_null));
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                // An HttpError hides the panel, while a null error, shown as connect_error, keeps
                // it visible. In both cases a dialog appears only during submission.
                if (error != null) {
                    hideBottomPanel();
                    if (submitting) {
                        submitting = false;
                        ApiErrorHelper.showError(AddDebitCardActivity.this, error);
                    }
                } else {
                    if (submitting) {
                        submitting = false;
                        ApiErrorHelper.showDialog(AddDebitCardActivity.this, getString(R.string.connect_error));
                    }
                }
            }
        };
        JoinPoint joinPoint = Factory.makeJP(bankInfoStaticPart, this, null, new Object[]{url, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AddDebitCardMapAltCall(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Takes the last four characters of the number with spaces stripped, so that text must hold at
     * least four characters. It copies the displayed holder name, bank name, colours and logo into
     * the preview, then slides the panel in.
     */
    private void fillBankCardView(BankCardStyle style) {
        String cardNo = cardNumberInput.getText().toString().replace(" ", "");
        bankCardView.setLastNum(cardNo.substring(cardNo.length() - 4, cardNo.length()));
        bankCardView.setCardHolderText(holderNameText.getText().toString());
        bankCardView.setBankName(style.getBankName());
        bankCardView.setCardColors(style.getStartColor(), style.getEndColor());
        bankCardView.setBankLogo(style.getBankPicUrl());
        showBottomPanel();
    }

    /**
     * Fetches the encryption settings and token needed for binding. A non-null result is stored
     * and submission continues. A null result only hides the dialog, with no message.
     */
    private void loadBindConfig() {
        new SecurityServiceStart().buildParams().requestResource(this,
                new HttpCallback<SecurityServiceStart>() {
                    @Override
                    public void onSuccess(SecurityServiceStart results) {
                        if (results != null) {
                            bindConfig = results;
                            submitBindCard();
                        } else {
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error) {
                        hideLoadingDialog();
                        ApiErrorHelper.showError(AddDebitCardActivity.this, error);
                    }
                });
    }

    /**
     * An editable card field posts to bindDebitCard; a disabled one, prefilled from investCard,
     * posts to bindDebitCardForLatte. The body is a JSON object whose "c" holds the encrypted
     * parameters and whose "token" holds the config token. Success posts Banner(false) on EventBus
     * and closes the screen.
     */
    private void submitBindCard() {

        String url = ApiEndpoints.getInstance().buildUrl(cardNumberInput.isEnabled()
                ? "/clientface/f/loan/bindDebitCard" : "/clientface/f/loan/bindDebitCardForLatte");
        buildSignParams();
        // If encryption throws, the exception is printed and the request still goes out with
        // whatever encryptedParams already holds.
        try {
            encryptedParams = ParamCipher
                    .encrypt(bindConfig.getVersion(), bindConfig.getTpk(),
                            bindConfig.getSpk(), signParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> param = new HashMap<>();
        param.put("c", encryptedParams);
        param.put("token", bindConfig.getToken());

        url = RequestUtils.buildUrl(this, url);

        String content = new JSONObject(param).toString();
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(String results) {
                hideLoadingDialog();
                EventBus.getDefault().post(new Banner(false));
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                ApiErrorHelper.showError(AddDebitCardActivity.this, error);
            }
        };
        // Sent through traceNetworkCall with bindStaticPart, which describes HttpClient.httpPost
        // with a string body.
        JoinPoint joinPoint = Factory.makeJP(bindStaticPart, this, null, new Object[]{url, content, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AddDebitCardStringCall(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Appends eight entries in a fixed order. The card entry is debitCardNo for a typed card or
     * latteCardId from investCard when the field is disabled. seqNo comes from the field, not from
     * bindRequest.
     */
    private void buildSignParams() {
        NamedValue setDefault = new NamedValue("setDefault", bindRequest.getSetDefault(), false);
        NamedValue sNo = new NamedValue("seqNo", seqNo, false);
        NamedValue mobile = new NamedValue("mobile", bindRequest.getMobile(), false);
        NamedValue cardId = cardNumberInput.isEnabled()
                ? new NamedValue("debitCardNo", bindRequest.getDebitCardNo(), false)
                : new NamedValue("latteCardId", investCard.getCardId(), false);
        NamedValue sessionId = new NamedValue("sessionId", bindRequest.getSessionId(), false);
        NamedValue vcode = new NamedValue("vcode", bindRequest.getVcode(), false);
        NamedValue password = new NamedValue("cipherTransPwd", "", false);
        NamedValue userId = new NamedValue("uid", bindRequest.getUid(), false);
        signParams.add(setDefault);
        signParams.add(sNo);
        signParams.add(mobile);
        signParams.add(cardId);
        signParams.add(sessionId);
        signParams.add(vcode);
        signParams.add(password);
        signParams.add(userId);
    }

    /**
     * Strips spaces, then an empty number turns the hint red and a number under 11 characters or
     * not starting with 1 shows a dialog. For example, "138 0000 0000" becomes "13800000000" and
     * passes. The countdown starts before the request and stops on failure, so the user can retry;
     * success stores seqNo for validateAndBind.
     */
    private void requestSmsCode() {
        String phoneNo = phoneInput.getEditableText().toString().replace(" ", "");
        if (StringUtils.isEmpty(phoneNo)) {
            showHintError(phoneInput, 0);
            return;
        }
        // Only a minimum length is checked here; validateAndBind later requires exactly 11 digits.
        if ((phoneNo.length() < 11) || Integer.parseInt(phoneNo.substring(0, 1)) != 1) {
            ApiErrorHelper.showDialog(this, getString(R.string.please_input_right_phonenum));
            return;
        }
        vcodeButton.startCountdown();
        showLoadingDialog();
        new SendVcodeRequest().buildParams(phoneNo, "BIND_DEBIT", true)
                .requestResource(this, new HttpCallback<SendVcodeRequest>() {
                    @Override
                    public void onSuccess(SendVcodeRequest results) {
                        hideLoadingDialog();
                        seqNo = results.getSeqNo();
                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error) {
                        hideLoadingDialog();
                        ApiErrorHelper.showError(AddDebitCardActivity.this, error);
                        vcodeButton.stopCountdown();
                    }
                });
    }

    /**
     * Sets submitting before checking, so the lookup it may start knows it belongs to a
     * submission. If every check passes, bindRequest is filled and the lookup continues the chain.
     * Otherwise the else-if branches report the first failing field in their own order and clear
     * the flag. Example: a 16-digit card, a valid phone and a typed code, but no SMS requested,
     * leaves seqNo null and shows vcode_error.
     */
    private void validateAndBind() {
        submitting = true;
        String cardBin = cardNumberInput.getText().toString().replace(" ", "");
        String phone = phoneInput.getText().toString().replace(" ", "");
        String vcode = vcodeInput.getText().toString().replace(" ", "");
        if (cardBin.length() >= 14 && (phone.length() == 11)
                && (Integer.parseInt(phone.substring(0, 1)) == 1)
                && !StringUtils.isEmpty(vcode)
                && termsCheckBox.isChecked()
                && seqNo != null && !"".equals(seqNo)) {
            bindRequest.setMobile(phoneInput.getEditableText().toString().replace(" ", ""));
            bindRequest.setSeqNo(seqNo);
            // A disabled field holds masked text, so investCard's id is used instead.
            bindRequest.setDebitCardNo(cardNumberInput.isEnabled()
                    ? cardNumberInput.getEditableText().toString().replace(" ", "")
                    : investCard.getCardId());
            bindRequest.setVcode(vcodeInput.getEditableText().toString().replace(" ", ""));

            bindRequest.setSessionId(UserInfoProvider.getInstance().getSessionId());
            bindRequest.setUid(UserInfoProvider.getInstance().getUserId());

            // Running the lookup again with submitting true is what leads on to loadBindConfig and
            // submitBindCard.
            queryBankByCardBin(cardBin);
        } else if ((cardBin.length() == 0)) {
            submitting = false;
            showHintError(cardNumberInput, 0);
        } else if (cardBin.length() < 14) {
            submitting = false;
            ApiErrorHelper.showDialog(this, getString(R.string.credit_card_no_not_short));
        } else if (phone.length() == 0) {
            submitting = false;
            showHintError(phoneInput, 0);
        } else if ((phone.length() != 11) || (Integer.parseInt(phone.substring(0, 1)) != 1)) {
            submitting = false;
            ApiErrorHelper.showDialog(this, getString(R.string.phone_no_error));
        } else if (StringUtils.isEmpty(vcode)) {
            submitting = false;
            showHintError(vcodeInput, 0);
        } else if (StringUtils.isEmpty(seqNo)) {
            submitting = false;
            ApiErrorHelper.showDialog(this, getString(R.string.vcode_error));
        } else if (!termsCheckBox.isChecked()) {
            submitting = false;
            ApiErrorHelper.showDialog(this, getString(R.string.please_agree_auto_repay_protocol));
        }
    }

    /**
     * Does nothing while a slide is still running or when the panel is already shown (bottomMargin
     * 0). Otherwise it starts a 200 ms SlideAnimation.
     */
    private void showBottomPanel() {
        if (bankCardLayout.getAnimation() == null || bankCardLayout.getAnimation().hasEnded()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bankCardLayout.getLayoutParams();
            if (params.bottomMargin != 0) {
                SlideAnimation animation = new SlideAnimation(bankCardLayout, 0, false);
                animation.setDuration(200);
                bankCardLayout.startAnimation(animation);
            }
        }
    }

    /**
     * Mirror of showBottomPanel: it animates only when the panel is fully shown and no slide is
     * running.
     */
    private void hideBottomPanel() {
        if (bankCardLayout.getAnimation() == null || bankCardLayout.getAnimation().hasEnded()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bankCardLayout.getLayoutParams();
            if (params.bottomMargin == 0) {
                SlideAnimation animation = new SlideAnimation(bankCardLayout, 1, false);
                animation.setDuration(200);
                bankCardLayout.startAnimation(animation);
            }
        }
    }

    /**
     * Returns true only for an EditText when the touch point lies strictly outside the view's
     * bounds in window coordinates. A touch exactly on an edge counts as outside.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // Click inside EditText
                return false;
            } else {
                //这里代表当前EditText失去焦点
                return true;
            }
        }
        return false;
    }

    /**
     * On ACTION_DOWN outside the focused EditText, the code clears focus and hides the keyboard
     * before normal dispatch. Leaving the card field this way fires its focus listener, which can
     * start a bank lookup. Other actions go to the window first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            handled = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1001 comes from cameraClickListener. Returned data passes its extras on to the scan
        // confirmation route; null data, as on a cancelled scan, only records a tracking event.
        if (requestCode == 1001) { //jump from camera
            if (data != null) {
                ModuleLauncher.getInstance().launchWithExtras(this, "dmlife://bankCardScanConfirm", data.getExtras());
            } else {
                EventFlusher.trackEvent(this,
                        "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4fe1\u7528\u5361\u5361\u53f7\u62cd\u7167_\u53d6\u6d88");

            }
        }
    }

    /**
     * Performs the GET for a traced map-parameter call.
     */
    static final HttpRequest httpGetWithParams(AddDebitCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Also performs an HttpClient.httpGet with map parameters.
     */
    static final HttpRequest httpGetForSendCode(AddDebitCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Sends the string content with HttpClient.httpPost, the call that bindStaticPart describes.
     */
    static final HttpRequest httpGetByUrl(AddDebitCardActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
