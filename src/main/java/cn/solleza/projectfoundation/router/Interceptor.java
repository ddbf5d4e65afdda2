/*
 * Declares a router check for whether a route may go ahead, plus a handler that receives the
 * target Uri.
 */
package cn.solleza.projectfoundation.router;

import android.content.Context;
import android.net.Uri;

/**
 * 拦截器规范，子类选择性实现
 *
 */
public interface Interceptor {
    boolean allow(Context context);
    void handle(Context context, Uri uri);
}
