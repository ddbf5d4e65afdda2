/*
 * Configures the Picasso instance behind ImageLoader. A Builder collects context, disk cache
 * directory and size, memory cache share, bitmap format, debug indicators and network policy.
 * build() then creates the manager, installs its Picasso as the global singleton and hands it to
 * ImageLoader, which reads these public fields on every request.
 */
package cn.solleza.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;

import cn.solleza.foundation.util.ScreenUtils;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * About 图片加载器配置
 */
public class ImageManager {

    public Context              context;
    public Picasso              picasso;
    public NetworkType          networkPolicy;
    private static ImageManager instance;

    private ImageManager(Builder builder) {

        context = builder.context;
        // Memory cache size in bytes is the memory class times memoryFraction, scaled by
        // 1024*1024; a memory class of 128 with the default 0.25 gives 33,554,432 bytes.
        int maxSize = (int) (ScreenUtils.getMemoryClass(context) * builder.memoryFraction * 1024 * 1024);

        // The disk limit is held in MiB, so the default 100 becomes 104,857,600 bytes.
        picasso = new Picasso.Builder(builder.context)
                .downloader(new OkHttpDownloader(builder.cacheDir, builder.maxDiskCacheSize * 1024 * 1024))
                .indicatorsEnabled(builder.indicatorsEnabled)
                .defaultBitmapConfig(builder.bitmapConfig)
                .memoryCache(new LruCache(maxSize))
                .build();

        networkPolicy = builder.networkPolicy;
        // Picasso accepts a singleton only once per process and only before its default instance
        // exists, so a second build() throws here.
        Picasso.setSingletonInstance(picasso);
    }

    public static class Builder {
        Context          context;
        File             cacheDir;
        int              maxDiskCacheSize     = 100;    // MiB
        float            memoryFraction       = 1 * 0.25f;
        Bitmap.Config    bitmapConfig         = Bitmap.Config.ARGB_8888;
        boolean          indicatorsEnabled    = true;
        NetworkType      networkPolicy        = NetworkType.MOBILE_2G_POLICY;

        public Builder(Context context) {
            this.context = context;
            cacheDir = ScreenUtils.getDiskCacheDir(context);
        }

        public Builder setNetworkPolicy(NetworkType networkPolicy) {
            this.networkPolicy = networkPolicy;
            return this;
        }

        public Builder setIndicatorsEnabled(boolean indicatorsEnabled) {
            this.indicatorsEnabled = indicatorsEnabled;
            return this;
        }

        public ImageManager build() {
            // Registering with ImageLoader is the step that lets its load calls pass
            // checkConfigured.
            instance = new ImageManager(this);
            ImageLoader.getInstance().setManager(instance);
            return instance;
        }
    }


}
