/*
 * Turns the ResultCallback events into a chain of overridable no-op hooks: onBefore calls onStart
 * and then onRequest, onResponse calls onSuccess, and onAfter calls onFinish and then onComplete.
 * onError tries to read the exception message as HttpError JSON and hands the result on to
 * onFailure. Subclasses override only the hooks they need.
 */
package cn.solleza.foundation.network;

import com.google.gson.Gson;
import com.network.http.client.callback.ResultCallback;
import com.squareup.okhttp.Request;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.foundation.network.model.HttpError;

/**
 * 封装okhttp中的错误处理.
 *
 * @param <T>
 */
public abstract class HttpCallback<T> extends ResultCallback<T> {

    /**
     * 错误回调,尝试将异常信息解析为{@link HttpError}
     */
    @Override
    public void onError(Request request, Exception exception) {
        HttpError error = null;
        // Gson is reached only with a non-empty message; a null or empty message goes straight on
        // with error left null.
        if (!StringUtils.isEmpty(exception.getMessage())) {
            try {
                Gson gson = new Gson();
                error = gson.fromJson(exception.getMessage(), HttpError.class);
            } catch (Exception e) {
                // 异常信息不是json时忽略
            }
        }
        onError(request, exception, error);
    }

    /**
     * 错误回调,异常信息无法解析时error为null
     */
    public void onError(Request request, Exception exception, HttpError error) {
        onFailure(request, exception, error);
    }

    public void onFailure(Request request, Exception exception, HttpError error) {
    }

    @Override
    public void onBefore(Request request) {
        // onStart runs before onRequest, and onStart(Request) in turn calls the no-argument
        // onStart.
        onStart(request);
        onRequest(request);
    }

    public void onStart(Request request) {
        onStart();
    }

    public void onStart() {
    }

    public void onRequest(Request request) {
    }

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    public void onSuccess(T response) {
    }

    @Override
    public void onAfter() {
        onFinish();
        onComplete();
    }

    public void onFinish() {
    }

    public void onComplete() {
    }
}
