/*
 * Builds endpoint URLs by appending fixed paths to a base host resolved on every call, so a change
 * to the system property applies at once. The instance methods keep no state; the singleton only
 * groups them.
 */
package com.lormevio.util;

import com.lormevio.funds.LormevioFund;
import com.lormevio.youyugjj.R;

/**
 * 接口地址. 主机取自资源 base_url，系统属性 lormevio.baseUrl 优先.
 */
public class ApiUrls {
    private static final ApiUrls INSTANCE = new ApiUrls();

    public static ApiUrls getInstance() {
        return INSTANCE;
    }

    /**
     * 接口主机，结尾不带 "/".
     */
    public static String getBaseUrl() {
        // The system property wins over the string resource, which is read through the application
        // instance.
        String url = System.getProperty("lormevio.baseUrl", LormevioFund.getInstance().getString(R.string.base_url));
        // Strips a single trailing slash, for example "host/" becomes "host", so the paths below
        // can start with "/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getLoginUrl() {
        return getBaseUrl() + "/user/smsLogin.go";
    }

    public String getForgetPwdUrl() {
        return getBaseUrl() + "/user/forgetPwdChk.go";
    }

    public String getImageCaptchaUrl() {
        return getBaseUrl() + "/user/imgYzm.go";
    }

    /** 账户刷新验证码图片，后接城市代码. */
    public String getYzmImageUrl() {
        return getBaseUrl() + "/gjj/yzmImage.go?addressCode=";
    }

    public String getCitiesUrl() {
        return getBaseUrl() + "/payment/cities.go";
    }

    public String getMobileCheckUrl() {
        return getBaseUrl() + "/payment/checkMobile.go";
    }

    public String getServicePeriodsUrl() {
        return getBaseUrl() + "/payment/servicePeriods.go";
    }

    public String getBasicInfoUrl() {
        return getBaseUrl() + "/payment/basicInfo.go";
    }

    public String getCreateOrderUrl() {
        return getBaseUrl() + "/payment/createOrder.go";
    }
}
