/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): what the
 * liveness screen is told by the controller.
 */
package com.cytalin.face.livenessdetectionviewsdk.callback;

import com.cytalin.face.livenessdetectorsdk.liveness.model.DetectionResult;
import com.cytalin.face.livenessdetectorsdk.prestart.event.DetectionEvent;

public interface LivenessCallback {

    void onInitializeSucc();

    void onInitializeFail(Throwable e);

    void onPrestartRect(int top, int left, int bottom, int right);

    void onPrestartResult(int code, DetectionResult result);

    void onPrestartSuccess(DetectionResult result);

    void onLivenessEvent(DetectionEvent event, int code);

    void onLivenessRect(int top, int left, int bottom, int right);

    void onLivenessResult(DetectionResult result);
}
