/*
 * Shows a bank-card binding form, fills it from the deep-link query parameters, and drives a
 * verification-code request and a submit flow. initActivity parses the intent data into fields,
 * then initTitle and buildForm inflate the input sections and prefill known values. All inputs
 * share one TextWatcher and both agreement checkboxes share one listener; both call
 * updateSubmitState to gate the code and submit buttons. Tapping the code button starts a
 * 60-second Timer/Handler countdown and posts the form to the card-verify or hb-card endpoint,
 * storing the returned context id in bindResult; onCreate and HTTP posts are routed through
 * CjjTraceAspect with AspectJ join points.
 */
package cn.solleza.dmfinance.ui;

import com.network.http.client.request.HttpRequest;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.CharWhitelistFilter;
import cn.solleza.foundation.util.FiveGroupTextWatcher;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.MobileContext;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 绑定银行卡界面
 */
public class BindCardActivity extends BaseActivity {
    private String bankName;// 银行名称
    String bankCode;// 银行代码
    String accountType;// 账户类型
    /**
     * Read from the isOpenAccount query parameter, false when it is absent.
     */
    boolean isOpenAccount;// 是否开户
    private String customerName;// 客户名
    private String mobile;// 手机号
    private String certificateNo;// 身份证号
    String fundCode;// 基金代码
    String callbackKey;// 页面回调Key
    String fundType;// 交易类型
    boolean isPortfolioPay = false;// 组合支付
    String portfolioCode = null;// 组合代码
    String portfolioAmount = null;// 组合金额
    /**
     * Holds the context id from the last successful verification-code response, from either
     * request path.
     */
    String bindResult;
    private String shortCardNo;//银行卡尾号
    private String hbCardId;//hb卡号
    /**
     * When true, the code button uses requestHbVerifyCode instead of the card-verify request.
     */
    boolean isHbCardUseForInvest;//hb卡是否用于投资

    private TextView submitButton;
    private CheckBox investmentProtocolCheck;
    private CheckBox bankTransferProtocolCheck;

    EditText cardNoInput;
    EditText nameInput;
    EditText idNoInput;
    EditText mobileInput;
    EditText verifyCodeInput;
    TextView vcodeButton;
    LoadingDialog progressDialog;

    /**
     * Set while a countdown runs so that updateSubmitState does not re-enable the code button
     * mid-countdown; cleared by the handler at zero or by an error callback.
     */
    boolean isCountingDown = false;
    private View.OnClickListener investmentProtocolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The link and title are appended to the deep link as they are, without URL encoding.
            ModuleLauncher.getInstance().launch(BindCardActivity.this, "dmlife://webSource?link=" + ConfigManager.getInstance().getProductSellEula() + "&title=" + getString(R.string.user_open_account_protocol));
        }
    };
    private View.OnClickListener bankTransferProtocolListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Passes whatever the user has typed so far in name, ID and card number, plus the bank
            // name taken from the intent.
            ModuleLauncher.getInstance().launch(BindCardActivity.this, "dmlife://bankTransferProxyWeb?link=" + ConfigManager.getInstance().getBankTransferEula() + "&title=" + getString(R.string.bank_transfer_protocol) + "&userName=" + nameInput.getText().toString() + "&userIdNumber=" + idNoInput.getText().toString() + "&bankCardNumber=" + cardNoInput.getText().toString() +
                    "&bankName=" + bankName);
        }
    };

    /**
     * One instance is attached to the card number, name, ID, mobile and verify-code inputs, so any
     * edit in those fields re-evaluates the button states.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The 60-character LengthFilter on the name does not cap bytes; for example, 21
                // three-byte UTF-8 characters give 63 bytes, so the last one is dropped, leaving
                // 20 characters and 60 bytes.
                if (StringUtils.isNotEmpty(s.toString()) && s.toString().getBytes("utf-8").length > 60) {
                    String newStr = s.toString().substring(0, s.toString().length() - 1);
                    // setText fires this watcher again, so trimming repeats one character at a
                    // time until the text is at most 60 bytes, and that final pass reaches
                    // updateSubmitState.
                    nameInput.setText(newStr);
                    // Keeps the cursor at the end after the text is replaced.
                    nameInput.setSelection(newStr.length());
                } else {
                    updateSubmitState();
                }
            } catch (Exception e) {
            }
        }
    };
    private View.OnClickListener vcodeListener = new BindCardVcodeListener() {
        @Override
        public void onClick(View view) {
            if (isHbCardUseForInvest) {
                // Disabled at once so that a second tap cannot start a second request or timer
                // while this one runs.
                vcodeButton.setEnabled(false);
                requestHbVerifyCode();
            } else {
                vcodeButton.setEnabled(false);
                // Daemon timer firing immediately and then every second; each tick goes through
                // countdownHandler, which shows the remaining seconds.
                countdownTimer = new Timer(true);
                countdownSeconds = 60;
                isCountingDown = true;
                countdownTimer.schedule(new CountdownTask(), 0, 1000);
                Map<String, Object> requestData = new HashMap<>();
                requestData.put("accountType", accountType);
                requestData.put("bankCode", bankCode);
                requestData.put("certificateNo", idNoInput.getText().toString());
                // The displayed card number may contain spaces, which are stripped before sending.
                requestData.put("cardNo", cardNoInput.getText().toString().replace(" ", ""));
                requestData.put("customerName", nameInput.getText().toString());
                requestData.put("mobilePhone", mobileInput.getText().toString());
                requestData.put("sessionId", UserInfoProvider.getInstance().getSessionId());
                requestData.put("uid", UserInfoProvider.getInstance().getUserId());
                requestData.put("token", UserInfoProvider.getInstance().getUserToken());

                // Not cancelable; it is dismissed only in the callbacks below.
                progressDialog = new LoadingDialog(BindCardActivity.this, R.string.processing, false);
                progressDialog.show();
                String httpUrl = RequestUtils.buildUrl(BindCardActivity.this, ApiUrls.verifyCardUrl);
                String httpContent = new JSONObject(requestData).toString();
                HttpCallback httpCallback = new HttpCallback<MobileContext>() {
                    @Override
                    public void onResponse(MobileContext result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The countdown keeps running on success; only an error stops it early.
                        bindResult = result.getContextId();
                    }

                    @Override
                    public void onError(Request request, Exception e, HttpError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (error != null) {
                            ToastUtil.showToast(BindCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                            // 1006 时跳转登录页
                            if (error.getCode() == 1006L) {
                                ModuleLauncher.getInstance().launch(BindCardActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                            }
                        } else {
                            ToastUtil.showText(BindCardActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                        }
                        // Cleared before updateSubmitState so that the code button can be
                        // re-enabled at once if the form is still valid.
                        isCountingDown = false;
                        updateSubmitState();
                        // Replaces the countdown number with the retry label.
                        vcodeButton.setText(R.string.reget_vcode);
                        if (countdownTimer != null) {
                            isCountingDown = false;
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    }
                };
                // Describes the HttpClient.httpPost call with its url, body and callback; the
                // invoker gets the same values plus this join point, matching the parameters of
                // the static httpPost below.
                JoinPoint joinPoint = Factory.makeJP(BindCardVcodeListener.httpPostJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
                CjjTraceAspect.aspectOf().traceNetworkCall(new BindCardActivity4Invoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
            }
        }
    };
    private View.OnClickListener submitListener = new BindCardActivityClosure7(this);
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Submit is enabled only when both agreements are checked; updateSubmitState then
            // applies the remaining field checks and may disable it again.
            if (bankTransferProtocolCheck.isChecked() && investmentProtocolCheck.isChecked()) {
                submitButton.setEnabled(true);
                updateSubmitState();
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only wraps its work in a join point for traceActivity; the setup steps sit in
        // initActivity, which takes the same activity, bundle and join point.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new BindCardActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Must run in this order: the custom title feature is requested before setContentView, the
     * query parameters are parsed before initTitle, and buildForm uses those parameters to prefill
     * fields.
     */
    static final void initActivity(BindCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, and
        // setFeatureInt for the custom title only works after setContentView.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.activity_bind_card);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        // Without intent data, every field keeps its default (null or false) and the form shows
        // empty inputs.
        if (activity.getIntent().getData() != null) {
            try {
                activity.bankName = activity.getIntent().getData().getQueryParameter("bankName");
                activity.bankCode = activity.getIntent().getData().getQueryParameter("bankCode");
                activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
                activity.isOpenAccount = activity.getIntent().getData().getBooleanQueryParameter("isOpenAccount", false);
                activity.customerName = activity.getIntent().getData().getQueryParameter("customerName");
                activity.mobile = activity.getIntent().getData().getQueryParameter("mobile");
                activity.certificateNo = activity.getIntent().getData().getQueryParameter("certificateNo");
                activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
                activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");
                // The parameter is read under the name fundttType, the same name used when
                // forwarding to the choosePayment link.
                activity.fundType = activity.getIntent().getData().getQueryParameter("fundttType");
                activity.isPortfolioPay = activity.getIntent().getData().getBooleanQueryParameter("isPortfolioPay", false);
                activity.portfolioCode = activity.getIntent().getData().getQueryParameter("portfolioCode");
                activity.portfolioAmount = activity.getIntent().getData().getQueryParameter("portfolioAmount");
                activity.shortCardNo = activity.getIntent().getData().getQueryParameter("shortCardNo");
                activity.hbCardId = activity.getIntent().getData().getQueryParameter("hbCardId");
                activity.isHbCardUseForInvest = activity.getIntent().getData().getBooleanQueryParameter("isHbCardUseForInvest", false);
            } catch (Exception e) {
                // A parse failure only logs; fields read before the failure keep their values and
                // the rest stay at their defaults.
                Logger.error("BindCardActivity", "parameters error");
            }
        }
        ActivityHelper.onActivityCreated(activity);
        activity.initTitle();
    }

    /**
     * Gives the static initActivity a way to call BaseActivity.onCreate, since super cannot be
     * used from a static context.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        // Builds the static join-point parts once per class: one for executing onCreate(Bundle)
        // and one for calling HttpClient.httpPost(String, String, HttpCallback).
        Factory factory = new Factory("BindCardActivity.java", BindCardActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.BindCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 200);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 375);
    }

    /**
     * Returns false for null or empty text; otherwise compareSymbol 0 tests length == length,
     * positive tests >, negative tests <. For example, isLengthValid(mobileInput, 11, 0) is true
     * only for exactly 11 characters.
     */
    private boolean isLengthValid(EditText editText, int length, int compareSymbol) {
        if (editText.getText() == null || StringUtils.isEmpty(editText.getText().toString())) {
            return false;
        }
        if (compareSymbol == 0) {// equal
            return editText.getText().toString().length() == length;
        } else if (compareSymbol > 0) {// more
            return editText.getText().toString().length() > length;
        } else {// less
            return editText.getText().toString().length() < length;
        }
    }

    /**
     * Also triggers building the form, so the title must be set up after setContentView.
     */
    private void initTitle() {
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.bind_card);
        buildForm();
    }

    private void buildForm() {
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.contentLayout);
        layoutContent.requestFocus();
        // Clears the container first, so calling buildForm again replaces the sections instead of
        // adding duplicates.
        layoutContent.removeAllViews();
        LayoutInflater lfgInflater = LayoutInflater.from(this);

        View bankCardView = lfgInflater.inflate(R.layout.layout_bank_card_info, layoutContent, false);
        ((TextView) bankCardView.findViewById(R.id.itemDesc)).setText(R.string.my_bank_card);
        ((TextView) bankCardView.findViewById(R.id.firstItemTitle)).setText(R.string.bank_card);
        EditText firstItemInput = (EditText) bankCardView.findViewById(R.id.firstItemInput);
        firstItemInput.setText(bankName);
        // The bank comes from the intent and cannot be edited here.
        firstItemInput.setEnabled(false);
        ((TextView) bankCardView.findViewById(R.id.secondItemTitle)).setText(R.string.card_no);
        cardNoInput = (EditText) bankCardView.findViewById(R.id.secondItemInput);
        cardNoInput.setHint(R.string.input_bank_card_no);
        cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoInput.addTextChangedListener(textWatcher);
        cardNoInput.addTextChangedListener(new FiveGroupTextWatcher(cardNoInput));
        // The 23-character cap counts any spaces in the displayed text.
        cardNoInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        layoutContent.addView(bankCardView);

        View personCardView = lfgInflater.inflate(R.layout.layout_bank_card_info, layoutContent, false);
        ((TextView) personCardView.findViewById(R.id.itemDesc)).setText(R.string.bank_card_personal_info);
        ((TextView) personCardView.findViewById(R.id.firstItemTitle)).setText(R.string.real_name);
        nameInput = (EditText) personCardView.findViewById(R.id.firstItemInput);
        nameInput.setHint(R.string.input_name);
        nameInput.setSingleLine();
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        nameInput.addTextChangedListener(textWatcher);
        ((TextView) personCardView.findViewById(R.id.secondItemTitle)).setText(R.string.id_no);
        idNoInput = (EditText) personCardView.findViewById(R.id.secondItemInput);
        idNoInput.setHint(R.string.input_id_no);
        idNoInput.setInputType(InputType.TYPE_CLASS_TEXT);
        idNoInput.addTextChangedListener(textWatcher);
        InputFilter[] inputFilters = new InputFilter[2];
        // Only digits, X/x and * are accepted in the ID field, up to 18 characters.
        inputFilters[0] = new CharWhitelistFilter("0123456789Xx*");
        inputFilters[1] = new InputFilter.LengthFilter(18);
        idNoInput.setFilters(inputFilters);
        layoutContent.addView(personCardView);

        View mobileCardView = lfgInflater.inflate(R.layout.layout_bank_mobile_verify, layoutContent, false);
        ((TextView) mobileCardView.findViewById(R.id.itemDesc)).setText(R.string.kept_mobile_number_in_bank);
        ((TextView) mobileCardView.findViewById(R.id.firstItemTitle)).setText(R.string.mobile_number);
        mobileInput = (EditText) mobileCardView.findViewById(R.id.firstItemInput);
        mobileInput.setHint(R.string.input_mobile_number_in_bank);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileInput.addTextChangedListener(textWatcher);
        // Matches the exact 11-character check in updateSubmitState.
        mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        ((TextView) mobileCardView.findViewById(R.id.secondItemTitle)).setText(R.string.verify_code);
        verifyCodeInput = (EditText) mobileCardView.findViewById(R.id.secondItemInput);
        verifyCodeInput.setHint(R.string.input_verify_code);
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput.addTextChangedListener(textWatcher);
        vcodeButton = (TextView) mobileCardView.findViewById(R.id.vcodeAction);
        vcodeButton.setText(R.string.get_vcode);
        vcodeButton.setOnClickListener(vcodeListener);
        // The verify code is capped at 6 characters; submit only needs it to be non-empty.
        verifyCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        layoutContent.addView(mobileCardView);

        View submitView = lfgInflater.inflate(R.layout.layout_agree_submit, layoutContent, false);

        TextView investmentProtocolLabel = (TextView) submitView.findViewById(R.id.investment_protocol_label);
        investmentProtocolLabel.setText(Html.fromHtml(getString(R.string.investment_protocol)));
        investmentProtocolLabel.setOnClickListener(investmentProtocolListener);
        TextView bankTransferProtocolLabel = (TextView) submitView.findViewById(R.id.bank_transfer_protocol_label);
        bankTransferProtocolLabel.setText(Html.fromHtml(getString(R.string.banktransfer_protocol)));
        bankTransferProtocolLabel.setOnClickListener(bankTransferProtocolListener);
        submitButton = (TextView) submitView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        investmentProtocolCheck = (CheckBox) submitView.findViewById(R.id.check_investment_protocol);
        investmentProtocolCheck.setOnCheckedChangeListener(checkedChangeListener);
        bankTransferProtocolCheck = (CheckBox) submitView.findViewById(R.id.check_bank_transfer_protocol);
        bankTransferProtocolCheck.setOnCheckedChangeListener(checkedChangeListener);
        // Prefill comes after the buttons and checkboxes are assigned because setText fires
        // textWatcher, and updateSubmitState dereferences them. The literal string "null" is
        // treated as absent.
        if (StringUtils.isNotEmpty(customerName) && !"null".equals(customerName)) {
            nameInput.setText(customerName);
            nameInput.setFocusable(false);
        }

        if (StringUtils.isNotEmpty(certificateNo) && !"null".equals(certificateNo)) {
            idNoInput.setText(certificateNo);
            idNoInput.setFocusable(false);
        }
        if (StringUtils.isNotEmpty(shortCardNo) && !"null".equals(shortCardNo)) {
            // Shows a masked prefix plus the card tail; the field is made unfocusable so the user
            // cannot edit it.
            cardNoInput.setText(getString(R.string.card_no_ciphertext) + shortCardNo);
            cardNoInput.setFocusable(false);
        }

        layoutContent.addView(submitView);
    }

    final void updateSubmitState() {
        // Needs card text over 10 characters, a non-empty name, an ID over 15 characters (16 to 18
        // with the filter) and exactly 11 mobile characters; otherwise both buttons are disabled.
        if (!isLengthValid(cardNoInput, 10, 1) || !isLengthValid(nameInput, 0, 1) || !isLengthValid(idNoInput, 15, 1) || !isLengthValid(mobileInput, 11, 0)) {
            submitButton.setEnabled(false);
            vcodeButton.setEnabled(false);
        } else {
            // During a countdown the code button stays disabled even when the fields are valid.
            if (!isCountingDown) {
                vcodeButton.setEnabled(true);
            }
            // Submit also needs a non-empty verify code and both agreement checkboxes checked.
            if (isLengthValid(verifyCodeInput, 0, 1) && investmentProtocolCheck.isChecked() && bankTransferProtocolCheck.isChecked()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * Starts the same 60-second countdown as the card path, then posts to the hb-card verify URL;
     * only the mobile number is taken from the form.
     */
    final void requestHbVerifyCode() {
        countdownTimer = new Timer(true);
        countdownSeconds = 60;
        isCountingDown = true;
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
        Map<String, Object> requestData = new HashMap<>();
        // The account type is fixed to "1" here instead of using the intent value.
        requestData.put("accountType", "1");
        // hbCardId is sent only when present and not the literal "null".
        if (StringUtils.isNotEmpty(hbCardId) && !"null".equals(hbCardId)) {
            requestData.put("hbCardId", hbCardId);
        }
        // hbUid is the current user id and is added only when non-empty; uid below is always
        // added.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            requestData.put("hbUid", UserInfoProvider.getInstance().getUserId());
        }
        requestData.put("mobilePhone", mobileInput.getText().toString());
        requestData.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        requestData.put("uid", UserInfoProvider.getInstance().getUserId());

        progressDialog = new LoadingDialog(BindCardActivity.this, R.string.processing, false);
        progressDialog.show();
        HttpCallback<MobileContext> callback = new HttpCallback<MobileContext>() {
            @Override
            public void onResponse(MobileContext result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Overwrites any context id stored by an earlier request.
                bindResult = result.getContextId();
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error != null) {
                    ToastUtil.showToast(BindCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    // 1006 时跳转登录页
                    if (error.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(BindCardActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(BindCardActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
                // Same recovery as the card path: clear the flag, refresh the buttons, show the
                // retry label and stop the timer.
                isCountingDown = false;
                updateSubmitState();
                vcodeButton.setText(R.string.reget_vcode);
                if (countdownTimer != null) {
                    isCountingDown = false;
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        };
        String url = RequestUtils.buildUrl(BindCardActivity.this, ApiUrls.verifyHbCardUrl);
        String content = new JSONObject(requestData).toString();
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
        // The invoker gets the activity, url, content, callback and join point in the order of
        // httpPost's parameters.
        CjjTraceAspect.aspectOf().traceNetworkCall(new BindCardActivityInvoker(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Only url, content and callback reach HttpClient.httpPost; its HttpRequest result is returned
     * as it is.
     */
    static final HttpRequest httpPost(BindCardActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Created per request and set to null once cancelled, by the handler at zero or by an error
     * callback.
     */
    Timer countdownTimer;

    /**
     * Runs on the Timer thread and only posts an empty message, so the button text is changed on
     * the handler's thread.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdownHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Shown, then decremented, on each tick; starting at 60, the 61st tick shows 0 and ends the
     * countdown.
     */
    int countdownSeconds = 60;
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vcodeButton.setText(countdownSeconds + "");
            // At zero the button is re-enabled with the retry label, the timer is cancelled and
            // the countdown flag is cleared.
            if (countdownSeconds <= 0) {
                vcodeButton.setEnabled(true);
                vcodeButton.setText(R.string.reget_vcode);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                    isCountingDown = false;
                }
            }
            // Also runs on the final tick, leaving the value at -1 until the next request resets
            // it to 60.
            countdownSeconds--;
        }
    };
}
