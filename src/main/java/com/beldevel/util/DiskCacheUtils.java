package com.beldevel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Signal;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 服务器配置图片(如底部tab图标)的磁盘缓存: 下载完成后发 Signal, 由界面从缓存重新加载
 */
public class DiskCacheUtils {

    /**
     * URLs with a download in progress, guarded by their own lock, so each URL has at most one
     * fetch at a time.
     */
    private static final Set<String> downloading = new HashSet<>();

    public static class DiskCache {
        private static DiskCache instance;
        private final File dir;

        private DiskCache(Context context) {
            // Uses the application context so the singleton never holds an Activity.
            dir = new File(context.getApplicationContext().getCacheDir(), "config_images");
            dir.mkdirs();
        }

        public static synchronized DiskCache getInstance(Context context) {
            if (instance == null) {
                instance = new DiskCache(context);
            }
            return instance;
        }

        public boolean isCached(String url) {
            return getFile(url).exists();
        }

        File getFile(String url) {
            // The sign of the URL names both the download target and the file isCached checks.
            return new File(dir, DeviceIdProvider.sign(url));
        }
    }

    public static void downloadImage(Context context, final String url) {
        final File file = DiskCache.getInstance(context).getFile(url);
        synchronized (downloading) {
            // A second call for a URL that is already downloading returns at once.
            if (!downloading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        // Writes to a .part file and then renames it, so isCached never sees a
                        // half-written image.
                        File part = new File(file.getPath() + ".part");
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        part.renameTo(file);
                        // Posted only after the rename, so listeners reloading from cache find the
                        // finished file.
                        EventBus.getDefault().post(new Signal());
                    }
                } catch (Exception e) {
                    // 下次配置更新时再下载
                } finally {
                    // Releases the URL on every outcome, so a later call can retry it.
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        }).start();
    }

    public static Bitmap loadBitmap(Context context, String url, int width, int height) {
        String path = DiskCache.getInstance(context).getFile(url).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the target. For example,
        // 1000x800 for a 200x200 target gives 4, which is 250x200. A missing file leaves outWidth
        // at -1, so no scaling happens and decodeFile returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
