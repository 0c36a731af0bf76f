/*
 * Sets up app-wide services at process start: image loading, networking, activity tracking for
 * responses, analytics, push and the car insurance config. The static instance backs getInstance
 * and every meta-data flag getter. Each getter reads the manifest meta-data again and falls back
 * to its default when the key or the whole bundle is missing.
 */
package com.lormevio.funds;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.lormevio.common.Analytics;
import com.lormevio.nets.CarInsuranceConfig;
import com.lormevio.nets.NetClient;
import com.lormevio.push.MultiPushManager;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

/**
 * 应用入口。应用类型等开关来自清单的 meta-data(缺省为公积金应用)。
 */
public class LormevioFund extends Application {
    public static final boolean DEBUG = false;
    /**
     * A changeable copy of DEBUG that starts as false.
     */
    public static boolean debug = DEBUG;

    /**
     * Compared with the appType meta-data; 0 is also the value used when appType is missing.
     */
    public static final int APP_TYPE_FUND = 0;
    public static final int APP_TYPE_SOCIAL_SECURITY = 1;
    public static final int APP_TYPE_LOAN = 2;

    private static LormevioFund instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate so that getInstance and the flag getters work for code
        // run between attachBaseContext and onCreate; before this, instance is null and metaData
        // would throw.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fresco is initialized early in onCreate; its config changes only when there is no native
        // library dir.
        ImagePipelineConfig.Builder imageConfig = ImagePipelineConfig.newBuilder(this);
        if (getApplicationInfo().nativeLibraryDir == null) {
            // No native library dir (plain JVM): load no .so, keep image bytes in Java memory.
            SoLoader.setInTestMode();
            imageConfig.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true);
        }
        Fresco.initialize(this, imageConfig.build());
        NetClient.init(this);
        // Registered once for the whole process so that ResponseCallback can follow activity
        // lifecycles.
        registerActivityLifecycleCallbacks(ResponseCallback.ACTIVITY_TRACKER);
        // The source defaults to "10001" through AppUtils.getSource, and the channel becomes "官网"
        // when the app info has none.
        Analytics.init(this, getPackageName(), getString(R.string.app_name),
                AppConfig.getInstance().getVersionName(), AppUtils.getSource("10001"),
                StringUtils.defaultIfNull(AppUtils.getAppInfo().getUmengChannel(), "官网"));
        MultiPushManager pushManager = MultiPushManager.getInstance(this);
        // Credentials come from string resources, and the long-tail package is set before start is
        // called.
        pushManager.setAppCredentials(getString(R.string.push_xiaomi_app_id),
                getString(R.string.push_xiaomi_app_key));
        pushManager.setLongTailPackage(AppConfig.LONG_PACKAGE);
        pushManager.start();
        // The cached config is loaded first, then a fetch starts with a null callback.
        CarInsuranceConfig.initConfigCache(this);
        CarInsuranceConfig.fetchConfig(this, null);
    }

    public static LormevioFund getInstance() {
        return instance;
    }

    /**
     * Looks up the meta-data on every call; a missing bundle or package gives an empty Bundle, so
     * each getter below returns its default.
     */
    private static Bundle metaData() {
        try {
            Bundle data = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getAppType() {
        return metaData().getInt("appType", APP_TYPE_FUND);
    }

    public static boolean isSocialSecurityApp() {
        return getAppType() == APP_TYPE_SOCIAL_SECURITY;
    }

    public static boolean isLoanApp() {
        return getAppType() == APP_TYPE_LOAN;
    }

    public static boolean isSpecialLoanTab() {
        return metaData().getBoolean("specialLoanTab", false);
    }

    public static boolean isLiteVersion() {
        return metaData().getBoolean("liteVersion", false);
    }

    public static boolean isLoanAlwaysShown() {
        // Unlike the other boolean flags, loanAlwaysShown and release default to true.
        return metaData().getBoolean("loanAlwaysShown", true);
    }

    public static boolean isRelease() {
        return metaData().getBoolean("release", true);
    }

    public static boolean isTest() {
        return metaData().getBoolean("test", false);
    }

    public static int getPackageType() {
        // Falls back to the app type, so an app with appType 2 and no packageType reports 2.
        return metaData().getInt("packageType", getAppType());
    }
}
