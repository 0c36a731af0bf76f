/*
 * Location result filled by the six-argument constructor, or left empty by the no-argument one.
 * Only latitude and longitude have getters.
 */
package com.lormevio.data;

/**
 * 定位结果.
 */
public class LocationModel {
    private String city;
    private String cityCode;
    private double latitude;
    private double longitude;
    private String addrDetail;
    /**
     * The time is stored as a string, in whatever form the caller passed it.
     */
    private String time;

    public LocationModel() {
    }

    public LocationModel(String city, String cityCode, double latitude, double longitude, String addrDetail, String time) {
        this.city = city;
        this.cityCode = cityCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrDetail = addrDetail;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
