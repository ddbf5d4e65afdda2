/*
 * Builds the "$page_remove" event for an activity only. The base event records the usual context,
 * and the data string is JSON holding the activity's toString as the view id and its resolved page
 * id.
 */
package com.veltefen.cjjanalytics.f.a;

import android.app.Activity;

import com.veltefen.cjjanalytics.core.PageResolver;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageRemoveEvent extends AnalyticsEvent {

    public PageRemoveEvent(Activity activity) {
        super(activity, "$page_remove", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new PageRemovePayload(activity)));
    }

    public static class PageRemovePayload {

        @Expose
        @SerializedName("viewId")
        private String viewId;

        @Expose
        @SerializedName("pageId")
        private String pageId;

        public PageRemovePayload(Activity activity) {
            // This is the same view id the base event takes from the activity's toString.
            this.viewId = activity.toString();
            this.pageId = PageResolver.getInstance().resolveActivity(activity).getPageId();
        }

    }

}
