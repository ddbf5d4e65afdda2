/*
 * Builds and sends one analytics request whose path and method come from the HttpEndpoint
 * annotation on the concrete subclass. Subclasses fill params and jsonArrays, and execute puts the
 * path placeholders in place and prefixes the server root. It then takes one of three routes by
 * method: POST sends the merged body as JSON, GET passes an HttpClient.httpGet call through
 * CjjTraceAspect as an AspectJ closure, and UPLOAD gzips the JSON body into a file on a new thread
 * and posts it as multipart. POST and UPLOAD get their common tracking fields in the URL from
 * UrlParams.buildUrl, and GET gets them merged into its params from UrlParams.buildParams.
 */
package com.veltefen.cjjanalytics.request;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import cn.solleza.foundation.io.FoundationFile;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import com.veltefen.cjjanalytics.R;
import com.veltefen.cjjanalytics.annotation.HttpEndpoint;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A subclass without an HttpEndpoint annotation makes execute send nothing, and so does a method
 * value other than the three exact strings it compares.
 */
public abstract class RequestBaseModel {

    // body
    private Map<String, Object> body = new HashMap<>();

    // query http-params
    private Map<String, String> params = new HashMap<>();

    /**
     * Values go into the endpoint path in order: element i replaces the token {$i+1}, so path
     * "/u/{$1}/e/{$2}" with ["7","x"] becomes "/u/7/e/x".
     */
    protected List<String> urlPlaceholders = new ArrayList<>();

    // http-params
    private Map<String, JSONArray> jsonArrays = new HashMap<>();

    /**
     * Rebuilds the one shared body map on each call: it is cleared, then filled with params, then
     * with jsonArrays, so a key present in both ends up holding the JSON array. Callers get the
     * same instance each time, and a later call overwrites what they hold.
     */
    public Map<String, Object> getBody() {
        body.clear();
        body.putAll(params);
        body.putAll(jsonArrays);
        return body;
    }

    public void execute(final Context context, final HttpCallback callback) {
        Class<? extends RequestBaseModel> cls = getClass();
        HttpEndpoint httpEndpoint = cls.getAnnotation(HttpEndpoint.class);
        if (httpEndpoint != null) {
            String path = httpEndpoint.path();
            // A null entry stops the substitution at that index, so the later tokens stay in the
            // path and the request is still sent.
            if (urlPlaceholders.size() > 0) {
                for ( int i = 0 ; i < urlPlaceholders.size() ; i ++ ) {
                    if (urlPlaceholders.get(i) == null) {
                        Log.e(context.getClass().getSimpleName(),"request error: urlPlaceholders contains null holders");
                        break;
                    }
                    String placeholder = "{$" + (i+1) + "}";
                    path = path.replace(placeholder, urlPlaceholders.get(i));
                }
            }
            // 系统属性api.server设置时统计请求也发往该服务器
            final String url = System.getProperty("api.server", context.getString(R.string.analytics_server_root_url)) + path;
            if (httpEndpoint.method().equals("POST")) {
                // The body is sent as JSON, while the common tracking fields travel in the query
                // string built by buildUrl.
                JSONObject jsonObject = new JSONObject(getBody());
                HttpClient.postJson(UrlParams.buildUrl(context, url), jsonObject.toString(), callback);
            } else if (httpEndpoint.method().equals("GET")) {
                // getParams returns the model's own map, so putAll adds the common fields to it
                // for good, and they also appear in later getBody or execute calls on this model.
                Map<String, String> params = getParams();
                params.putAll(UrlParams.buildParams(context));
                // The join point describes the httpGet call with its three arguments. The
                // closure's state array must keep the order model, url, params, callback, join
                // point, because RequestInvocation.run reads it by position.
                JoinPoint query = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{url, params, callback});
                RequestInvocation invocation = new RequestInvocation(new Object[]{this, url, params, callback, query});
                CjjTraceAspect aspect = CjjTraceAspect.getInstance();
                // The HTTP request itself is made only when the closure's run is invoked, and run
                // reaches HttpClient.httpGet through invokeHttpGet.
                HttpRequest requestFuture = (HttpRequest) aspect.traceNetworkCall(invocation.linkClosureAndJoinPoint(4096));
            } else if (httpEndpoint.method().equals("UPLOAD")) {
                // Compression and file writing run on a separate thread, so the caller's thread is
                // not held up.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File appDir = context.getFilesDir();
                        // The file name is fixed, so any file left from an earlier upload is
                        // deleted first and compressToFile writes a fresh one.
                        final File file = new File(appDir, "data.zip");
                        if ( file.exists() )
                            file.delete();

                        JSONObject jsonObject = new JSONObject(getBody());
                        boolean isSuccess = FoundationFile.compressToFile(jsonObject.toString(), file);
                        // Only a successful compression leads to an upload; the form fields are
                        // empty and the file is sent as part "data".
                        if (isSuccess) {
                            Pair filePair = new Pair<>("data", file);
                            Map<String, String> params = new HashMap<>();
                            // Each event is passed on to the caller's callback. The file is
                            // deleted only after success, so after an error it stays until the
                            // next upload removes it at the start.
                            HttpClient.upload(UrlParams.buildUrl(context, url), params, "multipart/form-data", new HttpCallback<String>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    callback.onStart();
                                }

                                @Override
                                public void onProgress(float progress) {
                                    super.onProgress(progress);
                                    callback.onProgress(progress);
                                }

                                @Override
                                public void onRequest(Request request) {
                                    super.onRequest(request);
                                    callback.onRequest(request);
                                }

                                @Override
                                public void onError(Request request, Exception e, HttpError httpError) {
                                    callback.onError(request, e, httpError);
                                }

                                @Override
                                public void onSuccess(String resp) {
                                    callback.onSuccess(resp);
                                    if ( file.exists() )
                                        file.delete();
                                }
                            }, "anlayticsGz", filePair);
                        }
                    }
                }).start();
            }
        }
    }

    // AspectJ join point of the woven httpGet call
    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static part of a method-call join point for HttpClient.httpGet(String, Map,
     * HttpCallback) returning HttpRequest, and each GET execute uses it once per call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RequestBaseModel.java", RequestBaseModel.class);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 71);
    }

    /**
     * Works as the body of the around closure: it makes the real GET with the merged params, and
     * RequestInvocation.run calls it with the values it captured.
     */
    static final HttpRequest invokeHttpGet(RequestBaseModel model, String url, Map map, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, map, callback);
    }

    /**
     * Arrays persist across execute calls; putting the same key again replaces the earlier array.
     */
    protected void putJsonArray(String key, JSONArray jsonArray) {
        jsonArrays.put(key, jsonArray);
    }

    /**
     * Returns the live map, not a copy, so subclasses fill their fields through it.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
