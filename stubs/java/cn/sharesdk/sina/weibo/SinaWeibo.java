// Stand-in for ShareSDK's Sina Weibo platform (not served): neither the client nor its web sign-in is reachable here.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public String getName() {
        return NAME;
    }

    protected Throwable clientUnavailable() {
        return new Throwable("新浪微博不可用");
    }
}
