/*
 * Stand-in for the YITU (OliveApp) liveness screen base, LivenessDetectionMainActivity (obfuscated; not served; a
 * camera device). After onCreate the detector "initializes" (a(), onInitializeSucc); b() (startVerification) looks
 * at the face the camera sees, the picture <files>/camera/face.jpg: there is one, b(d) (onLivenessSuccess) with the
 * picture's bytes as the verification package; there is none, a(code, d) (onLivenessFail).
 */
package com.cytalin.liveness.sample.liveness.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cytalin.face.livenessdetectorsdk.b.b.d;

import java.io.File;
import java.nio.file.Files;

public class BaseLivenessActivity extends Activity {

    /** onLivenessFail's code when no face was seen. */
    public static final int NO_FACE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a();
            }
        });
    }

    /** onInitializeSucc */
    public void a() {
    }

    /** startVerification */
    public void b() {
        d frames = new d();
        try {
            frames.b = Files.readAllBytes(new File(getFilesDir(), "camera/face.jpg").toPath());
            b(frames);
        } catch (Exception e) {
            a(NO_FACE, frames);
        }
    }

    /** onLivenessFail */
    public void a(int code, d frames) {
    }

    /** onInitializeFail */
    public void a(Throwable e) {
    }

    /** onLivenessSuccess */
    public void b(d frames) {
    }
}
