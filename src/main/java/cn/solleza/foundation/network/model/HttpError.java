/*
 * Gson target for an error body holding a numeric code and a message; the extra getters are
 * aliases, with getErrorCode returning code and the other four returning message.
 */
package cn.solleza.foundation.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的错误信息.{@link cn.solleza.foundation.network.HttpCallback#onError}中,e.getMessage()
 * 包含了当前对象的json串.
 */
public class HttpError {

    /**
     * code is a long, so a JSON error code outside the int range still parses.
     */
    @SerializedName("code")
    private long code;

    @SerializedName("message")
    private String message;

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getErrorMsg() {
        return message;
    }

    public String getReason() {
        return message;
    }

    public String getDetail() {
        return message;
    }
}
