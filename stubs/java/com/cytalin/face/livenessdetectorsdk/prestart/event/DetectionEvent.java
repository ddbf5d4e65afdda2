/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): an event of the
 * liveness detection (the frame number it happened on).
 */
package com.cytalin.face.livenessdetectorsdk.prestart.event;

public class DetectionEvent {

    public final int frameIndex;

    public DetectionEvent(int frameIndex) {
        this.frameIndex = frameIndex;
    }
}
