package cn.solleza.projectfoundation.ui;

import android.os.Bundle;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_action);
        swipeBackEnabled = false;
        try {
            if(getIntent().getData() != null) {
                ShareContent shareContent = new ShareContent();
                shareContent.title = getIntent().getData().getQueryParameter("t");
                shareContent.text = getIntent().getData().getQueryParameter("d");
                shareContent.imageUrl = getIntent().getData().getQueryParameter("logo");
                Map<String, String> params = new HashMap<>();
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    params.put("uid", UserInfoProvider.getInstance().getUserId());
                }
                String cjjId = DeviceIdProvider.getCjjId(this);
                params.put("cjjId", StringUtils.isEmpty(cjjId) ? "" : cjjId);
                shareContent.url = RequestUtils.appendParams(getIntent().getData().getQueryParameter("link"), params);
                ShareManager.share4(ShareActivity.this, true, shareContent);
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }
}
