/*
 * A prompt string paired with an int new-message flag. Unlike most classes here, it is not
 * Serializable.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

/**
 * 提醒信息对象
 *
 */
public class TipInfo {
    @SerializedName("hasNew")
    private int hasNew; /** 是否有新消息 */
    @SerializedName("tip")
    private String tip; /** 提示语 */

    public int getHasNew() {
        return hasNew;
    }

    public String getTip() {
        return tip;
    }
}
