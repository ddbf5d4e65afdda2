/*
 * Stand-in for the SenseTime bank-card scanner (not served; a camera device). What the camera sees is the picture
 * <files>/camera/bankcard.jpg with the number printed on it in bankcard.txt. RESULT_OK with
 * com.sensetime.card.scanResult (a BankCard) and com.sensetime.card.rectifiedImage (the picture's bytes);
 * RESULT_CANCELED without data when there is no card.
 */
package com.sensetime.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BankCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String number = new String(Files.readAllBytes(new File(getFilesDir(), "camera/bankcard.txt").toPath()), StandardCharsets.UTF_8).trim();
            Intent data = new Intent();
            data.putExtra("com.sensetime.card.scanResult", new BankCard(number));
            data.putExtra("com.sensetime.card.rectifiedImage", Files.readAllBytes(new File(getFilesDir(), "camera/bankcard.jpg").toPath()));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
