// Stand-in for ShareSDK's OnekeyShare, under the ProGuard name the callers use (not served): a dialog of the platforms not hidden; the one picked shares through its Platform.
package cn.sharesdk.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {

    private boolean disableSSO;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private final List<String> hiddenPlatforms = new ArrayList<>();
    private e.a_2 onShareButtonClickListener;
    private f customizeCallback;

    public void a() {
        disableSSO = true;
    }

    public void a(boolean silent) {
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void c(String text) {
        this.text = text;
    }

    public void d(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void e(String url) {
        this.url = url;
    }

    public void f(String platformName) {
        hiddenPlatforms.add(platformName);
    }

    public void a(e.a_2 listener) {
        this.onShareButtonClickListener = listener;
    }

    public void a(f callback) {
        this.customizeCallback = callback;
    }

    public void a(Context context) {
        ShareSDK.initSDK(context);
        final List<String> names = new ArrayList<>();
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME}) {
            if (!hiddenPlatforms.contains(name)) {
                names.add(name);
            }
        }
        new AlertDialog.Builder(context).setTitle("分享到").setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(ShareSDK.getPlatform(names.get(which)), ((AlertDialog) dialog).getListView());
            }
        }).show();
    }

    private void share(Platform platform, View view) {
        if (onShareButtonClickListener != null) {
            onShareButtonClickListener.a(view, Collections.<Object>singletonList(platform));
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        if (customizeCallback != null) {
            customizeCallback.a(platform, params);
        }
        platform.SSOSetting(disableSSO);
        platform.share(params);
    }
}
