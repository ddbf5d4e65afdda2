/*
 * Runs one phone-number form in three modes: register, resetPassword or bindMobile, taken from the
 * host of the launching URI. A code request stores the server's sequenceNo. The submit listener
 * then checks the fields in a fixed order, captures mobile, vcode and password, shows a loading
 * dialog and posts a security-service start request. On success in register mode, registerCallback
 * encrypts the captured mobile and password and posts a login, which loginResultCallback
 * completes; in the other modes it copies session values from the JSON reply into
 * UserInfoProvider. The launching intent must carry a data URI, because mode is read from it and
 * every listener calls mode.equals.
 */
package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.model.LoginResult;
import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.customview.TimeButton;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.util.BankCardTextWatcher;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model.SequenceNo;
import cn.solleza.projectfoundation.community.DeviceInfo;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Listener;
import cn.solleza.projectfoundation.model3.Notice;
import cn.solleza.projectfoundation.userloan.TongDunRequest;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.f.a.UserRegisterEvent;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

public class RegisterActivity extends BaseActivity {

    /**
     * matches() must cover the whole input, so a password must be 6 to 20 ASCII letters or digits.
     * For example, "abc12" fails at five characters and "abc_123" fails on the underscore. The
     * upper bound equals the LengthFilter that initViews puts on passwordEdit.
     */
    private Pattern passwordPattern = Pattern.compile("[\\da-zA-Z]{6,20}");

    private CheckBox protocolCheckBox;

    private CjjEditTextWithKeyboard mobileEdit;

    private TextView protocolLabel;
    /**
     * Countdown button. vcodeClickListener starts it and sequenceNoCallback resets it when a code
     * request fails.
     */
    private TimeButton vcodeButton;

    /**
     * Shared message line for validation and server errors. clearErrorWatcher empties it once an
     * edited field has text.
     */
    TextView errorText;

    private Timer countdownTimer;
    private CjjEditTextWithKeyboard vcodeEdit;

    private EditText passwordEdit;

    private ForegroundColorSpan protocolSpan;
    private SpannableStringBuilder protocolText;

    private ImageView clearPhoneImage;

    /**
     * Host of the launching URI, so a URI whose host is register gives "register". It selects the
     * labels, the code endpoint, the analytics ids and the success handling throughout.
     */
    String mode;

    /**
     * Read from the isGoBack query parameter, which is false when that parameter is absent.
     */
    private boolean goBack;

    /**
     * Route from the redirect query parameter. After a login with no tip it is launched instead of
     * the gesture prompt.
     */
    private String redirect;

    /**
     * Filled by sequenceNoCallback. Submission stops with invalid_vcode while it is null or empty,
     * so the user must request a code first.
     */
    String sequenceNo;

    /**
     * Copied from the fields at submit time, with spaces removed from the mobile. The callbacks
     * use these copies, not whatever the fields hold later.
     */
    String mobile, vcode, password;

    /**
     * Created anew on each valid submit. Every callback dismisses it only if it is still showing,
     * so double dismissal is harmless.
     */
    private LoadingDialog loadingDialog;

    /**
     * Taken from the mobile query parameter. It prefills the field only in resetPassword mode, and
     * the literal text "null" is ignored.
     */
    private String presetMobile;

    //发送短信监听
    private HttpCallback<SequenceNo> sequenceNoCallback = new HttpCallback<SequenceNo>() {
        // Keeps the sequence number that the later submission check requires.
        @Override
        public void onSuccess(SequenceNo result) {
            sequenceNo = result.getSeqNo();
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError error) {
            // Resets the countdown so the user can ask for a code again at once. It also cancels
            // and drops any timer before showing the server's message, or the generic retry text
            // when there is no HttpError.
            vcodeButton.reset();
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (error != null) {
                errorText.setText(error.getMessage());
            } else {
                errorText.setText(R.string.message_retry_later);
            }
        }
    };

    /**
     * Handles the reply to the account request. On failure with no HttpError, the fallback text
     * depends on mode, and the loading dialog closes in every failure case.
     */
    HttpCallback<String> registerCallback = new HttpCallback<String>() {
        @Override
        public void onFailure(Request request, Exception e, HttpError error) {
            if (error != null) {
                errorText.setText(error.getMessage());

            } else {
                if (mode.equals("resetPassword")) {
                    errorText.setText(R.string.reset_pwd_fail);
                } else if (mode.equals("register")) {
                    errorText.setText(R.string.register);
                } else {
                    errorText.setText(R.string.bind_mobile_fail);
                }
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(String response) {
            // In register mode the reply body is not read. Instead the user is logged in with the
            // captured credentials, so loadingDialog stays open until loginResultCallback closes
            // it.
            if (mode.equals("register")) {
                //注册成功，使用手机号和密码登录
                try {
                    // The cipher takes version, tpk and spk from PrefsStore, and each is null when
                    // absent. Any exception here, or from building the login request, falls into
                    // the catch below, which shows log_in_fail.
                    String encryValue = ParamCipher.encrypt(PrefsStore.getString(RegisterActivity.this, "version", null), PrefsStore.getString(RegisterActivity.this, "tpk", null), PrefsStore.getString(RegisterActivity.this, "spk", null), mobile, password);
                    submitAuthRequest(encryValue, PrefsStore.getString(RegisterActivity.this, "token", null));
                } catch (Exception e) {
                    Logger.error("login", e.getMessage());
                    errorText.setText(R.string.log_in_fail);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Runs whether or not the login request was sent.
                reportRiskCredit();
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (mode.equalsIgnoreCase("bindMobile")) {
                    ToastUtil.showSuccess(RegisterActivity.this, R.string.bind_mobile_sucess, Toast.LENGTH_SHORT);
                }
                // Recorded before parsing, so an unparsable body still leaves the new mobile
                // stored.
                UserInfoProvider.getInstance().setMobile(mobile);
                String tip = null;
                // sessionId, trustToken, userToken and tip are each copied only when present. A
                // parse error silently skips the remaining keys and leaves tip null.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("sessionId")) {
                        UserInfoProvider.getInstance().setSessionId(jsonObject.getString("sessionId"));
                    }
                    if (jsonObject.has("trustToken")) {
                        UserInfoProvider.getInstance().setTrustToken(jsonObject.getString("trustToken"));
                    }
                    if (jsonObject.has("userToken")) {
                        UserInfoProvider.getInstance().setUserToken(jsonObject.getString("userToken"));
                    }
                    if(jsonObject.has("tip")) {
                        tip = jsonObject.getString("tip");
                        UserInfoProvider.getInstance().setTip(tip);
                    }
                } catch (Exception e) {
                }
                reportRiskCredit();
                // A non-empty tip replaces the normal ending except in resetPassword. For example,
                // bindMobile with tip "x" shows the tip dialog, which posts Listener on dismissal.
                // resetPassword always gets the success dialog.
                if (!mode.equals("resetPassword") && StringUtils.isNotEmpty(tip)) {
                    showTipDialog(tip, false);
                } else {
                    if (mode.equalsIgnoreCase("resetPassword")) {
                        // Not cancellable by back or by an outside touch, so the activity finishes
                        // only through the button.
                        final MessageDialog dialog = new MessageDialog(RegisterActivity.this);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessageRes(R.string.reset_pwd_sucess).setPositiveButton(R.string.i_know,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        dialog.show();
                    } else {
                        // bindMobile with no tip notifies Listener subscribers and closes straight
                        // away.
                        EventBus.getDefault().post(new Listener());
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Completes the login that follows a successful registration. It saves the navigators as a
     * JSON string and stores the returned user.
     */
    private HttpCallback<LoginResult> loginResultCallback  = new HttpCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            //登录成功
            Gson gson = new Gson();
            PrefsStore.putString(RegisterActivity.this, "navigators", gson.toJson(loginResult.getNavigators()));
            UserInfoProvider.getInstance().saveUserInfo(loginResult.getUser());
            // The registration tracking calls run only in register mode.
            if (mode.equals("register")) {
                com.tendcloud.appcpa.a_2.a(loginResult.getUser().getUid());
                EventFlusher.trackEvent(RegisterActivity.this, new UserRegisterEvent(RegisterActivity.this));
            }
            // This activity is itself registered on the bus, so its onEvent also calls finish().
            // The rest of this method still runs.
            EventBus.getDefault().post(new Event());

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A tip takes priority. Its dialog later posts Notice, prompts for the gesture and
            // finishes. Without a tip, either the redirect or the gesture prompt runs, then Notice
            // is posted and the activity finishes at once.
            if (StringUtils.isNotEmpty(loginResult.getUser().getTip())) {
                showTipDialog(loginResult.getUser().getTip(), true);
            } else {
                if (StringUtils.isEmpty(redirect)) {
                    promptGestureSetting();
                } else {
                    ModuleLauncher.getInstance().launch(RegisterActivity.this, redirect);
                }
                EventBus.getDefault().post(new Notice());
                finish();
            }
            reportRiskCredit();
        }

        @Override
        public void onFailure(Request request, Exception e, HttpError error) {
            // Login failures are reported by toast rather than errorText, and the form stays open.
            if (null == error) {
                ToastUtil.showFailure(RegisterActivity.this, R.string.log_in_fail, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showFailureText(RegisterActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    private View.OnClickListener switchToLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventFlusher.trackEvent(RegisterActivity.this, "手机注册_已有账号登录");
            // CLEAR_TOP lets an existing login screen further down the stack be reused instead of
            // a new one being stacked.
            ModuleLauncher.getInstance().launchWithFlag(RegisterActivity.this, "dmlife://login", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    };

    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //到协议界面
            EventFlusher.trackEvent(RegisterActivity.this, "手机注册_点击用户协议");
            // The EULA URL and the localized title are appended as the link and title query values
            // of a webSource route.
            ModuleLauncher.getInstance().launch(RegisterActivity.this, "dmlife://webSource?link=" + ConfigManager.getInstance().getEulaUrl() +
                    "&title=" + getResources().getString(R.string.title_user_protocol));
        }
    };

    /**
     * Checks run in this order: mobile, code text, sequenceNo, empty password, password pattern,
     * protocol box. The first failure writes errorText and returns. In register and resetPassword
     * it also reports that message under checkError. For example, a register form filled in before
     * any code was requested stops at invalid_vcode.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String eventId = null;
            Map<String, String> property = new HashMap<>();
            if (mode.equals("resetPassword")) {
                eventId = "忘记密码_提交重置密码";
            } else if (mode.equals("register")) {
                eventId = "手机注册_提交注册";
            }
            if (mobileEdit.getText().toString().length() == 0) {
                errorText.setText(getResources().getString(R.string.empty_phone_number_error));
                property.put("checkError", errorText.getText().toString());
                if (StringUtils.isNotEmpty(eventId)) {
                    EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
                }
                return;
            }
            if (vcodeEdit.getText().toString().length() == 0) {
                errorText.setText(getResources().getString(R.string.empty_vcode_error));
                property.put("checkError", errorText.getText().toString());
                if (StringUtils.isNotEmpty(eventId)) {
                    EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
                }
                return;
            }
            if (sequenceNo == null || sequenceNo.isEmpty()) {
                errorText.setText(getResources().getString(R.string.invalid_vcode));
                property.put("checkError", errorText.getText().toString());
                if (StringUtils.isNotEmpty(eventId)) {
                    EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
                }
                return;
            }
            if (passwordEdit.getText().toString().length() == 0) {
                errorText.setText(getResources().getString(R.string.empty_password_error));
                property.put("checkError", errorText.getText().toString());
                if (StringUtils.isNotEmpty(eventId)) {
                    EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
                }
                return;
            }
            if (!passwordPattern.matcher(passwordEdit.getText().toString()).matches()) {
                errorText.setText(getResources().getString(R.string.invalid_password));
                property.put("checkError", errorText.getText().toString());
                if (StringUtils.isNotEmpty(eventId)) {
                    EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
                }
                return;
            }
            // The checkbox is GONE only in bindMobile, so only that mode skips the agreement.
            if (protocolCheckBox.getVisibility() != View.GONE && !protocolCheckBox.isChecked()) {
                errorText.setText(getResources().getString(R.string.check_user_protocol));
                property.put("checkError", errorText.getText().toString());
                if (StringUtils.isNotEmpty(eventId)) {
                    EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
                }
                return;
            }
            // A submit that passes every check is tracked without properties.
            if (StringUtils.isNotEmpty(eventId)) {
                EventFlusher.trackEvent(RegisterActivity.this, eventId);
            }
            // Spaces are stripped, as requestVcode does, so the code request and the account
            // request carry the same number.
            mobile = mobileEdit.getText().toString().replace(" ", "");
            password = passwordEdit.getText().toString();
            vcode = vcodeEdit.getText().toString();
            KeyboardUtil.hideSoftInput(RegisterActivity.this);
            // The dialog text follows mode: register_ing, reset_pwd_ing, or bind_ing for any other
            // mode. The dialog is not cancellable.
            loadingDialog = new LoadingDialog(RegisterActivity.this, mode.equals("register") ? R.string.register_ing : (mode.equals("resetPassword") ? R.string.reset_pwd_ing : R.string.bind_ing), false);
            loadingDialog.show();
            // This request carries only the stored version; the captured form values stay in the
            // fields above.
            startSecurityService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the activity, the bundle and a join point to CjjTraceAspect.traceActivity, wrapped
        // in RegisterActivityInvoker, instead of setting up inline. The setup steps are in
        // aroundOnCreate.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new RegisterActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters. mode, goBack, redirect and presetMobile are read from the URI before
     * initViews, which branches on mode. Bus registration here is matched by the unregister in
     * onDestroy.
     */
    static final void aroundOnCreate(final RegisterActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_register);
        if (activity.getIntent().getData() != null) {
            activity.mode = activity.getIntent().getData().getHost();
            activity.goBack = activity.getIntent().getData().getBooleanQueryParameter("isGoBack", false);
            activity.redirect = activity.getIntent().getData().getQueryParameter("redirect");
            activity.presetMobile = activity.getIntent().getData().getQueryParameter("mobile");
        }
        EventBus.getDefault().register(activity);
        activity.initViews();
    }

    /**
     * Gives the static setup method a way to call BaseActivity.onCreate, which super cannot reach
     * from a static context.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any Event posted on the bus closes this screen, including the one loginResultCallback posts.
     */
    public void onEvent(Event event) {
        finish();
    }
    private TextWatcher clearErrorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only non-empty text clears the message, so deleting a field down to empty leaves an
            // existing error showing.
            if (editable.toString().length() > 0) {
                errorText.setText("");
            }
        }
    };

    /**
     * Reports code-field edits for analytics in register and resetPassword only. The length before
     * the change is compared with the length after it. For example, typing the first digit (0 to
     * 1) reports EditStart and deleting a digit (5 to 4) reports EditDelete. Deleting the last
     * digit (1 to 0) reports EditDelete and then EditClear, because the shared property map is
     * overwritten between the two reports.
     */
    private TextWatcher vcodeEditWatcher = new TextWatcher() {

        int lastLength;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Captured here because onTextChanged only sees the new text.
            lastLength = charSequence.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int currentLength = charSequence.toString().length();
            Map<String, String> property = new HashMap<>();
            String eventId = null;
            if (mode.equals("resetPassword")) {
                eventId = "忘记密码_输入验证码";
            } else if (mode.equals("register")) {
                eventId = "注册页_输入验证码";
            }
            if (!StringUtils.isNotEmpty(eventId)) {
                return;
            }
            if (lastLength == 0) {
                property.put("editActionType", "EditStart");
                EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
            }
            if (currentLength < lastLength) {
                property.put("editActionType", "EditDelete");
                EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
            }
            if (lastLength == 1 && currentLength < lastLength) {
                property.put("editActionType", "EditClear");
                EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Same edit tracking as vcodeEditWatcher, for the password field, with the password event ids.
     * So going from 1 to 0 characters again reports both EditDelete and EditClear.
     */
    private TextWatcher passwordEditWatcher = new TextWatcher() {

        int lastLength;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastLength = charSequence.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int currentLength = charSequence.toString().length();
            Map<String, String> property = new HashMap<>();
            String eventId = null;
            if (mode.equals("resetPassword")) {
                eventId = "忘记密码_设置新密码";
            } else if (mode.equals("register")) {
                eventId = "手机注册_设置密码";
            }
            if (!StringUtils.isNotEmpty(eventId)) {
                return;
            }
            if (lastLength == 0) {
                property.put("editActionType", "EditStart");
                EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
            }
            if (currentLength < lastLength) {
                property.put("editActionType", "EditDelete");
                EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
            }
            if (lastLength == 1 && currentLength < lastLength) {
                property.put("editActionType", "EditClear");
                EventFlusher.trackEvent(RegisterActivity.this, eventId, property);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private View.OnClickListener vcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tracked only in register and resetPassword. The countdown starts before the request,
            // and sequenceNoCallback resets it if the request fails.
            if (mode.equals("resetPassword")) {
                EventFlusher.trackEvent(RegisterActivity.this, "忘记密码_获取验证码");
            } else if (mode.equals("register")) {
                EventFlusher.trackEvent(RegisterActivity.this, "注册页_获取验证码");
            }
            vcodeButton.start();
            requestVcode(mobileEdit.getText().toString().replace(" ", ""));
        }
    };

    /**
     * The endpoint suffix follows mode: register gives register, resetPassword gives
     * changeloginpwd, and any other mode gives bindmobile. Common parameters are added to the
     * mobile before the call.
     */
    private void requestVcode(String mobile){
        Map<String,String> params = new HashMap<>();
        params.put("mobile", mobile);
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.vcodeUrl + "/" + (mode.equals("register")?"register":(mode.equals("resetPassword")?"changeloginpwd":"bindmobile"));
        String httpUrl = url;
        Map httpParams = params;
        HttpCallback httpCallback = sequenceNoCallback;
        // The call is described as an HttpClient.httpGet with url, params and callback. It is
        // passed, wrapped in RegisterActivityMapResultInvoker, to CjjTraceAspect.traceNetworkCall.
        JoinPoint joinPoint = Factory.makeJP(vcodeJoinPoint, this, null, new Object[]{httpUrl, httpParams, httpCallback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new RegisterActivityMapResultInvoker(new Object[]{this, httpUrl, httpParams, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Attached in every mode, but it returns early unless mode is register. It uses the same
     * start, delete and clear rules as vcodeEditWatcher.
     */
    private TextWatcher mobileEditWatcher = new TextWatcher() {

        int lastLength;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastLength = charSequence.toString().length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int currentLength = charSequence.toString().length();
            Map<String, String> property = new HashMap<>();
            if (!mode.equals("register")) {
                return;
            }
            if (lastLength == 0) {
                property.put("editActionType", "EditStart");
                EventFlusher.trackEvent(RegisterActivity.this, "手机注册_输入手机号", property);
            }
            if (currentLength < lastLength) {
                property.put("editActionType", "EditDelete");
                EventFlusher.trackEvent(RegisterActivity.this, "手机注册_输入手机号", property);
            }
            if (lastLength == 1 && currentLength < lastLength) {
                property.put("editActionType", "EditClear");
                EventFlusher.trackEvent(RegisterActivity.this, "手机注册_输入手机号", property);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private CjjEditTextWithKeyboard.FocusChangeListener focusChangedListener = new CjjEditTextWithKeyboard.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            // The clear icon is shown only while the mobile field has focus.
            if (hasFocus) {
                clearPhoneImage.setVisibility(View.VISIBLE);
            } else {
                clearPhoneImage.setVisibility(View.GONE);
            }
        }
    };

    private void initViews() {
        ((GifImageView) findViewById(R.id.latte_boy)).setImageResource(R.drawable.ic_robot_avatar);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        final TextView submitButton = (TextView) findViewById(R.id.register_button);
        mobileEdit = (CjjEditTextWithKeyboard) findViewById(R.id.mobile_number_edit);
        // Up to 13 characters, counting any spaces added while the number is being entered.
        mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        mobileEdit.addTextChangedListener(new BankCardTextWatcher(mobileEdit, null));
        protocolCheckBox = (CheckBox) findViewById(R.id.check_user_protocol);
        protocolLabel = (TextView) findViewById(R.id.user_protocol_label);
        vcodeButton = (TimeButton) findViewById(R.id.security_code_action);
        vcodeButton.setSeperatorView(findViewById(R.id.vcode_seperator));
        errorText = (TextView) findViewById(R.id.error_text);
        vcodeEdit = (CjjEditTextWithKeyboard) findViewById(R.id.security_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Highlight colour for the protocol words in the label.
        protocolSpan = new ForegroundColorSpan(getResources().getColor(R.color.a1));
        clearPhoneImage = (ImageView) findViewById(R.id.clearPhoneNum);
        findViewById(R.id.switch_to_login).setOnClickListener(switchToLoginListener);
        clearPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing by the icon reports EditClear directly, in register mode only.
                mobileEdit.setText("");
                Map<String, String> property = new HashMap<>();
                property.put("editActionType", "EditClear");
                if (mode.equals("register")) {
                    EventFlusher.trackEvent(RegisterActivity.this, "手机注册_输入手机号", property);
                }
            }
        });
        mobileEdit.setOnFocusChanged(focusChangedListener);

        if (mode.equals("register")) {
            submitButton.setText(R.string.register);
            String labelText = protocolLabel.getText().toString();
            protocolText = new SpannableStringBuilder(labelText);
            // The label must contain the user_protocol text. The span starts at its first
            // occurrence and covers exactly four characters.
            int colorIndex = labelText.indexOf(getString(R.string.user_protocol));
            protocolText.setSpan(protocolSpan, colorIndex, colorIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolLabel.setOnClickListener(protocolClickListener);
            protocolLabel.setText(protocolText);
            mobileEdit.addTextChangedListener(mobileEditWatcher);
            mobileEdit.addTextChangedListener(clearErrorWatcher);
        } else if (mode.equals("resetPassword")) {
            submitButton.setText(R.string.title_reset_password);
            String labelText = protocolLabel.getText().toString();
            protocolText = new SpannableStringBuilder(labelText);
            int colorIndex = labelText.indexOf(getString(R.string.user_protocol));
            protocolText.setSpan(protocolSpan, colorIndex, colorIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolLabel.setOnClickListener(protocolClickListener);
            protocolLabel.setText(protocolText);
            mobileEdit.addTextChangedListener(mobileEditWatcher);
            mobileEdit.addTextChangedListener(clearErrorWatcher);
            // Skips both an empty value and the literal string "null".
            if (StringUtils.isNotEmpty(presetMobile) && !"null".equals(presetMobile)) {
                mobileEdit.setText(presetMobile);
            }
            findViewById(R.id.switch_to_login).setVisibility(View.GONE);
        } else if (mode.equals("bindMobile")) {
            submitButton.setText(R.string.bind);
            // bindMobile hides the protocol box and its label, which turns off the agreement check
            // in submitClickListener.
            protocolCheckBox.setVisibility(View.GONE);
            protocolLabel.setVisibility(View.GONE);
            findViewById(R.id.switch_to_login).setVisibility(View.GONE);
            mobileEdit.addTextChangedListener(mobileEditWatcher);
            mobileEdit.addTextChangedListener(clearErrorWatcher);
        }

        // These bindings apply in every mode. clearErrorWatcher is added before each analytics
        // watcher on the same field.
        submitButton.setOnClickListener(submitClickListener);
        vcodeButton.setOnClickListener(vcodeClickListener);
        vcodeEdit.addTextChangedListener(clearErrorWatcher);
        vcodeEdit.addTextChangedListener(vcodeEditWatcher);
        passwordEdit.addTextChangedListener(clearErrorWatcher);
        passwordEdit.addTextChangedListener(passwordEditWatcher);
    }

    /**
     * Posts a JSON body of the stored version, or "" when none is stored, to the security-service
     * start URL. The callback is a RegisterActivityClosure10 bound to this activity.
     */
    private void startSecurityService() {
        Map<String, String> params = new HashMap<>();
        String version = PrefsStore.getString(this, "version", "");
        params.put("version", version);
        String url = RequestUtils.buildUrl(this, ApiUrls.securityServiceStartUrl);
        String httpUrl = url;
        String httpContent = new JSONObject(params).toString();
        HttpCallback httpCallback = new RegisterActivityClosure10(this);
        JoinPoint joinPoint = Factory.makeJP(securityServiceJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
        // The call is described as an HttpClient.httpPost and is passed to
        // CjjTraceAspect.traceNetworkCall with its url, content, callback and join point.
        CjjTraceAspect.aspectOf().traceNetworkCall(new RegisterActivityBResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    private void reportRiskCredit() {
        // Initializes RiskSession before the risk request, which is sent with the current mobile
        // field text, spaces removed, under the register_credit_android type in every mode. Both
        // result handlers are empty, so the outcome never reaches the UI.
        RiskSession.init(this);

        TongDunRequest tongDunRequest = new TongDunRequest();
        tongDunRequest.buildParams(this, mobileEdit.getText().toString().replace(" ", ""), "register_credit_android")
                .requestResource(this, new HttpCallback<TongDunRequest>() {

                    @Override
                    public void onSuccess(TongDunRequest result) {
                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error) {
                    }
                });
    }

    private void promptGestureSetting() {
        // Shown only once. It needs the shown-before flag to be false and no stored gesture
        // password, and it sets the flag after launching the gesture screen.
        if (!UserInfoProvider.getInstance().isShowGestureSettingBefore()
            && StringUtils.isEmpty(UserInfoProvider.getInstance().getGesturePassword())) {
            ToastUtil.showText(this, R.string.gesture_setting_tip, Toast.LENGTH_SHORT);
            ModuleLauncher.getInstance().launch(RegisterActivity.this, "dmlife://gesturePassword?isRemind=true");
            UserInfoProvider.getInstance().setShowGestureSettingBefore(true);
        }
    }

    private void submitAuthRequest(String encryValue, String token) {
        // The login body holds c (the encrypted credentials), cjjId, token, tdId and deviceInfo.
        // An exception while filling it stops adding later keys, and whatever was already added is
        // still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c", encryValue);
            jsonObject.put("cjjId", DeviceIdProvider.getCjjId(RegisterActivity.this));
            jsonObject.put("token", token);
            jsonObject.put("tdId", TCAgent.getDeviceId(RegisterActivity.this));
            //增加设备信息
            DeviceInfo deviceInfo = RequestUtils.buildHeader(this);
            // Round-tripped through Gson into a JSONObject so deviceInfo nests as an object rather
            // than a quoted string.
            JSONObject deviceJson = new JSONObject(new Gson().toJson(deviceInfo));
            jsonObject.put("deviceInfo", deviceJson);
        } catch (Exception e) {
        }
        String httpUrl = RequestUtils.buildUrl(this, ApiUrls.loginUrl);
        String httpContent = jsonObject.toString();
        HttpCallback httpCallback = loginResultCallback;
        JoinPoint joinPoint = Factory.makeJP(loginJoinPoint, this, null, new Object[]{httpUrl, httpContent, httpCallback});
        // The call is described as an HttpClient.httpPost with loginResultCallback. It is passed
        // to CjjTraceAspect.traceNetworkCall through RegisterActivityResultInvoker.
        CjjTraceAspect.aspectOf().traceNetworkCall(new RegisterActivityResultInvoker(new Object[]{this, httpUrl, httpContent, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * noticeFlag picks the event posted on dismissal. The login path passes true, so Notice is
     * posted; registerCallback passes false, so Listener is posted. Either way the gesture prompt
     * runs and the activity finishes.
     */
    private void showTipDialog(String message, final boolean noticeFlag) {
        final MessageDialog dialog = new MessageDialog(this, 1);
        dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle((CharSequence)getString(R.string.hb_tip_title)).setMessage(message).setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (noticeFlag) {
                    EventBus.getDefault().post(new Notice());
                } else {
                    EventBus.getDefault().post(new Listener());
                }
                promptGestureSetting();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Static descriptions of the intercepted calls, filled once by the static block below and
     * shared by every instance.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart vcodeJoinPoint;

    private static JoinPoint.StaticPart securityServiceJoinPoint;

    private static JoinPoint.StaticPart loginJoinPoint;

    static {
        // Builds the join point descriptions when the class loads. There are three method-call
        // entries, two for HttpClient.httpPost and one for HttpClient.httpGet, each with its
        // parameter types and names, and one method-execution entry for onCreate.
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity.class);
        loginJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 697);
        securityServiceJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 613);
        vcodeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 486);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.RegisterActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 343);
    }

    /**
     * Sends the GET directly with the given url, params and callback and returns the resulting
     * HttpRequest.
     */
    static final HttpRequest aroundRequestWithParams(RegisterActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Sends the POST directly with the given url, content and callback and returns the resulting
     * HttpRequest.
     */
    static final HttpRequest aroundHttpPostVerifyCode(RegisterActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Same direct POST as aroundHttpPostVerifyCode, returning the HttpRequest from
     * HttpClient.httpPost.
     */
    static final HttpRequest aroundHttpPostRegister(RegisterActivity activity, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }
}
