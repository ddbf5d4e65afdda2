// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served; opensdk 6.8.0 moved it).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the SDK's carries transaction and openId.
 */
public abstract class BaseReq {
}
