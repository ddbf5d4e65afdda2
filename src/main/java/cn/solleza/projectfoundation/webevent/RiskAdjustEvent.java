package cn.solleza.projectfoundation.webevent;

import android.app.Activity;
import android.os.Bundle;

import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.ModuleLauncher;

import org.json.JSONObject;

public class RiskAdjustEvent extends BaseEvent
{
    public RiskAdjustEvent(JSONObject params, Activity activity)
    {
        super(params, activity);
    }

    @Override
    protected void execute()
    {
        try
        {
            Bundle bundle = new Bundle();
            // The JSON object is passed as its string form under the "params" key.
            bundle.putString("params", params.toString());
            ModuleLauncher.getInstance().launchWithExtras(activity, "dmlife://riskAdjust", bundle);
            // The animation is set after the launch call so that it applies to that transition.
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.slide_stay);
        } catch (Exception e)
        {

        }
    }
}
