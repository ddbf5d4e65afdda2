// Stand-in for TalkingData's ad-tracking SDK (com.tendcloud.appcpa, obfuscated; not served): a() reports the app's
// return to the foreground to an ad-tracking service that is not rebuilt here, so it does nothing.
package com.tendcloud.appcpa;

public class a_2 {
    public static void a() {
    }
}
