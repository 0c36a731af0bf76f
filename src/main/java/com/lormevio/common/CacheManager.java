/*
 * Stores each value next to a sibling key that holds its expiry time, both in the "FundCache"
 * preferences of the application instance.
 */
package com.lormevio.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.funds.LormevioFund;

/**
 * 带有效期的字符串缓存,过期后读为 null。
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LormevioFund.getInstance().getSharedPreferences("FundCache", Context.MODE_PRIVATE);
    }

    public void put(String key, String value, int ttlSeconds) {
        // The expiry is the current time plus the ttl in milliseconds. Multiplying by the long
        // 1000L keeps a large ttl from overflowing int.
        prefs().edit().putString(key, value)
                .putLong(key + "#expire", System.currentTimeMillis() + ttlSeconds * 1000L).apply();
    }

    public String get(String key) {
        // A key that was never stored has expiry 0, so it counts as expired and returns null. An
        // expired entry is deleted on this read.
        if (System.currentTimeMillis() >= prefs().getLong(key + "#expire", 0L)) {
            prefs().edit().remove(key).remove(key + "#expire").apply();
            return null;
        }
        return prefs().getString(key, null);
    }
}
