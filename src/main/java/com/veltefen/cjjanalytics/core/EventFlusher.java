/*
 * Records analytics events in EventStore and uploads unsent ones in batches from background
 * threads. The trackEvent overloads build an AnalyticsEvent and save it if tracking is on, a
 * session ID exists and the event has a page ID; real-time sync or a whitelisted name then
 * triggers flushEvents at once. flushEvents checks the network, loads a batch under a static lock
 * and sends it plain or gzipped, and the request callback updates the store's posted state. After
 * each finish, or when there is nothing to send, scheduleFlush stores the time and posts a delayed
 * check that calls flushEvents again once isFlushDue allows it.
 */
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
    /**
     * Worker threads hold this lock while loading a batch and starting its request, so that
     * loading and starting happen one at a time; the synchronized methods only guard the thread
     * that creates the worker.
     */
    private static final Object lock = new Object();
    /**
     * Set by isFlushDue once it finds a flush due and cleared by scheduleFlush; in between,
     * further due checks return false.
     */
    private static boolean flushDue = false;
    /**
     * Created without a Looper argument in a static initializer, so it binds to the looper of
     * whichever thread first initializes this class, and that thread must have one.
     */
    private static Handler flushHandler = new Handler();
    /**
     * Starts as a runnable that does nothing, so scheduleFlush always has something to pass to
     * removeCallbacks.
     */
    private static Runnable flushRunnable = new Runnable()
    {
        public void run()
        {
        }
    };

    public static synchronized void flushEvents(Context context)
    {
        // Proceeds if real-time sync is on, if wifi-only is off, or if the network type is "WIFI"
        // in any case. With wifi-only on and real-time off on a mobile network, nothing is sent
        // and no new check is scheduled.
        if ((AnalyticsConfig.getInstance().getSettings().isRealTimeSyncOn()) || (!AnalyticsConfig.getInstance().getSettings().isWifiOnly()) || (StringUtils.equalsIgnoreCase(NetworkUtils.getNetworkType(context), "WIFI")))
        {
            // On WIFI the batch uses the wifi maximum; on any other network type it uses the
            // general maximum.
            int batchSize = StringUtils.equalsIgnoreCase(NetworkUtils.getNetworkType(context), "WIFI") ? AnalyticsConfig.getInstance().getSettings().getSyncBatchMaxSizeWifi() : AnalyticsConfig.getInstance().getSettings().getSyncBatchMaxSize();
            // Each call starts a new thread, so storage and network work leave the caller's
            // thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (EventFlusher.lock)
                    {
                        EventList events = EventStore.getInstance(context).loadUnsent(batchSize);
                        // A null or empty batch sends nothing but still schedules the next check,
                        // which keeps the delayed cycle running.
                        if ((events != null) && (!events.isEmpty()))
                        {
                            HttpCallback callback = new HttpCallback<String>()
                            {
                                @Override
                                public void onFinish()
                                {
                                    super.onFinish();
                                    // Trims the store to the cache limit before scheduling the
                                    // next check, whatever the request's outcome.
                                    EventStore.getInstance(context).trimTo(AnalyticsConfig.getInstance().getSettings().getMaxCachedEvents());
                                    EventFlusher.scheduleFlush(context);
                                }

                                @Override
                                public void onStart(Request request)
                                {
                                    super.onStart(request);
                                    // Marks this batch posted when the request starts; onError
                                    // reverses this with markUnposted.
                                    EventStore.getInstance(context).markPosted(events);
                                }

                                @Override
                                public void onError(Request request, Exception exception, HttpError error)
                                {
                                    EventStore.getInstance(context).markUnposted(events);
                                }

                                @Override
                                public void onSuccess(String response)
                                {
                                    // Calls deleteSent on the store instead of passing this batch.
                                    EventStore.getInstance(context).deleteSent();
                                }
                            };
                            // Both request types take the same batch and the same callback; only
                            // the config flag decides whether the body is gzipped.
                            if (AnalyticsConfig.getInstance().getSettings().isFlushZippedData())
                                new GzipShootRequest().withRecords(context, events).execute(context, callback);
                            else
                                new ShootRequest().withRecords(context, events).execute(context, callback);
                        }
                        else
                        {
                            EventFlusher.scheduleFlush(context);
                        }
                        return;
                    }
                }
            }).start();
        }
    }

    public static synchronized void trackEvent(Context context, AnalyticsEvent event)
    {
        // If tracking is off, the context or event is null, or the session has no ID, the event is
        // dropped without any log.
        if ((AnalyticsConfig.getInstance().getSettings().isTrackOn()) && (context != null) && (!StringUtils.isEmpty(AnalyticsEvent.Session.getInstance().getCjjId())) && (event != null))
        {
            DebugLog.debug(event.getEventName() + ":", "log on event -- " + event.getEventName() + "; data --" + event.getData());
            // Events with an empty page ID are dropped before storage.
            if (!TextUtils.isEmpty(event.getPageId()))
            {
                EventStore.getInstance(context).save(event);
                // Otherwise the saved event waits for the next scheduled flush.
                if ((AnalyticsConfig.getInstance().getSettings().isRealTimeSyncOn()) || (AnalyticsConfig.getInstance().isEventWhitelisted(event.getEventName())))
                    flushEvents(context);
            }
        }
    }

    public static synchronized void trackEvent(Context context, String eventName)
    {
        // Passes an empty string as the event data.
        trackEvent(context, new AnalyticsEvent(context, eventName, ""));
    }

    public static synchronized void trackEvent(Context context, String eventName, Map<String, String> data)
    {
        trackEvent(context, new AnalyticsEvent(context, eventName, data));
    }

    public static synchronized void trackFragmentEvent(Fragment fragment, String eventName)
    {
        // A detached fragment gives a null activity, which makes trackEvent drop the event through
        // its context check.
        trackEvent(fragment.getActivity(), new AnalyticsEvent(fragment, eventName, ""));
    }

    public static synchronized void trackFragmentEvent(Fragment fragment, String eventName, Map<String, String> data)
    {
        trackEvent(fragment.getActivity(), new AnalyticsEvent(fragment, eventName, data));
    }

    private static synchronized void scheduleFlush(Context context)
    {
        // the delay before the next flush check is never shorter than six seconds
        long delayMs = 6000L;
        // Stored at scheduling time, so isFlushDue measures the interval from this moment.
        PrefsStore.put(context, "AnalyticsLastFlushTime", System.currentTimeMillis());
        // Clears the due flag so the delayed check posted below can pass isFlushDue.
        flushDue = false;
        long minIntervalMs = AnalyticsConfig.getInstance().getSettings().getSyncMinIntervalMs();
        // For example, a minimum interval of 3000 ms keeps the delay at 6000, while 20000 ms
        // delays by 20000.
        if (minIntervalMs >= 6000L)
            delayMs = minIntervalMs;
        // Cancels the check still pending, so each call leaves at most one queued check from this
        // method.
        if (flushRunnable != null)
            flushHandler.removeCallbacks(flushRunnable);
        flushRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (EventFlusher.isFlushDue(context))
                    EventFlusher.flushEvents(context);
            }
        };
        // Runs on the handler's looper thread, not on the worker that called this method.
        flushHandler.postDelayed(flushRunnable, delayMs);
    }

    // Returns false while a flush is already marked as due, so only one caller starts it.
    private static synchronized boolean isFlushDue(Context context)
    {
        boolean due = false;
        if (!flushDue)
        {
            long lastFlushTime = PrefsStore.getLong(context, "AnalyticsLastFlushTime", 0L);
            // For example, a last flush at 10000, an interval of 30000 and a current time of 35000
            // give 25000 < 30000, so no flush is due. With no stored time the default is 0, so a
            // flush is due.
            if (System.currentTimeMillis() - lastFlushTime >= AnalyticsConfig.getInstance().getSettings().getSyncMinIntervalMs())
                due = true;
            // Once this is true, later calls skip the check and return false until scheduleFlush
            // resets it.
            flushDue = due;
        }
        return due;
    }
}
