/*
 * Confirms and submits a loan order with a principal amount and a stage count, paid against the
 * card passed in by the launching intent. On screen it shows that card and the amount. It lets the
 * user request a verification code sent to their mobile and then submits the order. Submission
 * runs in a fixed chain: commit checks the code and sequence number, requestPreOrder fetches fresh
 * security values, and createOrder builds the parameter list, encrypts it with those values and
 * posts it. The shared loading dialog opened by the first request stays up until the order post
 * ends. Each result callback records an analytics event and either opens another screen or shows
 * the error.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorreren.android.FMAgent;
import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.PhoneFormatter;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Version;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.userloan.SendVcodeRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.projectfoundation.utils.TextChangeTracker;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.util.NetworkUtils;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.beldevel.R;
import com.beldevel.util.EventTracker;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * onCreate and the order post do not run their work inline; they pass their arguments and a join
 * point to a tracing aspect, while onCreateBody and httpPostBody hold the work itself.
 */
public class DebitConfirmActivity extends BaseActivity implements View.OnClickListener {

    static {
        // The static parts are built once when the class loads and are reused for every join point
        // made later in onCreate and createOrder.
        Factory factory = new Factory("DebitConfirmActivity.java", DebitConfirmActivity.class);
        // Describes the execution of onCreate with its Bundle parameter.
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.DebitConfirmActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 98);
        // Describes the call to HttpClient.httpPost(url, content, callback) made from createOrder.
        HTTP_POST_JOIN_POINT = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 315);
    }

    /**
     * Read from the intent data as a whole number; kept in display units, since addParams
     * multiplies it by 100.
     */
    private double principle;
    private double stage;
    /**
     * Returned by the verification-code request; an empty value blocks commit, so a code must be
     * requested before submitting.
     */
    private String seqNo;
    /**
     * Copied from the input field in commit just before the submission chain starts.
     */
    private String vcode;
    private String blackBox;
    private String remark;
    private String ipAddress;

    private String couponId;
    private String couponType;
    private String creditCardId;

    private CjjImageView bankLogoView;
    private TextView bankNameView;
    private TextView debitAmountView;

    private TextView mobileView;
    private EditText vcodeInput;
    private View vcodeSeparator;
    private TimeButton vcodeButton;
    private TextView errorView;
    private TextView commitButton;

    /**
     * Shared by all requests: onBefore creates and shows one only when none is showing, so chained
     * calls reuse the same dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced by the response in requestPreOrder before createOrder runs, so encryption and the
     * token use the fresh values.
     */
    private SecurityServiceStart securityInfo=new SecurityServiceStart();
    private String encryptedParams;
    /**
     * Last step of the submit chain, reached only from requestPreOrder's success callback with
     * securityInfo already replaced.
     */
    private void createOrder() {
        EventTracker.getCreditCardTracker().track(this);
        // Rebuilds paramList from the current fields, so the encrypted payload reflects the values
        // at submit time.
        addParams();
        try {
            // The version and both keys from the security response are used to encrypt the whole
            // parameter list into one string.
            encryptedParams=ParamCipher.encrypt(
                    securityInfo.getVersion(),
                    securityInfo.getTpk(),
                    securityInfo.getSpk(),
                    paramList);
            Logger.log("info:paramStr===", encryptedParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request body holds only two keys: the encrypted parameters under c and the session
        // token.
        Map<String,String> map=new HashMap<>();
        map.put("c",encryptedParams);
        map.put("token",securityInfo.getToken());
        String url=RequestUtils.buildUrl(this,ApiEndpoints.getInstance().
                        buildUrl("/clientface/f/loan/createStageOrder"));
        // JSONObject serialises the map to a string such as {"c":"...","token":"..."}.
        String content=new JSONObject(map).toString();
        HttpCallback<String> callback = new HttpCallback<String>() {

            @Override
            public void onSuccess(String s) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("status", "success");
                EventFlusher.trackEvent(DebitConfirmActivity.this, "提交借款方案_提交结果", hashMap);
                // Success routes to the loaning screen, posts a Version event on the bus and
                // closes this screen.
                ModuleLauncher.getInstance().launch(DebitConfirmActivity.this, "huanbei://loaning");
                EventBus.getDefault().post(new Version());
                DebitConfirmActivity.this.finish();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            // A null error means no server response: a toast is shown and the screen closes. A
            // server error takes one of three branches.
            @Override
            public void onError(Request request, Exception e, HttpError error) {
                Logger.log("url", request.toString());
                if (error != null) {
                    // Code 9101 is handled exactly like onSuccess.
                    if (error.getCode() == 9101) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("status", "success");
                        EventFlusher.trackEvent(DebitConfirmActivity.this, "提交借款方案_提交结果", hashMap);
                        ModuleLauncher.getInstance().launch(DebitConfirmActivity.this, "huanbei://loaning");
                        EventBus.getDefault().post(new Version());
                        DebitConfirmActivity.this.finish();
                    } else if (error.getCode() == 9102) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("status", "auditing");
                        EventFlusher.trackEvent(DebitConfirmActivity.this, "提交借款方案_提交结果", hashMap);
                        ModuleLauncher.getInstance().launch(DebitConfirmActivity.this, "huanbei://auditing");
                        EventBus.getDefault().post(new Version());
                        DebitConfirmActivity.this.finish();
                    } else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("status", "failed");
                        hashMap.put("reason", error.getMessage());
                        EventFlusher.trackEvent(DebitConfirmActivity.this, "提交借款方案_提交结果", hashMap);
                        ApiErrorHelper.showError(DebitConfirmActivity.this, error);
                    }
                } else {
                    ToastUtil.showToast(DebitConfirmActivity.this, getResources().getString(R.string.connect_error), 1);
                    DebitConfirmActivity.this.finish();
                }
            }
        };
        // The post goes through the tracing aspect
        JoinPoint joinPoint = Factory.makeJP(HTTP_POST_JOIN_POINT, this, null, new Object[]{url, content, callback});
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        // The same objects go into both the join point and the closure state, with the activity
        // first and the join point last.
        Object[] state = {this, url, content, callback, joinPoint};
        aspect.traceNetworkCall(new DebitConfirmStringCall(state).linkClosureAndJoinPoint(4096));
    }

    private List<NamedValue> paramList=new ArrayList<>();
    /**
     * Clears first so repeated submits do not append duplicate entries.
     */
    private void addParams(){
        paramList.clear();
        NamedValue sessionId = new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false);
        NamedValue uid = new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false);
        NamedValue seq = new NamedValue("seqNo", seqNo, false);
        NamedValue coupId = new NamedValue("couponId", couponId, false);
        NamedValue coupType = new NamedValue("couponType", couponType, false);
        NamedValue box = new NamedValue("blackBox", blackBox, false);
        NamedValue creditId = new NamedValue("creditCardId", creditCardId, false);
        // The stage count is sent as a double, since the field is a double.
        NamedValue stagePar= new NamedValue("stage", stage, false);
        // The principal is scaled by 100 here, e.g. 5000 read from the intent is sent as 500000.0;
        // the screen still shows 5000.
        NamedValue principlePar = new NamedValue("principle",principle*100, false);
        NamedValue vPar = new NamedValue("vcode", vcode, false);
        NamedValue ip = new NamedValue("ipAddress",ipAddress , false);
        paramList.add(sessionId);
        paramList.add(uid);
        paramList.add(seq);
        paramList.add(coupId);
        paramList.add(coupType);
        paramList.add(box);
        paramList.add(creditId);
        paramList.add(stagePar);
        paramList.add(principlePar);
        paramList.add(vPar);
        paramList.add(ip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body runs through the tracing aspect
        JoinPoint b = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
        CjjTraceAspect.getInstance().traceActivity(new DebitConfirmBundleCall(new Object[]{this, savedInstanceState, b}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: the superclass must create the activity before the layout is set, views must
     * exist before readIntentData fills them.
     */
    static final void onCreateBody(DebitConfirmActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Goes through callSuperOnCreate because a static method cannot call super directly.
        activity.callSuperOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_debit_confirm, R.layout.title_common_action_text, R.string.debit_confirm_title);
        activity.initViews();
        activity.readIntentData();
    }

    /**
     * Performs the actual post for createOrder; the join point argument is not used.
     */
    static final HttpRequest httpPostBody(DebitConfirmActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    private void initViews() {

        bankLogoView = (CjjImageView) findViewById(R.id.bank_logo_image);
        bankNameView = (TextView) findViewById(R.id.bank_name_text);
        debitAmountView = (TextView) findViewById(R.id.debit_amount_text);

        mobileView = (TextView) findViewById(R.id.mobile_input);
        vcodeInput = (EditText) findViewById(R.id.vcode_input);
        vcodeSeparator = findViewById(R.id.vcode_seperator);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        errorView = (TextView) findViewById(R.id.error_text);
        commitButton = (TextView) findViewById(R.id.commit_button);

        vcodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Each text change in the code field is reported to analytics under the code-input event
        // name.
        vcodeInput.addTextChangedListener(new TextChangeTracker(DebitConfirmActivity.this,"提交借款方案_验证码"));

        TextView tvTerms = (TextView) findViewById(R.id.terms_hint);
        // The terms label is a formatted string with the terms text inserted; only that inserted
        // part becomes clickable.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.debit_terms_check, getString(R.string.debit_terms)));
        // Locates the inserted terms text in the final string so the span covers exactly it, e.g.
        // start 7 and length 6 give end 13.
        int start = ssb.toString().indexOf(getString(R.string.debit_terms));
        int end = start + getString(R.string.debit_terms).length();
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Does nothing if no loan agreement URL is set in the shared risk session.
                if (!TextUtils.isEmpty(RiskSession.sharedState.getLoanProtocolUrl())) {
                    // Strips any existing p_u parameter, then appends the current user id and a
                    // millisecond timestamp, e.g. base?p_u=7 becomes
                    // base?p_u=<uid>&timestamp=<ms>.
                    String url = RiskSession.sharedState.getLoanProtocolUrl().replaceAll("[&|?]p_u=([^&]*)(&|$)", "") + "?p_u=" + UserInfoProvider.getInstance().getUserId() + "&timestamp=" + System.currentTimeMillis();
                    ModuleLauncher.getInstance().launch(DebitConfirmActivity.this, url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.a1));
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver clicks to the span.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setText(ssb);
        mobileView.requestFocus();
    }
    private void readIntentData() {

        // Read at screen creation and sent later as the blackBox order parameter.
        blackBox= FMAgent.a();
        remark= "";
        // Coupon, card, IP, principal and stage are set only when the intent carries a data URI;
        // otherwise they stay null or zero.
        if (getIntent().getData() != null) {
            couponId = getIntent().getData().getQueryParameter("couponId");
            couponType = getIntent().getData().getQueryParameter("couponType");
            creditCardId = getIntent().getData().getQueryParameter("creditCardId");
            ipAddress=NetworkUtils.getClientIp(this);
            // Integer.valueOf parses the query text, so the amount must be a whole number such as
            // 5000.
            principle =  Integer.valueOf(getIntent().getData().getQueryParameter("principle"));
            stage = Integer.valueOf(getIntent().getData().getQueryParameter("stage"));
        }
        String bankLogo = getIntent().getStringExtra("creditCardlogo");
        String bankInfo = getIntent().getStringExtra("creditCardInfo");
        if (!TextUtils.isEmpty(bankLogo)) {
            bankLogoView.loadUrl(bankLogo);
        }
        // The card text is set even when empty; only the logo is skipped without a URL.
        bankNameView.setText(bankInfo);

        // The mobile shown is the signed-in user's number, the same one the code request uses.
        mobileView.setText(PhoneFormatter.formatNumber(UserInfoProvider.getInstance().getMobile()));
        // Shows the unscaled principal with zero decimal places.
        debitAmountView.setText(NumberFormatUtil.formatGrouped(principle, 0));
    }

    /**
     * Validates locally before any network call; each failure shows a message and records a failed
     * result event with that message as reason.
     */
    private void commit() {
        EventFlusher.trackEvent(this, "提交借款方案_提交");
        vcode = vcodeInput.getEditableText().toString();
        // The code field is checked first, so with both missing the user is told to enter the
        // code.
        if (StringUtils.isEmpty(vcode)) {
            errorView.setText("请输入验证码");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("status", "failed");
            hashMap.put("reason", "请输入验证码");
            EventFlusher.trackEvent(this, "提交借款方案_提交结果", hashMap);
        } else if (StringUtils.isEmpty(seqNo)) {
            errorView.setText("请先获取验证码");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("status", "failed");
            hashMap.put("reason", "请先获取验证码");
            EventFlusher.trackEvent(this, "提交借款方案_提交结果", hashMap);
        } else {
            // Clears any earlier message before starting the request chain.
            errorView.setText("");
            requestPreOrder();
        }
    }

    private void requestVcode() {
        EventFlusher.trackEvent(this, "提交借款方案_获取验证码");
        // Requests a code for the user's mobile with the LEND purpose; the response supplies the
        // seqNo used at commit.
        new SendVcodeRequest().buildParams(
                UserInfoProvider.getInstance().getMobile(),
                "LEND",
                true)
                .requestResource(
                        this,
                        new HttpCallback<SendVcodeRequest>() {
                            @Override
                            public void onAfter() {
                                super.onAfter();
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onSuccess(SendVcodeRequest response) {
                                seqNo = response.getSeqNo();
                                // An empty sequence number in a successful response is treated as
                                // requesting too often, and the countdown is not started.
                                if (StringUtils.isEmpty(seqNo)) {
                                    errorView.setText("获取验证码间隔太短，请稍后重试。");
                                } else {
                                    vcodeButton.startCountdown();
                                }
                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                                if (loadingDialog == null || !loadingDialog.isShowing()) {
                                    loadingDialog = new LoadingDialog(DebitConfirmActivity.this, R.string.loading, false);
                                    loadingDialog.show();
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e, HttpError error) {
                                if (error != null) {
                                    // Code 1006 opens the login screen with the mobile prefilled;
                                    // other codes show the server message.
                                    if (error.getCode() == 1006) {
                                        ModuleLauncher.getInstance().launch(DebitConfirmActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                                    } else {
                                        errorView.setText(error.getMessage());
                                    }
                                    // Resets the button after any server error so the user can ask
                                    // again.
                                    vcodeButton.reset();
                                }
                            }
                        });
    }
    /**
     * Middle step of the submit chain; fetches security values and, on success, calls createOrder.
     */
    private void requestPreOrder() {
        new SecurityServiceStart().buildParams().requestResource(this,
                new HttpCallback<SecurityServiceStart>() {
                    // Left empty so the dialog stays up while createOrder runs; createOrder's
                    // onAfter dismisses it.
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onSuccess(SecurityServiceStart response) {
                        // A null response stops the chain and only closes the dialog, with no
                        // message.
                        if (response != null) {
                            Logger.log("info:",response.toString());
                            securityInfo = response;
                            createOrder();
                        } else if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        if (loadingDialog == null || !loadingDialog.isShowing()) {
                            loadingDialog = new LoadingDialog(
                                    DebitConfirmActivity.this, R.string.loading, false);
                            loadingDialog.show();
                        }
                    }

                    // On failure the dialog closes here, because onAfter does not close it.
                    @Override
                    public void onError(Request request, Exception e, HttpError error) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ApiErrorHelper.showError(DebitConfirmActivity.this,
                                error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is tracked after the superclass has handled back.
        EventFlusher.trackEvent(this, "提交借款方案_返回");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vcode_button) {
            requestVcode();
        } else if (v.getId() == R.id.commit_button) {
            commit();
        }
    }

    /**
     * Assigned in the static initialiser and used only to build join points.
     */
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
    private static final JoinPoint.StaticPart HTTP_POST_JOIN_POINT;

    /**
     * Lets the static onCreateBody reach BaseActivity's onCreate.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
