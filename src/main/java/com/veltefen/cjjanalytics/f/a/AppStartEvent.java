/*
 * Builds the "$app_start" event, whose data string is JSON describing the app and the device. A
 * payload object gathers app info from the package manager and device info from display metrics,
 * the Bluetooth adapter, Build constants and the shared Session. A Gson that writes only @Expose
 * fields turns the payload into a string before the base constructor runs, so the payload ends up
 * as a JSON string nested inside the event's data field.
 */
package com.veltefen.cjjanalytics.f.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import cn.solleza.foundation.util.NetworkUtils;

import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppStartEvent extends AnalyticsEvent {

    public AppStartEvent(Context context) {
        // Only @Expose fields are written, so a field added to the payload classes needs that
        // annotation to appear in the data.
        super(context, "$app_start", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(new AppStartPayload(context)));
    }

    public static class AppStartPayload {

        @Expose
        @SerializedName("app")
        private AppInfo app;

        @Expose
        @SerializedName("device")
        private DeviceInfo device;

        public AppStartPayload(Context context) {
            this.app = new AppInfo(context);
            this.device = new DeviceInfo(context);
        }
    }

    public static class AppInfo {
        @Expose
        @SerializedName("appDevelopVersion")
        private String developVersion;

        @Expose
        @SerializedName("appName")
        private String appName;

        @Expose
        @SerializedName("appVersion")
        private String versionName;

        @Expose
        @SerializedName("appInnerVersion")
        private int innerVersion;

        @Expose
        @SerializedName("appIdentifier")
        private String identifier;

        public AppInfo(Context context) {
            // The label comes from the application info, so it is set even when the package lookup
            // below fails.
            appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            // If the package lookup throws, the exception is dropped: innerVersion stays 0 while
            // developVersion and versionName stay null, and Gson by default omits those two nulls.
            try {
                innerVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // This is the same versionCode as a string, e.g. versionCode 42 gives "42".
                developVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ignore) {
            }
            identifier = context.getPackageName();
        }
    }

    public static class DeviceInfo {
        @Expose
        @SerializedName("height")
        private int height;

        @Expose
        @SerializedName("width")
        private int width;

        @Expose
        @SerializedName("scale")
        private float scale;

        @Expose
        @SerializedName("name")
        private String deviceName;

        @Expose
        @SerializedName("model")
        private String model;

        @Expose
        @SerializedName("sysName")
        private String systemName;

        @Expose
        @SerializedName("sysVersion")
        private String systemVersion;

        @Expose
        @SerializedName("deviceUUID")
        private String deviceUuid;

        @Expose
        @SerializedName("platform")
        private String platform;

        public DeviceInfo(Context context) {
            this.height = NetworkUtils.getScreenHeight(context);
            this.width = NetworkUtils.getScreenWidth(context);
            // scaledDensity is the display density multiplied by the user's font scale.
            this.scale = context.getResources().getDisplayMetrics().scaledDensity;
            // getDefaultAdapter returns null on devices without Bluetooth, which leaves the device
            // name null and out of the JSON.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                deviceName = adapter.getName();
            }
            this.platform = "a";
            // Reuses the session's cjjId as the device id; it is null unless Session.setCjjId ran
            // before this event was built.
            this.deviceUuid = Session.getInstance().getCjjId();
            this.systemName = "Android";
            this.model = Build.MODEL;
            this.systemVersion = Build.VERSION.RELEASE;
        }
    }

}
