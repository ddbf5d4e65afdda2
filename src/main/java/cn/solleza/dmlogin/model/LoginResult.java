/*
 * Gson model of a login response that maps the JSON "navigator" array to ChannelInfo entries and
 * the "user" object to a UserProfile.
 */
package cn.solleza.dmlogin.model;

import cn.solleza.projectfoundation.model.ChannelInfo;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult
{
    @SerializedName("navigator")
    private List<ChannelInfo> navigators;

    @SerializedName("user")
    private UserProfile user;

    public List<ChannelInfo> getNavigators()
    {
        return navigators;
    }

    public UserProfile getUser()
    {
        return user;
    }
}
