/*
 * Wraps the single topic title that TopicItem carries under "itemMeta".
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 
* 话题相关信息
 *
*/
public class TopicMeta implements Serializable{
    @SerializedName("title")
    private String title; /** 话题标题 */

    public String getTitle() {
        return title;
    }
}
