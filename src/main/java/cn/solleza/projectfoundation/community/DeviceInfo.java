/*
 * Collects device, network, location, app and feedback attributes as strings so they can be sent
 * as JSON. Callers fill it only through setters, since it has no getters, and Gson writes each
 * field under the key in its annotation, which in every case equals the field name. Setters and
 * fields are interleaved in the source, and their order of declaration does not change the keys.
 * Under Gson's default settings a field that is never set stays null and is left out of the
 * output, so a partly filled object yields a partial JSON object.
 */
package cn.solleza.projectfoundation.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备信息类
 *
 */
public class DeviceInfo implements Serializable{

    /**
     * Altitude, latitude and longitude are stored as strings, so the caller chooses the precision.
     * Passing "31.2", for example, keeps exactly that text, and the JSON carries a string, not a
     * number.
     */
    @SerializedName("altitude")
    private String altitude;
    /**
     * isRoot, isVirtual and isJailBreak are strings too. Whatever text the caller passes, such as
     * "1" or "true", is sent unchanged, so the receiving side must agree on the format.
     */
    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOsName(String osName) {

        this.osName = osName;
    }



    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPushProvider(String pushProvider) {
        this.pushProvider = pushProvider;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStartUid(String startUid) {
        this.startUid = startUid;
    }

    public void setTdid(String tdid) {
        this.tdid = tdid;
    }

    public void setUserPhoneName(String userPhoneName) {
        this.userPhoneName = userPhoneName;
    }

    /**
     * widthPixels and heightPixels are plain strings, so a screen width of 1080 must be passed as
     * "1080" and is written as a JSON string.
     */
    public void setWidthPixels(String widthPixels) {
        this.widthPixels = widthPixels;
    }

    /**
     * clientIp and clientMac are likewise free strings, and nothing here checks their form.
     */
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
    @SerializedName("clientIp")
    private String clientIp;

    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("brand")
    private String brand;



    /**
     * Like every setter here, it assigns the argument as is, with no check; passing null clears
     * the field, so it drops out of the output again.
     */
    public void setCjjId(String cjjId) {
        this.cjjId = cjjId;
    }

    @SerializedName("bssi")
    private String bssi;
    @SerializedName("cjjId")
    private String cjjId;


    /**
     * The parameter is named in rather than after the field, but the method still sets altitude.
     */
    public void setAltitude(String in) {
        this.altitude = in;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBssi(String bssi) {
        this.bssi = bssi;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setCpuSerial(String cpuSerial) {
        this.cpuSerial = cpuSerial;
    }

    /**
     * density is a string like the pixel sizes, so a value such as 2.75 must be formatted by the
     * caller before it is stored.
     */
    public void setDensity(String density) {
        this.density = density;
    }

    /**
     * deviceId, deviceToken, imei, imsi, iccid and fingerprint are separate strings set one by
     * one. Nothing links them, so each must be set on its own to appear in the output.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * The feedback text travels with the device attributes. Photos go into five fixed slots,
     * feedbackPhoto1 to feedbackPhoto5, and any slot left unused stays null.
     */
    public void setFeedbackInfo(String feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public void setFeedbackPhoto1(String feedbackPhoto1) {
        this.feedbackPhoto1 = feedbackPhoto1;
    }

    public void setFeedbackPhoto2(String feedbackPhoto2) {
        this.feedbackPhoto2 = feedbackPhoto2;
    }

    public void setFeedbackPhoto3(String feedbackPhoto3) {
        this.feedbackPhoto3 = feedbackPhoto3;
    }

    public void setFeedbackPhoto4(String feedbackPhoto4) {
        this.feedbackPhoto4 = feedbackPhoto4;
    }

    public void setFeedbackPhoto5(String feedbackPhoto5) {
        this.feedbackPhoto5 = feedbackPhoto5;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setHeightPixels(String heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setInnerAppVersion(String innerAppVersion) {
        this.innerAppVersion = innerAppVersion;
    }

    public void setIsJailBreak(String isJailBreak) {
        this.isJailBreak = isJailBreak;
    }


    @SerializedName("isJailBreak")
    private String isJailBreak;

    @SerializedName("channel")
    private String channel;
    @SerializedName("city")
    private String city;
    @SerializedName("clientMac")
    private String clientMac;
    @SerializedName("country")
    private String country;
    @SerializedName("cpuAbi")
    private String cpuAbi;
    @SerializedName("cpuSerial")
    private String cpuSerial;
    @SerializedName("density")
    private String density;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceToken")
    private String deviceToken;
    @SerializedName("feedbackInfo")
    private String feedbackInfo;
    @SerializedName("feedbackPhoto1")
    private String feedbackPhoto1;
    @SerializedName("feedbackPhoto2")
    private String feedbackPhoto2;
    @SerializedName("feedbackPhoto3")
    private String feedbackPhoto3;
    @SerializedName("feedbackPhoto4")
    private String feedbackPhoto4;
    @SerializedName("feedbackPhoto5")
    private String feedbackPhoto5;
    @SerializedName("fingerprint")
    private String fingerprint;
    @SerializedName("heightPixels")
    private String heightPixels;
    @SerializedName("iccid")
    private String iccid;
    @SerializedName("imei")
    private String imei;
    @SerializedName("imsi")
    private String imsi;
    @SerializedName("innerAppVersion")
    private String innerAppVersion;

    @SerializedName("longitude")
    private String longitude;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("model")
    private String model;
    @SerializedName("networkType")
    private String networkType;
    @SerializedName("osName")
    private String osName;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("province")
    private String province;
    @SerializedName("pushProvider")
    private String pushProvider;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("startUid")
    private String startUid;
    @SerializedName("tdid")
    private String tdid;
    @SerializedName("userPhoneName")
    private String userPhoneName;
    @SerializedName("widthPixels")
    private String widthPixels;
    @SerializedName("isRoot")
    private String isRoot;
    @SerializedName("isVirtual")
    private String isVirtual;
    @SerializedName("latitude")
    private String latitude;



}
