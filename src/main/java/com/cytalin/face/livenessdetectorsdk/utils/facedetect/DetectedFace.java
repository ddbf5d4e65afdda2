/*
 * Holds one face's bounding rectangle and a score, and prints both on two lines.
 */
package com.cytalin.face.livenessdetectorsdk.utils.facedetect;

import android.graphics.Rect;

public class DetectedFace {
    public Rect bounds = new Rect();

    public double score;

    @Override
    public String toString() {
        return bounds.toString() + "\nScore: " + score;
    }
}
