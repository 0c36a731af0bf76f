/*
 * Runs the app's two HTTP stacks against the server that Backend.start brings up: the
 * OkHttp3/Retrofit client behind the API interfaces, and the OkHttp2-based NetClient form post. It
 * also checks how the Retrofit response callback handles an expired session. The request tests
 * record outgoing requests with a network interceptor that stores chain.request() before
 * proceeding, then assert the headers and form fields on that record. Login state is seeded with
 * AppUtils.putString before each call, and asynchronous replies are waited on with Backend.await.
 */
package com.lormevio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.CityListModel;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.funds.BaseActivity;
import com.lormevio.nets.NetClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.testing.Backend;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the backend stand-in's JDK TLS server fails under Conscrypt
public class NetworkTest {
    @BeforeClass
    public static void startBackend() {
        // Started once in @BeforeClass, so every test in the class shares one running backend.
        Backend.start();
    }

    @Test
    public void retrofitCallGoesThroughTheAppClientWithCommonHeadersAndFormFields() {
        AppUtils.putString("appId", "u1");
        AppUtils.putString("accessToken", "t1");
        final List<Request> sent = new ArrayList<>();
        // The recorder is added to a builder copied from the app's own client, so that client's
        // interceptors stay in the chain; as a network interceptor it sees the request after those
        // have added their headers and fields.
        OkHttpClient client = ApiClient.getInstance().getClient().newBuilder()
                .addNetworkInterceptor(chain -> { sent.add(chain.request()); return chain.proceed(chain.request()); }).build();

        // Retrofit is rebuilt around the recording client, and blockingFirst makes the Observable
        // synchronous, so no await is needed before asserting.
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
        // The assertion compares names and their order exactly, so changing the order in which the
        // common fields are appended breaks the test even if the same set is sent.
        assertEquals("[placeHolder, releaseVersion, source, addressCode, appId, accessToken]", fields.toString());
    }

    @Test
    public void netClientFormIsSentGzippedWithTheCommonHeadersAndFields() throws Exception {
        final List<com.squareup.okhttp.Request> sent = new ArrayList<>();
        com.squareup.okhttp.Interceptor recorder = chain -> { sent.add(chain.request()); return chain.proceed(chain.request()); };
        // NetClient.getClient() exposes a shared client whose interceptor list is changed in
        // place; the finally block removes the recorder so later tests never see it, even if the
        // wait throws.
        NetClient.getClient().networkInterceptors().add(recorder);
        // A one-element array lets the anonymous callback hand its result to the test thread.
        final RequestMsg[] got = new RequestMsg[1];
        try {
            NetClient.postForm(RuntimeEnvironment.getApplication(), ApiUrls.getInstance().getCitiesUrl(), null, new ResponseCallback() {
                @Override
                public void onResponse(RequestMsg msg) {
                    got[0] = msg;
                }
            });
            Backend.await(() -> got[0] != null);
        } finally {
            NetClient.getClient().networkInterceptors().remove(recorder);
        }

        assertEquals(1, got[0].getCode());
        com.squareup.okhttp.Request request = sent.get(0);
        assertEquals("gzip", request.header("Content-Encoding"));
        // This client sends a different appPkgName from the Retrofit client, and each value is
        // checked as it stands.
        assertEquals("com.example.fundapp", request.header("appPkgName"));
        Buffer body = new Buffer();
        // writeTo yields the compressed bytes because the body is gzipped; GzipSource inflates
        // them before the form text is read.
        request.body().writeTo(body);
        String form = Okio.buffer(new GzipSource(body)).readUtf8();
        assertTrue(form, form.startsWith("releaseVersion=3.3.0&source=") && form.contains("&addressCode="));
    }

    @Test
    public void sessionExpiryCodeLogsOutAndOpensTheLoginBox() throws Exception {
        AppUtils.putString("appId", "u1");
        AppUtils.putString("accessToken", "expired");
        // The activity is built and set up before the call, so a resumed activity with a fragment
        // manager is there when the login box is opened.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final int[] code = new int[1];
        RetrofitClient.getInstance().create(UserApiService.class).getUserInfo("")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new com.lormevio.retrofit.callback.ResponseCallback<GjjUserInfo>() {
                    @Override
                    public void onSuccess(GjjUserInfo data, String desc) {
                    }

                    @Override
                    public void onFailure(int failCode, String desc) {
                        code[0] = failCode;
                    }
                });
        // code[0] starts at 0, so any nonzero failure code ends the wait.
        Backend.await(() -> code[0] != 0);

        assertEquals(9001, code[0]);
        // Logging out leaves the stored token as an empty string rather than removing the key.
        assertEquals("", AppUtils.getString("accessToken"));
        // Idling the main looper runs the posted fragment transaction, without which the fragment
        // list would still be empty.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
