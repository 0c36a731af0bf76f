/*
 * City social insurance rates; this class carries only the city name.
 */
package com.lormevio.data;

/**
 * 城市社保费率.
 */
public class InsuranceTaxData {
    public String city;
}
