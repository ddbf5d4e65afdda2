/*
 * One news entry parsed by Gson, with a read flag the caller can set and a local timestamp taken
 * when the object is built.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class NewsItem {

    @SerializedName("title")
    private String title;

    @SerializedName("source")
    private String source;

    @SerializedName("issuedAt")
    private long issuedAt;

    @SerializedName("link")
    private String link;

    @SerializedName("layout")
    private int layout;

    /**
     * Null when the key is absent, so check before iterating.
     */
    @SerializedName("picUrls")
    private List<String> picUrls;

    @SerializedName("itemTag")
    private int itemTag;

    /**
     * The JSON key isRead maps to the field read, which isRead() returns and setRead changes.
     */
    @SerializedName("isRead")
    private boolean read;

    /**
     * 对象创建时的时间戳
     */
    private Long fetchedAt;

    /**
     * Gson calls this no-argument constructor when parsing, so fetchedAt holds the parse time in
     * epoch milliseconds, unless the JSON has a fetchedAt key that overwrites it.
     */
    public NewsItem() {
        this.fetchedAt = new Date().getTime();
    }

    public String getTitle() {
        return title;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getSource() {
        return source;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public String getLink() {
        return link;
    }

    public int getLayout() {
        return layout;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public int getItemTag() {
        return itemTag;
    }

    public boolean isRead() {
        return read;
    }
}
