/*
 * Presents a share screen with a large picture and buttons that send a link to a WeChat chat or to
 * WeChat Moments. runOnCreate copies five query parameters from the intent's data URI into fields,
 * decoding each non-empty one once more with URLDecoder. initViews then wires the buttons and
 * loads the picture URL taken from ConfigManager. Each tap builds a fresh ShareContent from those
 * fields in ShareClickListener, so the fields must be set before any click. The chat share uses
 * the "t" title and the Moments share uses the "t2" subtitle; both use the same text, logo and
 * link.
 */
package cn.solleza.projectfoundation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareWithBigImageActivity extends BaseActivity {

    private String shareTitle;

    private String shareSubtitle;

    private String shareLink;

    private String shareLogo;

    private String shareDescription;

    private CjjImageView shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new ShareWithBigImageActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runOnCreate(final ShareWithBigImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setUpView(R.layout.activity_share_with_big_image, R.layout.title_common, "");

        // With no data URI all five fields stay null, yet initViews still runs, so taps build
        // ShareContent from null values.
        if (activity.getIntent().getData() != null) {
            activity.shareTitle = activity.getIntent().getData().getQueryParameter("t");
            if (StringUtils.isNotEmpty(activity.shareTitle)) {
                // Only non-empty values are decoded; null and "" pass through unchanged.
                // getQueryParameter has already decoded once, so a raw value of a%2520b arrives
                // here as a%20b and leaves as "a b".
                activity.shareTitle = URLDecoder.decode(activity.shareTitle);
            }
            activity.shareSubtitle = activity.getIntent().getData().getQueryParameter("t2");
            if (StringUtils.isNotEmpty(activity.shareSubtitle)) {
                activity.shareSubtitle = URLDecoder.decode(activity.shareSubtitle);
            }
            activity.shareLink = activity.getIntent().getData().getQueryParameter("link");
            if (StringUtils.isNotEmpty(activity.shareLink)) {
                activity.shareLink = URLDecoder.decode(activity.shareLink);
            }
            activity.shareLogo = activity.getIntent().getData().getQueryParameter("logo");
            if (StringUtils.isNotEmpty(activity.shareLogo)) {
                activity.shareLogo = URLDecoder.decode(activity.shareLogo);
            }
            activity.shareDescription = activity.getIntent().getData().getQueryParameter("d");
            if (StringUtils.isNotEmpty(activity.shareDescription)) {
                activity.shareDescription = URLDecoder.decode(activity.shareDescription);
            }
        }
        activity.initViews();
    }

    private void initViews() {
        shareImage = (CjjImageView) findViewById(R.id.shareImage);
        // Each target has two clickable views mapped to the same listener target: 0 for a chat, 1
        // for Moments.
        findViewById(R.id.shareToWechat).setOnClickListener(new ShareClickListener(0));
        findViewById(R.id.shareToWechatText).setOnClickListener(new ShareClickListener(0));
        findViewById(R.id.shareToWeChatMoments).setOnClickListener(new ShareClickListener(1));
        findViewById(R.id.shareToWechatFriendsText).setOnClickListener(new ShareClickListener(1));
        JSONObject sharePicUrls = ConfigManager.getInstance().getConsultwebSharePicUrls();
        if (sharePicUrls != null) {
            try {
                // getString throws when the "default" key is absent, and the empty catch then
                // leaves the picture unloaded, just as an empty URL does.
                String sharePicUrl = sharePicUrls.getString("default");
                if (StringUtils.isNotEmpty(sharePicUrl)) {
                    shareImage.loadUrl(sharePicUrl);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created once per button in initViews. It holds only the target and reads the enclosing
     * activity's share fields at click time, so any later change to them shows up in the next
     * share.
     */
    private class ShareClickListener implements View.OnClickListener {

        // 0 shares to a WeChat chat, any other value to WeChat Moments
        private int target;

        public ShareClickListener(int target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            ToastUtil.showText(ShareWithBigImageActivity.this, R.string.open_wechat_now, Toast.LENGTH_SHORT);

            ShareContent shareContent = new ShareContent();
            shareContent.text = shareDescription;
            shareContent.title = target == 0 ? shareTitle : shareSubtitle;
            Map<String, String> params = new HashMap<>();
            // A signed-in user gets only uid appended; otherwise only cjjId is appended, as ""
            // when the device id is missing, so the link never carries both.
            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                params.put("uid", UserInfoProvider.getInstance().getUserId());
            } else {
                String cjjId = DeviceIdProvider.getCjjId(ShareWithBigImageActivity.this);
                params.put("cjjId", StringUtils.isEmpty(cjjId) ? "" : cjjId);
            }
            shareContent.url = RequestUtils.appendParams(shareLink, params);
            shareContent.imageUrl = shareLogo;
            if (target == 0) {
                ShareManager.getInstance(ShareWithBigImageActivity.this).shareToWechat(shareContent);
            } else {
                ShareManager.getInstance(ShareWithBigImageActivity.this).shareToWechatMoments(shareContent);
            }
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("ShareWithBigImageActivity.java", ShareWithBigImageActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.ShareWithBigImageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 39);
    }
}
