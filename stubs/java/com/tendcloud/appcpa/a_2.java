// Stand-in for TalkingData's ad-tracking SDK (com.tendcloud.appcpa, obfuscated; not served): a() reports the app's
// return to the foreground and a(uid) a login or registration to an ad-tracking service that is not rebuilt here,
// so they do nothing.
package com.tendcloud.appcpa;

public class a_2 {
    public static void a() {
    }

    public static void a(String uid) {
    }
}
