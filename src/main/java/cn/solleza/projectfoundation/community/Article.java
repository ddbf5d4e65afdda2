/*
 * A news-style article read from JSON, with a title, content, source and a list of picture URLs.
 * Each field maps to the key in its annotation, and the class offers no setters.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 文章类
 *
 */
public class Article implements Serializable {
    @SerializedName("title")
    private String title;/** 资讯的标题 */
    @SerializedName("content")
    private String content;/** 资讯的内容 */
    @SerializedName("source")
    private String source;/** 资讯的来源 */
    /**
     * Stays null, not empty, when the key is missing, so callers must check it before iterating.
     */
    @SerializedName("picUrls")
    private List<String> picUrls;/** 资讯的图片 */

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }
}
