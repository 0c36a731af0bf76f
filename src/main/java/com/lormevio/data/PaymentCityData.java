/*
 * Payment cities grouped by province: each group names its province and lists PaymentCityItem
 * entries.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

/**
 * 代缴城市，按省份分组.
 */
public class PaymentCityData {
    private String provinceName;
    private List<PaymentCityItem> city;

    public String getProvinceName() {
        return provinceName;
    }

    public List<PaymentCityItem> getCity() {
        return city;
    }

    /**
     * Serializable, unlike the group, so one item can go into a Bundle by itself. provinceName has
     * the file's only setter, which lets code copy the group's province onto an item.
     */
    public static class PaymentCityItem implements Serializable {
        private String cityId;
        private String cityName;
        private String provinceName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }
}
