/*
 * Holds the current StatsConfig in a lazily created shared instance, starting from a default
 * StatsConfig until setSettings replaces it, and tests event names against the configured trigger
 * list.
 */
package com.veltefen.cjjanalytics.core;

import android.text.TextUtils;

import com.veltefen.cjjanalytics.net.request.StatsConfig;

import java.util.Arrays;

public class AnalyticsConfig
{
    private static AnalyticsConfig instance;
    private StatsConfig settings = new StatsConfig();

    public static synchronized AnalyticsConfig getInstance()
    {
        if (instance == null)
            instance = new AnalyticsConfig();
        return instance;
    }

    public void setSettings(StatsConfig settings)
    {
        this.settings = settings;
    }

    public boolean isEventWhitelisted(String eventName)
    {
        boolean whitelisted = false;
        if (!TextUtils.isEmpty(eventName))
            whitelisted = Arrays.asList(getSettings().getSyncTrigger().split("\\|")).contains(eventName);
        return whitelisted;
    }

    public StatsConfig getSettings()
    {
        return this.settings;
    }
}
