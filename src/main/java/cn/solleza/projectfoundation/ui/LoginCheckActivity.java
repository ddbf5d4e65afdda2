package cn.solleza.projectfoundation.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import org.apache.commons.lang3.StringUtils;

/**
 * 检查用户是否登录
 */
public class LoginCheckActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_check);
        try
        {
            String protocol;
            if (AppChannel.getInstance().getChannel(this).equals(AppChannel.Channel.LATTE))
            {
                protocol = "dmlife";
            } else
            {
                protocol = "huanbei";
            }
            String url = protocol + ":/" + getIntent().getData().getPath() + "?" + getIntent().getData().getQuery();
            if (getIntent().getData() != null)
            {
                if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()))
                {
                    String loginUri = protocol + "://" + "login?redirect=" + Uri.encode(url);
                    ModuleLauncher.getInstance().launch(this, loginUri);
                } else
                {
                    ModuleLauncher.getInstance().launch(this, url);
                }
            }
        } catch (Exception e)
        {

        }
        finish();
    }
}
