/*
 * Top of the help content tree, holding a list of HelpSection groups, each with solution
 * categories and steps.
 */
package cn.solleza.projectfoundation.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HelpPage implements Serializable {
    @SerializedName("groups")
    private List<HelpSection> groups;

    public List<HelpSection> getGroups() {
        return groups;
    }

}
