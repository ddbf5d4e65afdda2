/*
 * Builds an upload request for path /stats/shoot/gzip with method "UPLOAD", whose "records" field
 * is a JSON array built from an event list.
 */
package com.veltefen.cjjanalytics.net.request;

import android.content.Context;

import com.veltefen.cjjanalytics.annotation.HttpEndpoint;
import com.veltefen.cjjanalytics.f.EventList;
import com.veltefen.cjjanalytics.request.RequestBaseModel;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;

@HttpEndpoint(
        path = "/stats/shoot/gzip",
        method = "UPLOAD"
)
public class GzipShootRequest extends RequestBaseModel {
    /**
     * 将数据打成数组包
     */
    public GzipShootRequest withRecords(Context context, EventList records) {
        try {
            // Gson here writes only fields marked @Expose, and the resulting text is parsed back
            // into a JSONArray for putJsonArray; on a JSONException the field is left unset and
            // the request is still returned.
            putJsonArray("records", new JSONArray(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(records)));

        } catch (JSONException e) {
        }
        return this;
    }
}
