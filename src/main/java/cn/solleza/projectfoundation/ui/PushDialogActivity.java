package cn.solleza.projectfoundation.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;

import org.apache.commons.lang3.StringUtils;

public class PushDialogActivity extends BaseActivity {

    private String content;

    private String viewUrl;

    private MessageDialog dialog;

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface di) {
            PushDialogActivity.this.onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            content = getIntent().getData().getQueryParameter("content");
            viewUrl = getIntent().getData().getQueryParameter("viewUrl");
        }
        setContentView(R.layout.activity_dialog);

        showDialog();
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
}
