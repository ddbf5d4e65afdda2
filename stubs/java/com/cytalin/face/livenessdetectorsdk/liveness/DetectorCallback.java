/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): what the
 * liveness detector tells its owner.
 */
package com.cytalin.face.livenessdetectorsdk.liveness;

import com.cytalin.face.livenessdetectorsdk.liveness.model.DetectionResult;
import com.cytalin.face.livenessdetectorsdk.prestart.event.DetectionEvent;

public interface DetectorCallback {

    void forwardLivenessEvent(DetectionEvent event, int code);

    void forwardLivenessRect(int top, int left, int bottom, int right);

    void forwardLivenessResult(DetectionResult result);
}
