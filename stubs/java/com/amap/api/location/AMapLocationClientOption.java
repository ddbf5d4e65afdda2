// Stand-in for the AMap location SDK (not served): see AMapLocationClient. The stand-in answers once, from
// the last known position, whatever the options say.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy }

    public void setLocationMode(AMapLocationMode locationMode) { }

    public void setNeedAddress(boolean needAddress) { }

    public void setOnceLocation(boolean onceLocation) { }

    public void setWifiActiveScan(boolean wifiActiveScan) { }

    public void setMockEnable(boolean mockEnable) { }

    public void setInterval(long interval) { }
}
