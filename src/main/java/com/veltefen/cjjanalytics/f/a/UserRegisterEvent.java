/*
 * Builds the "$user_register" event, whose data string is JSON holding only the user id taken from
 * the shared Session.
 */
package com.veltefen.cjjanalytics.f.a;

import android.content.Context;

import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRegisterEvent extends AnalyticsEvent {

    public UserRegisterEvent(Context context) {
        super(context, "$user_register", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                new UserRegisterPayload(context)));
    }

    public static class UserRegisterPayload {

        @Expose
        @SerializedName("userId")
        private String userId;

        public UserRegisterPayload(Context context) {
            // The context goes unused. A user id set on Session after this point never reaches the
            // event, and a missing id is null and left out of the JSON.
            this.userId = Session.getInstance().getUserId();
        }

    }
}
