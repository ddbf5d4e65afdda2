/*
 * Holds user account data parsed by Gson: follow counts and status, display fields, session and
 * token strings, and a list of TrackedInvocation entries. Only followStatus has a setter, so it is
 * the one value callers can change after parsing through this class.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable {

    /**
     * An int rather than a boolean. Like the other counts and flags here, it reads as 0 when the
     * key is missing.
     */
    @SerializedName("hasNewFollower")
    private int hasNewFollower;

    @SerializedName("followNum")
    private int followNum;

    @SerializedName("followStatus")
    private int followStatus;

    @SerializedName("followerNum")
    private int followerNum;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Token and session strings are returned exactly as parsed; nothing here checks, trims or
     * expires them.
     */
    @SerializedName("trustToken")
    private String trustToken;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("signature")
    private String signature;

    @SerializedName("uid")
    private String uid;

    @SerializedName("userToken")
    private String userToken;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("hbSessionId")
    private String hbSessionId;

    /**
     * The getter returns this list itself, so changes made through it alter the profile. It is
     * null when the key is absent.
     */
    @SerializedName("thirdParties")
    private List<TrackedInvocation> thirdParties;

    @SerializedName("tip")
    private String tip;

    public String getAvatar() {
        return avatar;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<TrackedInvocation> getThirdParties() {
        return thirdParties;
    }

    public String getTip() {
        return tip;
    }

    /**
     * A second getter for the same tip field, so getTip and getTipMessage always return the same
     * value.
     */
    public String getTipMessage() {
        return tip;
    }

    public String getHbSessionId() {
        return hbSessionId;
    }

    public String getTrustToken() {
        return trustToken;
    }

    public int getHasNewFollower() {
        return hasNewFollower;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getFollowerNum() {
        return followerNum;
    }
}
