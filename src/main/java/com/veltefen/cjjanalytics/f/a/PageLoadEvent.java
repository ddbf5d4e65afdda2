/*
 * Builds the "$page_load" event, whose data string is JSON describing the loaded page together
 * with the start and end times the caller passes. For an activity or a support fragment, the
 * payload takes the view id, the class name, and the page id, name and key parameters from
 * PageResolver. Only the activity form carries caller params. An Expose-only Gson serializes the
 * payload before the base constructor records the event context.
 */
package com.veltefen.cjjanalytics.f.a;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.veltefen.cjjanalytics.core.PageResolver;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PageLoadEvent extends AnalyticsEvent {

    public PageLoadEvent(Activity activity, long startTime, long endTime, HashMap<String, Object> params) {
        super(activity, "$page_load", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new PageLoadPayload(activity, startTime, endTime, params)));
    }

    /**
     * There is no params argument here, so the payload's params field stays null and Gson leaves
     * it out.
     */
    public PageLoadEvent(Fragment fragment, long startTime, long endTime) {
        super(fragment, "$page_load", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new PageLoadPayload(fragment, startTime, endTime)));
    }

    public static class PageLoadPayload {

        @Expose
        @SerializedName("viewId")
        private String viewId;

        @Expose
        @SerializedName("pageId")
        private String pageId;

        @Expose
        @SerializedName("pageName")
        private String pageName;

        @Expose
        @SerializedName("keyParams")
        private HashMap<String, String> keyParams;

        @Expose
        @SerializedName("params")
        private HashMap<String, Object> params;

        @Expose
        @SerializedName("class")
        private String className;

        @Expose
        @SerializedName("start")
        private long startTime;

        @Expose
        @SerializedName("end")
        private long endTime;

        public PageLoadPayload(Activity activity, long startTime, long endTime, HashMap<String, Object> params) {
            this.viewId = activity.toString();
            // Each of these three fields resolves the activity again through PageResolver.
            this.pageId = PageResolver.getInstance().resolveActivity(activity).getPageId();
            this.pageName = PageResolver.getInstance().resolveActivity(activity).getPageName();
            this.keyParams = PageResolver.getInstance().resolveActivity(activity).getKeyParams();
            this.params = params;
            // The full class name, e.g. com.example.MainActivity, is written under the JSON key
            // "class".
            this.className = activity.getClass().getName();
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public PageLoadPayload(Fragment fragment, long startTime, long endTime) {
            // Same class@hexhash format as the base event's fragment view id, e.g.
            // com.example.HomeFragment@1b6d3586.
            this.viewId = fragment.getClass().getName() + "@"
                    + Integer.toHexString(fragment.hashCode());
            this.pageId = PageResolver.getInstance().resolveFragment(fragment).getPageId();
            this.pageName = PageResolver.getInstance().resolveFragment(fragment).getPageName();
            this.keyParams = PageResolver.getInstance().resolveFragment(fragment).getKeyParams();
            // startTime and endTime are stored unchanged; the payload derives no duration from
            // them.
            this.className = fragment.getClass().getName();
            this.startTime = startTime;
            this.endTime = endTime;
        }

    }

}
