/*
 * A titled list of Banner objects. The list is null, not empty, when "banners" is absent, and the
 * title comes from "bannersTitle".
 */
package cn.solleza.projectfoundation.repayment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 BannerGroup
 * @描述 banner组件的组entity对象
 */
public class BannerGroup implements Serializable {
    @SerializedName("banners")
    private List<Banner> banners;/** banner列表 */
    @SerializedName("bannersTitle")
    private String bannersTitle;/** banner组标题 */

    public List<Banner> getBanners() {
        return banners;
    }

    public String getBannersTitle() {
        return bannersTitle;
    }
}
