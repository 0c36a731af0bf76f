/*
 * Car insurance rate config: tables keyed by seat-count or car-value ranges, single rates kept as
 * strings, and a version that other classes can only read through its getter.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 车险费率配置.
 */
public class CarInsuranceRateData {
    private int insurancever;
    public List<SeatCost> thirdpartyinsurance;
    public List<SeatRate> robberyinsurance;
    public CarLoss carlossinsurance;
    public List<ValueCost> scratchesinsurance;
    public List<String> glassbreakage;
    public String forceinsurance;
    public String personnelinsurance;
    public String specialinsurance;
    public String noliabilityinsurance;
    public String burning;

    public int getInsurancever() {
        return insurancever;
    }

    /**
     * Costs for vehicles whose seat count lies between seatminnum and seatmaxnum.
     */
    public static class SeatCost {
        public int seatminnum;
        public int seatmaxnum;
        public List<PeiFuItemData> costlist;
    }

    public static class SeatRate {
        public int seatminnum;
        public int seatmaxnum;
        public String basecost;
        public String rate;
    }

    public static class CarLoss {
        public String baselostpay;
        public String lostrate;
    }

    /**
     * Costs chosen by a car value lying between carminvalue and carmaxvalue.
     */
    public static class ValueCost {
        public int carminvalue;
        public int carmaxvalue;
        public List<PeiFuItemData> costlist;
    }
}
