/*
 * One page of favorites plus the lastPage value from the same response. A missing key leaves the
 * list null or the page at 0.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavoriteList implements Serializable {

    @SerializedName("favoriteItems")
    private List<FavoriteItem> favoriteItems;

    @SerializedName("lastPage")
    private int lastPage;

    public List<FavoriteItem> getFavoriteItems() {
        return favoriteItems;
    }

    public int getLastPage() {
        return lastPage;
    }
}
