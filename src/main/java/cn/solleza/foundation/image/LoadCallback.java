/*
 * Bitmap-level callbacks that ImageLoader forwards from its Picasso Target for TargetOptions
 * requests.
 */
package cn.solleza.foundation.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface LoadCallback {

    void onBitmapLoaded(Bitmap bitmap);
    void onPrepareLoad(Drawable placeHolderDrawable);
    void onBitmapFailed(Drawable errorDrawable);
}
