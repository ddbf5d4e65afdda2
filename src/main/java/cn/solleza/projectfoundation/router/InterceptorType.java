/*
 * Binds each interceptor kind to one Interceptor instance and forwards dispatch and allows to it.
 * RequireLogin is backed by PassThroughInterceptor, so it always allows and its dispatch does
 * nothing.
 */
package cn.solleza.projectfoundation.router;

import android.content.Context;
import android.net.Uri;

public enum InterceptorType {
    //拦到登录流程
    RequireLogin(new PassThroughInterceptor());

    private Interceptor interceptor;

    InterceptorType(Interceptor handler) {
        interceptor = handler;
    }

    public void dispatch(Context context, Uri uri) {
        interceptor.handle(context, uri);
    }

    public boolean allows(Context context) {
        return interceptor.allow(context);
    }
}
