/*
 * Adds a fixed set of common headers to every outgoing request, along with the appId and token
 * when both are present. When the body is a URL-encoded form, it also rebuilds the form with the
 * same common values appended. Per-app values are computed once in the static block, while the
 * credentials, location and address code are read again on every request.
 */
package com.lormevio.net.interceptor;

import android.os.Build;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.lormevio.data.LocationModel;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.funds.LormevioFund;
import com.belnorex.yystat.YYUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

public class HeaderInterceptor implements Interceptor {

    private final static String source;
    private final static String channel;
    private final static String product;
    private final static String device;

    private final static int packageType;

    static {
        // These values are computed once, when the class loads, and then shared by all requests.
        // The one-argument URLEncoder.encode uses the platform default charset. The channel falls
        // back to a fixed default name when the app info gives null.
        source = AppUtils.getSource("10001");

        packageType = LormevioFund.getPackageType();
        channel = URLEncoder.encode(StringUtils.defaultIfNull(AppUtils.getAppInfo().getUmengChannel(), "官网"));//设置渠道信息
        product = URLEncoder.encode("示例应用"); //设置产品信息
        device = URLEncoder.encode(StringUtils.concat(false, Build.BRAND, " " + Build.MODEL)); //设置厂商型号信息
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        // The credentials are read on every call, so a login or logout takes effect from the next
        // request without rebuilding the client.
        String appId = AppUtils.getString("appId");
        String accessToken = AppUtils.getString("accessToken");

        LocationModel locationModel = PrefsUtils.getObject("LOCATION", LocationModel.class);
        String gps = "";
        if (locationModel != null) {
            // Locale.US keeps the decimal point as a dot. The pattern "%1f" sets only a minimum
            // width of 1 and keeps six decimals, so a latitude of 31.2 and longitude of 121.5 give
            // "31.200000,121.500000". With no saved location, the header value is an empty string.
            gps = String.format(Locale.US, "%1f,%2f", locationModel.getLatitude(), locationModel.getLongitude());
        }

        // header() replaces any existing value with the same name, so these values override
        // headers set by the caller.
        requestBuilder.header("releaseVersion", "3.3.0")
                .header("source", source)
                .header("addressCode", AppUtils.getAddressCode())
                .header("packageType", String.valueOf(packageType))
                .header("mobileType", "1")
                .header("devType", "android")
                .header("appPkgName", "com.lormevio.youyugjj")
                .header("appVersionName", "3.3.0")
                .header("appVersionCode", String.valueOf(54))
                .header("gps", gps)
                .header("cityCode", AppUtils.getAddressCode())
                .header("deviceId", YYUtil.getSavedDeviceId(LormevioFund.getInstance()))
                .header("channel", channel)//设置渠道信息
                .header("product", product) //设置产品信息
                .header("device", device);  //设置厂商型号信息

        // The token is sent only when both appId and accessToken are non-blank, and it goes under
        // two header names, token and accessToken.
        if(StringUtils.noneBlank(appId, accessToken)) {
            requestBuilder.header("appId", appId);
            requestBuilder.header("token", accessToken);
            requestBuilder.header("accessToken", accessToken);
        }

        final Request request = requestBuilder.build();

        // 表单请求时将公共参数同时加入表单
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody fbody = (FormBody) request.body();
            boolean commonParamExist = false;
            for (int i = 0; i < fbody.size(); i++) {
                String fname = fbody.encodedName(i);
                // Copying with addEncoded reuses the already-encoded name and value, so the
                // original fields are not encoded a second time.
                builder.addEncoded(fname, fbody.encodedValue(i));
                // Only addressCode is checked for an existing value. releaseVersion and source are
                // appended whether or not the form already has them.
                if ("addressCode".equals(fname))
                    commonParamExist = true;
            }

            builder.add("releaseVersion", "3.3.0");
            builder.add("source", source);
            if (!commonParamExist) {
                builder.add("addressCode", AppUtils.getAddressCode());
            }

            if(StringUtils.noneBlank(appId, accessToken)) {
                builder.add("appId", appId);
                builder.add("accessToken", accessToken);
            }
            // The rebuilt form replaces the body on the same builder that already holds the new
            // headers, so the request sent keeps both changes.
            requestBuilder.method(request.method(), builder.build());
        }

        return chain.proceed(requestBuilder.build());
    }
}
