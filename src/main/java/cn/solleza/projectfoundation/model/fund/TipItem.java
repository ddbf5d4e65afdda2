package cn.solleza.projectfoundation.model.fund;

import java.io.Serializable;

/**
 * The no-arg constructor leaves title and content null. The two-arg constructor stores them as
 * given.
 */
public class TipItem implements Serializable {
    public TipItem() {
    }

    public TipItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
