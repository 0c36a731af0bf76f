/*
 * Fund ranking: balance, city, rank out of total, and a percentage.
 */
package com.lormevio.data;

/**
 * 公积金排名.
 */
public class GjjQueryArenaModel {
    public String cbalance;
    public String cityName;
    public int rank;
    public int total;
    public float percentage;    //余额超过同城用户的百分比
}
