package com.lormevio.testing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.backend.BackendStandIn;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;
import com.lormevio.youyugjj.R;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/** One backend stand-in for the whole test run; the app's base-URL setting points at it. */
public final class Backend {
    private static BackendStandIn backend;

    private Backend() {
    }

    /**
     * Robolectric ends each test's application (onTerminate) but not the screens that the test started, and its main
     * looper goes on into the next test. This shadow (named in robolectric.properties) then leaves them as a user leaves
     * them: paused, stopped and destroyed. Their late answers and downloads are skipped, as in use, instead of acting in
     * the next test.
     */
    @Implements(Application.class)
    public static class EndScreens extends ShadowApplication {
        @Implementation
        protected void onTerminate() {
            ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            for (Stage stage : EnumSet.range(Stage.CREATED, Stage.RESTARTED)) {
                for (Activity screen : screens.getActivitiesInStage(stage)) {
                    if (stage == Stage.RESUMED) instrumentation.callActivityOnPause(screen);
                    if (stage != Stage.CREATED && stage != Stage.STOPPED) instrumentation.callActivityOnStop(screen);
                    instrumentation.callActivityOnDestroy(screen);
                }
            }
        }
    }

    public static synchronized BackendStandIn start() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            System.setProperty("lormevio.baseUrl", backend.baseUrl());
        }
        return backend;
    }

    /** Runs the main looper until done is true (network answers arrive on other threads), 15 s at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Shows view's picture (Robolectric leaves windows GONE, and Fresco fetches only a visible image); true once path is fetched from the stand-in. */
    public static Callable<Boolean> fetched(SimpleDraweeView view, String path) {
        view.getTopLevelDrawable().setVisible(true, false);
        Uri picture = Uri.parse(start().baseUrl() + path);
        return () -> Fresco.getImagePipeline().isInDiskCacheSync(picture);
    }

    /** Posts a form to the stand-in through the app's own client and returns the body. */
    public static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Call.Factory client = RetrofitClient.getInstance().getRetrofit().callFactory();
        Request request = new Request.Builder().url(RetrofitClient.getInstance().getRetrofit().baseUrl().resolve(path)).post(body.build()).build();
        return client.newCall(request).execute().body().string();
    }

    /** An SMS login on the stand-in (solving the image captcha when it asks for one), stored as the login stores it. */
    public static void login(String phone) throws Exception {
        if (new JSONObject(post("/user/sendYzmNew.go", "mobileNo", phone)).getJSONObject("results").optInt("rs_code") == 2) {
            RetrofitClient.getInstance().getRetrofit().callFactory().newCall(new Request.Builder()
                    .url(ApiUrls.getInstance().getImageCaptchaUrl() + "?mobileNo=" + phone).build()).execute().close();
            post("/user/sendYzmNew.go", "mobileNo", phone, "imgYzm", start().captcha(phone));
        }
        JSONObject r = new JSONObject(post("/user/smsLogin.go", "mobileNo", phone, "yzm", start().smsCode(phone))).getJSONObject("results");
        AppUtils.putString("appId", r.getString("appId"));
        AppUtils.putString("accessToken", r.getString("accessToken"));
        AppUtils.putString("LOCAL_USER_INFO_MOBILENO_KEY", phone);
    }

    /** The app from its launcher, with the manifest's appType and specialLoanTab set first. */
    public static FundHomeActivity launch(int appType, boolean specialLoanTab) {
        Bundle meta = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putInt("appType", appType);
        meta.putBoolean("specialLoanTab", specialLoanTab);
        // a debounced click's re-enable posted in an earlier test died with that test's looper
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** Clicks the tab titled title in the launcher's tab bar (the loan overlay when that tab has no title); returns the page shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(FundHomeActivity home, int title) {
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.tab_home);
        View hit = home.findViewById(R.id.layout_tab_loan);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            if (tab.getChildCount() > 1 && home.getString(title).contentEquals(((TextView) tab.getChildAt(1)).getText())) hit = tab;
        }
        hit.performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.gjj_pager);
        return (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Follows the screen from's last click started, asserting it is cls. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The home tab's balance card of account (swiped to, once the cards are loaded). */
    public static View card(FundHomeActivity home, String account) throws Exception {
        ViewPager cards = (ViewPager) home.findViewById(R.id.pager_balance);
        View[] hit = new View[1];
        await(() -> {
            for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getCount() && hit[0] == null; i++) {
                cards.setCurrentItem(i, false);
                for (int c = 0; c < cards.getChildCount() && hit[0] == null; c++) {
                    cards.getChildAt(c).performClick();
                    Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
                    if (intent != null && account.equals(intent.getStringExtra("PARAM_USER_ACCOUNT_ID"))) hit[0] = cards.getChildAt(c);
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }
}
