/*
 * Gson target holding one image URL, readable but not settable.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

}
