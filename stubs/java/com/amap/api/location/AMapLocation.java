// Stand-in for the AMap location SDK (not served): see AMapLocationClient. A position from Android's
// LocationManager, or an error; the address fields stay empty (no geocoder here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final int locationType;

    AMapLocation(Location location, int locationType) {
        super(location);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.locationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public int getLocationType() { return locationType; }

    public String getAddress() { return ""; }

    public String getCountry() { return ""; }

    public String getProvince() { return ""; }

    public String getCity() { return ""; }

    public String getDistrict() { return ""; }

    public String getRoad() { return ""; }

    public String getCityCode() { return ""; }

    public String getAdCode() { return ""; }
}
