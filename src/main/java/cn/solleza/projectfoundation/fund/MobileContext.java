/*
 * Pairs a context id with a mobile number, both read from JSON as strings and exposed through
 * getters only.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileContext implements Serializable {
    @SerializedName("contextId")
    private String contextId;

    @SerializedName("mobile")
    private String mobile;

    public String getContextId() {
        return contextId;
    }

    public String getMobile() {
        return mobile;
    }
}
