/*
 * Options that load the image into the given ImageView, which must be set.
 */
package cn.solleza.foundation.image;

import android.widget.ImageView;

public class ImageViewOptions extends RequestOptions {

    public ImageView imageView;
}
