/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the prestart
 * detector. There is no face algorithm here: a frame with content counts as a face in frame, reported on the handler
 * (a whole-frame rectangle, then success); an empty one as no face (onPrestartFail).
 */
package com.cytalin.face.livenessdetectorsdk.prestart;

import android.app.Activity;
import android.os.Handler;

import com.cytalin.face.livenessdetectorsdk.liveness.model.DetectionResult;
import com.cytalin.face.livenessdetectorsdk.liveness.model.LivenessConfig;
import com.cytalin.face.livenessdetectorsdk.liveness.model.PrestartConfig;

public class PrestartDetector {

    private Handler handler;
    private PrestartCallback callback;

    public void init(Activity activity, Handler handler, PrestartCallback callback, PrestartConfig prestartConfig, LivenessConfig livenessConfig) {
        this.handler = handler;
        this.callback = callback;
    }

    public boolean doDetection(final byte[] frame, final int width, final int height) {
        if (callback == null) return false;
        final PrestartCallback to = callback;
        final boolean face = frame != null && frame.length > 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (face) {
                    to.forwardPrestartRect(0, 0, height, width);
                    to.onPrestartSuccess(new DetectionResult(frame, true));
                } else {
                    to.onPrestartFail(1);
                }
            }
        });
        return true;
    }

    public void destroy() {
        callback = null;
    }
}
