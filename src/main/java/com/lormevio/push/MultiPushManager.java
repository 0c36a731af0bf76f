/*
 * Starts vendor push services chosen by device: Xiaomi and Getui for a long-tail package, Xiaomi
 * on MIUI, Huawei on Huawei devices, and Getui plus Xiaomi otherwise. A single shared instance
 * keeps the application context in a static soft reference that every step reads.
 * setAppCredentials must be called before start, since Xiaomi registration is skipped without both
 * values. Huawei setup is asynchronous: connecting the client leads to onConnected, which requests
 * a token whose result is only logged.
 */
package com.lormevio.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.service.GetuiPushService;
import com.lormevio.push.util.PushLog;
import com.lormevio.push.util.PushUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.SoftReference;
import java.util.List;

public class MultiPushManager implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    private static MultiPushManager instance;
    /**
     * Can be cleared under memory pressure; after that start does nothing and isMainProcess
     * returns false.
     */
    private static SoftReference<Context> appContextRef;
    private String appId;
    private String appKey;
    public static boolean logEnabled = true;
    private HuaweiApiClient huaweiClient;
    private boolean longTailPackage;

    public MultiPushManager(Context context) {
        appContextRef = new SoftReference<>(context.getApplicationContext());
        PushLog.Config config = new PushLog.Config();
        config.setTag("ExamplePushManager");
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. Because the constructor is public, a directly created instance also replaces
     * the shared context reference.
     */
    public static MultiPushManager getInstance(Context context) {
        synchronized (MultiPushManager.class) {
            if (instance == null) {
                instance = new MultiPushManager(context);
            }
        }
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        new PushLog.Config().setEnabled(logEnabled);
    }

    public void setAppCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setLongTailPackage(boolean longTailPackage) {
        this.longTailPackage = longTailPackage;
    }

    /**
     * True only when this process's pid appears in the running list under a name equal to the
     * package name, so secondary processes of the app return false.
     */
    private boolean isMainProcess() {
        if (appContextRef.get() != null) {
            ActivityManager am = ((ActivityManager) appContextRef.get().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = appContextRef.get().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters: the long-tail flag wins over the OS checks, and MIUI is tested before Huawei.
     */
    public void start() {
        if (appContextRef.get() != null) {
            if (longTailPackage) {
                PushLog.debug("long tail pkg, open xiaomi and getTui");
                initXiaomi();
                initGetui();
            } else if (PushUtil.isMiui()) {
                PushLog.debug("is miui os, open xiaomi push.");
                initXiaomi();
            } else if (PushUtil.isHuawei()) {
                PushLog.debug("is huawei os, open huawei push.");
                connectHuawei();
            } else {
                PushLog.debug("unknown os, open GetTui & Xiaomi push.");
                initGetui();
                initXiaomi();
            }
        }
    }

    /**
     * Connection is asynchronous; this object receives the outcome through onConnected,
     * onConnectionSuspended or onConnectionFailed.
     */
    private synchronized void connectHuawei() {
        huaweiClient = new HuaweiApiClient.Builder(appContextRef.get())
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        huaweiClient.connect();
    }

    private void fetchHuaweiToken() {
        // Guards against a call before the connection completes, because the token request needs a
        // connected client.
        if (!huaweiClient.isConnected()) {
            PushLog.error("获取TOKEN失败，原因：HuaweiApiClient未连接");
            return;
        }
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                handleTokenResult(result);
            }

            public void handleTokenResult(TokenResult result) {
                if (result != null && result.getTokenRes() != null) {
                    PushLog.debug("huawei--->TokenResultCallback.resultCode: " + result.getTokenRes().getRetCode() + ";token: " + result.getTokenRes().getToken());
                }
            }
        });
    }

    private void initXiaomi() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLog.error("xiaomi push is not start.cause of app id or key null.");
            return;
        }
        // Registration happens only in the main process, so the app's other processes do not
        // register again.
        if (isMainProcess()) {
            MiPushClient.registerPush(appContextRef.get(), appId, appKey);
            // Stores whatever registration id the client reports right after the register call.
            PushUtil.setXiaomiKey(appContextRef.get(), MiPushClient.getRegId(appContextRef.get()));
        }
    }

    private void initGetui() {
        PushManager.getInstance().initialize(appContextRef.get(), GetuiPushService.class);
        // 注册自定义的intentService
        PushManager.getInstance().registerPushIntentService(appContextRef.get(), GetuiIntentService.class);
    }

    @Override
    public void onConnected() {
        PushLog.debug("HuaweiApiClient 连接成功");
        // The token is requested only after a successful connection; failure and suspension are
        // just logged.
        fetchHuaweiToken();
    }

    @Override
    public void onConnectionSuspended(int i) {
        PushLog.debug("HuaweiApiClient 连接断开");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        PushLog.debug("HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
    }
}
