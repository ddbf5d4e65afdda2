/*
 * Stand-in for the YITU (OliveApp) liveness SDK's HTTP helper (not served): sends the JSON parameters to the URL
 * with the access id in the x-access-id header (the path suffix appended) and reads the JSON answer.
 */
package com.cytalin.face.livenessdetectorsdk.utils.net;

import com.cytalin.face.livenessdetectorsdk.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequester {

    public static JSONObject sendRequest(URL url, String method, a_2 accessInfo, String path, JSONObject params,
                                         int connectTimeout, int readTimeout) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url, url.getPath() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        connection.setRequestProperty("x-access-id", accessInfo.getAccessId());
        if (params != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
