/*
 * Stand-in for the SenseTime SDK's licence service (com.sensetime.service.STService, not served): there is no
 * licence server here, so activation is never granted; the app asks for it in the background and reads no answer.
 */
package com.sensetime.service;

import android.content.Context;

public class STService {

    private static STService instance;

    public static synchronized STService getInstance(Context context) {
        if (instance == null) instance = new STService();
        return instance;
    }

    public void activateInBackground(String appId, String appSecret) {
    }
}
