/*
 * Serializable holder for seven String fields in a Gson-mapped payload. Each @SerializedName key
 * equals its field name, so renaming a Java field leaves its JSON key unchanged.
 */
package cn.solleza.projectfoundation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardBindParams implements Serializable {

    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    @SerializedName("mobile")
    String mobile;

    @SerializedName("seqNo")
    String seqNo;

    /**
     * This is a String rather than a boolean, so whatever text the caller sets is serialized
     * as-is.
     */
    @SerializedName("setDefault")
    String setDefault;

    @SerializedName("uid")
    String uid;

    @SerializedName("sessionId")
    String sessionId;

    @SerializedName("debitCardNo")
    String debitCardNo;

    @SerializedName("vcode")
    String vcode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSetDefault() {
        return setDefault;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getUid() {
        return uid;
    }

    public void setSetDefault(String setDefault) {
        this.setDefault = setDefault;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDebitCardNo() {
        return debitCardNo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVcode() {
        return vcode;
    }

    public void setDebitCardNo(String debitCardNo) {
        this.debitCardNo = debitCardNo;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
