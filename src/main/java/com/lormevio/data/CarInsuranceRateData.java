package com.lormevio.data;

/**
 * 车险费率配置.
 */
public class CarInsuranceRateData {
    private int insurancever;

    public int getInsurancever() {
        return insurancever;
    }
}
