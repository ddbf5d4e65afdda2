/*
 * Groups SolutionStep entries under a type string, taking the step list from the JSON key
 * "statusTemplates".
 */
package cn.solleza.projectfoundation.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SolutionCategory implements Serializable {
    @SerializedName("statusTemplates")
    private List<SolutionStep> statusTemplates;
    @SerializedName("type")
    private String type;

    public List<SolutionStep> getStatusTemplates() {
        return statusTemplates;
    }

    public String getType() {
        return type;
    }
}
