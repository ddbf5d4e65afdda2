package cn.solleza.foundation.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class BlurHelper {

    // 缩小再放大得到模糊图, 设为view的背景
    public static void blurInto(Bitmap bitmap, View view) {
        if (bitmap == null) {
            return;
        }
        // Shrinks each side to 1/8, e.g. 800x600 to 100x75. max(1) keeps bitmaps under 8px from
        // reaching zero size.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), blurred));
    }
}
