/*
 * Lets the user edit a personal signature of up to 30 characters and save it. Setup follows the
 * nickname screen: onCreate goes through CjjTraceAspect, performOnCreate reads an optional
 * initialText from the intent Uri, and initViews prefills the field, limits it and shows the
 * keyboard. A TextWatcher keeps a counter label in the form n/30 up to date. Saving posts the
 * edited signature with the stored nickname, uid and avatar. On success the local copy is updated,
 * a Tag event goes out on the default EventBus and the screen closes after a short delay.
 */
package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Tag;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class SignatureEditActivity extends BaseActivity {

    private EditText editText;
    /**
     * Counter label under the field, kept current by textWatcher.
     */
    private HtmlTextView limitText;
    private String initialText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new SignatureEditActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Same order as on the nickname screen: super first, then the layout with the signature title,
     * then the intent data, then the views.
     */
    static final void performOnCreate(final SignatureEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_user_profile_edit, R.layout.title_common_with_text_action, R.string.profile_signature);

        Uri data = activity.getIntent().getData();
        if (data != null) {
            activity.initialText = data.getQueryParameter("initialText");
        }
        activity.initViews();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.profile_info_edit);
        limitText = (HtmlTextView) findViewById(R.id.limit);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.profile_signature);

        findViewById(R.id.title_action).setOnClickListener(saveClickListener);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        editText.setHint(R.string.profile_signature_hint);
        // Gives the field a minimum height of 100 dp, converted to pixels for this screen.
        editText.setMinHeight(ScreenUtils.dpToPx(this,100));
        // The watcher is attached before the prefill, so the setText below already updates the
        // counter.
        editText.addTextChangedListener(textWatcher);
        // Makes the counter visible; the layout is shared with the nickname screen, which does not
        // touch this view.
        findViewById(R.id.limit).setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(initialText)) {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }
        // The 30-character cap matches the /30 counter; it is added after the prefill, so a longer
        // initialText is not trimmed by it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editText.requestFocusFromTouch();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(SignatureEditActivity.this);
            }
        }, 100);
    }

    private LoadingDialog savingDialog;
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            savingDialog = new LoadingDialog(SignatureEditActivity.this, R.string.saving, false);
            savingDialog.show();
            Map<String, String> params = new HashMap<>();
            // The whole profile is resent, with nickname, uid and avatar taken unchanged from
            // UserInfoProvider.
            params.put("nickname", UserInfoProvider.getInstance().getNickName());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("avatar", UserInfoProvider.getInstance().getAvatar());
            params.put("signature", editText.getEditableText().toString());
            String url = ApiUrls.userPathUrl + UserInfoProvider.getInstance().getUserId();
            HttpClient.postJson(RequestUtils.buildUrl(SignatureEditActivity.this, url),
                    (new JSONObject(params)).toString(), new HttpCallback<String>() {
                        @Override
                        public void onFailure(Request request, Exception e, HttpError error) {
                            // A failure only closes the dialog and shows save_fail; the text stays
                            // for another try.
                            if (savingDialog != null && savingDialog.isShowing()) savingDialog.dismiss();
                            ToastUtil.showText(SignatureEditActivity.this, R.string.save_fail, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (savingDialog != null && savingDialog.isShowing()) savingDialog.dismiss();
                            // The local signature changes only after the server accepts it.
                            UserInfoProvider.getInstance().setSignature(editText.getEditableText().toString());
                            // A new Tag event on the default EventBus lets subscribers know the
                            // profile changed.
                            EventBus.getDefault().post(new Tag());
                            KeyboardUtil.hideKeyboard(SignatureEditActivity.this);
                            // finish is deferred 200 ms after the keyboard hide request.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        }
                    });
        }
    };
    // 输入文字时的限制文字计数
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows its length in colour; for example, 12 characters give a
            // coloured 12 followed by /30. Empty or null text shows a plain 0/30.
            if (s!=null && s.toString().length() > 0) {
                limitText.setHtml("<font color=\'#5fcdd3\'>"+s.toString().length()+"</font>"+"/30");
            } else {
                limitText.setText("0/30");
            }
        }
    };

    /**
     * Set once in the static block and reused by every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("SignatureEditActivity.java", SignatureEditActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.SignatureEditActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 45);
    }
}
