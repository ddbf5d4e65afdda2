/*
 * Stand-in for the SenseTime liveness screen (not served; a camera device). The face the camera sees is the picture
 * <files>/camera/face.jpg: there is one, it is written as the frame image 0.jpg into the folder EXTRA_RESULT_PATH,
 * with the file livenessResult (the motions done and the frame's size), and RESULT_OK; there is none, result code 2
 * (detection failed).
 */
package com.sensetime.stlivenesslibrary.ui;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LivenessActivity extends Activity {

    public static final String COMPLEXITY = "complexity";
    public static final String OUTPUT_TYPE = "outType";
    public static final String EXTRA_RESULT_PATH = "extra_result_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getIntent().getStringExtra(EXTRA_RESULT_PATH));
        try {
            byte[] face = Files.readAllBytes(new File(getFilesDir(), "camera/face.jpg").toPath());
            dir.mkdirs();
            Files.write(new File(dir, "0.jpg").toPath(), face);
            String result = getIntent().getStringExtra("com.sensetime.liveness.motionSequence") + "|" + face.length;
            Files.write(new File(dir, "livenessResult").toPath(), result.getBytes(StandardCharsets.UTF_8));
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(2);
        }
        finish();
    }
}
