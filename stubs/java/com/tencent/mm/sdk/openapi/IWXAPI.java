// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served; opensdk 6.8.0 lacks isWXAppSupportAPI).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
