/*
 * Holds app-wide constants and reads the installed version name from the package manager.
 */
package com.lormevio.util;

import android.content.pm.PackageManager;

import com.lormevio.funds.LormevioFund;

/**
 * 应用配置(版本、FileProvider、缓存)。
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    /** 长尾包(登录时上报 islongpackage) */
    public static boolean LONG_PACKAGE = false;
    public static final String CACHE_DIR = "http_cache";
    /**
     * 10 MiB, which is 10,485,760 bytes.
     */
    public static final long CACHE_SIZE = 10L * 1024 * 1024;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getVersionName() {
        try {
            LormevioFund app = LormevioFund.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the package lookup fails.
            return "";
        }
    }

    public static String getFileProviderAuthority() {
        // FileProvider requires this to match the authority declared for the provider in the
        // manifest.
        return "com.lormevio.youyugjj.fileprovider";
    }
}
