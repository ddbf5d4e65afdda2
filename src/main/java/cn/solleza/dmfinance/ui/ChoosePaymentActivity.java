package cn.solleza.dmfinance.ui;

import com.network.http.client.request.HttpRequest;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.PaymentInfo;
import cn.solleza.projectfoundation.fund.PaymentItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ChoosePaymentActivity extends BaseActivity
{
    /**
     * Payment methods to display; they come from the "payments" extra or from the network
     * response, and while this is null renderPaymentList leaves the list empty.
     */
    private PaymentInfo payments;
    /**
     * These four values come from query parameters of the launch URI and stay null when the intent
     * has no data. accountType and fundCode go into the request body, and all four are appended to
     * the route opened when a row is tapped.
     */
    private String accountType;
    private String fundCode;
    private String callbackKey;
    private String fundttType;
    /**
     * Created only when the list has to be fetched, so both callbacks check it for null before
     * dismissing.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does no setup itself. It builds a method-execution join point for this call and
        // passes the activity, the saved state and that join point, wrapped in an invoker, to
        // CjjTraceAspect.traceActivity. The initialization steps are in initActivity.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new ChoosePaymentActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void initActivity(ChoosePaymentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super, so the superclass onCreate is reached through the
        // private bridge super$onCreate.
        activity.super$onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView or Android throws. The custom title
        // layout is installed afterwards with setFeatureInt.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.activity_choose_payment);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);

        if (activity.getIntent().getData() != null)
        {
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundttType = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
            activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");
        }
        // The cast of the "payments" extra throws ClassCastException if that key holds anything
        // other than a PaymentInfo.
        if (activity.getIntent().getExtras() != null)
        {
            activity.payments = (PaymentInfo) activity.getIntent().getExtras().get("payments");
        }


        ActivityHelper.onActivityCreated(activity);

        // Fetching happens only when no list was passed in. The render call below then draws an
        // empty list, and onSuccess calls renderPaymentList again once data arrives.
        if (activity.payments == null) {
            activity.loadingDialog = new LoadingDialog(activity, R.string.loading, true);
            activity.loadingDialog.show();
            activity.loadPayments();
        }

        // This call also sets the title text and the back button, so it runs even while payments
        // is still null.
        activity.renderPaymentList();

        // 注册接收到事件的方法
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Static descriptions of the onCreate execution and the HttpClient.httpPost call, built once
     * in the static initializer and reused for every join point.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        Factory factory = new Factory("ChoosePaymentActivity.java", ChoosePaymentActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.ChoosePaymentActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 48);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 105);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // This undoes the register call in initActivity, so events are no longer delivered to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载支付方式列表
     */
    private void loadPayments()
    {
        // The body is one JSON object holding the account type, the fund code, and the session id,
        // user id and token from UserInfoProvider.
        Map<String, String> params = new HashMap();
        params.put("accountType", accountType);
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        params.put("fundCode", fundCode);

        String url = RequestUtils.buildUrl(this, ApiUrls.currentPaymentUrl);

        JSONObject jsonObject = new JSONObject(params);
        String content = jsonObject.toString();
        HttpCallback<PaymentInfo> callback = new HttpCallback<PaymentInfo>() {
            @Override
            public void onSuccess(PaymentInfo paymentInfo) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The response replaces any earlier list, and the view is rebuilt from it.
                payments = paymentInfo;

                renderPaymentList();
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // When an HttpError is present its message is shown. Code 1006 also opens the
                // login route with isGoBack=true and the stored mobile number. With no HttpError,
                // a generic retry-later text is shown instead.
                if (error != null) {
                    ToastUtil.showToast(ChoosePaymentActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    if (error.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(ChoosePaymentActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(ChoosePaymentActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        // The POST is not issued directly. A method-call join point for HttpClient.httpPost is
        // built with the URL, body and callback as its arguments, and an invoker carrying them is
        // handed to traceNetworkCall.
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new ChoosePaymentActivityInvoker(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Static helper that sends the request through HttpClient.httpPost; the activity and joinPoint
     * parameters are not read.
     */
    static final HttpRequest httpPost(ChoosePaymentActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);

    }

    /**
     * removeAllViews runs first, so the second call (after loading) does not duplicate rows. A
     * null or empty payment list leaves the container empty.
     */
    private void renderPaymentList()
    {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.choose_payment);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);

        LinearLayout paymentList = (LinearLayout) findViewById(R.id.paymentList);
        paymentList.removeAllViews();
        if (payments != null && payments.getPayments() != null && !payments.getPayments().isEmpty())
        {
            for (PaymentItem item : payments.getPayments()) {
                View paymentItemView = LayoutInflater.from(this).inflate(R.layout.listitem_payment, paymentList, false);

                TextView paymentTitle = (TextView) paymentItemView.findViewById(R.id.paymentTitle);
                paymentTitle.setText(item.getTitle());

                TextView paymentDescription = (TextView) paymentItemView.findViewById(R.id.paymentDescription);
                // StringUtils.isEmpty treats null and "" alike, and in both cases the description
                // line is hidden.
                if (StringUtils.isEmpty(item.getDescription())) {
                    paymentDescription.setVisibility(View.GONE);
                } else {
                    paymentDescription.setVisibility(View.VISIBLE);
                    paymentDescription.setText(item.getDescription());
                }

                // Status "1" gives black text and an enabled row. Any other status, including
                // null, greys the title and description and disables the row so it ignores taps.
                if ("1".equals(item.getStatus())) {
                    paymentTitle.setTextColor(getResources().getColor(R.color.app_black));
                    paymentItemView.setEnabled(true);
                } else {
                    paymentTitle.setTextColor(getResources().getColor(R.color.app_alpha_black));
                    paymentDescription.setTextColor(getResources().getColor(R.color.app_alpha_black));
                    paymentItemView.setEnabled(false);
                }

                // Type "01" maps to the bankCardPay route and "02" to livePay. Any other type gets
                // no listener, so tapping that row does nothing even when it is enabled.
                if ("01".equals(item.getType())) {// 银行卡支付
                    paymentItemView.setOnClickListener(new PaymentClickListener("bankCardPay", item.getTitle()));
                } else if ("02".equals(item.getType())) {
                    paymentItemView.setOnClickListener(new PaymentClickListener("livePay", item.getTitle()));
                }

                paymentList.addView(paymentItemView);
            }
        }
    }

    /**
     * Holds the route name and the item title that onClick puts into the launch URL.
     */
    private class PaymentClickListener implements View.OnClickListener
    {
        private String code;
        private String title;

        public PaymentClickListener(String code, String title)
        {
            this.code = code;
            this.title = title;
        }

        @Override
        public void onClick(View v)
        {
            ModuleLauncher.getInstance().launch(ChoosePaymentActivity.this, "dmlife://" + code + "?accountType=" + accountType + "&fundttType=" + fundttType + "&title=" + title + "&fundCode=" + fundCode + "&callbackKey=" + callbackKey);
        }
    }

    // 收到值为"1"的事件时关闭页面
    public void onEvent(StringValue event) {
        if (event.text.equals("1")) {
            finish();
        }
    }

    // 收到值为"1"的事件时关闭页面
    public void onEvent(NameValue event) {
        if (event.name.equals("1")) {
            finish();
        }
    }
}
