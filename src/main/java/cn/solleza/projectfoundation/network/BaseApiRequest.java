/*
 * Subclasses declare the path, the method and whether login is required in @ApiRequest. They
 * collect string and JSON-array params and urlPlaceholders, then call requestResource. That method
 * fills the path's {$n} tokens, builds the URL, and sends the params through HttpClient, either as
 * a JSON body (POST) or as a query map (GET). Each call is packed into an HttpPostInvocation or
 * HttpGetInvocation closure and handed to CjjTraceAspect; the closure's run calls httpPostImpl or
 * httpGetImpl. The param maps live on the instance, so repeated build calls accumulate into one
 * request.
 */
package cn.solleza.projectfoundation.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.ApiEndpoints;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseApiRequest {
    /**
     * These are compared against the method taken from the annotation. Only POST and GET are
     * dispatched; PUT and DELETE match neither branch, so no call is made.
     */
    public final static String POST = "POST";
    public final static String GET = "GET";
    public final static String PUT = "PUT";
    public static final String DELETE = "DELETE";

    /**
     * Values for {$1}, {$2} and so on, in order: index 0 fills {$1}.
     */
    protected List<String> urlPlaceholders = new ArrayList<>();
    private HashMap<String, Object> paramsMap = new HashMap<>();
    private HashMap<String, String> stringMap = new HashMap<>();
    private HashMap<String, JSONArray> arrayMap = new HashMap<>();

    /**
     * Null or empty values are stored as an empty string, so the key is still sent.
     */
    protected void addParams(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        stringMap.put(key, value);
    }

    protected void addParams(String key, JSONArray jsonArray) {
        arrayMap.put(key, jsonArray);
    }

    protected void addParams(HashMap<String, String> stringMap) {
        this.stringMap.putAll(stringMap);
    }

    /**
     * Each entry is dispatched by its runtime type. Strings and JSONArrays keep their kind, and
     * anything else is stored as its toString(), so an Integer 5 becomes "5".
     */
    protected void addRawParams(HashMap<String, ? extends Object> params) {
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                addParams(key, (String) params.get(key));
            } else if (params.get(key) instanceof JSONArray) {
                addParams(key, (JSONArray) params.get(key));
            } else {
                addParams(key, params.get(key).toString());
            }
        }
    }


    public BaseApiRequest buildParams(HashMap<String, ? extends Object> params) {
        addRawParams(params);
        return this;
    }

    public BaseApiRequest buildStrParams(HashMap<String, String> params) {
        addParams(params);
        return this;
    }

    /**
     * Strings are merged first and arrays second, so an array stored under the same key as a
     * string wins.
     */
    public HashMap<String, Object> getParams() {
        paramsMap.clear();
        paramsMap.putAll(stringMap);
        paramsMap.putAll(arrayMap);
        return paramsMap;
    }

    /**
     * This returns the live map, and the GET path writes the flattened arrays and the common
     * params into it.
     */
    public HashMap<String, String> getStringParams() {
        return stringMap;
    }

    protected List<String> getUrlPlaceholders() {
        return urlPlaceholders;
    }

    public void requestResource(Context ctx, HttpCallback callback) {
        requestResource(ctx, callback, null);
    }

    private void requestResource(Context ctx, HttpCallback callback, String method) {
        // Without @ApiRequest there is no path or method, so the method returns without any
        // request and the callback is never invoked.
        Annotation annotation = this.getClass().getAnnotation(ApiRequest.class);
        if (annotation == null) {
            return;
        }
        ApiRequest apiRequest = (ApiRequest) annotation;
        String path = apiRequest.path();
        if (urlPlaceholders.size() > 0) {
            for (int i = 0; i < urlPlaceholders.size(); i++) {
                // A null placeholder is logged and stops substitution, which leaves it and every
                // later token unreplaced.
                if (urlPlaceholders.get(i) == null) {
                    Log.e(ctx.getClass().getSimpleName(), "request error: urlPlaceholders contains null holders");
                    break;
                }
                // For example, "/clientface/faq/{$1}/content" with placeholders ["42"] becomes
                // "/clientface/faq/42/content".
                path = path.replace("{$" + (i + 1) + "}", urlPlaceholders.get(i));
            }
        }
        // For loginRequired endpoints, RequestUtils.buildUrl further processes the endpoint URL
        // with the context; otherwise the plain endpoint URL is used.
        String url = (apiRequest.loginRequired()) ? RequestUtils.buildUrl(ctx, ApiEndpoints.getInstance().buildUrl(path)) : ApiEndpoints.getInstance().buildUrl(path);
        // A no-op callback replaces null, so HttpClient always receives one.
        if (callback == null) {
            callback = new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailure(Request request, Exception e, HttpError error) {

                }
            };
        }
        // A non-empty method argument overrides the annotation's method.
        String methodString = TextUtils.isEmpty(method) ? apiRequest.method() : method;
        if (POST.equals(methodString)) {
            // The merged params become one JSON object, in which JSONArray values stay nested
            // arrays.
            JSONObject jsonObject = new JSONObject(getParams());
            String content = jsonObject.toString();
            // The HTTP call runs through the analytics aspect, as woven by AspectJ.
            JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
            CjjTraceAspect.aspectOf().traceNetworkCall(
                    new HttpPostInvocation(new Object[]{this, url, content, callback, joinPoint}).linkClosureAndJoinPoint(4096));
        } else if (GET.equals(methodString)) {
            Map<String, String> getParams = getStringParams();

            // Arrays are flattened for the query string by removing brackets and quotes, so
            // ["a","b"] becomes a,b.
            for (String key : arrayMap.keySet()) {
                getParams.put(key, arrayMap.get(key).toString().replace("[",
                        "").replace("]", "").replace("\"", ""));
            }
            RequestUtils.putCommonParams(ctx, getParams);
            // The GET URL is rebuilt from the path alone, without RequestUtils.buildUrl; the
            // params from putCommonParams travel in the query map instead.
            url = ApiEndpoints.getInstance().buildUrl(path);
            JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{url, getParams, callback});
            CjjTraceAspect.aspectOf().traceNetworkCall(
                    new HttpGetInvocation(new Object[]{this, url, getParams, callback, joinPoint}).linkClosureAndJoinPoint(4096));
        }
    }

    /**
     * This performs the actual HttpClient.httpGet; target and joinPoint are not used here.
     */
    static final HttpRequest httpGetImpl(BaseApiRequest target, String url, Map params, HttpCallback callback,
                                           JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    static final HttpRequest httpPostImpl(BaseApiRequest target, String url, String content, HttpCallback callback,
                                            JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Built once in the static initializer and reused as the static part of every request's join
     * point.
     */
    private static JoinPoint.StaticPart httpPostJoinPoint;

    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        initJoinPoints();
    }

    // Describes the woven HTTP calls for the join points handed to the aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("HBBaseModel.java", BaseApiRequest.class);
        httpPostJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                        "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback",
                        "", "com.network.http.client.request.HttpRequest"), 87);
        httpGetJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                        "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback",
                        "", "com.network.http.client.request.HttpRequest"), 94);
    }
}
