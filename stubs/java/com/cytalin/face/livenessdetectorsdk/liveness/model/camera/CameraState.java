/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the rotation
 * the preview frames are to be turned by.
 */
package com.cytalin.face.livenessdetectorsdk.liveness.model.camera;

public class CameraState {

    private static int rotation;

    public static void setRotation(int degrees) {
        rotation = degrees;
    }

    public static int getRotation() {
        return rotation;
    }
}
