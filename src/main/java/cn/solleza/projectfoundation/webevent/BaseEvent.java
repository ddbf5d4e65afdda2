/*
 * Base for page-triggered events. It holds the JSON params and the activity given at construction;
 * subclasses implement execute, and isAvailable returns true unless a subclass overrides it.
 */
package cn.solleza.projectfoundation.webevent;

import android.app.Activity;

import org.json.JSONObject;

public abstract class BaseEvent
{
    protected JSONObject params;
    protected Activity activity;

    public BaseEvent(JSONObject params, Activity activity)
    {
        this.params = params;
        this.activity = activity;
    }

    protected abstract void execute();

    protected boolean isAvailable()
    {
        return true;
    }
}
