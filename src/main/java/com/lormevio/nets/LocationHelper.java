/*
 * Wraps one process-wide Baidu LocationClient to take single location fixes, report them to one
 * optional callback and cache successful results in preferences. getInstance creates the client on
 * first use with the application-level LormevioFund instance and registers the inner listener
 * once. A caller requests permissions, sets a callback, then calls startLocation; the listener
 * stops the client after each result, so each start yields one report. Successful fixes are saved
 * under LOCATION and LAST_LOCATION_CITY_NAME, which getLastCityName reads back.
 */
package com.lormevio.nets;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lormevio.data.LocationModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.PrefsUtils;

/**
 * 致力于定位相关操作
 *
 */
public class LocationHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile LocationHelper instance;
    public LocationClient locClient;
    public LocationListener locListener;

    public static interface LocationCallback {
        void onLocationResult(BDLocation location, boolean isSuccess);
    }

    /**
     * Single slot: setCallback replaces any earlier callback, and the listener reads it on each
     * result, so only the latest caller is notified.
     */
    private LocationCallback callback;

    /**
     * Builds a single LocationClient for the process with LormevioFund.getInstance(). The listener is
     * registered once here.
     */
    private LocationHelper() {
        initLocation();
    }

    private void initLocation() {
        // The client is built from LormevioFund.getInstance() rather than from a caller's
        // Activity, so the singleton holds no screen context.
        locClient = new LocationClient(LormevioFund.getInstance());
        locListener = new LocationListener();
        locClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        // A 1000 ms scan span would repeat fixes, but the listener calls stop after each result,
        // so one fix is delivered per startLocation.
        option.setScanSpan(1000);
        option.a(true);
        option.b(true);
        option.c(true);
        option.f(true);
        option.g(false);
        option.d(true);
        option.e(true);
        locClient.setLocOption(option);
    }

    public static LocationHelper getInstance() {

        // The outer check avoids locking once the helper exists; the inner check inside the class
        // lock stops two threads that both saw null from building two clients.
        if (instance == null) {

            synchronized (LocationHelper.class) {

                if (instance == null) {

                    instance = new LocationHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 请求定位和存储权限
     */
    public void requestPermissions(Activity activity) {

        // Both overloads ask for fine and coarse location plus external storage write with request
        // code 100, so permission results must be matched against 100.
        PermissionHelper.with(activity)
                .rationale("应用需要定位和存储权限")
                .requestCode(100)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * 请求定位和存储权限
     */
    public void requestPermissions(Fragment fragment) {

        PermissionHelper.with(fragment)
                .rationale("应用需要定位和存储权限")
                .requestCode(100)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * Each call restarts the client for another single fix; the result arrives through the
     * listener, not as a return value.
     */
    public void startLocation() {

        //开始定位
        locClient.start();
    }

    /**
     * 获取最近一次定位的城市名
     */
    public static String getLastCityName() {

        // Returns the default empty string until a successful fix has stored a city name.
        return AppUtils.getStringPref("LAST_LOCATION_CITY_NAME", "");
    }

    /**
     * 设置定位的回调函数
     */
    public void setCallback(LocationCallback callback) {

        this.callback = callback;
    }

    /**
     * 使用完成后请手动调用该接口,否则有内存泄漏可能
     */
    public void clearCallback() {

        callback = null;
    }

    /**
     * 实现定位接口
     */
    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A result starts as a success and is marked failed for server error, network
            // exception, criteria exception and any other unlisted type; only GPS, network and
            // offline fixes stay successful.
            boolean success = true;

            StringBuilder sb = new StringBuilder();
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 运营商信息
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                success = false;
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                success = false;
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else {
                // A criteria exception only adds its description; it then gets the same failure
                // mark as every other unlisted type.
                if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                success = false;
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息

            //关闭定位
            locClient.stop();

            // The callback runs before the cache is updated, so inside onLocationResult
            // getLastCityName still returns the previous city.
            if (callback != null) {

                callback.onLocationResult(location, success);
            }

            // Failed results are passed to the callback but never cached, so the last good
            // location stays in preferences.
            if (success) {

                LocationHelper.this.onReceiveLocation(location);
            }
        }
    }

    /**
     * 保存并更新定位相关信息
     */
    public void onReceiveLocation(BDLocation location) {

        //保存定位相关信息到缓存
        PrefsUtils.putObject("LOCATION",
                new LocationModel(
                        location.getCity(),//城市
                        location.getCityCode(),
                        location.getLatitude(),//纬度
                        location.getLongitude(),//经度
                        location.getAddrStr(),//详细
                        location.getTime()));//时间

        // Stored apart from the LOCATION object so getLastCityName can read the city as a plain
        // string.
        AppUtils.putString("LAST_LOCATION_CITY_NAME", location.getCity());
    }
}
