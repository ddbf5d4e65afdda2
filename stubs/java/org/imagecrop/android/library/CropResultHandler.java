// Stand-in for the image-crop library's result callbacks (org.imagecrop.android.library, not served).
package org.imagecrop.android.library;

import android.content.Intent;
import android.net.Uri;

public interface CropResultHandler {
    CropOptions getCropOptions();

    void onCanceled();

    void onFailed(String error);

    void handleIntent(Intent intent, int requestCode);

    void onCropped(Uri uri);

    void onCompressed(Uri uri);
}
