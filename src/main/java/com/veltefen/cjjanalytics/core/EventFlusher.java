package com.veltefen.cjjanalytics.core;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.util.NetworkUtils;

import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.veltefen.cjjanalytics.f.EventList;
import com.veltefen.cjjanalytics.net.request.GzipShootRequest;
import com.veltefen.cjjanalytics.net.request.ShootRequest;
import com.veltefen.cjjanalytics.store.EventStore;
import com.veltefen.cjjanalytics.util.DebugLog;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EventFlusher
{
    private static final Object lock = new Object();
    private static boolean flushDue = false;
    private static Handler flushHandler = new Handler();
    private static Runnable flushRunnable = new Runnable()
    {
        public void run()
        {
        }
    };

    public static synchronized void flushEvents(Context paramContext)
    {
        if ((AnalyticsConfig.getInstance().getSettings().isRealTimeSyncOn()) || (!AnalyticsConfig.getInstance().getSettings().isWifiOnly()) || (StringUtils.equalsIgnoreCase(NetworkUtils.getNetworkType(paramContext), "WIFI")))
        {
            int batchSize = StringUtils.equalsIgnoreCase(NetworkUtils.getNetworkType(paramContext), "WIFI") ? AnalyticsConfig.getInstance().getSettings().getSyncBatchMaxSizeWifi() : AnalyticsConfig.getInstance().getSettings().getSyncBatchMaxSize();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (EventFlusher.lock)
                    {
                        EventList events = EventStore.getInstance(paramContext).loadUnsent(batchSize);
                        if ((events != null) && (!events.isEmpty()))
                        {
                            HttpCallback callback = new HttpCallback<String>()
                            {
                                @Override
                                public void onFinish()
                                {
                                    super.onFinish();
                                    EventStore.getInstance(paramContext).trimTo(AnalyticsConfig.getInstance().getSettings().getMaxCachedEvents());
                                    EventFlusher.scheduleFlush(paramContext);
                                }

                                @Override
                                public void onStart(Request request)
                                {
                                    super.onStart(request);
                                    EventStore.getInstance(paramContext).markPosted(events);
                                }

                                @Override
                                public void onError(Request request, Exception exception, HttpError error)
                                {
                                    EventStore.getInstance(paramContext).markUnposted(events);
                                }

                                @Override
                                public void onSuccess(String response)
                                {
                                    EventStore.getInstance(paramContext).deleteSent();
                                }
                            };
                            if (AnalyticsConfig.getInstance().getSettings().isFlushZippedData())
                                new GzipShootRequest().withRecords(paramContext, events).execute(paramContext, callback);
                            else
                                new ShootRequest().withRecords(paramContext, events).execute(paramContext, callback);
                        }
                        else
                        {
                            EventFlusher.scheduleFlush(paramContext);
                        }
                        return;
                    }
                }
            }).start();
        }
    }

    public static synchronized void trackEvent(Context paramContext, AnalyticsEvent paramAnalyticsEvent)
    {
        if ((AnalyticsConfig.getInstance().getSettings().isTrackOn()) && (paramContext != null) && (!StringUtils.isEmpty(AnalyticsEvent.Session.getInstance().getCjjId())) && (paramAnalyticsEvent != null))
        {
            DebugLog.debug(paramAnalyticsEvent.getEventName() + ":", "log on event -- " + paramAnalyticsEvent.getEventName() + "; data --" + paramAnalyticsEvent.getData());
            if (!TextUtils.isEmpty(paramAnalyticsEvent.getPageId()))
            {
                EventStore.getInstance(paramContext).save(paramAnalyticsEvent);
                if ((AnalyticsConfig.getInstance().getSettings().isRealTimeSyncOn()) || (AnalyticsConfig.getInstance().isEventWhitelisted(paramAnalyticsEvent.getEventName())))
                    flushEvents(paramContext);
            }
        }
    }

    public static synchronized void trackEvent(Context paramContext, String paramString)
    {
        trackEvent(paramContext, new AnalyticsEvent(paramContext, paramString, ""));
    }

    public static synchronized void trackEvent(Context paramContext, String paramString, Map<String, String> paramMap)
    {
        trackEvent(paramContext, new AnalyticsEvent(paramContext, paramString, paramMap));
    }

    public static synchronized void trackFragmentEvent(Fragment paramFragment, String paramString)
    {
        trackEvent(paramFragment.getActivity(), new AnalyticsEvent(paramFragment, paramString, ""));
    }

    public static synchronized void trackFragmentEvent(Fragment paramFragment, String paramString, Map<String, String> paramMap)
    {
        trackEvent(paramFragment.getActivity(), new AnalyticsEvent(paramFragment, paramString, paramMap));
    }

    private static synchronized void scheduleFlush(Context paramContext)
    {
        // the delay before the next flush check is never shorter than six seconds
        long l = 6000L;
        PrefsStore.put(paramContext, "AnalyticsLastFlushTime", Long.valueOf(System.currentTimeMillis()));
        flushDue = false;
        long l2 = AnalyticsConfig.getInstance().getSettings().getSyncMinIntervalMs();
        if (l2 >= 6000L)
            l = l2;
        if (flushRunnable != null)
            flushHandler.removeCallbacks(flushRunnable);
        flushRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (EventFlusher.isFlushDue(paramContext))
                    EventFlusher.flushEvents(paramContext);
            }
        };
        flushHandler.postDelayed(flushRunnable, l);
    }

    // Returns false while a flush is already marked as due, so only one caller starts it.
    private static synchronized boolean isFlushDue(Context paramContext)
    {
        boolean bool = false;
        if (!flushDue)
        {
            long l = PrefsStore.getLong(paramContext, "AnalyticsLastFlushTime", 0L);
            if (System.currentTimeMillis() - l >= AnalyticsConfig.getInstance().getSettings().getSyncMinIntervalMs())
                bool = true;
            flushDue = bool;
            bool = flushDue;
        }
        return bool;
    }
}
