/*
 * Stand-in for okhttputils' ResultCallback (com.network.http.client, not served by any registry).
 * tag is the type the response body is parsed into: the callback's type argument, String when it has none.
 */
package com.network.http.client.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {

    public Type tag;

    /** The HTTP status of the last answer (0 when none came). */
    public int statusCode;

    public ResultCallback() {
        Type type = getClass().getGenericSuperclass();
        tag = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void onProgress(float progress) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
