/*
 * Builds the "$page_visible" event for an activity or a support fragment, each with an optional
 * caller params map. The payload records the view id, the class name, the params, and the page id,
 * name and key parameters from PageResolver. An Expose-only Gson turns the payload into the
 * event's data string before the base constructor adds time, session and network context. Unlike
 * the page load event, both forms accept params and no times are kept.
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

public class PageVisibleEvent extends AnalyticsEvent {

    public PageVisibleEvent(Activity activity, HashMap<String, Object> params) {
        super(activity, "$page_visible", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new PageVisiblePayload(activity, params)));
    }

    /**
     * Uses the base class's fragment path, so the network and package name come from the
     * fragment's host activity.
     */
    public PageVisibleEvent(Fragment fragment, HashMap<String, Object> params) {
        super(fragment, "$page_visible",
                new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                        new PageVisiblePayload(fragment, params)));
    }

    public static class PageVisiblePayload {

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

        public PageVisiblePayload(Activity activity, HashMap<String, Object> params) {
            this.viewId = activity.toString();
            this.pageId = PageResolver.getInstance().resolveActivity(activity).getPageId();
            this.pageName = PageResolver.getInstance().resolveActivity(activity).getPageName();
            this.keyParams = PageResolver.getInstance().resolveActivity(activity).getKeyParams();
            // A null map leaves params null, and Gson omits it from the JSON.
            this.params =params;
            this.className = activity.getClass().getName();
        }

        public PageVisiblePayload(Fragment fragment, HashMap<String, Object> params) {
            // Same class@hexhash view id the base event builds for fragments, so both ids in one
            // event match.
            this.viewId = fragment.getClass().getName() + "@"
                    + Integer.toHexString(fragment.hashCode());
            this.pageId = PageResolver.getInstance().resolveFragment(fragment).getPageId();
            this.pageName = PageResolver.getInstance().resolveFragment(fragment).getPageName();
            // keyParams comes from PageResolver and is separate from the caller-supplied params
            // below.
            this.keyParams = PageResolver.getInstance().resolveFragment(fragment).getKeyParams();
            this.params =params;
            this.className = fragment.getClass().getName();
        }

    }

}
