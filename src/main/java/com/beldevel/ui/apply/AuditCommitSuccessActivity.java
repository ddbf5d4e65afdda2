/*
 * Shows the page reached after a successful submission. It hides the title divider, swaps the back
 * icon for a close icon and fills three text views from string resources. onCreate builds a join
 * point and hands an invoker holding the activity, bundle and join point to the trace aspect. The
 * static onCreateAdvice holds the setup and reaches the base onCreate through superOnCreate. One
 * tappable area copies a text resource, shows a toast and tries to open an external app, and both
 * that tap and back log analytics events.
 */
package com.beldevel.ui.apply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ui.BaseActivity;
import com.veltefen.cjjanalytics.core.EventFlusher;

import com.beldevel.R;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class AuditCommitSuccessActivity extends BaseActivity {

    private TextView resultTitleView;
    private TextView resultTipsView;
    private TextView passedTextView;
    private View aboutView;

    /**
     * Created in the static block when the class loads, then shared by every onCreate call to make
     * its join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("AuditCommitSuccessActivity.java", AuditCommitSuccessActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.AuditCommitSuccessActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 28);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AuditCommitSuccessOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * superOnCreate must come first so setUpView works on a created activity. initViews must come
     * after setUpView, since it looks up views in that layout.
     */
    static final void onCreateAdvice(final AuditCommitSuccessActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpView(R.layout.layout_check_result_commit_success, R.layout.title_common, "");
        activity.initViews();
    }

    /**
     * Lets the static onCreateAdvice call BaseActivity.onCreate, which only an instance method of
     * this class can do through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.title_back)).setImageResource(R.drawable.ic_chadiao);//将返回按钮改为关闭按钮
        resultTitleView = (TextView)findViewById(R.id.result_title);
        resultTipsView = (TextView)findViewById(R.id.result_tips);
        passedTextView = (TextView)findViewById(R.id.passed_text);
        // These texts come from string resources set at runtime, replacing whatever the layout
        // holds.
        resultTitleView.setText(getString(R.string.commit_success));
        resultTipsView.setText(getString(R.string.check_need_tips));
        passedTextView.setText(getString(R.string.passed_tips));
        aboutView = findViewById(R.id.about_relative);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the try, so the tap is counted even when the later steps throw.
                EventFlusher.trackEvent(AuditCommitSuccessActivity.this, "\u8d44\u6599\u63d0\u4ea4\u6210\u529f_\u5173\u6ce8\u5fae\u4fe1");
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the huanbei_weixin resource, while the submit-finish page copies
                    // huanbei_weixin_wechat.
                    ClipData clip = ClipData.newPlainText("simple_text", getString(R.string.huanbei_weixin));
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showToast(AuditCommitSuccessActivity.this, Html.fromHtml(getString(R.string.copy_weixin_public)).toString(), Toast.LENGTH_SHORT);
                    // A null intent comes back when the package is missing. Exceptions from any
                    // step here are swallowed, leaving earlier steps in place.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the base class first, then the event is logged.
        super.onBackPressed();
        EventFlusher.trackEvent(this, "\u8d44\u6599\u63d0\u4ea4\u6210\u529f_\u5173\u95ed");
    }

}
