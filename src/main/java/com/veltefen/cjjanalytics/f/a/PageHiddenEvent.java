/*
 * Builds the "$page_hidden" event for an activity or a support fragment. The base event records
 * the usual context, and the data string is JSON holding just the hidden page's view id and page
 * id. These are formed the same way as in the base event: toString for an activity, and class
 * name, "@" and hex hash code for a fragment.
 */
package com.veltefen.cjjanalytics.f.a;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.veltefen.cjjanalytics.core.PageResolver;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageHiddenEvent extends AnalyticsEvent {

    public PageHiddenEvent(Activity activity) {
        super(activity, "$page_hidden", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new PageHiddenPayload(activity)));
    }

    /**
     * Goes through the base class's fragment path, so the previous page fields come from the host
     * activity's position in the tracked stack.
     */
    public PageHiddenEvent(Fragment fragment) {
        super(fragment, "$page_hidden", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new PageHiddenPayload(fragment)));
    }

    public static class PageHiddenPayload {

        @Expose
        @SerializedName("viewId")
        private String viewId;

        @Expose
        @SerializedName("pageId")
        private String pageId;

        public PageHiddenPayload(Activity activity) {
            viewId = activity.toString();
            pageId = PageResolver.getInstance().resolveActivity(activity).getPageId();
        }

        public PageHiddenPayload(Fragment fragment) {
            viewId = fragment.getClass().getName() + "@"
                    + Integer.toHexString(fragment.hashCode());
            pageId = PageResolver.getInstance().resolveFragment(fragment).getPageId();
        }

    }

}
