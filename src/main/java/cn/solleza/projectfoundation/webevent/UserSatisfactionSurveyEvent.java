/*
 * Opens the satisfaction survey module at most once per stored preference. execute launches it
 * with the request JSON encoded as one params value and then sets the flag; isAvailable returns
 * false once the flag is set.
 */
package cn.solleza.projectfoundation.webevent;

import android.app.Activity;
import android.net.Uri;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.AppPreferences;

import org.json.JSONObject;

public class UserSatisfactionSurveyEvent extends BaseEvent
{
    public UserSatisfactionSurveyEvent(JSONObject params, Activity activity)
    {
        super(params, activity);
    }

    @Override
    protected void execute()
    {
        // Null params send an empty params value rather than failing.
        String query = params == null ? "" : params.toString();
        ModuleLauncher.getInstance().launch(activity, "dmlife://userSatisfactorySurvey?params=" + Uri.encode(query));
        AppPreferences.getInstance().setConsultUserSatisfactionSurvey(true);
    }

    /**
     * WebEventManager.dispatch does not check this; WebEventManager.canExecute does.
     */
    @Override
    protected boolean isAvailable()
    {
        return !AppPreferences.getInstance().isConsultUserSatisfactionSurvey();
    }
}
