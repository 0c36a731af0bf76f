package com.lormevio.net.interceptor;

import android.os.Build;

import c.aa;
import c.ac;
import c.q;
import c.u;

import com.lormevio.data.LocationModel;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.funds.LormevioFund;
import com.belnorex.yystat.YYUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

public class HeaderInterceptor implements u {

    /**
     * These values are computed once when the class loads and reused for every request. A later
     * change of channel or device is not picked up.
     */
    private final static String source;
    private final static String channel;
    private final static String product;
    private final static String device;

    private final static int packageType;

    static {
        source = AppUtils.getSource("10001");

        packageType = LormevioFund.getPackageType();
        // Falls back to 官网 when no channel is configured. The values are URL-encoded so non-ASCII
        // text can travel in a header.
        channel = URLEncoder.encode(StringUtils.defaultIfNull(AppUtils.getAppMeta().getUmengChannel(), "官网"));//设置渠道信息
        product = URLEncoder.encode("示例应用"); //设置产品信息
        device = URLEncoder.encode(StringUtils.concat(false, Build.BRAND, " " + Build.MODEL)); //设置厂商型号信息
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa.a_2 requestBuilder = chain.a().e();

        // The value stored under appId is sent as appId. The accessToken value goes out under both
        // token and accessToken.
        String token = AppUtils.getStoredValue("appId");
        String accessToken = AppUtils.getStoredValue("accessToken");

        LocationModel locationModel = PrefsUtils.getObject("LOCATION", LocationModel.class);
        // Without a saved location, gps is sent as an empty string rather than omitted.
        String gps = "";
        if (locationModel != null) {
            gps = String.format(Locale.US, "%1f,%2f", locationModel.getLatitude(), locationModel.getLongitude());
        }

        requestBuilder.a("releaseVersion", "3.3.0")
                .a("source", source)
                .a("addressCode", AppUtils.getAddressCode())
                .a("packageType", String.valueOf(packageType))
                .a("mobileType", "1")
                .a("devType", "android")
                .a("appPkgName", "com.lormevio.youyugjj")
                .a("appVersionName", "3.3.0")
                .a("appVersionCode", String.valueOf(54))
                .a("gps", gps)
                .a("cityCode", AppUtils.getAddressCode())
                .a("deviceId", YYUtil.getSavedDeviceId(LormevioFund.getContext()))
                .a("channel", channel)//设置渠道信息
                .a("product", product) //设置产品信息
                .a("device", device);  //设置厂商型号信息

        // The auth fields are added only when neither stored value is blank, so a half-stored
        // login sends neither.
        if(StringUtils.noneBlank(token, accessToken)) {
            requestBuilder.a("appId", token);
            requestBuilder.a("token", accessToken);
            requestBuilder.a("accessToken", accessToken);
        }

        final aa request = requestBuilder.b();

        // 表单请求时将公共参数同时加入表单
        if (request.d() instanceof q) {
            q.a_2 builder = new q.a_2();
            q fbody = (q) request.d();
            boolean commonParamExist = false;
            // Form fields are copied first in their original order, then the common fields are
            // appended. addressCode is added only when the form lacks one, so the caller's own
            // value wins.
            for (int i = 0; i < fbody.a(); i++) {
                String fname = fbody.a(i);
                builder.b(fname, fbody.b(i));
                if ("addressCode".equals(fname))
                    commonParamExist = true;
            }

            builder.a("releaseVersion", "3.3.0");
            builder.a("source", source);
            if (!commonParamExist) {
                builder.a("addressCode", AppUtils.getAddressCode());
            }

            if(StringUtils.noneBlank(token, accessToken)) {
                builder.a("appId", token);
                builder.a("accessToken", accessToken);
            }
            // The rebuilt form replaces the original body on the same builder, which already
            // carries the headers above.
            requestBuilder.a(request.b(), builder.a());
        }

        // The builder is built again here so that the replaced body, when there is one, is what
        // goes out.
        return chain.a(requestBuilder.b());
    }
}
