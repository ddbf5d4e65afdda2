/*
 * Stand-in for the YITU (OliveApp) sample's manual ID-card capture (com.oliveapp...register.SampleImageCaptureActivity,
 * renamed; not in the tree, a camera device). The photo taken is the picture <files>/camera/idcard_front.jpg
 * (extra capture_mode 0) or idcard_back.jpg (1); as the app's variant does, it answers RESULT_OK with capture_mode
 * and image_content, the ObjectRegistry id of the JPEG bytes; RESULT_CANCELED when there is no picture.
 */
package com.cytalin.liveness.sample.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.solleza.projectfoundation.data2.ObjectRegistry;

import java.io.File;
import java.nio.file.Files;

public class SampleImageCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("capture_mode", 0);
        Intent data = new Intent();
        data.putExtra("capture_mode", mode);
        try {
            byte[] jpeg = Files.readAllBytes(new File(getFilesDir(), mode == 0 ? "camera/idcard_front.jpg" : "camera/idcard_back.jpg").toPath());
            data.putExtra("image_content", ObjectRegistry.getInstance().register(jpeg));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
