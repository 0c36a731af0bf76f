/*
 * Builds the app's shared Retrofit instance and creates API service objects from it. getRetrofit
 * builds lazily and rebuilds whenever the configured base URL differs from the one in use, so
 * services made by create after a URL change reach the new server.
 */
package com.lormevio.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.lormevio.net.ApiClient;
import com.lormevio.util.ApiUrls;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口服务工厂: ApiClient 的 OkHttp 客户端、Gson 解析、RxJava2 返回 Observable.
 */
public class RetrofitClient {
    private static final RetrofitClient INSTANCE = new RetrofitClient();
    private Retrofit retrofit;

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    /**
     * 接口地址设置改变时重建.
     */
    public synchronized Retrofit getRetrofit() {
        // Retrofit needs a base URL ending in a slash, so one is appended before comparing and
        // building.
        String baseUrl = ApiUrls.getBaseUrl() + "/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(ApiClient.getInstance().getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post) // Call.enqueue answers on the UI thread
                    .build();
        }
        return retrofit;
    }

    public <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }
}
