/*
 * One saved favorite entry parsed by Gson. It exposes only getters, so its values do not change
 * through this class once parsed.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteItem implements Serializable {

    /**
     * A primitive long, so a missing key reads as 0; its unit is whatever the JSON supplies.
     */
    @SerializedName("issuedAt")
    private long issuedAt;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemTag")
    private int itemTag;

    @SerializedName("itemType")
    private int itemType;

    /**
     * A numeric code with no meaning defined here. Like itemTag and itemType, a missing key yields
     * 0.
     */
    @SerializedName("layout")
    private int layout;

    @SerializedName("link")
    private String link;

    /**
     * Declared as ArrayList, so Gson builds one. The getter returns this same instance, so a
     * caller that changes it changes the item.
     */
    @SerializedName("picUrls")
    private ArrayList<String> picUrls;

    @SerializedName("source")
    private String source;

    @SerializedName("title")
    private String title;

    public long getIssuedAt() {
        return issuedAt;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemTag() {
        return itemTag;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLayout() {
        return layout;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }
}
