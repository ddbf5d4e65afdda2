package com.beldevel.ui.apply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.repayment.Banner;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;
import com.veltefen.cjjanalytics.core.EventFlusher;

import com.beldevel.R;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 审核未通过
 */
public class AuditFailActivity extends BaseActivity {

    private TextView checkFailView;
    private TextView checkFailReasonView;
    private View noAdContentView;
    private View adContentView;
    private TextView adTextView;
    private LinearLayout adContainer;
    private LinearLayout adContainerTwo;
    private View aboutView;
    private TextView aboutTipView;
    private String failedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpView(R.layout.layout_check_fail, R.layout.title_common, "");
        initViews();
        pageLoader.show();
        loadFailReason();
    }

    private void loadFailReason() {
        Map<String, String> params = new HashMap<String, String>();
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.failedAuditReasonUrl;
        HttpCallback<Map<String, String>> httpCallback = new HttpCallback<Map<String, String>>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError httpError) {
                pageLoader.dismiss();
                checkFailReasonView.setText(getString(R.string.check_fail_reason_default));
            }

            @Override
            public void onSuccess(Map<String, String> response) {
                pageLoader.dismiss();
                failedReason = response.get("failedReason");
                if (StringUtils.isNotEmpty(failedReason)) {
                    checkFailReasonView.setText(failedReason);
                } else {
                    checkFailReasonView.setText(getString(R.string.check_fail_reason_default));
                }
            }
        };
        HttpClient.httpGet(url, params, httpCallback);
    }

    private void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        checkFailView = (TextView)findViewById(R.id.check_fail);
        checkFailReasonView = (TextView)findViewById(R.id.check_fail_reason);
        noAdContentView = findViewById(R.id.content_relative_no_ad);
        aboutView = findViewById(R.id.about_relative);
        aboutView.setOnClickListener(weixinClickListener);
        aboutTipView = (TextView)findViewById(R.id.about_tip);
        aboutTipView.setText(getString(R.string.attention_weixin_get_info));
        adContentView = findViewById(R.id.content_ad_relative);
        adTextView = (TextView)findViewById(R.id.adText);
        adContainer = (LinearLayout)findViewById(R.id.adContainer);
        adContainerTwo = (LinearLayout)findViewById(R.id.adContainerTwo);
        final List<Banner> banners = ConfigManager.getInstance().getAuditFailTips().getBanners();
        if (banners == null || banners.isEmpty()) {
            noAdContentView.setVisibility(View.VISIBLE);
            adContentView.setVisibility(View.GONE);
        } else {
            noAdContentView.setVisibility(View.GONE);
            adContentView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(ConfigManager.getInstance().getAuditFailTips().getAdText())) {
                adTextView.setText(ConfigManager.getInstance().getAuditFailTips().getAdText());
            }
            adContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            adContainer.setDividerDrawable(getResources().getDrawable(R.drawable.seperator_drawable));
            adContainerTwo.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            adContainerTwo.setDividerDrawable(getResources().getDrawable(R.drawable.seperator_drawable));
            // at most six ads: the first three go to the first row, the rest to the second
            int index = 0;
            for (final Banner banner : banners) {
                index++;
                if (index > 6) {
                    break;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.layout_ad_midium, index <= 3 ? adContainer : adContainerTwo, false);
                if (StringUtils.isNotEmpty(banner.getLogo())) {
                    ((CjjImageView) view.findViewById(R.id.image)).loadUrl(banner.getLogo());
                }
                view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ModuleLauncher.getInstance().launch(AuditFailActivity.this, banner.getLink());
                                            }
                                        });
                if (index <= 3) {
                    adContainer.addView(view);
                } else {
                    adContainerTwo.addView(view);
                }
            }
            // pad the second row with invisible placeholders so the items keep their width
            if (index < 6 && index > 3) {
                for (int i = 0; i < 6 - index; i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_ad_midium, adContainerTwo, false);
                    view.setVisibility(View.INVISIBLE);
                    adContainerTwo.addView(view);
                }
            }
        }
    }

    private View.OnClickListener weixinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventFlusher.trackEvent(AuditFailActivity.this, "\u5ba1\u6838\u672a\u901a\u8fc7_\u5173\u6ce8\u5fae\u4fe1");
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple_text", getString(R.string.huanbei_weixin));
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(AuditFailActivity.this, Html.fromHtml(getString(R.string.copy_weixin_public)).toString(), Toast.LENGTH_SHORT);
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventFlusher.trackEvent(this, "\u5ba1\u6838\u672a\u901a\u8fc7_\u8fd4\u56de");
    }
}
