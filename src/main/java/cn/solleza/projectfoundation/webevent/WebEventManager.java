/*
 * Process-wide registry that maps event names from the page to BaseEvent subclasses and runs them.
 * registerHandlers must run before dispatch or canExecute, because the map starts empty and
 * unknown names are ignored. Every call builds a fresh instance through the class's (JSONObject,
 * Activity) constructor via reflection. canExecute asks that instance's isAvailable, while
 * dispatch calls execute without checking it.
 */
package cn.solleza.projectfoundation.webevent;

import android.app.Activity;

import cn.solleza.foundation.log.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件注册、分发
 */
public class WebEventManager
{
    private static WebEventManager instance;
    /**
     * Each registered class needs a public (JSONObject, Activity) constructor, because
     * getConstructor finds only public ones.
     */
    private Map<String, Class<? extends BaseEvent>> handlers;

    private WebEventManager()
    {
        handlers = new HashMap<>();
    }

    public static synchronized WebEventManager getInstance()
    {
        if (instance == null)
        {
            instance = new WebEventManager();
        }
        return instance;
    }

    public void dispatch(String event, Activity activity, JSONObject params)
    {
        Class<? extends BaseEvent> handler = handlers.get(event);
        if (handler != null)
        {
            try
            {
                Constructor<?> constructor = handler.getConstructor(JSONObject.class, Activity.class);
                BaseEvent baseEvent = (BaseEvent) constructor.newInstance(params, activity);
                baseEvent.execute();
            } catch (Exception e)
            {
                // Lookup, construction and execute failures are only logged.
                Logger.error("WebEvent", e.getMessage());
            }
        }
    }

    public void registerHandlers()
    {
        // Clearing first makes repeated calls replace the registrations instead of adding to them.
        handlers.clear();
        handlers.put("se_showToast", ShowToastEvent.class);
        handlers.put("se_openModule", OpenModuleEvent.class);
        handlers.put("consult_adjustRisk", RiskAdjustEvent.class);
        handlers.put("consult_userSatisfactionSurvey", UserSatisfactionSurveyEvent.class);
    }

    public boolean canExecute(String event, Activity activity, JSONObject params)
    {
        Class<? extends BaseEvent> handler = handlers.get(event);
        // Defaults to true, so an unregistered name or a failed construction both report the event
        // as executable.
        boolean available = true;
        if (handler != null)
        {
            try
            {
                Constructor<?> constructor = handler.getConstructor(JSONObject.class, Activity.class);
                BaseEvent baseEvent = (BaseEvent) constructor.newInstance(params, activity);
                available = baseEvent.isAvailable();
            } catch (Exception e)
            {
            }
        }
        return available;
    }
}
