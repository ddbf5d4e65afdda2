// Stand-in for the old WeChat SDK's JumpToBizProfile (not served; absent from opensdk 6.8.0): the request to open an official account's profile.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {
        public String toUserName;
        public int profileType;
    }
}
