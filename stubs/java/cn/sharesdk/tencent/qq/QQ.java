// Stand-in for ShareSDK's QQ platform (not served): the QQ client is not installed here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public String getName() {
        return NAME;
    }

    protected Throwable clientUnavailable() {
        return new QQClientNotExistException();
    }

    public static class QQClientNotExistException extends Throwable {
    }
}
