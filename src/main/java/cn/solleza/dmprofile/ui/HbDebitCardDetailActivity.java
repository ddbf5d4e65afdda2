/*
 * Shows one debit card and lets the user make it the auto-pay card. When auto-pay is not already
 * on, a click first fetches a SecurityServiceStart that holds a version, key values and a token.
 * submitAutoPay then encrypts the card id, session id and user id with those values and posts the
 * result. Instead of being sent directly, the post is wrapped and handed to CjjTraceAspect's
 * traceNetworkCall together with a join point that describes the HttpClient.httpPost call, and
 * callHttpPost makes that call. On success the label switches to the set state and a Token event
 * is posted.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.ColorBankCardView;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model3.Token;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.api.ApiUrls;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

public class HbDebitCardDetailActivity extends BaseActivity {

    private ColorBankCardView bankCardView;
    /**
     * Read from the bankCardItem intent extra; initViews uses it without a null check.
     */
    private BankCard2         bankCardItem;
    private View              setAutoPayView;
    private TextView          setAutoPayText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            if (getIntent().getSerializableExtra("bankCardItem") != null) {
                this.bankCardItem = (BankCard2) getIntent().getSerializableExtra("bankCardItem");
            }
            setUpViewWithResId(R.layout.activity_debitcard_detail, R.layout.title_common, R.string
                    .repay_debitcard);
            initViews();

    }

    private void initViews() {
        bankCardView = (ColorBankCardView) findViewById(R.id.colorBankCardView);
        bankCardView.setCardColors(bankCardItem.getStartColor(), bankCardItem.getEndColor());
        bankCardView.setLastNum(bankCardItem.getLastNum());
        bankCardView.setBankLogo(bankCardItem.getBankLogo());
        bankCardView.setBankName(bankCardItem.getBankName());
        bankCardView.setCardHolderText("");
        setAutoPayView = findViewById(R.id.set_anto_pay_view);
        setAutoPayView.setOnClickListener(setAutoPayClickListener);
        setAutoPayText = (TextView) findViewById(R.id.set_anto_pay_text);
        // An auto-pay status of 1 means the card is already the auto-pay card; any other value
        // shows the prompt to set it.
        if (bankCardItem.getAutoPayStatus() == 1) {
            setAutoPayText.setTextColor(getResources().getColor(R.color.a2));
            setAutoPayText.setText(getString(R.string.has_been_set_auto_pay));
        } else {
            setAutoPayText.setText(getString(R.string.set_auto_pay));
            setAutoPayText.setTextColor(getResources().getColor(R.color.c1_end));
        }
    }

    private View.OnClickListener setAutoPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing when the loaded status is 1.
            if (bankCardItem.getAutoPayStatus() != 1) {
                requestAuthInfo();
            }
        }
    };

    /**
     * Set by requestAuthInfo before it calls submitAutoPay; submitAutoPay reads it without a null
     * check, so that order must hold.
     */
    private SecurityServiceStart authInfo;

    private void requestAuthInfo() {

        new SecurityServiceStart().buildParams().requestResource(this,
                new HttpCallback<SecurityServiceStart>() {
                    @Override
                    public void onResponse(SecurityServiceStart data) {
                        // Only a non-null result leads on to the submit; a null result just closes
                        // any loading dialog.
                        if (data != null) {
                            authInfo = data;
                            submitAutoPay();
                        } else {
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e, HttpError error) {
                        hideLoadingDialog();
                        ApiErrorHelper.showError(HbDebitCardDetailActivity.this, error);
                    }
                });
    }

    private void submitAutoPay() {
        showProgressDialog(getString(R.string.processing));
        List<NamedValue> values = new ArrayList<>();
        // These values are not put into params directly; they reach the server only inside the
        // encrypted c field.
        values.add(new NamedValue("cardId", bankCardItem.getCardId(), false));
        values.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(),
                false));
        values.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        String paramStr = "";
        // If encryption throws, the exception is printed, paramStr stays empty, and the request is
        // still sent with that empty c value.
        try {
            paramStr = ParamCipher.encrypt(authInfo.getVersion(), authInfo.getTpk(), authInfo.getSpk(),
                    values);
            Logger.log("info:paramStr===", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("c", paramStr);
        // The token from the same SecurityServiceStart is sent alongside the encrypted values.
        params.put("token", authInfo.getToken());
        String urlStr = RequestUtils.buildUrl(this, ApiUrls.setDefaultDebitCardUrl);
        String contentStr = new JSONObject(params).toString();
        String httpUrl = urlStr;
        String httpContent = contentStr;
        HttpCallback httpCallback = new HttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Success sets the label to the same a2 color and text that initViews uses for
                // status 1, then posts a Token event.
                hideLoadingDialog();
                setAutoPayText.setTextColor(getResources().getColor(R.color.a2));
                setAutoPayText.setText(getString(R.string.has_been_set_auto_pay));
                EventBus.getDefault().post(new Token());
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                ApiErrorHelper.showError(HbDebitCardDetailActivity.this, error);
            }
        };
        // The join point carries this activity as the target and the url, content and callback as
        // arguments, tied to the static autoPayJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(autoPayJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
        // The activity, url, content, callback and join point are wrapped together and passed to
        // traceNetworkCall; HttpClient.httpPost is not called directly here.
        CjjTraceAspect.aspectOf().traceNetworkCall(new HbDebitCardDetailCall(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Describes the traced call site; it is set once, in the static block, when the class loads.
     */
    private static JoinPoint.StaticPart autoPayJoinPoint;

    static {
        Factory factory = new Factory("HbDebitCardDetailActivity.java", HbDebitCardDetailActivity.class);
        // The signature names HttpClient.httpPost with String, String and HttpCallback parameters
        // called url, content and callback, returning HttpRequest.
        autoPayJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 126);
    }

    /**
     * Performs the post itself with the given url, content and callback; the activity and join
     * point arguments are not used here.
     */
    static final HttpRequest callHttpPost(HbDebitCardDetailActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
