/*
 * Tip text with a list of keywords from JSON; getContent is an alias that returns the same tips
 * string as getTips.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReplaceTips implements Serializable {
    @SerializedName("keyWords")
    private List<String> keyWords;
    @SerializedName("tips")
    private String tips;

    public List<String> getKeyWords() {
        return keyWords;
    }

    public String getTips() {
        return tips;
    }

    public String getContent() {
        return tips;
    }
}
