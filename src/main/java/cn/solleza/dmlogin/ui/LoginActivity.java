/*
 * Drives the account login screen. It reads options from the launching intent's data URI and wires
 * the phone and password fields. On submit it first asks the security-start endpoint for a
 * version, keys and a token, stores them in PrefsStore, encrypts the credentials with them and
 * posts the result to the login endpoint. Third-party logins get an authorization through
 * ShareManager and post the returned id to the account-binding endpoint. Both paths end in the
 * shared loginCallback, which saves the user, fires analytics and then opens the redirect target
 * or the gesture-password flow before finishing. onCreate and each HTTP post are routed through
 * CjjTraceAspect, and the loadingDialog field is shared by all paths and replaced on every new
 * request.
 */
package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareCallback;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.model.LoginResult;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.util.BankCardTextWatcher;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Notice;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.community.DeviceInfo;
import cn.solleza.projectfoundation.userloan.TongDunRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.f.a.UserLogonEvent;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

/**
 * Subscribes to EventBus from aroundOnCreate until onDestroy, and any posted Notice closes the
 * screen.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Deep link opened after a successful login; when null or empty, the gesture-password check
     * runs instead.
     */
    private String redirect;
    /**
     * Read from the isGoBack query parameter, default false, and forwarded as text to the
     * reset-password and register deep links.
     */
    private boolean isGoBack;
    /**
     * Phone number from the intent, used to prefill the field; it must be set before initViews
     * runs.
     */
    private String mobile;
    CjjEditTextWithKeyboard mobileEdit;
    EditText passwordEdit;
    TextView errorText;
    private ImageView clearPhoneButton;
    /**
     * When true, a successful login clears the gesture lock flag, and checkGesturePassword may
     * reopen the gesture screen; the register button and third-party logins are also hidden.
     */
    private boolean loginVerify = false;
    /**
     * Only read by checkGesturePassword during login verification: true wipes the stored gesture
     * password instead of opening the gesture screen.
     */
    private boolean closeGesture = false;
    /**
     * Replaced by each login attempt, whether password or third-party; every callback checks it
     * for null and showing before dismissing.
     */
    LoadingDialog loadingDialog;
    /**
     * 不可修改手机号
     */
    private boolean lockMobile = false;
    private View.OnClickListener forgetPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventFlusher.trackEvent(LoginActivity.this, "登录_忘记密码");
            // trim only strips the ends, so any spaces inside the phone text reach the mobile
            // query value unchanged.
            ModuleLauncher.getInstance().launch(LoginActivity.this, "dmlife://resetPassword?isGoBack=" + isGoBack + "&mobile=" + mobileEdit.getText().toString().trim());
        }
    };

    /**
     * 登录按钮监听
     */
    private View.OnClickListener loginClickListener = new LoginRequestListener() {
        @Override
        public void onClick(View v) {
            // Spaces are removed from anywhere in the text, e.g. '123 4567' becomes '1234567'.
            final String username = mobileEdit.getEditableText().toString().replace(" ", "");

            // Sent untrimmed; only the emptiness check below trims it, so '   ' is rejected while
            // ' ab ' is sent with its spaces.
            final String password = passwordEdit.getEditableText().toString();
            // Only filled when validation fails, to attach the error just shown to the analytics
            // event.
            Map<String, String> map = new HashMap<>();
            if (StringUtils.isEmpty(username)) {
                mobileEdit.requestFocusFromTouch();
                errorText.setText(R.string.empty_phone_number_error);
                map.put("checkError", errorText.getText().toString());
                EventFlusher.trackEvent(LoginActivity.this, "登录_登录按钮", map);
                return;
            }

            if (StringUtils.isEmpty(password.trim())) {
                passwordEdit.requestFocusFromTouch();
                errorText.setText(R.string.empty_password_error);
                map.put("checkError", errorText.getText().toString());
                EventFlusher.trackEvent(LoginActivity.this, "登录_登录按钮", map);
                return;
            }

            // Reaching here means both fields are non-empty, and the success event carries no map.
            EventFlusher.trackEvent(LoginActivity.this, "登录_登录按钮");
            KeyboardUtil.hideKeyboard(LoginActivity.this);

            // Not cancelable, so it stays up while either request is pending; the callbacks below
            // close it.
            loadingDialog = new LoadingDialog(LoginActivity.this, R.string.login_ing, false);
            loadingDialog.show();
            Map<String, String> params = new HashMap<>();
            // Sends the last stored version, empty on first use; the response overwrites it in
            // onSuccess.
            params.put("version", PrefsStore.getString(LoginActivity.this, "version", ""));

            String httpUrl = RequestUtils.buildUrl(LoginActivity.this, ApiUrls.securityServiceStartUrl);
            String httpContent = new JSONObject(params).toString();
            // First of two requests: its response supplies the version, keys and token needed to
            // encrypt the credentials for the second.
            HttpCallback httpCallback = new HttpCallback<SecurityServiceStart>() {
                @Override
                public void onSuccess(SecurityServiceStart loginBean) {
                    if (loginBean != null) {
                        // All four values are persisted before encryption, so they stay stored
                        // even if the encryption below throws.
                        PrefsStore.putString(LoginActivity.this, "version", loginBean.getVersion());
                        PrefsStore.putString(LoginActivity.this, "spk", loginBean.getSpk());
                        PrefsStore.putString(LoginActivity.this, "token", loginBean.getToken());
                        PrefsStore.putString(LoginActivity.this, "tpk", loginBean.getTpk());
                        try {
                            // username and password are the validated locals captured at click
                            // time, not a fresh read of the fields.
                            String postData = ParamCipher.encrypt(loginBean.getVersion(),
                                    loginBean.getTpk(), loginBean.getSpk(), username, password);
                            // Hands off to the login request; from here loginCallback is
                            // responsible for closing the dialog.
                            postTokenLogin(postData, loginBean.getToken());
                        } catch (Exception e) {
                            // A failed encryption only closes the dialog; no toast or error text
                            // is shown.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A null body counts as failure and shows the generic message.
                        ToastUtil.showText(LoginActivity.this, R.string.log_in_fail, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e, HttpError error) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Without a structured error, the generic text is shown; otherwise the
                    // server's message is shown.
                    if (error == null) {
                        ToastUtil.showText(LoginActivity.this, R.string.log_in_fail, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            };
            // Builds the runtime join point for the httpPost call from a static part, with the
            // URL, body and callback as its arguments.
            JoinPoint joinPoint = Factory.makeJP(LoginRequestListener.httpPostJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
            // The aspect receives an invoker closure carrying this listener, the URL, body,
            // callback and join point, so the post runs under its tracing.
            CjjTraceAspect.aspectOf().traceNetworkCall(new LoginActivity5ResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
        }
    };

    /**
     * 登录的回调
     */
    private HttpCallback<LoginResult> loginCallback = new HttpCallback<LoginResult>() {
        // User data is stored and the Event posted before the dialog closes and before any
        // navigation is scheduled.
        @Override
        public void onSuccess(LoginResult loginResult) {
            //保存用户信息
            Gson gson = new Gson();
            // Navigators are stored as one JSON string built with Gson.
            UnreadStatusStore.getInstance().setNavigators(gson.toJson(loginResult.getNavigators()));
            UserInfoProvider.getInstance().saveUserInfo(loginResult.getUser());
            CommonRequest.refreshUserAssetsSilently(LoginActivity.this);
            com.tendcloud.appcpa.a_2.a(loginResult.getUser().getUid());

            EventFlusher.trackEvent(LoginActivity.this, new UserLogonEvent(LoginActivity.this));

            // This activity subscribes only to Notice, so posting Event does not close it.
            EventBus.getDefault().post(new Event());

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // Runs for both password and third-party logins; it reads the phone field, which may
            // be empty after a third-party login.
            requestCreditParams();

            if (loginVerify) {
                // 登录验证成功，关闭手势锁开关
                UserInfoProvider.getInstance().setGesturePasswordLocked(false);
            }

            // 有提示信息时，显示提示弹窗
            if (StringUtils.isNotEmpty(loginResult.getUser().getTipMessage())) {
                // With a tip message, the redirect is skipped: the dialog's button runs
                // checkGesturePassword and then finishes.
                showErrorDialog(loginResult.getUser().getTipMessage());
                return;
            }
            // Navigation and finish are delayed 200 ms through a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (StringUtils.isEmpty(redirect)) {
                        checkGesturePassword();
                    } else {
                        ModuleLauncher.getInstance().launch(LoginActivity.this, redirect);
                    }
                    // Runs in both branches, so the login screen closes once the next screen is
                    // launched.
                    finish();
                }
            }, 200);
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError error) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (error == null) {
                ToastUtil.showText(LoginActivity.this, R.string.log_in_fail, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    };
    private View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventFlusher.trackEvent(LoginActivity.this, "登录_手机注册");
            // CLEAR_TOP is set, and redirect is sent as an empty string when it is null.
            ModuleLauncher.getInstance().launchWithFlag(LoginActivity.this, "dmlife://register?isGoBack=" + isGoBack + "&redirect" +
                    "=" + RequestUtils.emptyIfNull(redirect), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    };

    /**
     * 监听是否取得焦点，显示或隐藏右侧的删除键
     */
    private CjjEditTextWithKeyboard.FocusChangeListener mobileFocusListener = new CjjEditTextWithKeyboard.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                clearPhoneButton.setVisibility(View.VISIBLE);
            } else {
                clearPhoneButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 输入手机号的埋点统计
     */
    private TextWatcher mobileTextWatcher = new TextWatcher() {
        // Length of the text just before the current edit, captured in beforeTextChanged.
        int lastLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int currentLength = s.toString().length();
            Map<String, String> map = new HashMap<>();
            // Any edit that starts from an empty field counts as a start, e.g. typing the first
            // digit or pasting a whole number.
            if (lastLength == 0) {
                map.put("editActionType", "EditStart");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入手机号", map);
            }
            // Any shrink counts as a delete, whatever amount was removed.
            if (currentLength < lastLength) {
                map.put("editActionType", "EditDelete");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入手机号", map);
            }
            // Going from one character to none fires a second event after the delete event,
            // reusing the same map with its value replaced. Clearing a longer text at once, e.g.
            // from 5 characters to 0, reports only a delete, and the clear button tracks its own
            // EditClear for that case.
            if (lastLength == 1 && currentLength < lastLength) {
                map.put("editActionType", "EditClear");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入手机号", map);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Same start, delete and clear tracking as the phone watcher, reported under the password
     * event name.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        int lastLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int currentLength = s.toString().length();
            Map<String, String> map = new HashMap<>();
            if (lastLength == 0) {
                map.put("editActionType", "EditStart");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入密码", map);
            }
            if (currentLength < lastLength) {
                map.put("editActionType", "EditDelete");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入密码", map);
            }
            if (lastLength == 1 && currentLength < lastLength) {
                map.put("editActionType", "EditClear");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入密码", map);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only builds the join point and hands an invoker closure to the aspect; the screen setup
        // lives in aroundOnCreate.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new LoginActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Holds the real onCreate body; it is static and takes the activity explicitly, so it reaches
     * private fields through that reference and calls super through super$onCreate.
     */
    static final void aroundOnCreate(final LoginActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // Read before initViews because these flags decide which controls are shown; note that the
        // parameter name lockmobile is lowercase.
        if (activity.getIntent().getData() != null) {
            activity.loginVerify = activity.getIntent().getData().getBooleanQueryParameter("loginVerify", false);
            activity.lockMobile = activity.getIntent().getData().getBooleanQueryParameter("lockmobile", false);
        }

        activity.setContentView(R.layout.activity_login);
        if (activity.getIntent().getData() != null) {
            activity.isGoBack = activity.getIntent().getData().getBooleanQueryParameter("isGoBack", false);
            // Null when absent; initViews only prefills the field for a non-empty value.
            activity.mobile = activity.getIntent().getData().getQueryParameter("mobile");
            activity.redirect = activity.getIntent().getData().getQueryParameter("redirect");
            activity.closeGesture = activity.getIntent().getData().getBooleanQueryParameter("closeGesture", false);
        }
        // Must follow parsing, because initViews depends on mobile, lockMobile and loginVerify.
        activity.initViews();
        // Paired with the unregister call in onDestroy, so onEvent(Notice) is delivered only while
        // the screen exists.
        EventBus.getDefault().register(activity);
    }

    /**
     * Gives the static aroundOnCreate a way to run the framework onCreate, which a static method
     * cannot reach through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showErrorDialog(String errorMsg) {
        // Not cancelable, so the only exit is the button, which goes on to the gesture check and
        // closes the screen.
        final MessageDialog dialog = new MessageDialog(this, 1);
        dialog.setColor(getResources().getColor(R.color.app_dark_red));
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.hb_tip_title)).setMessage(errorMsg).setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkGesturePassword();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Second step of password login: it wraps the encrypted credentials with device ids, the
     * server token and device info, then posts them to the login endpoint with loginCallback.
     */
    private void postTokenLogin(String postData, String token) {
        JSONObject jsonObject = new JSONObject();
        // Any exception while filling the JSON is ignored, so the request still goes out with
        // whatever fields were put up to that point.
        try {
            jsonObject.put("c", postData);
            jsonObject.put("cjjId", DeviceIdProvider.getCjjId(this));
            jsonObject.put("token", token);
            jsonObject.put("tdId", TCAgent.getDeviceId(this));
            DeviceInfo deviceInfo = RequestUtils.buildHeader(LoginActivity.this);
            // DeviceInfo is turned into JSON text with Gson and parsed back, so it nests as an
            // object rather than a quoted string.
            jsonObject.put("deviceInfo", new JSONObject(new Gson().toJson(deviceInfo)));
        } catch (Exception exception) {

        }
        String httpUrl = RequestUtils.buildUrl(this, ApiUrls.loginUrl);
        String httpContent = jsonObject.toString();
        HttpCallback httpCallback = loginCallback;
        JoinPoint joinPoint = Factory.makeJP(loginJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
        // Traced the same way as the first request; loginCallback handles both outcomes.
        CjjTraceAspect.aspectOf().traceNetworkCall(new LoginActivityResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * One instance per platform button: platform selects the ShareManager login and labels the
     * toast, and loginType is sent as the from field.
     */
    private class ThirdPartyLoginListener implements View.OnClickListener {
        private String platform;
        private String loginType;

        public ThirdPartyLoginListener(String platform, String loginType) {
            this.platform = platform;
            this.loginType = loginType;
        }

        @Override
        public void onClick(View v) {
            String toast ;
            String gettingAuth = getString(R.string.getting_authorization);
            // Matching ignores case; any platform other than QQ and Weixin gets the Weibo label,
            // which covers the Sina button.
            if (platform.equalsIgnoreCase("QQ")) {
                // The '$' in the authorization string is replaced by the platform label.
                toast = gettingAuth.replace("$", getString(R.string.profile_qq));
            } else if (platform.equalsIgnoreCase("Weixin")) {
                toast = gettingAuth.replace("$", getString(R.string.profile_wechat));
            } else {
                toast = gettingAuth.replace("$", getString(R.string.profile_weibo));
            }
            ToastUtil.showToast(LoginActivity.this, toast, Toast.LENGTH_SHORT);
            ShareManager.getInstance(LoginActivity.this).login(platform, new ShareCallback() {
                // Does nothing, because no dialog is open yet; the dialog is created only in
                // postThirdPartyLogin.
                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(final String platform, final String userId, final String userInfo) {
                    // Moved to the UI thread because postThirdPartyLogin creates and shows a
                    // dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postThirdPartyLogin(loginType, userId, userInfo);
                        }
                    });

                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Only a toast is shown, since no dialog exists yet to close.
                    ToastUtil.showText(LoginActivity.this, R.string.authorize_fail, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Posts the platform user id and profile to the account-binding endpoint and reuses
     * loginCallback, so a successful bind continues exactly like a password login.
     */
    private void postThirdPartyLogin(String loginType, String thirdPartyId, String userInfo) {
        loadingDialog = new LoadingDialog(this, R.string.login_ing, false);
        loadingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", loginType);
            jsonObject.put("openId", thirdPartyId);
            jsonObject.put("userInfo", userInfo);
            // Unlike the password login, no token or tdId is sent.
            jsonObject.put("cjjId", DeviceIdProvider.getCjjId(this));
            DeviceInfo deviceInfo = RequestUtils.buildHeader(LoginActivity.this);
            jsonObject.put("deviceInfo", new JSONObject(new Gson().toJson(deviceInfo)));
        } catch (Exception exception) {

        }

        String httpUrl = RequestUtils.buildUrl(this, ApiUrls.bindExAccountUrl);
        String httpContent = jsonObject.toString();
        HttpCallback httpCallback = loginCallback;
        JoinPoint joinPoint = Factory.makeJP(thirdPartyLoginJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new LoginActivityBResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Must run after setContentView and after the intent fields are read.
     */
    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        errorText = findViewById(R.id.error_text);

        GifImageView view = findViewById(R.id.latte_boy);
        view.setImageResource(R.drawable.ic_robot_avatar);

        mobileEdit = findViewById(R.id.mobile_number_edit);

        mobileEdit.addTextChangedListener(mobileTextWatcher);
        // Caps the field at 13 characters, counting any spaces in the text.
        mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        clearPhoneButton = findViewById(R.id.clearPhoneNum);
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing a non-empty field also makes mobileTextWatcher report a delete; this
                // listener adds the explicit clear event.
                mobileEdit.setText("");
                Map<String, String> map = new HashMap<>();
                map.put("editActionType", "EditClear");
                EventFlusher.trackEvent(LoginActivity.this, "登录_输入手机号", map);
            }
        });
        mobileEdit.setOnFocusChanged(mobileFocusListener);
        // Added after mobileTextWatcher, so the tracking watcher is notified first on each edit.
        mobileEdit.addTextChangedListener(new BankCardTextWatcher(mobileEdit, null));
        mobileEdit.setOnKeyboardActionClickListener(keyboardActionListener);
        // Prefill runs after the watchers are attached, so on an empty field it also fires the
        // start tracking event.
        if (StringUtils.isNotEmpty(mobile)) {
            mobileEdit.setText(mobile);
        }
        if (lockMobile) {
            // Disabling keeps the prefilled number fixed; the register button and third-party
            // logins are hidden below.
            mobileEdit.setEnabled(false);
        }


        passwordEdit = findViewById(R.id.password_edit);
        passwordEdit.addTextChangedListener(passwordTextWatcher);

        findViewById(R.id.login_button).setOnClickListener(loginClickListener);
        findViewById(R.id.register_button).setOnClickListener(registerClickListener);

        //登录方式：QQ
        findViewById(R.id.qq_login).setOnClickListener(new ThirdPartyLoginListener("QQ", "2"));
        //登录方式：微信
        findViewById(R.id.wechat_login).setOnClickListener(new ThirdPartyLoginListener("Weixin", "1"));
        //登录方式：微博
        findViewById(R.id.weibo_login).setOnClickListener(new ThirdPartyLoginListener("Sina", "3"));
        // Third-party logins show only outside the HUANBEI channel and only when neither
        // loginVerify nor lockMobile is set.
        findViewById(R.id.other_login_layout).setVisibility(AppChannel.getInstance().getChannel(LoginActivity.this) != AppChannel.Channel.HUANBEI && !loginVerify && !
                lockMobile ? View.VISIBLE : View.GONE);

        // 登录验证或锁定手机号时，隐藏注册按钮
        if (loginVerify || lockMobile) {
            findViewById(R.id.register_button).setVisibility(View.GONE);
        }

        findViewById(R.id.forget_passwrod).setOnClickListener(forgetPasswordListener);
    }

    /**
     * The keyboard action on the phone field moves focus to the password field and shows the
     * keyboard.
     */
    private View.OnClickListener keyboardActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordEdit.requestFocus();
            KeyboardUtil.showKeyboard(LoginActivity.this);
        }
    };

    /**
     * Called after every successful login: it initializes RiskSession, then sends the phone number
     * without spaces under the login_credit_android tag, ignoring both success and failure.
     */
    private void requestCreditParams() {
        RiskSession.init(this);
        String mMobile = mobileEdit.getText().toString().replace(" ", "");
        new TongDunRequest().buildParams(this, mMobile, "login_credit_android").requestResource(this, new HttpCallback<TongDunRequest>() {
            @Override
            public void onSuccess(TongDunRequest response) {

            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {

            }
        });
    }

    /**
     * Decides what follows login when there is no redirect or after a tip dialog. If a gesture
     * password exists or setup was already offered, only a login verification acts: closeGesture
     * wipes the stored password, otherwise the gesture screen opens with mode=0. Otherwise the
     * setup screen opens with a tip and the flag is set, e.g. a first login opens setup and later
     * logins skip it.
     */
    private void checkGesturePassword() {
        if (UserInfoProvider.getInstance().isShowGestureSettingBefore() || StringUtils.isNotEmpty(UserInfoProvider.getInstance().getGesturePassword())) {
            if (loginVerify) {
                if (closeGesture) {
                    UserInfoProvider.getInstance().setGesturePassword("");
                } else {
                    ModuleLauncher.getInstance().launch(this, "dmlife://gesturePassword?mode=0");
                }
            }
            return;
        }
        ToastUtil.showText(this, R.string.gesture_setting_tip, Toast.LENGTH_SHORT);
        ModuleLauncher.getInstance().launch(this, "dmlife://gesturePassword");
        UserInfoProvider.getInstance().setShowGestureSettingBefore(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in aroundOnCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted Notice closes the login screen.
     */
    public void onEvent(Notice notice) {
        finish();
    }

    /**
     * Static join point descriptions, built once in the static block and combined with runtime
     * arguments for each traced call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart loginJoinPoint;

    private static JoinPoint.StaticPart thirdPartyLoginJoinPoint;

    static {
        // Builds the shared descriptions for both httpPost calls and for the onCreate execution.
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        thirdPartyLoginJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 413);
        loginJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 349);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.LoginActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 304);
    }

    /**
     * Performs the plain HttpClient.httpPost for a traced call; the activity and join point are
     * accepted but not read.
     */
    static final HttpRequest aroundHttpPostLogin(LoginActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Same body as aroundHttpPostLogin; the arguments pass straight through to
     * HttpClient.httpPost.
     */
    static final HttpRequest aroundHttpPostThirdParty(LoginActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
