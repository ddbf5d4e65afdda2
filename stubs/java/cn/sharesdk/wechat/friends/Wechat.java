// Stand-in for ShareSDK's WeChat platform (not served): the WeChat client is not installed here.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public String getName() {
        return NAME;
    }

    protected Throwable clientUnavailable() {
        return new WechatClientNotExistException();
    }

    public static class WechatClientNotExistException extends Throwable {
    }
}
