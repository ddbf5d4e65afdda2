package cn.solleza.foundation.util;

import android.hardware.Camera;

public class CameraUtil {

    // 能打开相机即视为可用(未授权或被占用时打开失败)
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            // open returns null when there is no back-facing camera. The release in finally frees
            // the device for other users.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
