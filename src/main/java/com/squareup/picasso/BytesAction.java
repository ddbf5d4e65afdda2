/*
 * Action that delivers a byte array to a BytesCallback; it has no target, passes null to the
 * superclass and ignores the bitmap completion.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BytesAction extends Action<Void> {
    private BytesCallback callback;

    BytesAction(Picasso picasso, Request data, int memoryPolicy, int networkPolicy,
             int errorResId, Drawable errorDrawable, String key, Object tag,
             boolean noFade, BytesCallback callback) {
        super(picasso, null, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag,
                noFade);
        this.callback = callback;
    }

    /**
     * With a null callback the bytes are dropped.
     */
    void complete(byte[] bytes, Picasso.LoadedFrom from) {
        if (callback != null) {
            callback.onSuccess(bytes, from);
        }
    }

    @Override
    void complete(Bitmap result, Picasso.LoadedFrom from) {

    }

    /**
     * Like complete, does nothing when no callback was given.
     */
    @Override void error() {
        if (callback != null) {
            callback.onError();
        }
    }
}
