// Stand-in for the image-crop library's options (org.imagecrop.android.library, not served): where the picked or
// captured image is kept, and whether it is cropped and compressed.
package org.imagecrop.android.library;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

public class CropOptions {
    public boolean cropEnabled;
    public boolean compressEnabled;
    public int compressQuality = 90;
    public Uri uri;
    final Activity activity;

    public CropOptions(Activity activity) {
        this.activity = activity;
        CropUtils.cacheDir = new File(activity.getCacheDir(), "crop");
    }

    public void prepare() {
        CropUtils.cacheDir.mkdirs();
        uri = Uri.fromFile(new File(CropUtils.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
