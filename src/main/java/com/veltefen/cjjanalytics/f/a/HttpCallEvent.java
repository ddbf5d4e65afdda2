/*
 * Builds the "$http_call" event for one finished request. The caller's times, method, status, URL,
 * error text and request id go into a payload, which an Expose-only Gson turns into the event's
 * data string. The payload also records the page id of the top tracked activity at the moment of
 * building, which is separate from the page the base event resolves from the passed context.
 */
package com.veltefen.cjjanalytics.f.a;

import android.content.Context;

import com.veltefen.cjjanalytics.core.ActivityTracker;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HttpCallEvent extends AnalyticsEvent {

    public HttpCallEvent(Context context, long startTime, long endTime, String method, long httpStatus, String url, String errorInfo, String requestId) {
        super(context, "$http_call", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new HttpCallPayload(context, startTime, endTime, method, httpStatus, url, errorInfo, requestId)
        ));
    }

    public static class HttpCallPayload {

        @Expose
        @SerializedName("visiblePageId")
        private String visiblePageId;

        @Expose
        @SerializedName("start")
        private long startTime;

        @Expose
        @SerializedName("end")
        private long endTime;

        @Expose
        @SerializedName("method")
        private String method;

        @Expose
        @SerializedName("httpStatus")
        private long httpStatus;

        @Expose
        @SerializedName("url")
        private String url;

        @Expose
        @SerializedName("errorInfo")
        private String errorInfo;

        @Expose
        @SerializedName("requestId")
        private String requestId;


        public HttpCallPayload(Context context, long startTime, long endTime, String method, long httpStatus, String url, String errorInfo, String requestId) {
            // With no tracked activities, visiblePageId stays null and is left out of the JSON. If
            // the list is non-empty but the top activity is null, resolvePageId falls through both
            // branches and gives the empty string.
            if (!ActivityTracker.getInstance().getActivities().isEmpty()) {
                this.visiblePageId = AnalyticsEvent.resolvePageId((Context) ActivityTracker.getInstance().getTopActivity());
            }
            // The times and the status are stored as given; no duration or unit conversion is done
            // here.
            this.startTime = startTime;
            this.endTime = endTime;
            this.method = method;
            this.httpStatus = httpStatus;
            this.url = url;
            this.errorInfo = errorInfo;
            this.requestId = requestId;
        }

    }

}
