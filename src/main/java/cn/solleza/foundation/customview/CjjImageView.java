/*
 * An ImageView that keeps one lazily built ImageViewOptions bound to itself and passes it to the
 * ImageLoader singleton for resource and URL loads. setResId and placeholder fill in that options
 * object and return this, so they can be chained before a load call.
 */
package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.solleza.foundation.image.ImageLoader;
import cn.solleza.foundation.image.ImageViewOptions;
import cn.solleza.foundation.image.TargetOptions;

import com.squareup.picasso.Callback;

public class CjjImageView extends ImageView {

    private ImageViewOptions request = null;

    public CjjImageView(Context context) {
        super(context);
    }

    public CjjImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CjjImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageViewOptions getRequest() {
        if (request == null) {
            // Locks on the class, so all instances share one lock; the options object is created
            // once and keeps this view as its target.
            synchronized (CjjImageView.class) {
                if (request == null) {
                    request = new ImageViewOptions();
                    request.imageView = this;
                }
            }
        }
        return request;
    }

    public CjjImageView setResId(int resId) {
        this.getRequest().placeholderResId = resId;
        return this;
    }

    public CjjImageView placeholder(Drawable d) {
        this.getRequest().placeholder = d;
        return this;
    }

    public void loadResource(int id) {
        ImageLoader.getInstance().loadResource(id, this.getRequest());
    }

    public void loadUrl(String url) {
        ImageLoader.getInstance().load(url, this.getRequest());
    }

    public void loadWithListener(String mUrl, TargetOptions listener) {
        // Passes the listener in place of this view's options, so placeholders set on this view
        // are not used for this load.
        ImageLoader.getInstance().load(mUrl, listener);
    }

    public void loadWithCallback(String mUrl, Callback callback) {
        ImageLoader.getInstance().load(mUrl, this.getRequest(), callback);
    }
}
