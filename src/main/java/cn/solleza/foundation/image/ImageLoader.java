/*
 * Holds one process-wide loader that turns a URI or drawable resource plus a RequestOptions into a
 * Picasso request, using the Picasso instance and context of the ImageManager registered through
 * setManager. Every public load call funnels into loadInternal, which picks the source and may
 * force the request offline from the current network and the manager's policy. It then applies
 * placeholders and resizing and sends the image to an ImageView or a LoadCallback, depending on
 * the options subclass. setManager must run before any load, or the check in checkConfigured is
 * hit.
 */
package cn.solleza.foundation.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import cn.solleza.foundation.util.ScreenUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载器
 */
public class ImageLoader {

    private static ImageLoader instance;
    private ImageManager       manager;
    /**
     * Keeps a strong reference to each Target in flight, because Picasso holds targets only weakly
     * and an anonymous Target could otherwise be collected before it reports; entries leave on
     * load or failure.
     */
    private final Set<Target>  pendingTargets = new HashSet<Target>();

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {

        if (instance == null) {

            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Success and failure first drop the Target from pendingTargets and then forward to the
     * LoadCallback; onPrepareLoad only forwards, since the load is still pending.
     */
    private Target createTarget(final TargetOptions options) {

        return new Target() {

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
                options.callback.onBitmapFailed(errorDrawable);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                options.callback.onBitmapLoaded(bitmap);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                options.callback.onPrepareLoad(placeHolderDrawable);
            }
        };
    }

    /**
     * 加载图片
     */
    private void loadInternal(Uri imgUri,
                              RequestOptions options,
                              int resourceId,
                              Callback callback) {

        checkConfigured();

        RequestCreator requestCreator;
        // A zero resourceId marks a URI request: loadResource passes only positive ids and the URI
        // overloads pass 0.
        if (resourceId == 0) {
            requestCreator = manager.picasso.load(imgUri);
        }
        else {
            requestCreator = manager.picasso.load(resourceId);
        }
        applyNetworkPolicy(requestCreator);

        if (options != null) {

            // Both default to -1 (unset), so a conflict arises only when a Drawable and a positive
            // resource id are given for the same slot.
            if (options.placeholder != null && options.placeholderResId > 0) { throw new IllegalArgumentException(
                    "Placeholder image has multiple-values ."); }

            if (options.errorPlaceholder != null && options.errorResId > 0) { throw new IllegalArgumentException(
                    "Eroor image has multiple-values ."); }

            if (options.placeholder != null) {
                requestCreator.placeholder(options.placeholder);
            }
            if (options.placeholderResId > 0) {
                requestCreator.placeholder(options.placeholderResId);
            }
            if (options.errorPlaceholder != null) {
                requestCreator.error(options.errorPlaceholder);
            }
            if (options.errorResId > 0) {
                requestCreator.error(options.errorResId);
            }

            if (options.resize != null) {
                // Throws before any size is applied if width or height is not positive.
                options.resize.validate();

                // ResizeDimen sizes go through ScreenUtils.dpToPx with the manager's context,
                // while ResizePixels sizes are used as given.
                if (options.resize instanceof RequestOptions.ResizeDimen) {

                    RequestOptions.ResizeDimen dimen = (RequestOptions.ResizeDimen) options.resize;
                    requestCreator.resize(ScreenUtils.dpToPx(manager.context, dimen.width),
                            ScreenUtils.dpToPx(manager.context, dimen.height));
                }
                else {

                    RequestOptions.ResizePixels pixels = (RequestOptions.ResizePixels) options.resize;
                    requestCreator.resize(pixels.width, pixels.height);
                }
            }

            // The options subtype picks the destination: ImageViewOptions gets the caller's
            // Callback, TargetOptions a wrapped LoadCallback that ignores that Callback, and any
            // other options attach none.
            if (options instanceof ImageViewOptions) {
                ImageViewOptions viewOptions = (ImageViewOptions) options;
                ScreenUtils.checkNotNull(viewOptions.imageView, "ImageView must not be null!");

                requestCreator.into(viewOptions.imageView, callback);
            }

            if (options instanceof TargetOptions) {
                TargetOptions targetOptions = (TargetOptions) options;
                ScreenUtils.checkNotNull(targetOptions.callback, "Target must not be null!");

                Target target = createTarget(targetOptions);
                // Added before into() because Picasso can deliver synchronously from its memory
                // cache, and the remove in the callback must find the entry already there.
                pendingTargets.add(target);
                requestCreator.into(target);
            }
        }
    }

    private void applyNetworkPolicy(RequestCreator requestCreator) {
        // A null type leaves the request as is; a network the policy does not allow makes Picasso
        // serve only cached images, e.g. MOBILE_3G_POLICY (30) on 2G (bit 1): 30 & 1 is 0, so the
        // request goes offline.
        NetworkType.NetworkBit type = ScreenUtils.getNetworkType(manager.context);
        if (type != null && !NetworkType.isAllowed(manager.networkPolicy, type)) {
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
    }

    private void checkConfigured() {
        ScreenUtils.checkNotNull(manager, "Please init loaderConfiguration at once!");
    }

    /**
     * 加载 drawable 资源下的图片
     */
    public void loadResource(int resourceId, RequestOptions options) {
        // Zero is rejected too, since loadInternal reads 0 as a request to load the URI.
        if (resourceId <= 0) { throw new IllegalArgumentException(
                "resourceId value must be positive."); }
        loadInternal(null, options, resourceId, null);
    }

    /**
     * 加载 Uri 指定的图片
     */
    public void load(Uri imgUri, RequestOptions options, Callback callback) {
        loadInternal(imgUri, options, 0, callback);
    }

    /**
     * 初始化图片加载配置
     */
    public void setManager(ImageManager manager) {
        this.manager = manager;
    }

    public void setNetworkPolicy(NetworkType networkType) {
        // Changes the shared manager's policy for later requests and is silently ignored until a
        // manager is set.
        if (manager != null) {
            manager.networkPolicy = networkType;
        }
    }

    /**
     * 加载 Uri 字符串指定的图片，空字符串时不加载
     */
    public void load(String imgUri, RequestOptions options) {
        // Null or empty strings return without loading and without calling any callback.
        if (StringUtils.isNotEmpty(imgUri)) {
            load(Uri.parse(imgUri), options, null);
        }
    }

    public void load(String imgUri, RequestOptions options, Callback callback) {
        if (StringUtils.isNotEmpty(imgUri)) {
            load(Uri.parse(imgUri), options, callback);
        }
    }
}
