/*
 * Runs a single location fix through the AMap client and caches the result in the private
 * SharedPreferences file CJJ_LOCATION_INFO, where the static getters read it later.
 * requestLocationWithCallback puts a client in the shared static field. Its listener saves a
 * successful fix, then stops and destroys the client and clears the field before passing the raw
 * result to the optional callback. Every value is stored as text, and each getter returns an empty
 * string until a fix has been saved.
 */
package cn.solleza.projectfoundation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定位
 */
public class LocationHelper {

    /**
     * Holds the client only while a request is in flight; the listener sets it back to null after
     * the first result. Each new request replaces whatever client the field held before.
     */
    private static AMapLocationClient locationClient = null;

    public static final void requestLocation(Context context) {
        // Same request without a follow-up callback, so the result is only cached.
        requestLocationWithCallback(context, null);
    }

    public static final void requestLocationWithCallback(Context context, AMapLocationListener callback) {
        // A new client is built for every call. The listener is attached first, then the one-shot,
        // high-accuracy options with address lookup and mock positions disabled are applied, and
        // the fix is started.
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result or a nonzero error code saves nothing, so the values from the
                // previous successful fix stay cached.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果
                        saveLocation(context, aMapLocation);
                        System.out.println("amapLocation = " + aMapLocation);
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }

                // Teardown runs for every result, success or failure, because the options ask for
                // one fix only.
                locationClient.stopLocation();

                locationClient.onDestroy();
                locationClient = null;

                // The callback runs last and gets the same object, which may be null or a failed
                // fix, so it must check the error code itself.
                if (callback != null) {
                    callback.onLocationChanged(aMapLocation);
                }
            }
        });
        //初始化定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数

        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Returns the latitude from the last successful fix as text, or "" if none has been saved.
     */
    public static final String getLatitude(Context context) {
        SharedPreferences config = context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE);
        return config.getString("Latitude", "");
    }

    private static void saveLocation(Context context, AMapLocation amapLocation) {
        // The fix time from getTime() is in epoch milliseconds and is formatted in the device's
        // default time zone. For example, 0 ms becomes 1970-01-01 08:00:00 on a device set to
        // UTC+8.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date = new Date(amapLocation.getTime());

        String lastLocationTime = df.format(date);//定位时间

        SharedPreferences.Editor config = context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE).edit();

        String locationType = "";
        // Maps the numeric location type to a label. For example, 1 is stored as GPS and 5 as
        // WIFI, and any code outside 1 to 7 leaves LocationType as an empty string.
        switch (amapLocation.getLocationType()) {
            case 1:
                locationType = "GPS";
                break;
            case 2:
                locationType = "FAST";
                break;
            case 3:
                locationType = "SAME_REQ";
                break;
            case 4:
                locationType = "FIX_CACHE";
                break;
            case 5:
                locationType = "WIFI";
                break;
            case 6:
                locationType = "CELL";
                break;
            case 7:
                locationType = "AMAP";
                break;
        }
        config.putString("LocationType", locationType);
        // Numeric fields become text by string concatenation, so a double latitude of 39.9 is
        // stored as "39.9". Text fields are stored as the client returns them.
        config.putString("Latitude", amapLocation.getLatitude() + "");
        config.putString("Longitude", amapLocation.getLongitude() + "");
        config.putString("Altitude", amapLocation.getAltitude() + "");
        config.putString("Address", amapLocation.getAddress());
        config.putString("Accuracy", amapLocation.getAccuracy() + "");
        config.putString("Country", amapLocation.getCountry());
        config.putString("Province", amapLocation.getProvince());
        config.putString("City", amapLocation.getCity());
        config.putString("District", amapLocation.getDistrict());
        config.putString("Road", amapLocation.getRoad());
        config.putString("CityCode", amapLocation.getCityCode());
        config.putString("AdCode", amapLocation.getAdCode());

        config.putString("LastLocationTime", lastLocationTime);

        // commit() writes synchronously and returns only after the write, so the getters see the
        // new values right after saveLocation returns.
        config.commit();
    }

    public static final String getLongitude(Context context) {
        SharedPreferences config = context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE);
        return config.getString("Longitude", "");
    }

    public static final String getAltitude(Context context) {
        SharedPreferences config = context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE);
        return config.getString("Altitude", "");
    }

    /**
     * The address-related getters below read the same file and return "" when no fix has been
     * saved.
     */
    public static final String getAddress(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE).getString("Address", "");
    }

    public static final String getCountry(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE).getString("Country", "");
    }

    public static final String getProvince(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE).getString("Province", "");
    }

    public static final String getCity(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE).getString("City", "");
    }

    public static final String getDistrict(Context context) {
        return context.getSharedPreferences("CJJ_LOCATION_INFO", Context.MODE_PRIVATE).getString("District", "");
    }
}
