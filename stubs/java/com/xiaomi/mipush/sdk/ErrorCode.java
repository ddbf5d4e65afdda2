// Stand-in for the Xiaomi MiPush SDK's result codes (not served).
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0L;
}
