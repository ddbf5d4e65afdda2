/*
 * Stand-in for the SenseTime ID-card scanner (not served; a camera device). What the camera sees is the picture
 * <files>/camera/idcard_front.jpg or idcard_back.jpg (by the extra com.sensetime.idcard.recognizeMode) and the text
 * printed on that side, idcard_front.txt / idcard_back.txt, as key=value lines (name, id, address / authority,
 * validity "yyyy.MM.dd-yyyy.MM.dd"). Result code 1 with com.sensetime.card.scanResult (an IDCard) and
 * com.sensetime.card.image (the picture's bytes); 3 when there is no card to read.
 */
package com.sensetime.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class IDCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String side = String.valueOf(getIntent().getSerializableExtra("com.sensetime.idcard.recognizeMode")).toLowerCase();
        File picture = new File(getFilesDir(), "camera/idcard_" + side + ".jpg");
        File text = new File(getFilesDir(), "camera/idcard_" + side + ".txt");
        try {
            Properties card = new Properties();
            card.load(new java.io.StringReader(new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8)));
            Intent data = new Intent();
            data.putExtra("com.sensetime.card.scanResult", new IDCard(card.getProperty("name"), card.getProperty("id"),
                    card.getProperty("address"), card.getProperty("authority"), card.getProperty("validity")));
            data.putExtra("com.sensetime.card.image", Files.readAllBytes(picture.toPath()));
            setResult(1, data);
        } catch (Exception e) {
            setResult(3);
        }
        finish();
    }
}
