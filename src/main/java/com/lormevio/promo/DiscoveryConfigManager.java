/*
 * Keeps one shared copy of the discovery configuration. saveDiscoveryConfig stores the JSON string
 * in app storage, marks the cached object stale and notifies registered listeners with
 * "DiscoveryUpdate". getDiscoveryData parses the stored string lazily and reuses the parsed object
 * until the next save.
 */
package com.lormevio.promo;

import android.content.Context;

import com.lormevio.data.DiscoveryData;
import com.lormevio.util.AppUtils;
import com.lormevio.util.JsonUtils;

/**
 * 描述:发现配置管理
 */
public class DiscoveryConfigManager extends ListenerRegistry {
    private DiscoveryConfigManager() {
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DiscoveryConfigManager instance;

    public static DiscoveryConfigManager getInstance() {
        if (instance == null) {
            synchronized (DiscoveryConfigManager.class) {
                if (instance == null) {
                    instance = new DiscoveryConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发现列表是否需要更新
     */
    private boolean configStale = false;

    public void saveDiscoveryConfig(Context context, String discoveryDataConfig) {
        //执行更新
        configStale = true;
        // The stale flag is set before storing, so any read after this save parses the new string.
        AppUtils.putString(context, "LOCAL_DISCONVERY_DATA_CONFIG", discoveryDataConfig);
        notifyListeners("DiscoveryUpdate");
    }

    private DiscoveryData discoveryData;

    public DiscoveryData getDiscoveryData(Context context) {
        // Re-parses on first use or after a save; the flag is cleared first so later calls reuse
        // this result.
        if (discoveryData == null || configStale) {
            configStale = false;
            String discoveryDataStr = AppUtils.getString(context, "LOCAL_DISCONVERY_DATA_CONFIG");
            discoveryData = JsonUtils.fromJson(discoveryDataStr, DiscoveryData.class);
        }
        return discoveryData;
    }
}
