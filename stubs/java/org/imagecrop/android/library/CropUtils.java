// Stand-in for the image-crop library (org.imagecrop.android.library, not served): the camera or gallery intent,
// and their result copied into the options' file and compressed there. There is no crop screen: the cropped image
// is the picked one.
package org.imagecrop.android.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtils {
    public static final int REQUEST_GALLERY = 127;
    public static final int REQUEST_CAMERA = 128;
    static File cacheDir;

    public static Intent buildCaptureIntent(CropOptions options) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, options.uri);
    }

    public static Intent buildGalleryIntent(CropOptions options) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static void clearCachedFile(Uri uri) {
        if (uri != null && uri.getPath() != null) new File(uri.getPath()).delete();
    }

    public static void clearCacheDir() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) for (File file : files) file.delete();
    }

    public static void handleResult(CropResultHandler handler, int requestCode, int resultCode, Intent data) {
        CropOptions options = handler.getCropOptions();
        if (options == null || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) return;
        if (resultCode != Activity.RESULT_OK) {
            handler.onCanceled();
            return;
        }
        try {
            if (requestCode == REQUEST_GALLERY) {
                if (data == null || data.getData() == null) throw new IllegalStateException("no image picked");
                try (InputStream in = options.activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(options.uri.getPath())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            if (options.cropEnabled) handler.onCropped(options.uri);
            if (options.compressEnabled) {
                Bitmap bitmap = BitmapFactory.decodeFile(options.uri.getPath());
                if (bitmap == null) throw new IllegalStateException("not an image");
                try (OutputStream out = new FileOutputStream(options.uri.getPath())) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options.compressQuality, out);
                }
                handler.onCompressed(options.uri);
            }
        } catch (Exception e) {
            handler.onFailed(e.getMessage());
        }
    }
}
