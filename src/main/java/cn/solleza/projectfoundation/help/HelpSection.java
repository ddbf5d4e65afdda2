/*
 * One help group with a title, a subtitle, solution categories and a default marker.
 */
package cn.solleza.projectfoundation.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HelpSection implements Serializable {
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("solutions")
    private List<SolutionCategory> solutions;
    /**
     * The JSON key "default" is a Java keyword, so the field needs another name and the annotation
     * maps it.
     */
    @SerializedName("default")
    private int defaultFlag;
    @SerializedName("title")
    private String title;

    /**
     * True only when the flag is exactly 1; a missing key reads as 0 and gives false.
     */
    public boolean isDefault() {
        return defaultFlag == 1;
    }

    public List<SolutionCategory> getSolutions() {
        return solutions;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
