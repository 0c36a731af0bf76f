// Stand-in for the Baidu location SDK fix (SDK not available); keeps the SDK's obfuscated getter names.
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

    public String b() { return time; }
    public int i() { return locType; }
    public double c() { return latitude; }
    public double d() { return longitude; }
    public float g() { return 0f; }          // radius
    public float f() { return 0f; }          // speed
    public int j() { return 0; }             // satellites
    public double e() { return 0d; }         // altitude
    public float k() { return 0f; }          // direction
    public int s() { return 0; }             // operator
    public String n() { return address; }
    public String q() { return address; }    // location description
    public String o() { return city; }
    public String p() { return cityCode; }
}
