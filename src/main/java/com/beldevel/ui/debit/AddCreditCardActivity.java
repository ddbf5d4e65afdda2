/*
 * Lets the user bind a credit card by typing or scanning its number, picking a repayment day and
 * submitting. A bank lookup runs when the number field loses focus with 17 or more characters,
 * after a scan, and on the next-step button; the digits are sent with spaces removed. A lookup
 * that returns a bank name fills a colored card preview and slides its panel into view; an empty
 * result slides the panel away. The submitting flag is shared by these paths, so only a lookup
 * started by the button goes on to fetch security service data and send the bind request, after
 * which the screen finishes and posts a Banner event. onCreate and both GET requests go through
 * CjjTraceAspect, using join points made from the static parts built once in the static
 * initializer.
 */
package com.beldevel.ui.debit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.animation.SlideAnimation;
import cn.solleza.foundation.customview.CjjEditTextWithKeyboard;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.FiveGroupTextWatcher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.RiskSession;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.CalendarPopup;
import cn.solleza.projectfoundation.customview.ColorBankCardView;
import cn.solleza.projectfoundation.loan.BankNameRequest;
import cn.solleza.projectfoundation.loan.BindCreditCardRequest;
import cn.solleza.projectfoundation.model.BankCardStyle;
import cn.solleza.projectfoundation.model3.Banner;
import cn.solleza.projectfoundation.model3.BinaryPayload;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AddCreditCardActivity extends BaseActivity {
    /**
     * Static join point parts for onCreate and the two httpGet call sites. They are built once per
     * class load and reused each time a join point is made.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart userInfoStaticPart;
    private static JoinPoint.StaticPart bankInfoStaticPart;

    static {
        // Each makeSJP call pairs a join point kind with a method signature given as encoded
        // strings. The numeric arguments are passed through unchanged.
        Factory factory = new Factory("AddCreditCardActivity.java", AddCreditCardActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.AddCreditCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 160);
        userInfoStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 229);
        bankInfoStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 281);
    }

    /**
     * Holds the latest lookup result whose bank name is non-empty.
     */
    private BankCardStyle bankInfo;
    private TextView bottomActionView;
    private ImageView cameraIcon;
    private CjjEditTextWithKeyboard cardNumberInput;
    private RelativeLayout bankCardLayout;
    private ColorBankCardView bankCardView;
    private TextView nameView;
    private String holderName;
    private View repayDateLayout;
    private TextView repayDateText;
    private ImageView datePickerIcon;
    /**
     * Base64 text of the scanned card image, set in onEvent. It stays empty when the number is
     * typed and is sent as it is with the bind request.
     */
    private String cardImage = "";
    /**
     * The stored repayment day, or 0 when none has been picked. submitCardInfo turns 0 into an
     * empty string.
     */
    private int repayDay = 0;
    /**
     * True from a next-step tap until the lookup callback runs. Only while it is set do lookup
     * callbacks show dialogs or continue to submission, and each callback branch clears it when it
     * was set.
     */
    boolean submitting = false;

    private TextWatcher cardTextWatcher = new TextWatcher() {
        int lastLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Tags the edit by comparing the new length with lastLength. For example, with
            // lastLength 1 and a new length of 0, the second check puts EditDelete and the third
            // overwrites it with EditClear.
            int length = s.toString().length();
            Map<String, Object> params = new HashMap<>();
            if (lastLength == 0) {
                params.put("editActionType", "EditStart");
            }
            if (length < lastLength) {
                params.put("editActionType", "EditDelete");
            }
            if (lastLength == 1 && length < lastLength) {
                params.put("editActionType", "EditClear");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Focus is cleared first so the focus listener can react to the typed text before the scanner
     * opens.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            cardNumberInput.clearFocus();

            EventFlusher.trackEvent(AddCreditCardActivity.this,
                    "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4fe1\u7528\u5361\u5361\u53f7\u62cd\u7167");

            Intent intent = new Intent(AddCreditCardActivity.this, BankCardActivity.class);
            intent.putExtra("com.sensetime.card.rectifiedImage", true);
            intent.putExtra("com.sensetime.card.orientation", 1);
            intent.putExtra("com.sensetime.card.scanTips", getString(R.string.scan_bank_card_tip));
            // Request code 1001 is the value onActivityResult matches to handle the scan result.
            startActivityForResult(intent, 1001);
        }
    };

    private View.OnClickListener repayDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            cardNumberInput.clearFocus();

            // The current repayDay is passed as the preselected value, which is "0" when nothing
            // has been picked. The popup is anchored at the tapped view.
            CalendarPopup.create(AddCreditCardActivity.this, AddCreditCardActivity.this, String.valueOf(repayDay), new CalendarPopup.DayPickListener() {
                @Override
                public void onDayPicked(int day) {
                    // The picked value is shifted by one: a pick of 14 stores 15 and puts 15 in
                    // place of the %s in the repay_day text.
                    repayDay = day + 1;
                    repayDateText.setText(getString(R.string.repay_day).replace("%s", String.valueOf(day + 1)));
                }
            }, "").showAt(v);
        }
    };

    private CjjEditTextWithKeyboard.FocusChangeListener focusListener = new CjjEditTextWithKeyboard.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean hasFocus) {
            // The 17-character threshold counts the text as displayed, spaces included; spaces are
            // stripped only for the lookup. Shorter text hides the preview panel.
            if (!hasFocus) {
                if (StringUtils.isNotEmpty(cardNumberInput.getText().toString()) && cardNumberInput.getText().toString().length() >= 17) {
                    queryBankByCardBin(cardNumberInput.getText().toString().replace(" ", ""));
                } else {
                    hideBottomPanel();
                }

            } else {
                // Regaining focus restores the normal hint color that showHintError turned red.
                resetHintColor(cardNumberInput);
            }
        }
    };

    private View.OnClickListener bottomActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNextStep();
        }
    };

    @Override
    protected void reload() {
        fetchUserName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Packs this activity, the bundle and a new join point into a closure for traceActivity.
        // performOnCreate holds the setup steps and takes the same three values.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AddCreditCardOnCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static performOnCreate a way to reach the superclass onCreate, since a static
     * method cannot use super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters: the layout must be set before bindViews looks up its views. The name
     * request runs only when no holder name is cached, behind a loading page.
     */
    static final void performOnCreate(final AddCreditCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_add_creitcard, R.layout.title_common, R.string.loan_link_creditcard);
        activity.bindViews();
        // When a name is already cached, bindViews has shown it and no request is made.
        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getExtraInfo())) {
            activity.pageLoader.showLoading();
            activity.fetchUserName();
        }

        // Registers for onEvent(BinaryPayload); this pairs with the unregister in onDestroy.
        EventBus.getDefault().register(activity);
        // SenseTime SDK license credentials
        STService.getInstance(activity).activateInBackground("YOUR_SENSETIME_API_ID", "YOUR_SENSETIME_API_SECRET");
    }

    private void resetHintColor(TextView textView) {
        textView.setHintTextColor(getResources().getColor(R.color.b2));
    }

    /**
     * A hintId of 0 keeps the current hint text and only turns it red. Both callers pass 0.
     */
    private void showHintError(TextView textView, int hintId) {
        if (hintId != 0) {
            textView.setHint(hintId);
        }
        textView.setHintTextColor(getResources().getColor(R.color.alert_red));
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        bankCardLayout = (RelativeLayout) findViewById(R.id.bankcard_relative);
        bankCardView = (ColorBankCardView) findViewById(R.id.colorBankCardView);
        nameView = (TextView) findViewById(R.id.name_binding);
        nameView.setText(UserInfoProvider.getInstance().getExtraInfo());
        cardNumberInput = (CjjEditTextWithKeyboard) findViewById(R.id.card_binding);
        // Two watchers are attached, and the EditText calls them in the order they were added.
        cardNumberInput.addTextChangedListener(new FiveGroupTextWatcher(cardNumberInput));
        cardNumberInput.addTextChangedListener(cardTextWatcher);
        cardNumberInput.setOnFocusChanged(focusListener);
        cameraIcon = (ImageView) findViewById(R.id.camera);
        repayDateLayout = findViewById(R.id.repay_date_relative);
        repayDateText = (TextView) findViewById(R.id.repay_date);
        bottomActionView = (TextView) findViewById(R.id.bottom_action);
        datePickerIcon = (ImageView) findViewById(R.id.date_picker_icon);
        // The whole repay-date row opens the day picker, not just the icon.
        repayDateLayout.setOnClickListener(repayDayClickListener);

        cameraIcon.setOnClickListener(cameraClickListener);
        bottomActionView.setOnClickListener(bottomActionListener);

        // The measured height becomes a negative bottom margin, so the panel starts pushed out of
        // view. showBottomPanel and hideBottomPanel treat a margin of 0 as shown.
        bankCardLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // start with the card panel hidden below the layout
        ((LinearLayout.LayoutParams) bankCardLayout.getLayoutParams()).bottomMargin =
                -bankCardLayout.getMeasuredHeight();
    }

    /**
     * Sends the user token plus the common parameters to the user-loan-info URL. On success it
     * shows the page content and saves a non-empty name to UserInfoProvider and the name view; on
     * failure it puts the page loader into its error state.
     */
    private void fetchUserName() {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.userLoanInfoUrl;

        HttpCallback<Map<String, String>> callback = new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> s) {
                pageLoader.showContent();
                holderName = s.get("name");
                if (StringUtils.isNotEmpty(holderName)) {
                    UserInfoProvider.getInstance().setExtraInfo(holderName);
                    nameView.setText(UserInfoProvider.getInstance().getExtraInfo());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                pageLoader.showError(error);
            }
        };
        // The join point records the url, params and callback. traceNetworkCall then receives a
        // closure carrying the same values, and httpGetUserInfo takes them in that order.
        JoinPoint joinPoint = Factory.makeJP(userInfoStaticPart, this, null, new Object[]{url, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AddCreditCardSecondaryHttpCall(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));

    }

    /**
     * Sends the bind request. On success it hides the dialog, finishes the screen and posts
     * Banner(false); on failure it shows the error and leaves the screen open for another try.
     */
    private void submitCard(Context context, SecurityServiceStart securityServiceStart,
                            String cardNo, String repayDay, Boolean isDefault, String clientSpecial,
                            String cardImage) {

        // submitCardInfo is the only caller, and it always passes isDefault false and
        // clientSpecial null.
        new BindCreditCardRequest().buildParams(context, securityServiceStart, cardNo, repayDay, isDefault, clientSpecial, cardImage)
                .requestResource(context, new HttpCallback<BankNameRequest>() {
                    @Override
                    public void onSuccess(BankNameRequest bankNameRequest) {
                        hideLoadingDialog();
                        finish();
                        EventBus.getDefault().post(new Banner(false));
                    }

                    @Override
                    public void onFailure(Request request, Exception e, HttpError error) {
                        hideLoadingDialog();
                        ApiErrorHelper.showError(AddCreditCardActivity.this, error);
                    }
                });
    }

    /**
     * The progress dialog appears only for a button-started lookup; lookups after focus loss or a
     * scan run without one.
     */
    private void queryBankByCardBin(String cardBin) {
        if (submitting) {
            showProgressDialog(getString(R.string.processing));
        }
        Map<String, String> params = new HashMap<>();
        params.put("cardBin", cardBin);
        // The card type comes from RiskSession.creditType, so this lookup is made as a credit card
        // query.
        params.put("cardType", RiskSession.creditType);
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.bankNameUrl;

        HttpCallback<BankCardStyle> callback = new HttpCallback<BankCardStyle>() {
            @Override
            public void onSuccess(BankCardStyle o) {
                // A null result or an empty bank name is treated as an unknown card.
                if (o == null || StringUtils.isEmpty(o.getBankName())) {
                    hideBottomPanel();
                    if (submitting) {
                        submitting = false;
                        hideLoadingDialog();
                        ApiErrorHelper.showDialog(AddCreditCardActivity.this, getString(R.string.bank_name_null));
                    }
                } else {
                    // The flag is cleared before submitCardInfo, so a later lookup does not submit
                    // again. The progress dialog stays up until the bind callbacks hide it.
                    bankInfo = o;
                    fillBankCard(o);
                    if (submitting) {
                        submitting = false;
                        submitCardInfo();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // A non-null error hides the preview and, when submitting, is shown through
                // ApiErrorHelper. A null error leaves the panel unchanged and, when submitting,
                // shows the connect_error dialog.
                hideLoadingDialog();
                if (error != null) {
                    hideBottomPanel();
                    if (submitting) {
                        submitting = false;
                        ApiErrorHelper.showError(AddCreditCardActivity.this, error);
                    }
                } else {
                    if (submitting) {
                        submitting = false;
                        ApiErrorHelper.showDialog(AddCreditCardActivity.this, getString(R.string.connect_error));
                    }
                }
            }
        };
        JoinPoint joinPoint = Factory.makeJP(bankInfoStaticPart, this, null, new Object[]{url, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AddCreditCardPrimaryHttpCall(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Reads the number from the input rather than from the lookup result and expects at least four
     * digits. For example, "6225 8812 3456 7890" becomes "6225881234567890" and shows "7890".
     */
    private void fillBankCard(BankCardStyle bankInfo) {
        String cardNo = cardNumberInput.getText().toString().replace(" ", "");
        bankCardView.setLastNum(cardNo.substring(cardNo.length() - 4, cardNo.length()));
        // The holder text is copied from nameView at this moment, so a name that arrives later
        // shows only on the next fill.
        bankCardView.setCardHolderText(nameView.getText().toString());
        bankCardView.setBankName(bankInfo.getBankName());
        bankCardView.setCardColors(bankInfo.getStartColor(), bankInfo.getEndColor());
        bankCardView.setBankLogo(bankInfo.getBankPicUrl());

        showBottomPanel();
    }

    private void submitCardInfo() {
        new SecurityServiceStart().buildParams().requestResource(AddCreditCardActivity.this, new HttpCallback<SecurityServiceStart>() {
            @Override
            public void onSuccess(SecurityServiceStart securityServiceStart) {
                if (securityServiceStart != null) {
                    submitCard(AddCreditCardActivity.this, securityServiceStart, cardNumberInput.getText().toString().replace(" ", ""),
                            repayDay == 0 ? "" : String.valueOf(repayDay), false, null, cardImage);
                } else {
                    hideLoadingDialog();
                    ApiErrorHelper.showDialog(AddCreditCardActivity.this, getString(R.string.connect_error));
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                hideLoadingDialog();
                ApiErrorHelper.showError(AddCreditCardActivity.this, error);
            }
        });
    }

    private void showBottomPanel() {
        // The slide starts only when no animation is running and the panel is not already at
        // margin 0, so repeated calls do nothing.
        if ((bankCardLayout.getAnimation() == null || bankCardLayout.getAnimation().hasEnded()) &&
                ((LinearLayout.LayoutParams) bankCardLayout.getLayoutParams()).bottomMargin != 0) {
            Animation animation = new SlideAnimation(bankCardLayout, 0, false);
            animation.setDuration(200);
            bankCardLayout.startAnimation(animation);
        }
    }

    private void hideBottomPanel() {
        // The reverse of showBottomPanel: the panel slides away only when it is idle and at margin
        // 0.
        if ((bankCardLayout.getAnimation() == null || bankCardLayout.getAnimation().hasEnded()) &&
                ((LinearLayout.LayoutParams) bankCardLayout.getLayoutParams()).bottomMargin == 0) {
            Animation animation = new SlideAnimation(bankCardLayout, 1, false);
            animation.setDuration(200);
            bankCardLayout.startAnimation(animation);
        }
    }

    /**
     * Sets submitting before checking the input. Empty input tracks an event with the check error
     * and turns the hint red. Input under 17 characters shows a dialog. Otherwise the lookup runs
     * with the flag still set.
     */
    private void onNextStep() {
        submitting = true;
        if (StringUtils.isEmpty(cardNumberInput.getText().toString())) {
            Map<String, String> params = new HashMap<>();
            params.put("checkError", getString(R.string.please_write_correct_credit_no));
            EventFlusher.trackEvent(AddCreditCardActivity.this, "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4e0b\u4e00\u6b65", params);
            submitting = false;
            showHintError(cardNumberInput, 0);

        } else if (cardNumberInput.getText().toString().length() < 17) {
            submitting = false;
            ApiErrorHelper.showDialog(AddCreditCardActivity.this, getString(R.string.credit_card_no_not_short));

        } else {
            // When no repay date is shown, the flag is cleared and the hint turns red. The lookup
            // below then only refreshes the preview and does not submit.
            if (StringUtils.isEmpty(repayDateText.getText().toString())) {
                submitting = false;
                showHintError(repayDateText, 0);
            }
            queryBankByCardBin(cardNumberInput.getText().toString().replace(" ", ""));
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, pairing with the register call in performOnCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断当前焦点view是否为EditText，并且触摸点是否在当前焦点的EditText内
     *
     * @param v     当前焦点view
     * @param event 触摸事件
     * @return 焦点为EditText且触摸在其外，返回true；否则，返回false。
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Compares the touch point with the EditText bounds taken from getLocationInWindow. The
        // comparisons are strict, so with left 40 and width 300 only x between 41 and 339 counts
        // as inside, and a touch on the edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] editTextLocation = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(editTextLocation);
            int left = editTextLocation[0];
            int top = editTextLocation[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEditText = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEditText;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is checked only on ACTION_DOWN. Clearing focus fires focusListener, which runs the
        // lookup or hides the panel, before the keyboard is dismissed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // v is non-null here, because isTouchOutsideEditText returns false for null.
                v.clearFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other touch actions go straight to the window, and the activity's own onTouchEvent
        // decides only when no view consumes them.
        return onTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the scanner request. Returned data has its extras forwarded to the
        // scan-confirm route through ModuleLauncher; no data is tracked as a cancelled scan.
        if (requestCode == 1001) {
            if (data != null) {
                ModuleLauncher.getInstance().launchWithExtras(AddCreditCardActivity.this, "dmlife://bankCardScanConfirm", data.getExtras());
            } else {
                EventFlusher.trackEvent(AddCreditCardActivity.this,
                        "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4fe1\u7528\u5361\u5361\u53f7\u62cd\u7167_\u53d6\u6d88");
            }
        }
    }

    /**
     * Delivered by EventBus. The payload's name field holds the card number text and its data
     * field holds the image bytes. Setting the text also runs both watchers.
     */
    public void onEvent(BinaryPayload binaryPayload) {
        cardNumberInput.setText(binaryPayload.name);
        // Moves the cursor to the end of the inserted number.
        cardNumberInput.setSelection(cardNumberInput.getText().toString().length());
        // The lookup starts before cardImage is assigned, but cardImage is read only later, at
        // submission.
        queryBankByCardBin(cardNumberInput.getText().toString().replace(" ", ""));
        // Base64.DEFAULT output wraps its lines with newlines, and the text is sent as encoded.
        cardImage = Base64.encodeToString(binaryPayload.data, Base64.DEFAULT);
        EventFlusher.trackEvent(AddCreditCardActivity.this,
                "\u4fe1\u7528\u5361\u9a8c\u8bc1_\u4fe1\u7528\u5361\u5361\u53f7\u62cd\u7167_\u6210\u529f");
    }


    /**
     * Makes the GET request for the user-info call site by delegating straight to
     * HttpClient.httpGet with the url, params and callback.
     */
    static final HttpRequest httpGetUserInfo(AddCreditCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Makes the GET request for the bank-lookup call site in the same way, delegating to
     * HttpClient.httpGet.
     */
    static final HttpRequest httpGetBankInfo(AddCreditCardActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }
}
