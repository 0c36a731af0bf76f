package com.lormevio.net;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.lormevio.apiservice.ApiService;
import com.lormevio.backend.BackendStandIn;
import com.lormevio.data.CityListModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.util.AppUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the backend stand-in's JDK TLS server fails under Conscrypt
public class NetworkTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStandIn.start(0);
        System.setProperty("lormevio.baseUrl", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("lormevio.baseUrl");
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void retrofitCallGoesThroughTheAppClientWithCommonHeadersAndFormFields() {
        AppUtils.saveString("appId", "u1");
        AppUtils.saveString("accessToken", "t1");
        final List<Request> sent = new ArrayList<>();
        OkHttpClient client = ApiClient.getInstance().getClient().newBuilder()
                .addNetworkInterceptor(chain -> { sent.add(chain.request()); return chain.proceed(chain.request()); }).build();

        HttpResults<CityListModel> results = RetrofitClient.getInstance().getRetrofit().newBuilder().client(client).build()
                .create(ApiService.class).getCityList("").blockingFirst();

        assertEquals(1, results.getCode());
        Request request = sent.get(0);
        assertEquals("3.3.0", request.header("releaseVersion"));
        assertEquals("com.lormevio.youyugjj", request.header("appPkgName"));
        assertEquals("u1", request.header("appId"));
        assertEquals("t1", request.header("token"));
        FormBody form = (FormBody) request.body();
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < form.size(); i++) fields.add(form.name(i));
        assertEquals("[placeHolder, releaseVersion, source, addressCode, appId, accessToken]", fields.toString());
    }
}
