package com.veltefen.cjjanalytics.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ActivityTracker
{
    public static ActivityTracker instance;
    private List<Activity> activities = new ArrayList();
    private boolean sessionActive;
    private volatile String sessionId;

    public static synchronized ActivityTracker getInstance()
    {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public void addActivity(Activity paramActivity)
    {
        this.activities.add(paramActivity);
    }

    public void setSessionActive(boolean paramBoolean)
    {
        this.sessionActive = paramBoolean;
        if (this.sessionActive)
            generateSessionId();
    }

    public boolean isAppInForeground(Context paramContext)
    {
        List localList = ((ActivityManager)paramContext.getSystemService("activity")).getRunningAppProcesses();
        if (localList != null)
        {
            String str = paramContext.getPackageName();
            Iterator localIterator = localList.iterator();
            while (true)
            {
                if (!localIterator.hasNext())
                    return false;
                ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)localIterator.next();
                if ((localRunningAppProcessInfo.importance == 100) && (localRunningAppProcessInfo.processName.equals(str)))
                    break;
            }
            return true;
        }
        return false;
    }

    public List<Activity> getActivities()
    {
        return this.activities;
    }

    public void removeActivity(Activity paramActivity)
    {
        this.activities.remove(paramActivity);
    }

    public Activity getTopActivity()
    {
        if (this.activities.isEmpty())
            return null;
        return (Activity)this.activities.get(-1 + this.activities.size());
    }

    public boolean isSessionActive()
    {
        return this.sessionActive;
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    public void generateSessionId()
    {
        this.sessionId = UUID.randomUUID().toString();
    }
}
