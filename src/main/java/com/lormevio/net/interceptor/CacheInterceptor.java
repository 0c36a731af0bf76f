package com.lormevio.net.interceptor;

import c.aa;
import c.ac;
import c.d_2;
import c.u;

import com.lormevio.util.NetworkUtils;

import java.io.IOException;

public class CacheInterceptor implements u {
    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        // 无网络时强制读取缓存
        if (!NetworkUtils.isNetworkConnected()) {
            request = request.e()
                    .a(d_2.b)
                    .b();

            // max-stale=3600 accepts a cached response up to 3600 seconds (one hour) past its
            // freshness limit.
            return chain.a(request).i()
                    .a("Cache-Control", "public, only-if-cached, max-stale=3600")
                    .b("Pragma")
                    .a();
        }

        return chain.a(request);
    }
}
