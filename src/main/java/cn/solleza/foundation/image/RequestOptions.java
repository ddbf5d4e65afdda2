/*
 * Request settings read by ImageLoader: a placeholder and an error image, each as either a
 * Drawable or a positive resource id, plus an optional resize with positive width and height.
 */
package cn.solleza.foundation.image;

import android.graphics.drawable.Drawable;

/**
 * About 请求后的设置 : 加载占位图、加载错误后显示的占位图
 */
public class RequestOptions {

    /**
     * -1 means unset; ImageLoader applies an id only when it is greater than 0.
     */
    public              int        placeholderResId = -1;
    public              int        errorResId       = -1;
    public              Resize     resize;
    public              Drawable   placeholder;
    public              Drawable   errorPlaceholder;

    /**
     * These are non-static inner classes, so an instance needs an existing options object, e.g.
     * options.new ResizePixels().
     */
    public abstract class Resize {
        public int width;
        public int height;

        public void validate() {
            if (width <= 0 || height <= 0) { throw new IllegalArgumentException(
                    "width or height must be positive . width = " + width + " ,height = " + height); }
        }
    }

    public class ResizePixels extends Resize {

    }

    public class ResizeDimen extends Resize {

    }
}
