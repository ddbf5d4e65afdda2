/*
 * Shows a push message from the launching intent's data URI in a MessageDialog, then closes once
 * the user answers. onCreate builds a join point for the trace aspect. The setup itself lives in
 * runOnCreate, which reads the "content" and "viewUrl" query parameters, sets the layout and calls
 * showDialog. The "see now" button opens viewUrl through ModuleLauncher, when it is non-empty,
 * before finishing; "see later" only finishes. When content is missing or empty, no dialog appears
 * and the activity finishes at once.
 */
package cn.solleza.projectfoundation.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PushDialogActivity extends BaseActivity {

    private String content;

    private String viewUrl;

    private MessageDialog dialog;

    /**
     * Runs when the dialog is dismissed and sends the close through the activity's own back
     * handling instead of leaving the activity behind the dialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface di) {
            PushDialogActivity.this.onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new PushDialogActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it takes the activity as a parameter; it reaches super.onCreate through
     * super$onCreate, because a static method cannot use super.
     */
    static final void runOnCreate(final PushDialogActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // Without data both fields stay null, and showDialog then finishes without showing
        // anything.
        if (activity.getIntent().getData() != null) {
            activity.content = activity.getIntent().getData().getQueryParameter("content");
            activity.viewUrl = activity.getIntent().getData().getQueryParameter("viewUrl");
        }
        activity.setContentView(R.layout.activity_dialog);

        // showDialog reads content, so this call must come after the query parameters are copied
        // into the fields.
        activity.showDialog();
    }

    private void showDialog() {
        if (StringUtils.isNotEmpty(content)) {
            dialog = new MessageDialog(this);
            dialog.setTextColor(getResources().getColor(R.color.app_dark_red));
            dialog.setMessage(content);
            dialog.setNegativeButton(R.string.see_later, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setPositiveButton(R.string.see_now, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (StringUtils.isNotEmpty(viewUrl)) {
                        ModuleLauncher.getInstance().launch(PushDialogActivity.this, viewUrl);
                    }
                    finish();
                }
            });
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        } else {
            finish();
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("PushDialogActivity.java", PushDialogActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.PushDialogActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }
}
