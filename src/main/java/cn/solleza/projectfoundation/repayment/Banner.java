/*
 * One banner, held as a logo string and the link to follow; both are read from JSON and never
 * changed here.
 */
package cn.solleza.projectfoundation.repayment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @类名 Banner
 * @描述 banner的模块化entity对象
 */
public class Banner implements Serializable {

    @SerializedName("logo")
    private String logo;
    @SerializedName("link")
    private String link;

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}
