/*
 * Unlocks a remembered account with a drawn gesture. The stored pattern is read from
 * UserInfoProvider as a JSON int array and handed to the GestureLock through an adapter, and a
 * match sends a trusted-token login POST. Five misses lock gesture login persistently and open
 * password login one second later. A successful login saves the profile, posts an Event on the
 * default EventBus that this activity also listens for, and opens the optional redirect link taken
 * from the launching URI.
 */
package cn.solleza.dmlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.foundation.customview.gestureLock.GestureLockView;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.GestureLockerView;
import cn.solleza.projectfoundation.customview.TwoLineDialog;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.community.DeviceInfo;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.userloan.TongDunRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.f.a.UserLogonEvent;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

public class GestureLoginActivity extends BaseActivity
{
    private CjjImageView avatarView;
    private TextView userNameView;
    private TextView welcomeView;
    private GestureLock gestureLock;
    private TextView errorTipView;
    private LoadingDialog loadingDialog;
    private TwoLineDialog optionDialog;

    /**
     * Comes from the launching URI's "redirect" parameter and is opened after a successful login.
     * It stays null when the intent has no data.
     */
    private String redirectPath;

    /**
     * HH:mm times mapped to welcome texts. findTimeMessage reloads it from ConfigManager on every
     * call, and its insertion order decides which text wins.
     */
    private LinkedHashMap<String, String> timeMessages;

    /**
     * Stays empty unless loadPattern finds a non-empty stored array. The adapter returns this
     * field as the correct gesture.
     */
    private int[] pattern = {};

    /**
     * Configures the lock with depth 3, a 30dp gap between blocks and five allowed misses. The
     * track colour turns transparent when the user has switched gesture tracks off.
     */
    private GestureLock.Adapter adapter = new GestureLock.Adapter()
    {
        @Override
        public int getDepth()
        {
            return 3;
        }

        @Override
        public int getUnmatchedBoundary()
        {
            // This limit must stay equal to the 5 used in onGestureUnmatched's remaining-tries
            // text, or the countdown shown would be wrong.
            return 5;
        }

        @Override
        public int getBlockGapSize()
        {
            return ScreenUtils.dp2px(GestureLoginActivity.this, 30);
        }

        @Override
        public int getTrackColor()
        {
            // Matched and error tracks use the same colour, so a wrong gesture looks no different
            // from a right one while drawing.
            return UserInfoProvider.getInstance().isGestureTrackEnabled() ?
                    getResources().getColor(R.color.a1) : getResources().getColor(android.R.color.transparent);
        }

        @Override
        public int getErrorTrackColor()
        {
            return UserInfoProvider.getInstance().isGestureTrackEnabled() ?
                    getResources().getColor(R.color.a1) : getResources().getColor(android.R.color.transparent);
        }

        @Override
        public int[] getCorrectGestures()
        {
            // Returns the current field, so whatever loadPattern stored before the adapter is
            // attached becomes the answer.
            return pattern;
        }

        @Override
        public GestureLockView getGestureLockViewInstance(Context context, int position)
        {
            // A new block view is created for each position, with its highlighted icon following
            // the same track setting.
            GestureLockerView gestureLockView = new GestureLockerView(context);
            gestureLockView.setHighlightedIcon(UserInfoProvider.getInstance().isGestureTrackEnabled());
            return gestureLockView;
        }
    };

    private GestureLock.OnGestureEventListener listener = new GestureLock.OnGestureEventListener()
    {

        @Override
        public void onGestureMatched()
        {
            // Clears the drawn path and any earlier error tip before starting the network login.
            gestureLock.clear();
            errorTipView.setVisibility(View.INVISIBLE);
            login();
        }

        @Override
        public void onBlockSelected(int position)
        {

        }

        @Override
        public void onGestureFinished(int[] gestures)
        {

        }

        @Override
        public void onUnmatchedExceedBoundary()
        {
            // Blocks further touches here, and the persisted flag below makes initViews start in
            // the locked state on the next visit.
            errorTipView.setText(R.string.gesture_password_locked);
            gestureLock.setTouchable(false);

            UserInfoProvider.getInstance().setGesturePasswordLocked(true);
            ToastUtil.showText(GestureLoginActivity.this, R.string.gesture_verify_failed_relogin_again, Toast
                    .LENGTH_SHORT);
            // After a one-second delay that leaves the toast visible, opens password login with
            // loginVerify=true and the remembered mobile, matching the forgot-password link.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ModuleLauncher.getInstance().launch(GestureLoginActivity.this,
                            "dmlife://passwordLogin?isGoBack=true&loginVerify=true&mobile="
                                    + UserInfoProvider.getInstance().getMobile());
                }
            }, 1000);
        }

        @Override
        public void onGestureUnmatched(int unmatchedCount)
        {
            errorTipView.setVisibility(View.VISIBLE);
            gestureLock.clear();

            // The "$" placeholder gets the tries left. For example, after 2 misses it shows 5 - 2
            // = 3.
            errorTipView.setText(getString(R.string.error_gesture_reswipe_again)
                    .replace("$", String.valueOf(5 - unmatchedCount)));
        }
    };

    private View.OnClickListener forgetPasswordListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Opens password login with loginVerify=true and the remembered mobile.
            ModuleLauncher.getInstance().launch(GestureLoginActivity.this,
                    "dmlife://passwordLogin?isGoBack=true&loginVerify=true&mobile="
                            + UserInfoProvider.getInstance().getMobile());
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (optionDialog != null && optionDialog.isShowing())
            {
                optionDialog.dismiss();
            }

            optionDialog = new TwoLineDialog(GestureLoginActivity.this);
            optionDialog.setTopAction(getString(R.string.use_text_password), passwordLoginListener);
            optionDialog.setBottomAction(getString(R.string.switch_account), switchAccountListener);
            optionDialog.show();
        }
    };

    private View.OnClickListener passwordLoginListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Unlike the forgot-password link, this passes loginVerify=false.
            ModuleLauncher.getInstance().launch(GestureLoginActivity.this,
                    "dmlife://passwordLogin?isGoBack=true&loginVerify=false&mobile="
                            + UserInfoProvider.getInstance().getMobile());
        }
    };

    /**
     * Passes no mobile, so the password screen starts without the remembered number.
     */
    private View.OnClickListener switchAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // 切换账号
            ModuleLauncher.getInstance().launch(GestureLoginActivity.this,
                    "dmlife://passwordLogin?isGoBack=true&loginVerify=false");
        }
    };

    /**
     * Returns the text of the first entry, in map order, whose time is later than now, or null
     * when none is. For example, with keys "11:00" then "18:00" and a current time of 14:30,
     * "11:00" fails and the "18:00" text is returned.
     */
    private String findTimeMessage()
    {
        String result = null;
        timeMessages = ConfigManager.getInstance().getLoginWelcome();

        // Both sides parse with the same HH:mm pattern, so only the time of day is compared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String now = simpleDateFormat.format(new Date());
        Date targetTime, currentTime;
        for (String timeStr : timeMessages.keySet())
        {
            targetTime = null;
            currentTime = null;
            try
            {
                targetTime = simpleDateFormat.parse(timeStr);
                currentTime = simpleDateFormat.parse(now);
            }
            catch (ParseException e)
            {
                // A key that is not HH:mm is skipped rather than ending the search.
                e.printStackTrace();
                continue;
            }

            if (currentTime.compareTo(targetTime) < 0)
            {
                result = timeMessages.get(timeStr);
                break;
            }
        }

        return result;
    }

    /**
     * Parses the stored gesture string, for example "[0,3,6]", into pattern. Parse errors are
     * swallowed, and a missing or empty value leaves the empty default.
     */
    private void loadPattern()
    {
        String temp = UserInfoProvider.getInstance().getGesturePassword();
        if (StringUtils.isNotEmpty(temp))
        {
            try
            {
                JSONArray passwordArray = new JSONArray(temp);

                if (passwordArray.length() > 0)
                {
                    pattern = new int[passwordArray.length()];
                    for (int i = 0; i < passwordArray.length(); i++)
                    {
                        pattern[i] = passwordArray.getInt(i);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Binds the header, the greeting, the user name and the gesture lock. It must run after
     * loadPattern and setContentView.
     */
    private void initViews()
    {
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        avatarView = (CjjImageView) findViewById(R.id.avatarView);
        userNameView = (TextView) findViewById(R.id.userName);
        welcomeView = (TextView) findViewById(R.id.loginWelcome);

        welcomeView.setText(findTimeMessage());

        findViewById(R.id.switch_account).setOnClickListener(switchAccountListener);

        // On the LATTE channel the remote avatar and nickname are shown. Other channels show only
        // a partly masked mobile.
        if (AppChannel.getInstance().getChannel(GestureLoginActivity.this) == AppChannel.Channel.LATTE)
        {
            // 拿铁
            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getAvatar()))
            {
                avatarView.loadUrl(UserInfoProvider.getInstance().getAvatar());
            }

            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getNickName()))
            {
                userNameView.setText(UserInfoProvider.getInstance().getNickName());
            }
        }
        else
        {
            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getMobile()))
            {
                StringBuffer stringBuffer = new StringBuffer(UserInfoProvider.getInstance().getMobile());
                // Characters 3 to 6 are replaced, so "13812345678" becomes "138", then the
                // mobile_star text, then "5678".
                userNameView.setText(stringBuffer.replace(3, 7, getString(R.string.mobile_star)));
            }
        }

        gestureLock = (GestureLock) findViewById(R.id.gestureLock);
        errorTipView = (TextView) findViewById(R.id.errorTip);
        // Restores the persisted lock before the adapter and listener are attached.
        if (UserInfoProvider.getInstance().isGesturePasswordLocked())
        {
            gestureLock.setMode(2);
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(R.string.gesture_password_locked);
            gestureLock.setTouchable(false);
        }
        gestureLock.setAdapter(adapter);
        gestureLock.setOnGestureEventListener(listener);

        findViewById(R.id.forgetPassword).setOnClickListener(forgetPasswordListener);
        findViewById(R.id.login_with_password).setOnClickListener(passwordLoginListener);
    }

    /**
     * Sends the trusted-token login and handles its result. Any earlier loading dialog is
     * dismissed first, so only one shows at a time.
     */
    private void login()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this, R.string.login_ing, false);
        loadingDialog.show();

        try
        {
            // A failure while filling these fields is swallowed, so the request still goes out
            // with whatever fields were already set.
            JSONObject argsJson = new JSONObject();
            try
            {
                argsJson.put("mobile", UserInfoProvider.getInstance().getMobile());
                argsJson.put("trustToken", UserInfoProvider.getInstance().getTrustToken());

                DeviceInfo deviceInfo = RequestUtils.buildHeader(GestureLoginActivity.this);
                // DeviceInfo is serialized with Gson and re-parsed, so it is nested as an object
                // rather than a string.
                argsJson.put("deviceInfo", new JSONObject(new Gson().toJson(deviceInfo)));
            }
            catch (Exception e)
            {
            }

            String httpUrl = RequestUtils.buildUrl(GestureLoginActivity.this,
                    ApiUrls.trustedLoginUrl);
            String httpContent = argsJson.toString();
            HttpCallback httpCallback = new HttpCallback<UserProfile>()
                    {
                        @Override
                        public void onSuccess(UserProfile result)
                        {
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }

                            // A null profile skips saving and the logon event, but the Event post,
                            // the redirect and the credit request still run.
                            if (result != null)
                            {
                                UserInfoProvider.getInstance().saveUserInfo(result);
                                EventFlusher.trackEvent(GestureLoginActivity.this, new UserLogonEvent(GestureLoginActivity.this));
                            }

                            // This activity is itself registered for Event, so its own onEvent
                            // also calls finish here.
                            EventBus.getDefault().post(new Event());

                            // After 200 ms, opens the redirect link if one was given and then
                            // finishes the screen.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (StringUtils.isNotEmpty(redirectPath))
                                    {
                                        ModuleLauncher.getInstance().launch(GestureLoginActivity.this, redirectPath);
                                    }
                                    finish();
                                }
                            }, 200);

                            requestCreditInfo();
                        }

                        @Override
                        public void onFailure(Request request, Exception e, HttpError error)
                        {
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }

                            // Without a server error, a generic failure text is shown. Otherwise
                            // the server's own message is used.
                            if (error == null)
                            {
                                ToastUtil.showText(GestureLoginActivity.this,
                                        R.string.log_in_fail,
                                        Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                ToastUtil.showToast(GestureLoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }
                    };
            // The join point carries the URL, body and callback, and httpPostImpl performs the
            // actual HttpClient.httpPost for the traced call.
            JoinPoint joinPoint = Factory.makeJP(trustedLoginJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
            CjjTraceAspect.aspectOf().traceNetworkCall(new GestureLoginActivityResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
        }
        catch (Exception e)
        {
            // A thrown exception would otherwise leave the loading dialog on screen.
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            Logger.e("login", e.getStackTrace().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new GestureLoginActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: the superclass onCreate runs first, redirectPath is read before any login can
     * use it, and loadPattern fills the pattern before initViews attaches the adapter.
     */
    static final void onCreateImpl(final GestureLoginActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.swipeBackEnabled = false;

        if (activity.getIntent().getData() != null)
        {
            activity.redirectPath = activity.getIntent().getData().getQueryParameter("redirect");
        }

        activity.setContentView(R.layout.activity_gesture_login);

        activity.loadPattern();
        activity.initViews();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(activity);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Initializes RiskSession and sends a TongDunRequest tagged "login_credit_android" for the
     * mobile. Both callbacks ignore the outcome, so login never waits on it.
     */
    private void requestCreditInfo()
    {
        RiskSession.init(this);
        // 信贷埋点
        TongDunRequest tongDunRequest = new TongDunRequest();
        tongDunRequest.buildParams(this, UserInfoProvider.getInstance().getMobile(),
                "login_credit_android")
                .requestResource(this, new HttpCallback<TongDunRequest>()
                {
                    @Override
                    public void onSuccess(TongDunRequest responseModel)
                    {

                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error)
                    {

                    }
                });
    }

    /**
     * Any Event posted on the default bus closes this screen, including the one this activity
     * posts after its own successful login.
     */
    public void onEvent(Event event)
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this, the bus would keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart trustedLoginJoinPoint;

    static {
        // Built once per class load: one part describes the HttpClient.httpPost call and the other
        // describes onCreate.
        Factory factory = new Factory("GestureLoginActivity.java", GestureLoginActivity.class);
        trustedLoginJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 351);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.GestureLoginActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 419);
    }

    /**
     * Performs the POST that login routes through the trace aspect and returns the resulting
     * HttpRequest.
     */
    static final HttpRequest httpPostImpl(GestureLoginActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
