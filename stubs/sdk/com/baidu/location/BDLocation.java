// Stand-in for the Baidu location SDK fix (SDK not available).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeCriteriaException = 62, TypeNetWorkException = 63,
            TypeOffLineLocation = 66, TypeNetWorkLocation = 161, TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final String city, cityCode, address, time;

    public BDLocation(int locType, double latitude, double longitude, String city, String cityCode, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.address = address;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public String getTime() { return time; }
    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    /**
     * Radius, speed, satellites, altitude, direction and operators are fixed at zero here, where
     * the Baidu SDK reports measured values.
     */
    public float getRadius() { return 0f; }
    public float getSpeed() { return 0f; }
    public int getSatelliteNumber() { return 0; }
    public double getAltitude() { return 0d; }
    public float getDirection() { return 0f; }
    public int getOperators() { return 0; }
    public String getAddrStr() { return address; }
    public String getLocationDescribe() { return address; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
}
