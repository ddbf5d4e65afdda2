/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the camera
 * manager'\''s preview-frame callback and the camera it hands over (its parameters).
 */
package com.cytalin.camerasdk;

import android.hardware.Camera;

public class CameraManager {

    public interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraProxy camera, int index);
    }

    public static class CameraProxy {

        private final Camera camera;

        public CameraProxy(Camera camera) {
            this.camera = camera;
        }

        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }
    }
}
