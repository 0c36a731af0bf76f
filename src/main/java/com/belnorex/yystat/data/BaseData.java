/*
 * Holds the app, user and device fields sent with each collection report, filled either by
 * Builder.build, which reads missing values from the Context, Build constants and YYUtil, or by
 * fromJson, which restores them from a JSONObject. Builder collects caller-supplied values through
 * chained setters. build then fills each empty field and reconciles imei, androidId, mac and advId
 * against the id array from YYUtil.getSavedIds. It writes that array back through YYUtil.saveIds
 * when any of those four was already non-empty, then copies every builder field into a new
 * BaseData. Fields are package-private so DcData.toJson can read them directly.
 */
package com.belnorex.yystat.data;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belnorex.yystat.YYUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base data included in every data-collection object.
 */

@SuppressWarnings("ALL")
public final class BaseData implements Serializable {

    String appKey;
    public String appVersion;
    String appName;
    String appSource;
    /**
     * 安装包来源，为空时使用 appSource.
     */
    String appInstallPkgSource;
    /**
     * 应用渠道
     */
    String appChannel;
    /**
     * 用户标识.
     */
    public String userId;
    public String userName;
    /**
     * 有唯一标识传唯一标识.
     * 没有则使用已保存的设备标识.
     */
    String deviceId;
    /**
     * Fixed at 0 and read only by toString; DcData.toJson writes its own literal 0 rather than
     * this field.
     */
    final private int deviceType = 0;
    String deviceOs;
    String deviceModel;
    String deviceBrand;
    String deviceRes;
    /**
     * 网络类型.
     */
    String appNetWork;
    /**
     * 地理位置，格式：经度,纬度.
     */
    String appGps;
    /**
     * 安卓包ID.
     */
    String pkgId;
    String spName;
    /**
     * 默认由 imei、android id、mac 地址拼接而成.
     */
    String clientId;
    String imei;
    String mac;
    String androidId;
    String advId;
    String osVersion;

    /**
     * Package-visible route to the private copying constructor; the byte argument is unused.
     */
    BaseData(Builder builder, byte e) {
        this(builder);
    }

    /**
     * Copies the builder's values as they stand after build has filled them, so the builder's
     * defaults and fallbacks end up here.
     */
    private BaseData(Builder builder) {
        appKey = builder.appKey;
        appVersion = builder.appVersion;
        appName = builder.appName;
        appSource = builder.appSource;
        appInstallPkgSource = builder.appInstallPkgSource;
        appChannel = builder.appChannel;
        userId = builder.userId;
        userName = builder.userName;
        deviceId = builder.deviceId;
        deviceOs = builder.deviceOs;
        deviceModel = builder.deviceModel;
        deviceBrand = builder.deviceBrand;
        deviceRes = builder.deviceRes;
        appNetWork = builder.appNetWork;
        appGps = builder.appGps;
        pkgId = builder.pkgId;
        spName = builder.spName;
        clientId = builder.clientId;
        imei = builder.imei;
        mac = builder.mac;
        androidId = builder.androidId;
        advId = builder.advId;
        osVersion = builder.osVersion;
    }

    /**
     * Leaves every field null so fromJson can assign them one by one.
     */
    private BaseData() {
    }

    /**
     * Missing keys become empty strings, because optString returns "" when a key is absent. No
     * Build, Context or saved-id fallbacks run on this path, so values stay exactly as stored in
     * the JSON.
     */
    public static BaseData fromJson(JSONObject jsonObject) {
        BaseData baseData = new BaseData();
        baseData.appKey = jsonObject.optString("appKey");
        baseData.appVersion = jsonObject.optString("appVersion");
        baseData.appName = jsonObject.optString("appName");
        baseData.appSource = jsonObject.optString("appSource");
        baseData.appInstallPkgSource = jsonObject.optString("appInstallPkgSource");
        baseData.appChannel = jsonObject.optString("appChannel");
        baseData.userId = jsonObject.optString("userId");
        baseData.userName = jsonObject.optString("userName");
        baseData.deviceId = jsonObject.optString("deviceId");
        baseData.deviceOs = jsonObject.optString("deviceOs");
        baseData.deviceModel = jsonObject.optString("deviceModel");
        baseData.deviceBrand = jsonObject.optString("deviceBrand");
        baseData.deviceRes = jsonObject.optString("deviceRes");
        baseData.appNetWork = jsonObject.optString("appNetWork");
        baseData.appGps = jsonObject.optString("appGps");
        baseData.pkgId = jsonObject.optString("pkgId");
        baseData.spName = jsonObject.optString("spName");
        baseData.clientId = jsonObject.optString("clientId");
        baseData.imei = jsonObject.optString("imei");
        baseData.mac = jsonObject.optString("mac");
        baseData.androidId = jsonObject.optString("androidId");
        baseData.advId = jsonObject.optString("advId");
        baseData.osVersion = jsonObject.optString("osVersion");
        return baseData;
    }

    /**
     * Skips null and zero-length values so the JSON omits the key. A value of only spaces is still
     * written, since TextUtils.isEmpty checks length only.
     */
    static void putIfNotEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value);
        }
    }

    /**
     * Gathers values through setters; each field left null or empty is filled by build from the
     * device, the Context or saved ids.
     */
    public static class Builder {

        private String appKey;
        private String appVersion;
        private String appName;
        private String appSource;
        private String appInstallPkgSource;
        private String appChannel;
        private String userId;
        private String userName;
        private String deviceId;
        private String deviceOs;
        private String deviceModel;
        private String deviceBrand;
        private String deviceRes;
        private String appNetWork;
        private String appGps;
        private String pkgId;
        private String spName;
        private String clientId;
        private String imei;
        private String mac;
        private String androidId;
        private String advId;
        private String osVersion;

        public Builder() {
        }

        /**
         * Copies all fields of an existing BaseData back into a builder.
         */
        private Builder(BaseData baseData) {
            appKey = baseData.appKey;
            appVersion = baseData.appVersion;
            appName = baseData.appName;
            appSource = baseData.appSource;
            appInstallPkgSource = baseData.appInstallPkgSource;
            appChannel = baseData.appChannel;
            userId = baseData.userId;
            userName = baseData.userName;
            deviceId = baseData.deviceId;
            deviceOs = baseData.deviceOs;
            deviceModel = baseData.deviceModel;
            deviceBrand = baseData.deviceBrand;
            deviceRes = baseData.deviceRes;
            appNetWork = baseData.appNetWork;
            appGps = baseData.appGps;
            pkgId = baseData.pkgId;
            spName = baseData.spName;
            clientId = baseData.clientId;
            imei = baseData.imei;
            mac = baseData.mac;
            androidId = baseData.androidId;
            advId = baseData.advId;
            osVersion = baseData.osVersion;
        }

        @SuppressWarnings("CheckResult")
        public BaseData build(Context context) {
            if (TextUtils.isEmpty(appKey)
                    || TextUtils.isEmpty(appVersion)
                    || TextUtils.isEmpty(appName)
                    || TextUtils.isEmpty(appSource)
                    || TextUtils.isEmpty(appChannel)) {
            }

            // Install source falls back to appSource; if both are empty it stays empty.
            if (TextUtils.isEmpty(appInstallPkgSource)) {
                appInstallPkgSource = appSource;
            }
            // An empty deviceId is replaced by the one YYUtil has saved for this Context.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = YYUtil.getSavedDeviceId(context);
            }
            if (TextUtils.isEmpty(deviceOs)) {
                deviceOs = Build.DEVICE;
            }
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = Build.MODEL;
            }
            if (TextUtils.isEmpty(deviceBrand)) {
                deviceBrand = Build.BRAND;
            }
            // Height comes first, so a 1080 by 2340 portrait display gives "2340 * 1080".
            if (TextUtils.isEmpty(deviceRes)) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                deviceRes = displayMetrics.heightPixels + " * " + displayMetrics.widthPixels;
            }
            if (TextUtils.isEmpty(appNetWork)) {
                appNetWork = YYUtil.getNetworkType(context);
            }
            // Longitude comes before latitude: 116.4 and 39.9 give "116.4,39.9". With no last
            // known location, appGps stays empty.
            if (TextUtils.isEmpty(appGps)) {
                Location locationInfo = YYUtil.getLastKnownLocation(context);
                if (locationInfo != null) {

                    appGps = locationInfo.getLongitude() + "," + locationInfo.getLatitude();
                }
            }
            if (TextUtils.isEmpty(pkgId)) {
                pkgId = context.getPackageName();
            }
            if (TextUtils.isEmpty(spName)) {
                spName = YYUtil.getOperatorName(context);
            }
            // Live lookups come first; any that still come back empty fall back to the saved array
            // below.
            if (TextUtils.isEmpty(imei)) {
                imei = YYUtil.getImei(context);
            }
            if (TextUtils.isEmpty(mac)) {
                mac = YYUtil.getMacAddress(context);
            }
            if (TextUtils.isEmpty(androidId)) {
                androidId = YYUtil.getAndroidId(context);
            }
            if (TextUtils.isEmpty(advId)) {

            }
            // Slots 1 to 4 of the saved array hold imei, androidId, mac and advId, so it needs at
            // least five elements; slot 0 is not read here. An empty current value is taken from
            // its slot, while a non-empty one overwrites the slot and marks the array for saving.
            String[] deviceInfo = YYUtil.getSavedIds(context);
            boolean needSave = false;
            if (TextUtils.isEmpty(imei)) {
                imei = deviceInfo[1];
            } else {
                deviceInfo[1] = imei;
                needSave = true;
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = deviceInfo[2];
            } else {
                deviceInfo[2] = androidId;
                needSave = true;
            }

            if (TextUtils.isEmpty(mac)) {
                mac = deviceInfo[3];
            } else {
                deviceInfo[3] = mac;
                needSave = true;
            }

            if (TextUtils.isEmpty(advId)) {
                advId = deviceInfo[4];
            } else {
                deviceInfo[4] = advId;
                needSave = true;
            }

            // Joins the three ids with "|": imei "a", androidId "b" and empty mac give "a|b|", and
            // a null part appears as the text null.
            if (TextUtils.isEmpty(clientId)) {
                clientId = imei + "|" + androidId + "|" + mac;
            }
            // Always overwritten, even if set earlier; SDK 30 with release "11" gives "Android_30
            // (11)".
            osVersion = "Android_" + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
            // Writes slots 1 to 4 back, so ids found on this run are reused by later builds when
            // live lookups return nothing.
            if (needSave) {
                // 更新缓存
                YYUtil.saveIds(context, deviceInfo[1], deviceInfo[2], deviceInfo[3], deviceInfo[4]);
            }

            // build changes the builder's own fields, so building again with the same builder
            // keeps the values filled the first time instead of reading them again.
            return new BaseData(this);
        }

        /**
         * Parameter order is key, name, version, source, channel, which differs from the field
         * order; swapped arguments would not be caught.
         */
        public Builder baseData(String appKey, String appName, String appVersion, String appSource, String appChannel) {
            this.appKey = appKey;
            this.appName = appName;
            this.appVersion = appVersion;
            this.appSource = appSource;
            this.appChannel = appChannel;
            return this;
        }

        /**
         * Each setter stores its value as given and returns this builder for chaining; a non-empty
         * value set here stops build from filling that field.
         */
        public Builder setAdvId(String advId) {
            this.advId = advId;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder setAppGps(String appGps) {
            this.appGps = appGps;
            return this;
        }

        public Builder setAppInstallPkgSource(String appInstallPkgSource) {
            this.appInstallPkgSource = appInstallPkgSource;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppNetWork(String appNetWork) {
            this.appNetWork = appNetWork;
            return this;
        }

        public Builder setAppSource(String appSource) {
            this.appSource = appSource;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceOs(String deviceOs) {
            this.deviceOs = deviceOs;
            return this;
        }

        public Builder setDeviceRes(String deviceRes) {
            this.deviceRes = deviceRes;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setPkgId(String pkgId) {
            this.pkgId = pkgId;
            return this;
        }

        public Builder setSpName(String spName) {
            this.spName = spName;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }
    }

    @Override
    public final String toString() {
        // Prints deviceType and the fields from appKey through appGps; pkgId, spName, clientId,
        // the device ids and osVersion are not included.
        return "BaseData{" +
                "appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appName='" + appName + '\'' +
                ", appSource='" + appSource + '\'' +
                ", appInstallPkgSource='" + appInstallPkgSource + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType=" + deviceType +
                ", deviceOs='" + deviceOs + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", deviceRes='" + deviceRes + '\'' +
                ", appNetWork='" + appNetWork + '\'' +
                ", appGps='" + appGps + '\'' +
                '}';
    }
}
