/*
 * Carries the selected city to subscribers. Use post rather than constructing the event: post
 * saves the city under CURRENT_CITY_KEY first, so subscribers reading it see the new value.
 */
package com.lormevio.busevents;

import com.lormevio.common.EventBus;
import com.lormevio.data.SupportCity;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;

/**
 * 选定城市:post 先保存(AppUtils 的城市名与城市代码读它),再通知订阅者。
 */
public class CityChangeEvent {
    private final SupportCity.ListEntity city;

    public CityChangeEvent(SupportCity.ListEntity city) {
        this.city = city;
    }

    public static void post(SupportCity.ListEntity city) {
        PrefsUtils.putObject(AppUtils.CURRENT_CITY_KEY, city);
        EventBus.getInstance().post(new CityChangeEvent(city));
    }

    public SupportCity.ListEntity getCity() {
        return city;
    }
}
