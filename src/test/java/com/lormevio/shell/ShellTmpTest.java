package com.lormevio.shell;

import static org.junit.Assert.*;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.lormevio.config.AppConstants;
import com.lormevio.data.UpdateModel;
import com.lormevio.funds.MessageTalkActivity;
import com.lormevio.promo.AppUpdateHelper;
import com.lormevio.promo.CarInsuranceConfigStore;
import com.lormevio.promo.DiscoveryConfigManager;
import com.lormevio.promo.HomeAdvertisementManager;
import com.lormevio.push.data.MessageData;
import com.lormevio.testing.Backend;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShellTmpTest {
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void config() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.await(() -> !PrefsUtils.getString("APP_UPDATE_INFO").isEmpty());
        System.out.println("APP_UPDATE_INFO " + PrefsUtils.getString("APP_UPDATE_INFO"));
        assertEquals(2, CarInsuranceConfigStore.getInstance().getRateData().getInsurancever());
        assertEquals(1, DiscoveryConfigManager.getInstance().getDiscoveryData(app).getDiscoverver());
        UpdateModel u = PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
        AppUpdateHelper.startApkDownload(app, u);
        Backend.await(() -> PrefsUtils.getBoolean("APK_DOWNLOAD_SUCCESS"));
        assertTrue(new File(AppConstants.getDownloadDir(), "fund_update.apk").length() > 0);

        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeAdvertisementManager.showBoundAdvertisement(a, a.getSupportFragmentManager(), "/img/x.png", "张三", "110101199001011234", "13800138001");
        Backend.await(() -> a.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment") != null);
        android.support.v4.app.DialogFragment ad = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment");
        ad.getDialog().findViewById(com.lormevio.youyugjj.R.id.iv_advertisement).performClick();
        Backend.await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AppCompatActivity.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        MessageData message = JsonUtils.fromJson("{\"content\":\"您好\",\"type\":9,\"timemillis\":1}", MessageData.class);
        app.sendBroadcast(new Intent("com.lormevio.push.ACTION_MSG_RECEVIED").setPackage(app.getPackageName()).putExtra("PARAMS_SENDSTR", message));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9);
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageTalkActivity.class.getName(), open.getComponent().getClassName());
        MessageTalkActivity talk = Robolectric.buildActivity(MessageTalkActivity.class, open).setup().get();
        assertEquals("您好", ((android.widget.TextView) talk.findViewById(com.lormevio.youyugjj.R.id.tv_message_content)).getText().toString());
    }
}
