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
        if (!StringUtils.isEmpty(exception.getMessage())) {
            try {
                Gson gson = new Gson();
                error = gson.fromJson(exception.getMessage(), HttpError.class);
            } catch (Exception e) {
                // 异常信息不是json时忽略
            }
        }
        onApiError(request, exception, error);
    }

    /**
     * 错误回调,异常信息无法解析时error为null
     */
    public abstract void onApiError(Request request, Exception exception, HttpError error);
}
