/*
 * Stand-in for okhttputils' request builder (com.network.http.client, also named com.zhy.http.okhttp; not
 * served by any registry). Sends the request through OkHttp 2.7.5 and delivers to the ResultCallback on the
 * main looper: onBefore, then onResponse with the body parsed into callback.tag (or onError, whose exception
 * message is the error body of a non-2xx answer), then onAfter.
 */
package com.network.http.client.request;

import android.util.Pair;

import com.google.gson.Gson;
import com.network.http.client.HttpClientManager;
import com.network.http.client.callback.ResultCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HttpRequest {

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;
        private String content;
        private MediaType mediaType;
        private String tag;
        private Pair<String, File>[] files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public <T> HttpRequest get(ResultCallback<T> callback) {
            return send("GET", null, callback);
        }

        public <T> HttpRequest delete(ResultCallback<T> callback) {
            return send("DELETE", null, callback);
        }

        public <T> HttpRequest post(ResultCallback<T> callback) {
            return send("POST", body(), callback);
        }

        public <T> HttpRequest put(ResultCallback<T> callback) {
            return send("PUT", body(), callback);
        }

        public <T> HttpRequest upload(ResultCallback<T> callback) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            if (files != null) {
                for (Pair<String, File> file : files) {
                    multipart.addFormDataPart(file.first, file.second.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
                }
            }
            return send("POST", multipart.build(), callback);
        }

        private RequestBody body() {
            if (content == null && params != null) {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) form.add(entry.getKey(), entry.getValue());
                return form.build();
            }
            return RequestBody.create(mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8"), content == null ? "" : content);
        }

        private <T> HttpRequest send(String method, RequestBody body, final ResultCallback<T> callback) {
            HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
            if (params != null && body == null) {
                for (Map.Entry<String, String> entry : params.entrySet()) httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder builder = new Request.Builder().url(httpUrl.build()).method(method, body).tag(tag);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) builder.header(entry.getKey(), entry.getValue());
            }
            final Request request = builder.build();
            final HttpClientManager manager = HttpClientManager.getInstance();
            if (callback != null) callback.onBefore(request);
            manager.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request req, IOException e) {
                    deliver(null, e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String text = response.body().string();
                    if (callback != null) callback.statusCode = response.code();
                    if (!response.isSuccessful()) {
                        deliver(null, new IOException(text));
                        return;
                    }
                    try {
                        deliver(callback == null || callback.tag == String.class ? text : new Gson().fromJson(text, callback.tag), null);
                    } catch (RuntimeException e) {
                        deliver(null, e);
                    }
                }

                @SuppressWarnings("unchecked")
                private void deliver(final Object result, final Exception error) {
                    if (callback == null) return;
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) callback.onError(request, error);
                            else callback.onResponse((T) result);
                            callback.onAfter();
                        }
                    });
                }
            });
            return new HttpRequest();
        }
    }
}
