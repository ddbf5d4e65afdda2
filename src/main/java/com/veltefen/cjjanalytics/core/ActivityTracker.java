/*
 * Keeps a process-wide list of activities, a session flag and a random session ID, all reached
 * through one lazily created shared instance. Callers add and remove activities themselves, and
 * the last one added that is still in the list counts as the top. Switching the session on
 * generates a fresh UUID, while switching it off leaves the last ID readable. The foreground check
 * asks ActivityManager directly and does not use the tracked list.
 */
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
    /**
     * Holds activities in insertion order in a plain ArrayList with no locking of its own.
     */
    private List<Activity> activities = new ArrayList();
    private boolean sessionActive;
    /**
     * Volatile, so an ID generated on one thread is visible to readers on other threads.
     */
    private volatile String sessionId;

    public static synchronized ActivityTracker getInstance()
    {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public void addActivity(Activity activity)
    {
        this.activities.add(activity);
    }

    public void setSessionActive(boolean active)
    {
        this.sessionActive = active;
        // Every call with true replaces the ID, even if the session was already active.
        if (this.sessionActive)
            generateSessionId();
    }

    public boolean isAppInForeground(Context context)
    {
        List processes = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case reports not in the foreground.
        if (processes != null)
        {
            String packageName = context.getPackageName();
            Iterator it = processes.iterator();
            while (true)
            {
                if (!it.hasNext())
                    return false;
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo)it.next();
                // Only a process whose name equals the package name exactly counts, so a process
                // named with an extra suffix never matches.
                if ((process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (process.processName.equals(packageName)))
                    break;
            }
            return true;
        }
        return false;
    }

    public List<Activity> getActivities()
    {
        // Returns the live list, so changes made by the caller alter the tracker's state.
        return this.activities;
    }

    public void removeActivity(Activity activity)
    {
        this.activities.remove(activity);
    }

    public Activity getTopActivity()
    {
        if (this.activities.isEmpty())
            return null;
        // Index size minus one: with three tracked activities this reads index 2, the most
        // recently added.
        return this.activities.get(-1 + this.activities.size());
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
