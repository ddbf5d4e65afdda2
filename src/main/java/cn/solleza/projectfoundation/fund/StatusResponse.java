/*
 * Wraps one integer status read by Gson, which is 0 when the "status" key is absent.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResponse implements Serializable {

    @SerializedName("status")
    private int status;

    public int getStatus() { return status; }
}
