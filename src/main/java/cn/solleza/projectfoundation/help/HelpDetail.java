/*
 * Help detail read from JSON: a status, a type, and a string-to-string map under "details" that
 * Gson fills as a HashMap. The map is null if the key is absent.
 */
package cn.solleza.projectfoundation.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class HelpDetail implements Serializable {

    @SerializedName("details")
    private HashMap<String, String> details;
    @SerializedName("status")
    private String status;
    @SerializedName("type")
    private String type;

    public HashMap<String, String> getDetails() {
        return details;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

}
