/*
 * Sends the app's HTTP requests through one shared OkHttp client and delivers parsed replies to
 * callers on the main thread. init configures that client: timeouts, a trust store built from a
 * bundled certificate, a network interceptor that records the server clock offset, and application
 * interceptors that gzip bodies and stamp common headers. postForm and postMultipart add the
 * common body fields, enqueue the call and parse the JSON reply into a RequestMsg. While the
 * caller's context is still referenced, they run session-expiry handling and then the callback on
 * the main thread. notifyError turns failures into a RequestMsg with code -1.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormevio.busevents.LogOutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.ErrorReporter;
import com.lormevio.data.LocationModel;
import com.lormevio.data.RequestMsg;
import com.lormevio.funds.BaseActivity;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.UserInfoActivity;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.network.request.RequestOptions;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.belnorex.yystat.YYUtil;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public final class NetClient {
    /**
     * Created lazily by getClient and shared by every request; init configures this same instance.
     */
    private static OkHttpClient client;
    /**
     * Bound to the main looper; every callback from this class reaches the caller through it, so
     * callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetClient() {
    }

    /**
     * Double-checked lazy creation under the class lock, so concurrent first callers end up with
     * one client. Callers get a bare client until init has run.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (NetClient.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    /**
     * Call once at startup, before any request: each call appends another copy of every
     * interceptor. Application interceptors run in the order added, so the gzip step runs before
     * CommonParamsInterceptor. The network interceptor runs after both, next to the socket.
     */
    public static void init(Context context) {
        getClient().setConnectTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        getClient().setReadTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        // Replaces the client's SSL socket factory with one that trusts the bundled certificate;
        // if loading fails the error is reported and the client keeps its default factory.
        installCertificate(context.getResources().openRawResource(R.raw.andgjj));

        // Estimates the offset between server time and local time from the response's Date header
        getClient().networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Timing brackets only the network exchange, so the server time is assumed to fall
                // at the midpoint of the round trip.
                long timeSent = System.currentTimeMillis();
                Response result = chain.proceed(chain.request());
                try {
                    long timeReceived = System.currentTimeMillis();
                    Date date = new Date(result.header("Date"));
                    // Offset = server time + half the round trip − local arrival time. Example:
                    // sent at 1000, received at 1400, server Date 2000 gives 2000 + 200 − 1400 =
                    // 800 ms. The Date header has one-second resolution, so the offset is no finer
                    // than that.
                    AppUtils.setTimeDiff(date.getTime() + (timeReceived - timeSent) / 2 - timeReceived);
                } catch (Exception e) {
                    // A missing or unparsable Date header throws above; the response is passed on
                    // unchanged and the previously stored offset is kept.
                    return result;
                }
                return result;
            }
        });
        // Gzips request bodies that carry no Content-Encoding yet; an application interceptor, so the
        // unknown gzipped length goes out chunked
        getClient().interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Bodiless requests such as GET pass through, and a body already marked with an
                // encoding is not compressed a second time.
                if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                    return chain.proceed(originalRequest);
                }

                Request compressedRequest = originalRequest.newBuilder()
                        .header("Content-Encoding", "gzip")
                        .header("Transfer-Encoding", "chunked").removeHeader("Content-Length") // gzipped length is unknown
                        .method(originalRequest.method(), gzipBody(originalRequest.body()))
                        .build();
                return chain.proceed(compressedRequest);
            }

            private RequestBody gzipBody(final RequestBody body) {
                return new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() {
                        // -1 tells OkHttp the length is unknown, matching the removed
                        // Content-Length header.
                        return -1;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        BufferedSink bufferedSink = Okio.buffer(new GzipSink(sink));
                        body.writeTo(bufferedSink);
                        // Closing the gzip sink finishes the gzip stream with its trailer; without
                        // it the server would receive a truncated body.
                        bufferedSink.close();
                    }
                };
            }
        });

        // This is added to a different list from the timing interceptor above, so the common query
        // fields are kept apart from the timing step.
        getClient().interceptors().add(new CommonParamsInterceptor());
    }

    /**
     * Builds an in-memory key store holding only the given X.509 certificate under alias "ca",
     * then uses a TLS context whose trust managers come from that store. Server chains must
     * therefore validate against that certificate. Any exception is reported and swallowed.
     */
    private static void installCertificate(InputStream crtis) {
        try {
            CertificateFactory cerFactory;
            cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(crtis);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty store; setCertificateEntry throws on a key store
            // that was never loaded.
            keyStore.load(null);
            keyStore.setCertificateEntry("ca", cer);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            getClient().setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * A null options object becomes an empty one, so the request still carries the common fields.
     * The POST body is whatever RequestOptions.build produces after those fields are added.
     */
    public static Request buildFormRequest(String url, RequestOptions requestOptions) {
        requestOptions = requestOptions == null ? new RequestOptions() : requestOptions;
        addFormParams(requestOptions);
        return new Request.Builder().url(url).post(requestOptions.build()).build();
    }

    private static Request buildMultipartRequest(String url, MultipartBuilder builder) {
        builder = builder == null ? new MultipartBuilder() : builder;
        // Forces multipart/form-data even when the caller passed a builder set to another type.
        builder.type(MultipartBuilder.FORM);
        addMultipartParams(builder);
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    /**
     * The context is held weakly so a pending call does not keep it alive. If it is cleared before
     * the reply arrives, the reply is dropped and the callback never runs.
     */
    public static void postForm(Context context, String url, RequestOptions requestOptions,
                                final ResponseCallback callback) {
        final WeakReference<Context> weakRef = new WeakReference<>(context);
        Request request = buildFormRequest(url, requestOptions);
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                notifyError(e, weakRef, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resultStr;
                try {
                    // Runs on an OkHttp worker thread, so reading and JSON parsing stay off the UI
                    // thread. A non-JSON body throws and is routed to notifyError like a network
                    // failure.
                    resultStr = response.body().string();
                    final RequestMsg msg = new RequestMsg(new JSONObject(resultStr));
                    msg.setResultStr(resultStr);
                    // Unlike postMultipart, this also stores the raw body and the Date header on the
                    // message.
                    msg.setUpdateTime(response.header("Date"));
                    // Checked once before posting and again inside the runnable, because the
                    // context can be lost while the runnable waits in the main queue.
                    if (isAlive(weakRef)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive(weakRef)) {
                                    Context context = weakRef.get();
                                    // Session expiry is handled first, so by the time the callback
                                    // receives the message, logout and the login box have already
                                    // been triggered.
                                    handleSessionError(msg.getCode(), msg.getDesc(), context);
                                    callback.onResponse(msg);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    notifyError(e, weakRef, callback);
                }
            }
        });
    }

    public static void postMultipart(Context context, String url, MultipartBuilder multipart,
                                final ResponseCallback callback) {
        final WeakReference<Context> weakRef = new WeakReference<>(context);
        Request request = buildMultipartRequest(url, multipart);
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                notifyError(e, weakRef, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String resultStr;
                    // Same parse-and-deliver path as postForm; the message carries only what
                    // RequestMsg builds from the JSON.
                    resultStr = response.body().string();
                    final RequestMsg msg = new RequestMsg(new JSONObject(resultStr));
                    if (isAlive(weakRef)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive(weakRef)) {
                                    Context context = weakRef.get();
                                    handleSessionError(msg.getCode(), msg.getDesc(), context);
                                    callback.onResponse(msg);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    notifyError(e, weakRef, callback);
                }
            }
        });
    }

    /**
     * Does nothing when the context is already gone. Otherwise builds a RequestMsg with code -1
     * and picks the description by cause: a timeout hint for SocketTimeoutException, null when the
     * IOException message is "Canceled", the exception text in debug builds, and a generic
     * friendly text otherwise. The callback still fires for cancelled calls, only with a null
     * description.
     */
    private static void notifyError(Exception e, final WeakReference<Context> weakRef, final ResponseCallback callback) {
        if (isAlive(weakRef)) {
            final RequestMsg msg = new RequestMsg();
            msg.setCode(-1);
            String errorMsg = null;
            if (e instanceof SocketTimeoutException) {
                errorMsg = LormevioFund.getInstance().getString(R.string.gjj_timeout_hint);
            } else if (e instanceof IOException && e.getMessage() != null && e.getMessage().equals("Canceled")) {
                errorMsg = null;
            } else if (LormevioFund.debug) {
                // e can be null only on this path, since the instanceof tests above are false for
                // null.
                errorMsg = e == null ? LormevioFund.getInstance().getString(R.string.gjj_friendly_error_toast) : e.toString();
            } else {
                errorMsg = LormevioFund.getInstance().getString(R.string.gjj_friendly_error_toast);
            }
            msg.setDesc(errorMsg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlive(weakRef)) {
                        callback.onResponse(msg);
                    }
                }
            });
        }
    }

    // A reference is dead when it was cleared or holds a fragment that is no longer added
    private static boolean isAlive(WeakReference<?>... refs) {
        // A null array counts as alive; a single dead reference makes the whole check false.
        if (refs != null) {
            for (int i = 0; i < refs.length; i++) {
                if (refs[i].get() == null || refs[i].get() instanceof Fragment
                        && !((Fragment) refs[i].get()).isAdded()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Codes 9001 through 10000, except 9009, count as an expired session. Example: 9005 logs out
     * and returns true; 9009 and 10001 return false and do nothing. On expiry it shows a toast,
     * with a fixed message when the description is empty, clears stored user info, posts
     * LogOutEvent and opens the login box. The context must be a BaseActivity, because it is cast
     * to reach its fragment manager.
     */
    public static boolean handleSessionError(int resultCode, String resultDesc, Context context) {
        boolean sessionTimeout = resultCode > 9000 && resultCode <= 10000 && resultCode != 9009;
        if (sessionTimeout) {
            if (TextUtils.isEmpty(resultDesc)) {
                Toast.makeText(context, "您长时间未登录，请重新登录", Toast.LENGTH_SHORT).show();
            } else if (resultCode != 9009) {
                Toast.makeText(context, resultDesc, Toast.LENGTH_SHORT).show();
            }
            UserInfoActivity.clearUserInfo();
            EventBus.getInstance().post(new LogOutEvent());
            LoginUtils.showLogin(((BaseActivity) context).getSupportFragmentManager(),
                    LoginUtils.LoginStep.NORMAL_LOGIN_BOX, null, null, false);
        }
        return sessionTimeout;
    }

    private static void addFormParams(RequestOptions requestOptions) {
        // The options are rendered before any field is added, so the addressCode check sees only
        // what the caller supplied, and a caller-set address code is not overwritten.
        String params = requestOptions.toString();
        requestOptions.put("releaseVersion", AppConfig.getInstance().getVersionName());
        requestOptions.put("source", AppUtils.getSource("10001"));
        if (TextUtils.isEmpty(params) || !params.contains("addressCode=")) {
            requestOptions.put("addressCode", AppUtils.getAddressCode());
        }

        String appId = AppUtils.getString("appId");
        String accessToken = AppUtils.getString("accessToken");
        // Credentials are sent only as a pair; if either is empty, neither goes out.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken)) {
            requestOptions.put("appId", appId);
            requestOptions.put("accessToken", accessToken);
        }
    }

    private static void addMultipartParams(MultipartBuilder builder) {
        builder.addFormDataPart("releaseVersion", AppConfig.getInstance().getVersionName());
        builder.addFormDataPart("source", AppUtils.getSource("10001"));
        // Unlike the form path, addressCode is always added here, even when the caller's builder
        // already has one.
        builder.addFormDataPart("addressCode", AppUtils.getAddressCode());
        String appId = AppUtils.getString("appId");
        String accessToken = AppUtils.getString("accessToken");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken)) {
            builder.addFormDataPart("appId", appId);
            builder.addFormDataPart("accessToken", accessToken);
        }
    }

    /**
     * One map reused by every getCommonParams call; callers receive this same instance, and the
     * next call overwrites its values.
     */
    private static final Map<String, String> commonParams = new HashMap<>(6);

    public static Map<String, String> getCommonParams() {
        commonParams.put("releaseVersion", AppConfig.getInstance().getVersionName());
        commonParams.put("source", AppUtils.getSource("10001"));
        commonParams.put("addressCode", AppUtils.getAddressCode());
        commonParams.put("mobileType", "1");
        String appId = AppUtils.getString("appId");
        String accessToken = AppUtils.getString("accessToken");
        if (StringUtils.noneBlank(appId, accessToken)) {
            commonParams.put("appId", appId);
            commonParams.put("accessToken", accessToken);
        } else {
            // When either credential is blank, both keys are removed, so values from an earlier
            // logged-in call do not linger in the shared map.
            commonParams.remove("appId");
            commonParams.remove("accessToken");
        }
        return commonParams;
    }

    /**
     * Stamps every request with device, app and session headers. The static fields are computed
     * once, when the class is first used. Address code, location, device id and credentials are
     * read fresh for each request.
     */
    private static class CommonParamsInterceptor implements Interceptor {
        private static final String source = AppUtils.getSource("10001");
        private static final int packageType = LormevioFund.getPackageType();
        /**
         * Falls back to a fixed channel name when none is set; the values are URL-encoded so that
         * non-ASCII text fits in a header.
         */
        private static final String channel = URLEncoder.encode(StringUtils.defaultIfNull(AppUtils.getAppInfo().getUmengChannel(), "官网"));
        private static final String product = URLEncoder.encode("ExampleFund");
        private static final String device = URLEncoder.encode(StringUtils.concat(false,
                new String[]{Build.BRAND, " ", Build.MODEL}));

        @Override
        public Response intercept(Chain chain) throws IOException {
            String appId = AppUtils.getString("appId");
            String accessToken = AppUtils.getString("accessToken");
            LocationModel lm = PrefsUtils.getObject("LOCATION",
                    LocationModel.class);
            // An empty string is sent when no location has been saved.
            String gps = lm != null? String.format(Locale.US, "%1f,%2f",
                    lm.getLatitude(), lm.getLongitude()) : "";

            Request.Builder builder = chain.request().newBuilder();
            // addHeader appends to any existing releaseVersion header, while each header() call
            // replaces an earlier value of the same name.
            builder.addHeader("releaseVersion", "3.3.0")
                    .header("appVersionName", "3.3.0")
                    .header("source", source)
                    .header("addressCode", AppUtils.getAddressCode())
                    .header("packageType", String.valueOf(packageType))
                    .header("mobileType", "1")
                    .header("devType", "android")
                    .header("appPkgName", "com.example.fundapp")
                    .header("appVersionCode", String.valueOf(54))
                    .header("gps", gps)
                    .header("cityCode", AppUtils.getAddressCode())
                    .header("deviceId", YYUtil.getSavedDeviceId(LormevioFund.getInstance()))
                    .header("channel", channel)
                    .header("product", product)
                    .header("device", device);
            // The access token goes out under both the token and accessToken names, and only when
            // app id and token are both non-blank.
            if (StringUtils.noneBlank(appId, accessToken)) {
                builder.header("appId", appId)
                        .header("token", accessToken)
                        .header("accessToken", accessToken);
            }
            return chain.proceed(builder.build());
        }
    }
}
