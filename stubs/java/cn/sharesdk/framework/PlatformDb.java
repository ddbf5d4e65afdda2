// Stand-in for ShareSDK's PlatformDb (not served): a platform's signed-in account; none here.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
