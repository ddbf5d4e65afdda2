/*
 * SMS-code verification screen for fund transactions. onCreate runs its body inside
 * CjjTraceAspect.traceActivity. The body reads transaction values from the launch URI query and
 * the params, url and productInfo extras, sets up the views and starts a 60-second resend
 * countdown. The package-private fields are state shared with VCodeVerifyActivity$2, which submits
 * the code, and VCodeVerifyActivity$3, which requests a new one. Their callbacks read and write
 * contextId, mobile and loadingDialog. The url decides both the transaction mode and the submit
 * endpoint.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.solleza.dmfinance.R;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VCodeVerifyActivity extends BaseActivity {

    /**
     * Assigned in the static block further down. This declaration must stay above that block, or
     * its null initializer would run second and clear the join point.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    private TextView smsInfoView;
    private TextView vcodeActionView;
    private TextView submitButton;
    EditText vcodeInput;
    String contextId;
    String mobile;
    String accountType;
    String fundTtType;
    private String fastRedeemFlag;
    String portfolioId;
    private String portfolioCode;
    String fundName;
    String fundCode;
    String monetaryFund;

    /**
     * JSON body from the params extra, posted unchanged each time a new code is requested.
     */
    String requestParams;

    /**
     * Read from the launch URI and passed on in result events and result-screen links.
     */
    String callbackKey = null;

    /**
     * Verify endpoint from the url extra. It is compared with ApiUrls constants to choose both the
     * mode and the submit endpoint.
     */
    String url;
    LoadingDialog loadingDialog;

    /**
     * Sent to the processing screen when the submit times out or gets a statusCode of 500 or more.
     */
    RedeemOrderDetail productInfo;

    private Timer countdownTimer;
    /**
     * Seconds shown on the resend link, reset to 60 by startCountdown.
     */
    private int countdownSeconds = 60;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Shows the value before decrementing. Ticks display 60, 59 and so on down to 0: 61
            // ticks, one second apart.
            vcodeActionView.setText(countdownSeconds + "");

            // At 0 the link becomes clickable again and the timer is cancelled. countdownSeconds
            // then sits at -1 until the next startCountdown.
            if (countdownSeconds <= 0)
            {
                vcodeActionView.setEnabled(true);
                vcodeActionView.setText(R.string.reget_vcode);
                if (countdownTimer != null)
                {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
            countdownSeconds--;
        }
    };

    private View.OnClickListener submitClickListener = new VCodeVerifyActivity$2(this);

    private View.OnClickListener vcodeClickListener = new VCodeVerifyActivity$3(this);

    static
    {
        initJoinPoints();
    }

    static final void onCreateBody(VCodeVerifyActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
    {
        // A static method cannot call super.onCreate, so it goes through the super$onCreate
        // helper.
        activity.super$onCreate(savedInstanceState);

        activity.setUpViewWithResId(R.layout.activity_vcode_verify, R.layout.title_common, R.string.sms_verify);

        // Any query value is null when the URI omits it.
        if (activity.getIntent().getData() != null)
        {
            activity.contextId = activity.getIntent().getData().getQueryParameter("contextId");
            activity.mobile = activity.getIntent().getData().getQueryParameter("mobile");
            activity.accountType = activity.getIntent().getData().getQueryParameter("accountType");
            activity.fundTtType = activity.getIntent().getData().getQueryParameter("fundttType");
            activity.fastRedeemFlag = activity.getIntent().getData().getQueryParameter("isFastRedeem");
            activity.monetaryFund = activity.getIntent().getData().getQueryParameter("monetaryFund");
            activity.fundCode = activity.getIntent().getData().getQueryParameter("fundCode");
            activity.fundName = activity.getIntent().getData().getQueryParameter("fundName");
            activity.portfolioCode = activity.getIntent().getData().getQueryParameter("portfolioCode");
            activity.portfolioId = activity.getIntent().getData().getQueryParameter("portfolioId");
            activity.callbackKey = activity.getIntent().getData().getQueryParameter("callbackKey");
        }

        if (activity.getIntent().getExtras() != null)
        {
            activity.requestParams = activity.getIntent().getStringExtra("params");
            activity.url = activity.getIntent().getStringExtra("url");
            // The extra must be a RedeemOrderDetail, or the cast throws.
            activity.productInfo = (RedeemOrderDetail) activity.getIntent().getSerializableExtra("productInfo");
        }
        ActivityHelper.onActivityCreated(activity);
        // initViews needs mobile, read above, for the SMS info text, and it starts the first
        // countdown.
        activity.initViews();
        // Retrying on connection failure is switched off on this client before either listener can
        // send a request.
        com.network.http.client.HttpClientManager.getInstance().getClient().setRetryOnConnectionFailure(false);

        // Pairs with the unregister in onDestroy. From here on, onEvent can close the screen.
        EventBus.getDefault().register(activity);
    }

    private void initViews()
    {
        smsInfoView = (TextView) findViewById(R.id.smsInfo);
        // The $ in vcode_sent_to_mobile is replaced by the number. String.replace rejects a null
        // mobile, so the URI must supply one.
        smsInfoView.setText(getString(R.string.vcode_sent_to_mobile).replace("$", mobile));
        vcodeActionView = (TextView) findViewById(R.id.vcodeAction);
        vcodeActionView.setOnClickListener(vcodeClickListener);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        vcodeInput = (EditText) findViewById(R.id.vcodeInput);

        startCountdown();
    }

    /**
     * Disables the resend link, then ticks at once and every 1000 ms on a daemon Timer. It is
     * called from initViews and after a new code is sent.
     */
    final void startCountdown()
    {
        vcodeActionView.setEnabled(false);
        countdownTimer = new Timer(true);
        countdownSeconds = 60;
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
    }

    final String getTransactionMode()
    {
        // Example: REDEEM_VCODE_URL with isFastRedeem "1" gives "3", and any other flag gives "2".
        // A url matching no endpoint, or a null url, gives "-1".
        String mode = "-1";
        if (ApiUrls.PURCHASE_VCODE_URL.equalsIgnoreCase(url))
        {
            mode = "0";
        } else if (ApiUrls.SUBSCRIBE_VCODE_URL.equalsIgnoreCase(url))
        {
            mode = "1";
        } else if (ApiUrls.REDEEM_VCODE_URL.equalsIgnoreCase(url))
        {
            mode = "1".equalsIgnoreCase(fastRedeemFlag) ? "3" : "2";
        }  else if (ApiUrls.PORTFOLIO_PURCHASE_VCODE_URL.equalsIgnoreCase(url))
        {
            mode = "4";
        } else if( ApiUrls.PORTFOLIO_REDEEM_VCODE_URL.equalsIgnoreCase(url))
        {
            mode = "5";
        }
        return mode;
    }

    // Builds the static join point that the tracing aspect sees for onCreate
    private static void initJoinPoints()
    {
        Factory factory = new Factory("VCodeVerifyActivity.java", VCodeVerifyActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.VCodeVerifyActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 74);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The body runs inside the analytics aspect, wrapped in a closure
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
        Object[] state = {this, savedInstanceState, joinPoint};
        // The state slots follow onCreateBody's parameters: activity, Bundle, join point.
        aspect.traceActivity(new VCodeVerifyActivityBundleInvoker(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted NameValue while the screen is registered. Only the name
     * "1" finishes the screen.
     */
    public void onEvent(NameValue var)
    {
        if ("1".equalsIgnoreCase(var.name))
        {
            finish();
        }
    }

    // 倒计时
    private class CountdownTask extends TimerTask
    {

        @Override
        public void run()
        {
            // Runs on the Timer thread, so it only sends an empty message to countdownHandler,
            // which does the view work.
            countdownHandler.obtainMessage().sendToTarget();
        }
    }

    private void super$onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
