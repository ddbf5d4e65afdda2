/*
 * Holds a url and its display text, both mapped by Gson and changeable through setters; it
 * implements Serializable, so it can go through Java serialization.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActionLink implements Serializable {
    @SerializedName("url")
    private String url;
    @SerializedName("text")
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
