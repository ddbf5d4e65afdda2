/*
 * Implements an interceptor that allows every route for any context and ignores any Uri it is
 * asked to handle.
 */
package cn.solleza.projectfoundation.router;

import android.content.Context;
import android.net.Uri;

public class PassThroughInterceptor implements Interceptor {
    @Override
    public boolean allow(Context context) {
        return true;
    }

    @Override
    public void handle(Context context, Uri uri) {
    }
}
