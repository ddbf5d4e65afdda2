/*
 * Builds the "$user_logon" event, whose data string is JSON holding only the current user id from
 * the shared Session.
 */
package com.veltefen.cjjanalytics.f.a;

import android.content.Context;

import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLogonEvent extends AnalyticsEvent {

    public UserLogonEvent(Context context) {
        super(context, "$user_logon", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new UserLogonPayload(context)));
    }

    public static class UserLogonPayload {

        @Expose
        @SerializedName("userId")
        private String userId;

        public UserLogonPayload(Context context) {
            // The context argument is unused; the id is read from Session here, so setUserId must
            // run before this event is built or the field is null and omitted.
            this.userId = Session.getInstance().getUserId();
        }

    }
}
