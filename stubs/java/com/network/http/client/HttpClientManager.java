/*
 * Stand-in for okhttputils' client holder (com.network.http.client, not served by any registry): the one
 * OkHttp 2.7.5 client that every HttpRequest runs on, and the main-thread handler results are delivered through.
 */
package com.network.http.client;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

public class HttpClientManager {

    private static HttpClientManager instance;

    private final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClientManager getInstance() {
        if (instance == null) instance = new HttpClientManager();
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Handler getHandler() {
        return handler;
    }
}
