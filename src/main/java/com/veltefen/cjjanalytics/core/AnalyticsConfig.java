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

    public void setSettings(StatsConfig paramStatsConfig)
    {
        this.settings = paramStatsConfig;
    }

    public boolean isEventWhitelisted(String paramString)
    {
        boolean bool = false;
        if (!TextUtils.isEmpty(paramString))
            bool = Arrays.asList(getSettings().getSyncTrigger().split("\\|")).contains(paramString);
        return bool;
    }

    public StatsConfig getSettings()
    {
        return this.settings;
    }
}
