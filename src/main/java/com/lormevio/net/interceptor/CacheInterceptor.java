package com.lormevio.net.interceptor;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.lormevio.util.NetworkUtils;

import java.io.IOException;

/**
 * Lets requests go out unchanged while the device is online. When it is offline, it forces OkHttp
 * to answer from its cache instead.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 无网络时强制读取缓存
        if (!NetworkUtils.isNetworkConnected()) {
            // FORCE_CACHE stops OkHttp from using the network. If no cached response exists,
            // OkHttp returns a 504 response rather than throwing.
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();

            return chain.proceed(request).newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=3600")
                    .removeHeader("Pragma")
                    .build();
        }

        return chain.proceed(request);
    }
}
