package com.beldevel.ui.apply;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.BankCardStyle;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import com.beldevel.R;
import com.network.http.client.request.HttpRequest;
import com.squareup.okhttp.Request;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请-信用卡验证(CREDIT_CARD): 持卡人为本人，按卡号前六位识别发卡行，填写账单日和额度
 */
public class BindCreditCardActivity extends ApplyBaseActivity {

    /**
     * Join-point descriptors are built once in the static block. Each traced call hands its own
     * descriptor to the aspect.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart cardBinStaticPart;
    private static JoinPoint.StaticPart userStaticPart;

    private TextView nameView;
    private EditText cardNumberInput;
    private TextView bankNameView;
    private EditText repayDayInput;
    private EditText cardLimitInput;
    /**
     * Set only by a bank lookup whose six-digit prefix still matches the input. It is reset on
     * every edit, and Next is refused while it is null.
     */
    private BankCardStyle bankInfo;

    static {
        Factory factory = new Factory("BindCreditCardActivity.java", BindCreditCardActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.BindCreditCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 70);
        cardBinStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 121);
        userStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 98);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate goes through the tracing aspect, which then runs onCreateBody, where the real
        // setup happens.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new BindCreditCardOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(final BindCreditCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super.onCreate must run before the layout is applied and the views are looked up.
        activity.superOnCreate(savedInstanceState);
        activity.initViewsFromResIds(R.layout.activity_apply_bind_credit_card, R.string.bind_credit_card_title, R.string.bind_credit_card_hint);
        activity.initViews();
        // Runs after initViews because its callback writes into nameView.
        activity.fetchUserName();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.name_binding);
        cardNumberInput = (EditText) findViewById(R.id.card_binding);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        repayDayInput = (EditText) findViewById(R.id.repay_date);
        cardLimitInput = (EditText) findViewById(R.id.card_limit);
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 卡号满六位时识别发卡行
                String cardNo = s.toString().replace(" ", "");
                // Clears the old bank on every edit so a stale result cannot pass validation. Each
                // edit at length six or more sends a lookup, so typing the 7th digit queries the
                // same prefix again.
                bankInfo = null;
                bankNameView.setText("");
                if (cardNo.length() >= 6) {
                    queryBankByCardBin(cardNo.substring(0, 6));
                }
            }
        });
    }

    private void fetchUserName() {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.userLoanInfoUrl;
        HttpCallback<Map<String, String>> callback = new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> s) {
                // An empty or missing name leaves both the view and the stored extra info
                // untouched.
                if (StringUtils.isNotEmpty(s.get("name"))) {
                    UserInfoProvider.getInstance().setExtraInfo(s.get("name"));
                    nameView.setText(s.get("name"));
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                ApiErrorHelper.showError(BindCreditCardActivity.this, error);
            }
        };
        JoinPoint joinPoint = Factory.makeJP(userStaticPart, this, null, new Object[]{url, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new BindCreditCardSubmitInvoker(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * The aspect invokes this to perform the traced GET for the user name.
     */
    static final HttpRequest callHttpGetForUser(BindCreditCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    private void queryBankByCardBin(final String cardBin) {
        Map<String, String> params = new HashMap<>();
        params.put("cardBin", cardBin);
        // cardType marks this lookup as a credit-card lookup, using the value held in
        // RiskSession.creditType.
        params.put("cardType", RiskSession.creditType);
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.bankNameUrl;
        HttpCallback<BankCardStyle> callback = new HttpCallback<BankCardStyle>() {
            @Override
            public void onSuccess(BankCardStyle o) {
                // 卡号已改动时不再采用
                if (o != null && StringUtils.isNotEmpty(o.getBankName()) && cardNumberInput.getText().toString().replace(" ", "").startsWith(cardBin)) {
                    bankInfo = o;
                    bankNameView.setText(o.getBankName());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // Shows the not-found text but leaves bankInfo null, so Next stays blocked.
                bankNameView.setText(R.string.bank_name_null);
            }
        };
        JoinPoint joinPoint = Factory.makeJP(cardBinStaticPart, this, null, new Object[]{url, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new BindCreditCardQueryInvoker(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * The aspect invokes this to perform the traced GET for the bank lookup.
     */
    static final HttpRequest callHttpGetForCardBin(BindCreditCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    @Override
    protected boolean isNextRequestAllowed() {
        String cardNo = cardNumberInput.getText().toString().replace(" ", "");
        // Needs at least 12 digits once spaces are removed, plus a recognised bank.
        if (cardNo.length() < 12 || bankInfo == null) {
            ApiErrorHelper.showDialog(this, getString(R.string.bank_name_null));
            return false;
        }
        String repayDay = repayDayInput.getText().toString().trim();
        // The repayment day must be 1 to 31 with no leading zero, so 5 and 31 pass while 05, 0 and
        // 32 fail. The limit only has to be non-empty.
        if (!repayDay.matches("[1-9]|[12][0-9]|3[01]") || TextUtils.isEmpty(cardLimitInput.getText().toString().trim())) {
            ApiErrorHelper.showDialog(this, getString(R.string.credit_card_info_incomplete));
            return false;
        }
        return true;
    }

    @Override
    protected HashMap<String, Object> createParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        // Spaces are removed here to match the form checked in isNextRequestAllowed.
        params.put("creditCardNo", cardNumberInput.getText().toString().replace(" ", ""));
        params.put("cardRepaymentDay", repayDayInput.getText().toString().trim());
        params.put("cardLimit", cardLimitInput.getText().toString().trim());
        // Depends on bankInfo being set. isNextRequestAllowed returns false while it is null.
        params.put("bankName", bankInfo.getBankName());
        return params;
    }
}
