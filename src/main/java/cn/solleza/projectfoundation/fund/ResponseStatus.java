/*
 * A status reply from JSON, holding an integer status code (0 when absent) and a message string
 * under "respMsg".
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable {
    @SerializedName("respMsg")
    private String respMsg;
    @SerializedName("status")
    private int status;

    public String getRespMsg() {
        return respMsg;
    }

    public int getStatus() {
        return status;
    }
}
