// Stand-in for ShareSDK's ShareSDKR (not served): looks a string resource up by name.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class ShareSDKR {

    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
