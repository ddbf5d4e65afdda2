/*
 * Wraps the seqNo string of a response, kept as text rather than a number.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SequenceNo implements Serializable {
    @SerializedName("seqNo")
    private String seqNo;

    public String getSeqNo() {
        return seqNo;
    }
}
