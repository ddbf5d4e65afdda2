/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the result of
 * a detection: the frame it was made on and whether a face was found in it.
 */
package com.cytalin.face.livenessdetectorsdk.liveness.model;

public class DetectionResult {

    public final byte[] frame;
    public final boolean faceFound;

    public DetectionResult(byte[] frame, boolean faceFound) {
        this.frame = frame;
        this.faceFound = faceFound;
    }
}
