/*
 * Static entry points for HTTP requests built with HttpRequest.Builder. GET, POST, DELETE and PUT
 * go through execute, which turns the media type string into an okhttp MediaType and calls the
 * builder verb that matches the HttpMethod. upload builds its own request with files and a caller
 * tag and returns nothing. The remaining public methods are aliases that forward their arguments
 * to get, post or delete.
 */
package cn.solleza.foundation.network;

import android.util.Pair;

import com.network.http.client.request.HttpRequest;
import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络请求工具类.
 */
public class HttpClient {

    /**
     * Returns null when method matches none of the four branches, for example when it is null.
     */
    private static <T> HttpRequest execute(HttpMethod method, String url, Map<String, String> paramsMap, Map<String, String> headersMap,
                                 String content, String mediaType, HttpCallback<T> httpCallback,String tag) {
        MediaType mediaTypeBody = null;
        // Only a non-empty mediaType is parsed; otherwise the builder receives null.
        if (!StringUtils.isEmpty(mediaType)) {
            mediaTypeBody = MediaType.parse(mediaType);

        }
        HttpRequest call = null;
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .url(url)
                .params(paramsMap)
                .headers(headersMap)
                .content(content)
                .mediaType(mediaTypeBody).tag(tag);
        // The builder verb for this method creates the request and receives the callback; every
        // caller in this class passes a null tag and null headers.
        if (method == HttpMethod.GET) {
            call = requestBuilder.get(httpCallback);
        } else if (method == HttpMethod.POST) {
            call = requestBuilder.post(httpCallback);
        } else if (method == HttpMethod.DELETE) {
            call = requestBuilder.delete(httpCallback);
        } else if (method == HttpMethod.PUT) {
            call = requestBuilder.put(httpCallback);
        }
        return call;
    }

    public static <T> HttpRequest delete(String url, HttpCallback<T> httpCallback) {
        return execute(HttpMethod.DELETE, url, null, null, null, null, httpCallback,null);
    }

    public static <T> HttpRequest post(String url, String content, HttpCallback<T> httpCallback) {
        // POST and PUT send content with the media type application/json; GET and DELETE send no
        // body and no media type.
        return execute(HttpMethod.POST, url, null, null, content, "application/json", httpCallback,null);
    }

    public static <T> HttpRequest get(String url, Map<String, String> params, HttpCallback<T> httpCallback) {
        return execute(HttpMethod.GET, url, params, null, null, null, httpCallback,null);
    }

    /**
     * 上传文件.
     *
     * @param url
     * @param pairsVararg 要上传的文件
     */
    public static <T> void upload(String url, Map<String, String> paramsMap, String mediaType,
                                  HttpCallback<T> httpCallback, String tag, Pair<String, File>... pairsVararg) {
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .url(url)
                .params(paramsMap)
                .files(pairsVararg).tag(tag);
        // Unlike execute, upload never calls mediaType when the string is empty, and it carries
        // the caller's tag.
        if (!StringUtils.isEmpty(mediaType)) {
            requestBuilder.mediaType(MediaType.parse(mediaType));
        }
        // Whatever upload returns is discarded; results arrive only through httpCallback.
        requestBuilder.upload(httpCallback);
    }

    public static <T> HttpRequest put(String url, String content, HttpCallback<T> httpCallback) {
        return execute(HttpMethod.PUT, url, null, null, content, "application/json", httpCallback,null);
    }

    /**
     * httpGet, httpGetJson and request with a params map are identical forwards to get.
     */
    public static <T> HttpRequest httpGet(String url, Map<String, String> params, HttpCallback<T> httpCallback) {
        return get(url, params, httpCallback);
    }

    public static <T> HttpRequest httpGetJson(String url, Map<String, String> params, HttpCallback<T> httpCallback) {
        return get(url, params, httpCallback);
    }

    public static <T> HttpRequest request(String url, Map<String, String> params, HttpCallback<T> httpCallback) {
        return get(url, params, httpCallback);
    }

    /**
     * httpPost, postJson, httpPostJson, httpPostContent and httpSend all forward to post, so each
     * sends application/json.
     */
    public static <T> HttpRequest httpPost(String url, String content, HttpCallback<T> httpCallback) {
        return post(url, content, httpCallback);
    }

    public static <T> HttpRequest postJson(String url, String content, HttpCallback<T> httpCallback) {
        return post(url, content, httpCallback);
    }

    public static <T> HttpRequest httpPostJson(String url, String content, HttpCallback<T> httpCallback) {
        return post(url, content, httpCallback);
    }

    public static <T> HttpRequest httpPostContent(String url, String content, HttpCallback<T> httpCallback) {
        return post(url, content, httpCallback);
    }

    public static <T> HttpRequest httpSend(String url, String content, HttpCallback<T> httpCallback) {
        return post(url, content, httpCallback);
    }

    /**
     * httpDelete, httpRequest and sendRequest forward to delete and send a DELETE.
     */
    public static <T> HttpRequest httpDelete(String url, HttpCallback<T> httpCallback) {
        return delete(url, httpCallback);
    }

    public static <T> HttpRequest httpRequest(String url, HttpCallback<T> httpCallback) {
        return delete(url, httpCallback);
    }

    public static <T> HttpRequest sendRequest(String url, HttpCallback<T> httpCallback) {
        return delete(url, httpCallback);
    }

    /**
     * This two-argument httpGet forwards to delete, so the request goes out as DELETE, not GET.
     */
    public static <T> HttpRequest httpGet(String url, HttpCallback<T> httpCallback) {
        return delete(url, httpCallback);
    }

    /**
     * This two-argument get also forwards to delete and sends DELETE; the three-argument get is
     * the one that uses GET.
     */
    public static <T> HttpRequest get(String url, HttpCallback<T> httpCallback) {
        return delete(url, httpCallback);
    }

}
