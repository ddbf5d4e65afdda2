/*
 * A channel entry read from JSON, with a category, title, icon and an int separator flag, plus a
 * selected state that callers toggle through setSelected.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelItem implements Serializable{
    @SerializedName("category")
    private String category;/** 分类信息 */
    private boolean selected;/** 是否被选中 */
    @SerializedName("title")
    private String title;/** 信息的名称 */
    @SerializedName("line")
    private int line; /** 分隔线标记 */

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIcon() {
        return icon;
    }

    @SerializedName("icon")
    private String icon; /** 频道图标 */

    public String getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getLine() {
        return line;
    }

}
