/*
 * Shows a consultation message rendered from an HTML string resource, plus a button tied to one
 * external app identified by package name. When that app is installed, a click copies a text
 * resource to the clipboard, shows a notice and launches the app; when it is absent, a click does
 * nothing. onResume checks again each time the screen returns, so the button's background matches
 * the current install state.
 */
package cn.solleza.dmprofile.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OnlineConsultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView openWechatButton;
    private HtmlTextView consultContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online_consult);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_back);
        openWechatButton = (TextView) findViewById(R.id.open_wechat);
        consultContentView = (HtmlTextView) findViewById(R.id.consult_content_message);
        consultContentView.setHtml(getString(R.string.consult_wechat_message));
        backButton.setOnClickListener(this);
        openWechatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            onBackPressed();
        } else if (view.getId() == R.id.open_wechat) {
            if (ScreenUtils.isAppInstalled(OnlineConsultActivity.this, "com.tencent.mm")) {
                // Any exception from copying or launching is caught and dropped, leaving the user
                // on this screen.
                try {
                    // The copy happens before the launch, so the text is already on the clipboard
                    // when the other app opens.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("simple_text", this.getString
                            (R.string.huanbei_weixin_wechat));
                    cmb.setPrimaryClip(clipData);
                    // The toast text is a string resource parsed as HTML and flattened to plain
                    // text.
                    ToastUtil.showToast(this, Html.fromHtml(this.getString
                            (R.string.copy_weixin_public)).toString(), Toast.LENGTH_SHORT);
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so installing or removing the app while away updates the
        // button's look on return.
        if (!ScreenUtils.isAppInstalled(OnlineConsultActivity.this, "com.tencent.mm")) {
            openWechatButton.setBackgroundResource(R.drawable.hold_grey_button_unclick);
        } else {
            openWechatButton.setBackgroundResource(R.drawable.hold_orange_button);
        }
    }
}
