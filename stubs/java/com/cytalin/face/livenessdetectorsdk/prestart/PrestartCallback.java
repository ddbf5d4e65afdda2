/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): what the
 * prestart detector tells its owner.
 */
package com.cytalin.face.livenessdetectorsdk.prestart;

import com.cytalin.face.livenessdetectorsdk.liveness.model.DetectionResult;

public interface PrestartCallback {

    void onPrestartFail(int code);

    void forwardPrestartRect(int top, int left, int bottom, int right);

    void forwardPrestartResult(int code, DetectionResult result);

    void onPrestartSuccess(DetectionResult result);
}
