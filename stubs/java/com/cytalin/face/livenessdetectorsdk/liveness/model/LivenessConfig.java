/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the liveness
 * settings: the detection mode and the most frames looked at.
 */
package com.cytalin.face.livenessdetectorsdk.liveness.model;

public class LivenessConfig {

    public int limit = 30;
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
