// Stand-in for ShareSDK's WeChat Moments platform (not served): the WeChat client is not installed here.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public String getName() {
        return NAME;
    }

    protected Throwable clientUnavailable() {
        return new Wechat.WechatClientNotExistException();
    }
}
