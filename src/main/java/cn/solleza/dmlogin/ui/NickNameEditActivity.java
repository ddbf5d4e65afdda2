/*
 * Lets the user edit a nickname and save it to the server. onCreate passes its work to
 * CjjTraceAspect through an AspectJ join point, and the setup itself runs in performOnCreate,
 * which reads an optional initialText query parameter from the launching Uri before initViews
 * prefills and limits the field. Tapping the title action posts the new nickname as JSON, together
 * with the stored uid, avatar and signature. On success the local UserInfoProvider copy is
 * updated, a Response event is posted on the default EventBus, the keyboard is hidden and the
 * screen closes shortly after.
 */
package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.Response;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class NickNameEditActivity extends BaseActivity
{
    private EditText editText;
    /**
     * Prefill value taken from the intent Uri; it stays null when there is no Uri or the parameter
     * is absent.
     */
    private String initialText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the join point for this call from the static part set up in the class
        // initializer, so the aspect receives this activity and the bundle.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        // The aspect receives an invoker that wraps the activity, bundle and join point; onCreate
        // itself calls neither super nor initViews, since that setup sits in performOnCreate.
        CjjTraceAspect.aspectOf().traceActivity(new NickNameEditActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void performOnCreate(final NickNameEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super.onCreate runs before setUpViewWithResId so the base activity is initialised before
        // its content and title bar are set.
        activity.super$onCreate(savedInstanceState);
        activity.setUpViewWithResId(R.layout.activity_user_profile_edit, R.layout.title_common_with_text_action, R.string.profile_nick_name);

        // For example, a Uri ending in ?initialText=Tom prefills the field with Tom.
        Uri data = activity.getIntent().getData();
        if (data != null)
        {
            activity.initialText = data.getQueryParameter("initialText");
        }
        // Runs after initialText is read so that the field can be prefilled.
        activity.initViews();
    }

    /**
     * Bridge that lets the static performOnCreate reach the superclass onCreate, which it cannot
     * call through super itself.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews()
    {
        editText = (EditText) findViewById(R.id.profile_info_edit);
        findViewById(R.id.title_action).setOnClickListener(saveClickListener);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        editText.setHint(R.string.profile_nick_name_hint);
        if (!StringUtils.isEmpty(initialText))
        {
            editText.setText(initialText);
            // Places the cursor after the prefilled text.
            editText.setSelection(initialText.length());
        }
        // Caps typed input at 10 characters; the filter is set after setText, so it does not trim
        // the prefill.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.requestFocusFromTouch();
        // The keyboard is requested 100 ms after the focus request rather than at once.
        editText.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtil.showKeyboard(NickNameEditActivity.this);
            }
        }, 100);
    }

    /**
     * Created anew on each save tap; both callbacks check it for null and for visibility before
     * dismissing it.
     */
    private LoadingDialog savingDialog;
    private View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            savingDialog = new LoadingDialog(NickNameEditActivity.this, R.string.saving, false);
            savingDialog.show();
            Map<String, String> params = new HashMap<>();
            // The whole profile is sent, so the unchanged avatar and signature come from
            // UserInfoProvider next to the edited nickname.
            params.put("nickname", editText.getEditableText().toString());
            params.put("uid", UserInfoProvider.getInstance().getUserId());
            params.put("avatar", UserInfoProvider.getInstance().getAvatar());
            params.put("signature", UserInfoProvider.getInstance().getSignature());
            // The user id is appended to the user path to form the endpoint, which
            // RequestUtils.buildUrl then completes.
            String url = ApiUrls.userPathUrl + UserInfoProvider.getInstance().getUserId();
            HttpClient.postJson(RequestUtils.buildUrl(NickNameEditActivity.this, url), (new JSONObject(params)).toString(), new HttpCallback<String>()
            {
                @Override
                public void onFailure(Request request, Exception e, HttpError error)
                {
                    // There is no retry; the dialog closes and a save_fail toast appears, and the
                    // text stays so the user can tap save again.
                    if (savingDialog != null && savingDialog.isShowing()) savingDialog.dismiss();
                    ToastUtil.showText(NickNameEditActivity.this, R.string.save_fail, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(String response)
                {
                    if (savingDialog != null && savingDialog.isShowing()) savingDialog.dismiss();
                    // The local nickname changes only after the server accepts it, using the
                    // field's text as read at this point.
                    UserInfoProvider.getInstance().setNickName(editText.getEditableText().toString());
                    // Subscribers on the default EventBus learn of the change through a new
                    // Response event.
                    EventBus.getDefault().post(new Response());
                    KeyboardUtil.hideKeyboard(NickNameEditActivity.this);
                    // finish runs 200 ms after the keyboard hide request.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish();
                        }
                    }, 200);
                }
            });
        }
    };

    /**
     * Filled once in the static block and reused by every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("NickNameEditActivity.java", NickNameEditActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.NickNameEditActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 39);
    }
}
