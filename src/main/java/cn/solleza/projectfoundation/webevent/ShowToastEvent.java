/*
 * Shows the request's "message" field as a short toast. Nothing happens when the field is absent,
 * and an exception while reading it is dropped.
 */
package cn.solleza.projectfoundation.webevent;

import android.app.Activity;
import android.widget.Toast;

import cn.solleza.foundation.util.ToastUtil;

import org.json.JSONObject;

public class ShowToastEvent extends BaseEvent
{
    public ShowToastEvent(JSONObject params, Activity activity)
    {
        super(params, activity);
    }

    @Override
    protected void execute()
    {
        try
        {
            if (params.has("message"))
            {
                ToastUtil.showToast(activity, params.getString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e)
        {

        }
    }
}
