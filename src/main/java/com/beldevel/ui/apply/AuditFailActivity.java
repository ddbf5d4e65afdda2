/*
 * Shows the audit-failed page. It fetches the failure reason from the server while a page loader
 * is visible and builds an ad area from configured banners. Both onCreate and the reason request
 * go through the trace aspect, each with a join point part made when the class loads and a static
 * advice method holding the work. Without banners a no-ad layout is shown; otherwise up to six
 * banner tiles, split over two rows, open their links through ModuleLauncher. A tappable area
 * copies a text resource, shows a toast and tries to open an external app, and that tap and back
 * log events.
 */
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
import com.network.http.client.request.HttpRequest;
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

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
    /**
     * Set only in a successful reason response; it may be null or empty, and then the default text
     * is shown.
     */
    private String failedReason;

    private static JoinPoint.StaticPart onCreateStaticPart;

    /**
     * Describes the call to HttpClient.httpGet with url, params and callback, the call held in
     * httpGetAdvice.
     */
    private static JoinPoint.StaticPart httpGetStaticPart;

    static {
        Factory factory = new Factory("AuditFailActivity.java", AuditFailActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.AuditFailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 54);
        httpGetStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 85);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new AuditFailOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * initViews must run before the request, because both callbacks write to checkFailReasonView,
     * which initViews looks up. The loader shown here is hidden in either callback.
     */
    static final void onCreateAdvice(final AuditFailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setUpView(R.layout.layout_check_fail, R.layout.title_common, "");
        activity.initViews();
        activity.pageLoader.show();
        activity.loadFailReason();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadFailReason() {
        // RequestUtils adds the common request parameters into this map before it is sent.
        Map<String, String> params = new HashMap<String, String>();
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.failedAuditReasonUrl;
        HttpCallback<Map<String, String>> httpCallback = new HttpCallback<Map<String, String>>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError httpError) {
                pageLoader.hide();
                checkFailReasonView.setText(getString(R.string.check_fail_reason_default));
            }

            @Override
            public void onSuccess(Map<String, String> response) {
                pageLoader.hide();
                // A missing or empty "failedReason" value falls back to the same default text as a
                // failed request.
                failedReason = response.get("failedReason");
                if (StringUtils.isNotEmpty(failedReason)) {
                    checkFailReasonView.setText(failedReason);
                } else {
                    checkFailReasonView.setText(getString(R.string.check_fail_reason_default));
                }
            }
        };
        // The request is not made here. The url, params and callback travel in the invoker and
        // join point given to traceNetworkCall, and the HttpClient call itself lives in
        // httpGetAdvice.
        JoinPoint joinPoint = Factory.makeJP(httpGetStaticPart, this, null, new Object[]{url, params, httpCallback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new AuditFailSubmitInvoker(new Object[]{this, url, params, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Returns whatever HttpClient.httpGet returns; the activity and join point arguments are not
     * used here.
     */
    static final HttpRequest httpGetAdvice(AuditFailActivity activity, String url, Map params, HttpCallback httpCallback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, httpCallback);
    }

    private void initViews() {
        findViewById(R.id.title_line).setVisibility(View.GONE);
        checkFailView = (TextView)findViewById(R.id.check_fail);
        checkFailReasonView = (TextView)findViewById(R.id.check_fail_reason);
        noAdContentView = findViewById(R.id.content_relative_no_ad);
        aboutView = findViewById(R.id.about_relative);
        // weixinClickListener is set by a field initializer, so it already holds its listener when
        // initViews runs from onCreate.
        aboutView.setOnClickListener(weixinClickListener);
        aboutTipView = (TextView)findViewById(R.id.about_tip);
        aboutTipView.setText(getString(R.string.attention_weixin_get_info));
        adContentView = findViewById(R.id.content_ad_relative);
        adTextView = (TextView)findViewById(R.id.adText);
        adContainer = (LinearLayout)findViewById(R.id.adContainer);
        adContainerTwo = (LinearLayout)findViewById(R.id.adContainerTwo);
        // Banners come from ConfigManager's audit-fail tips. A null list and an empty list both
        // choose the no-ad layout.
        final List<Banner> banners = ConfigManager.getInstance().getHuanbeiAuditFailTips().getBanners();
        if (banners == null || banners.isEmpty()) {
            noAdContentView.setVisibility(View.VISIBLE);
            adContentView.setVisibility(View.GONE);
        } else {
            noAdContentView.setVisibility(View.GONE);
            adContentView.setVisibility(View.VISIBLE);
            // The ad title keeps its layout text unless the config gives a non-empty one.
            if (StringUtils.isNotEmpty(ConfigManager.getInstance().getHuanbeiAuditFailTips().getBannersTitle())) {
                adTextView.setText(ConfigManager.getInstance().getHuanbeiAuditFailTips().getBannersTitle());
            }
            // Both rows draw the separator drawable only between tiles, not at their ends.
            adContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            adContainer.setDividerDrawable(getResources().getDrawable(R.drawable.seperator_drawable));
            adContainerTwo.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            adContainerTwo.setDividerDrawable(getResources().getDrawable(R.drawable.seperator_drawable));
            // at most six ads: the first three go to the first row, the rest to the second
            int index = 0;
            for (final Banner banner : banners) {
                index++;
                // index is raised before this check, so a seventh banner sets it to 7 and ends the
                // loop. With more than six banners index finishes at 7, not 6.
                if (index > 6) {
                    break;
                }
                // The row is passed as parent with attach set to false, so the tile gets that
                // row's layout params. The tile is added to the same row just below.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_ad_midium, index <= 3 ? adContainer : adContainerTwo, false);
                if (StringUtils.isNotEmpty(banner.getLogo())) {
                    ((CjjImageView) view.findViewById(R.id.image)).loadUrl(banner.getLogo());
                }
                // Each tile's listener captures its own final banner, so it opens that banner's
                // link.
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

    /**
     * Logs the tap first, then copies the huanbei_weixin resource and shows the toast before
     * trying the launch.
     */
    private View.OnClickListener weixinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventFlusher.trackEvent(AuditFailActivity.this, "\u5ba1\u6838\u672a\u901a\u8fc7_\u5173\u6ce8\u5fae\u4fe1");
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple_text", getString(R.string.huanbei_weixin));
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(AuditFailActivity.this, Html.fromHtml(getString(R.string.copy_weixin_public)).toString(), Toast.LENGTH_SHORT);
                // The intent is null when the package is not installed. Any exception in the block
                // is ignored, so the copy and toast already done remain.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The base class handles back before the event is logged.
        super.onBackPressed();
        EventFlusher.trackEvent(this, "\u5ba1\u6838\u672a\u901a\u8fc7_\u8fd4\u56de");
    }
}
