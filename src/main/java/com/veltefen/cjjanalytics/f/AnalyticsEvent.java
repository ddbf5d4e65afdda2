/*
 * Builds one analytics record from an event name, a data string and context captured at
 * construction: the time, the current and previous page and view ids, the network, the package
 * name, the session ids and a fresh event id. Each public constructor takes either a Context or a
 * support Fragment, plus either a data string or a string map; a map is turned into JSON first.
 * Both paths read the shared Session singleton and the ActivityTracker stack once, so values set
 * on Session after an event is built never reach it. The @SerializedName annotations give the JSON
 * key of each exposed field.
 */
package com.veltefen.cjjanalytics.f;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.solleza.foundation.util.NetworkUtils;

import com.veltefen.cjjanalytics.core.ActivityTracker;
import com.veltefen.cjjanalytics.core.PageResolver;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.UUID;

public class AnalyticsEvent extends Event {

    @Expose
    @SerializedName("correlationId")
    private String correlationId;

    @Expose
    @SerializedName("eventId")
    private String eventId;

    @Expose
    @SerializedName("event")
    private String eventName;

    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("cjjId")
    private String cjjId;

    @Expose
    @SerializedName("uid")
    private String uid;

    private Long duration;

    @Expose
    @SerializedName("network")
    private String network;

    @Expose
    @SerializedName("pageId")
    private String pageId;

    @Expose
    @SerializedName("previousPageId")
    private String previousPageId;

    @Expose
    @SerializedName("viewId")
    private String viewId;

    @Expose
    @SerializedName("previousViewId")
    private String previousViewId;

    @Expose
    @SerializedName("appIdentifier")
    private String appIdentifier;


    public AnalyticsEvent(Context context, String eventName, String data) {
        this.eventName = eventName;
        this.data = data;
        initFromContext(context);
    }

    /**
     * A null map leaves data null; otherwise a plain Gson writes the map as a JSON object, e.g.
     * key "a" with value "1" gives {"a":"1"}.
     */
    public AnalyticsEvent(Context context, String eventName, Map<String, String> data) {
        this.eventName = eventName;
        if (data != null) {
            this.data = new Gson().toJson(data);
        }
        initFromContext(context);
    }

    public AnalyticsEvent(Fragment fragment, String eventName, String data) {
        this.eventName = eventName;
        this.data = data;
        initFromFragment(fragment);
    }

    public AnalyticsEvent(Fragment fragment, String eventName, Map<String, String> data) {
        this.eventName = eventName;
        if (data != null) {
            this.data = new Gson().toJson(data);
        }
        initFromFragment(fragment);
    }

    /**
     * Process-wide holder for the ids copied into every event; both start null until set.
     */
    public static class Session {

        private static Session instance;
        private String userId;
        private String cjjId;

        /**
         * Creates the single instance lazily; the method is synchronized so two threads cannot
         * each create one, though the setters themselves are not synchronized.
         */
        public synchronized static Session getInstance() {
            if (instance == null) {
                instance = new Session();
            }
            return instance;
        }

        public void setCjjId(String cjjId) {
            this.cjjId = cjjId;
        }

        public String getCjjId() {
            return cjjId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return this.userId;
        }
    }

    // Walks back through the activity stack to the nearest activity with a page id; falls back to the first one.
    public static Activity getPreviousActivity(Activity activity) {
        // Index 0 is never tested: for an activity at index 3 the loop checks indices 2 and 1,
        // then returns index 0 whatever its page id. Callers in this class only reach this when
        // the index is above 0.
        for (int i = 1; i < ActivityTracker.getInstance().getActivities().indexOf(activity); i++) {
            Activity previous = ActivityTracker.getInstance().getActivities().get(ActivityTracker.getInstance().getActivities().indexOf(activity) - i);
            if (!TextUtils.isEmpty(PageResolver.getInstance().resolveActivity(previous).getPageId())) {
                return previous;
            }
        }
        return ActivityTracker.getInstance().getActivities().get(0);
    }

    /**
     * An Activity gives its own page id; any other context, such as the Application, uses the top
     * tracked activity; with no top activity the result stays the empty string.
     */
    public static String resolvePageId(Context context) {
        String pageId = "";
        if (context instanceof Activity) {
            pageId = PageResolver.getInstance().resolveActivity((Activity) context).getPageId();
        } else if (ActivityTracker.getInstance().getTopActivity() != null) {
            pageId = PageResolver.getInstance().resolveActivity(ActivityTracker.getInstance().getTopActivity()).getPageId();
        }
        return pageId;
    }

    /**
     * A null fragment still gets the timestamp, the session ids, the correlation id and the event
     * id; every page, view, network and package field then stays null.
     */
    private void initFromFragment(Fragment fragment) {
        this.timestamp = System.currentTimeMillis();
        if (fragment != null) {
            this.pageId = PageResolver.getInstance().resolveFragment(fragment).getPageId();
            // Builds the same class@hexhash form that the payload classes use for fragments, so
            // the base event and its payload name the fragment alike.
            this.viewId = fragment.getClass().getName() + "@"
                    + Integer.toHexString(fragment.hashCode());
            Activity activity = fragment.getActivity();
            // Previous page data is filled only when the host activity sits above index 0 in the
            // tracked stack; the bottom activity or an untracked one leaves both previous fields
            // null.
            if (ActivityTracker.getInstance().getActivities().indexOf(activity) > 0) {
                Activity previousActivity = getPreviousActivity(activity);
                this.previousPageId = resolvePageId(previousActivity);
                this.previousViewId = previousActivity.toString();
            }
            this.network = NetworkUtils.getNetworkType(activity) + "/" + NetworkUtils.getNetworkDetail(activity);
            this.appIdentifier = activity.getPackageName();
        }
        this.cjjId = Session.getInstance().getCjjId();
        this.uid = Session.getInstance().getUserId();
        // The tracker's session id links all events of one session, while the random UUID below
        // makes each event unique.
        this.correlationId = ActivityTracker.getInstance().getSessionId();
        this.eventId = UUID.randomUUID().toString();
    }

    private void initFromContext(Context context) {
        this.timestamp = System.currentTimeMillis();
        if (context != null) {
            this.pageId = resolvePageId(context);
            if (context instanceof Application) {
                // An Application has no screen of its own, so the top tracked activity stands in
                // as the view when one exists.
                this.viewId = ActivityTracker.getInstance().getTopActivity() == null ? context.toString() : ActivityTracker.getInstance().getTopActivity().toString();
            } else {
                this.viewId = context.toString();
            }
            // Only an Activity can have a previous page; the instanceof check also guards the cast
            // below.
            if (context instanceof Activity && ActivityTracker.getInstance().getActivities().indexOf(context) > 0) {
                Activity previousActivity = getPreviousActivity((Activity) context);
                this.previousPageId = resolvePageId(previousActivity);
                this.previousViewId = previousActivity.toString();
            }
            // Type and detail are stored in one string with a slash between them.
            this.network = NetworkUtils.getNetworkType(context) + "/" + NetworkUtils.getNetworkDetail(context);
            this.appIdentifier = context.getPackageName();
        }
        this.cjjId = Session.getInstance().getCjjId();
        this.uid = Session.getInstance().getUserId();
        this.correlationId = ActivityTracker.getInstance().getSessionId();
        this.eventId = UUID.randomUUID().toString();
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getEventName() {
        return eventName;
    }

    public String getData() {
        return data;
    }

    public String getPageId() {
        return pageId;
    }

}
