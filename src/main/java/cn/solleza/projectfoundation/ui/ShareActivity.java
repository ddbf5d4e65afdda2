/*
 * Turns the launching intent's data URI into a share request and finishes right after handing it
 * off. runOnCreate reads the title "t", the text "d", the image "logo" and the target "link"
 * parameters. It appends tracking parameters to the link and passes everything to
 * ShareManager.share4. Missing data and any exception along the way also end in finish, so every
 * path closes the activity.
 */
package cn.solleza.projectfoundation.ui;

import android.os.Bundle;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The join point records this onCreate execution, with the activity as both this and
        // target and the bundle as its argument. It travels with the activity and the bundle in
        // the invoker's argument array.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new ShareActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void runOnCreate(final ShareActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_share_action);
        activity.swipeBackEnabled = false;
        try {
            if(activity.getIntent().getData() != null) {
                ShareContent shareContent = new ShareContent();
                shareContent.title = activity.getIntent().getData().getQueryParameter("t");
                shareContent.text = activity.getIntent().getData().getQueryParameter("d");
                shareContent.imageUrl = activity.getIntent().getData().getQueryParameter("logo");
                Map<String, String> params = new HashMap<>();
                // uid is added only for a signed-in user with a non-empty id, while cjjId is
                // always added, as "" when the device id is null or empty; for user "42" and no
                // device id the map holds uid=42 and cjjId="".
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    params.put("uid", UserInfoProvider.getInstance().getUserId());
                }
                String cjjId = DeviceIdProvider.getCjjId(activity);
                params.put("cjjId", StringUtils.isEmpty(cjjId) ? "" : cjjId);
                shareContent.url = RequestUtils.appendParams(activity.getIntent().getData().getQueryParameter("link"), params);
                ShareManager.share4(activity, true, shareContent);
                activity.finish();
            } else {
                activity.finish();
            }
        } catch (Exception e) {
            activity.finish();
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory factory = new Factory("ShareActivity.java", ShareActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.projectfoundation.ui.ShareActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 20);
    }
}
