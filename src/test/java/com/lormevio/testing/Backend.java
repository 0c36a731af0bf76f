package com.lormevio.testing;

import android.os.Looper;

import com.lormevio.backend.BackendStandIn;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/** One backend stand-in for the whole test run; the app's base-URL setting points at it. */
public final class Backend {
    private static BackendStandIn backend;

    private Backend() {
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
        AppUtils.saveString("appId", r.getString("appId"));
        AppUtils.saveString("accessToken", r.getString("accessToken"));
        AppUtils.saveString("LOCAL_USER_INFO_MOBILENO_KEY", phone);
    }
}
