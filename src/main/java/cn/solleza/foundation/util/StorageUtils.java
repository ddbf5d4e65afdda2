package cn.solleza.foundation.util;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * Only MEDIA_MOUNTED counts as available. A read-only mount returns false.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 以分隔符结尾
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
