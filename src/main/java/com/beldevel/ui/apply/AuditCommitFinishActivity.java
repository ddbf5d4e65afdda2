/*
 * Shows the page reached after materials are submitted, with the title divider hidden and one
 * tappable area. Tapping it copies a text resource to the clipboard, shows a toast and tries to
 * open an external app by package name. onCreate only builds a join point and passes an invoker
 * carrying the activity, bundle and join point to the trace aspect. The setup steps sit in the
 * static onCreateAdvice, which reaches the base class's onCreate through superOnCreate. Tapping
 * the area and pressing back each log an analytics event.
 */
package com.beldevel.ui.apply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ui.BaseActivity;
import com.veltefen.cjjanalytics.core.EventFlusher;

import com.beldevel.R;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

/**
 * 提交资料完成页面
 */
public class AuditCommitFinishActivity extends BaseActivity {

    private View aboutView;

    /**
     * Made once when the class loads and reused by every onCreate call to build its join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("AuditCommitFinishActivity.java", AuditCommitFinishActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.AuditCommitFinishActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 26);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AuditCommitFinishOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Order matters: the base onCreate must run before setUpView, and initViews needs the layout
     * set by setUpView to find its views.
     */
    static final void onCreateAdvice(final AuditCommitFinishActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpView(R.layout.layout_check_result_commit_finish, R.layout.title_common, "");
        activity.initViews();
    }

    /**
     * A static method cannot call super, so this private instance method gives onCreateAdvice
     * access to BaseActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        aboutView = findViewById(R.id.about_relative);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the try block, so it is recorded even if the copy or
                // launch fails.
                EventFlusher.trackEvent(AuditCommitFinishActivity.this, "\u67e5\u8be2\u5ba1\u6838\u8fdb\u5ea6_\u5173\u6ce8\u5fae\u4fe1");
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple_text", getString(R.string.huanbei_weixin_wechat));
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showToast(AuditCommitFinishActivity.this, Html.fromHtml(getString(R.string.copy_weixin_public)).toString(), Toast.LENGTH_SHORT);
                    // getLaunchIntentForPackage returns null when no such package is installed.
                    // Any exception in this block is caught and ignored, so the copy and toast
                    // done before it remain.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event is logged only after the base class has handled back.
        super.onBackPressed();
        EventFlusher.trackEvent(this, "\u67e5\u8be2\u5ba1\u6838\u8fdb\u5ea6_\u8fd4\u56de");
    }

}
