/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the liveness
 * detector. There is no face algorithm here: each frame is an event; a frame with content passes, reported on the
 * handler as the result, and so does running out of the config's frame limit (without a face).
 */
package com.cytalin.face.livenessdetectorsdk.liveness;

import android.app.Activity;
import android.os.Handler;

import com.cytalin.face.livenessdetectorsdk.liveness.model.DetectionResult;
import com.cytalin.face.livenessdetectorsdk.liveness.model.LivenessConfig;
import com.cytalin.face.livenessdetectorsdk.liveness.model.PrestartConfig;
import com.cytalin.face.livenessdetectorsdk.prestart.event.DetectionEvent;

public class LivenessDetector {

    private Handler handler;
    private DetectorCallback callback;
    private int limit;
    private int frames;

    public void init(Activity activity, Handler handler, DetectorCallback callback, PrestartConfig prestartConfig, LivenessConfig livenessConfig) {
        this.handler = handler;
        this.callback = callback;
        this.limit = livenessConfig.limit;
    }

    public boolean doDetection(final byte[] frame, final int width, final int height) {
        if (callback == null) return false;
        final DetectorCallback to = callback;
        final int index = ++frames;
        final boolean face = frame != null && frame.length > 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                to.forwardLivenessEvent(new DetectionEvent(index), 0);
                if (face) {
                    to.forwardLivenessRect(0, 0, height, width);
                    to.forwardLivenessResult(new DetectionResult(frame, true));
                } else if (index >= limit) {
                    to.forwardLivenessResult(new DetectionResult(frame, false));
                }
            }
        });
        return true;
    }

    public void destroy() {
        callback = null;
    }
}
