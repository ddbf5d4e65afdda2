package com.beldevel.util;

import android.content.Context;

import com.veltefen.cjjanalytics.core.EventFlusher;

/**
 * 还呗业务埋点: 各业务的追踪器
 */
public class EventTracker {

    /**
     * One shared instance per event. The constructor is private, so this field is the only tracker
     * there is.
     */
    private static final EventTracker creditCardTracker = new EventTracker("信用卡借款_提交借款");

    private final String eventName;

    private EventTracker(String eventName) {
        this.eventName = eventName;
    }

    public static EventTracker getCreditCardTracker() {
        return creditCardTracker;
    }

    /**
     * Sends the fixed event name every time it is called.
     */
    public void track(Context context) {
        EventFlusher.trackEvent(context, eventName);
    }
}
