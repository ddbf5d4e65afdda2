// Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback, under the ProGuard name the callers use (not served).
package cn.sharesdk.a;

import cn.sharesdk.framework.Platform;

public interface f {

    void a(Platform platform, Platform.ShareParams params);
}
