/*
 * Activity or advertisement data read from JSON with Gson: a code, a link, a picture, an integer
 * status, share data and a list of platform strings to hide. It has only getters, so values change
 * only through deserialization.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.ShareInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo2 implements Serializable {
    @SerializedName("activityCode")
    private String activityCode;
    @SerializedName("activityLink")
    private String activityLink;
    @SerializedName("advertisementPic")
    private String advertisementPic;
    /**
     * Primitive int, so a missing "advertisementStatus" key leaves it at 0.
     */
    @SerializedName("advertisementStatus")
    private int advertisementStatus;
    @SerializedName("share")
    private ShareInfo share;
    @SerializedName("hiddenSharePlatForms")
    private List<String> hiddenSharePlatForms;

    public String getActivityCode() {
        return activityCode;
    }

    public String getActivityLink() {
        return activityLink;
    }

    public String getAdvertisementPic() {
        return advertisementPic;
    }

    public int getAdvertisementStatus() {
        return advertisementStatus;
    }

    public ShareInfo getShare() {
        return share;
    }

    /**
     * Alias of getShare; both return the same ShareInfo field.
     */
    public ShareInfo getShareInfo() {
        return share;
    }

    public List<String> getHiddenSharePlatForms() {
        return hiddenSharePlatForms;
    }
}
