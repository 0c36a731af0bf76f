/*
 * Builds and shares one OkHttpClient for the app. The client has fixed timeouts, a disk cache, and
 * two interceptors: one adds headers and one falls back to the cache when offline. TLS trust comes
 * from a keystore bundled as a raw resource. The instance is created lazily through a holder class
 * on the first call to getInstance.
 */
package com.lormevio.net;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.lormevio.util.AppConfig;
import com.lormevio.net.interceptor.CacheInterceptor;
import com.lormevio.net.interceptor.HeaderInterceptor;
import com.lormevio.util.FileUtil;
import com.lormevio.util.KeyStoreLoader;
import com.lormevio.funds.LormevioFund;
import com.lormevio.youyugjj.R;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private OkHttpClient client;

    private ApiClient() {
        initClient();
    }

    /**
     * The JVM initialises Holder on first access, which makes construction lazy and run only once,
     * even under concurrent calls.
     */
    public static ApiClient getInstance() {
        return Holder.instance;
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) //连接超时时长
                .readTimeout(20, TimeUnit.SECONDS) //读取超时时长
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(FileUtil.getCacheDir(AppConfig.CACHE_DIR), AppConfig.CACHE_SIZE)); //缓存

        // Application interceptors run in the order they are added. Headers and form parameters
        // are therefore set before CacheInterceptor decides whether to force the cache.
        builder.addInterceptor(new HeaderInterceptor()); //请求Header添加
        builder.addInterceptor(new CacheInterceptor()); //添加强制读取缓存逻辑

        //HTTPS校验
        KeyStoreLoader.Result result = KeyStoreLoader.load(LormevioFund.getInstance().getResources().openRawResource(R.raw.andgjj));
        builder.sslSocketFactory(result.sslSocketFactory, result.trustManager);
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class Holder {
        private static final ApiClient instance = new ApiClient();
    }

}
