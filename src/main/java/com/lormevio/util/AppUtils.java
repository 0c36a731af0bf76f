/*
 * Static helpers for string preferences, the current city, manifest metadata, login parameters in
 * URLs, the soft keyboard, date reformatting and MD5. All preference access goes through
 * PrefsUtils, and the Context parameters of the overloads are not used. The current city is stored
 * as an object under CURRENT_CITY_KEY and read again on each call, so getAddressCode, getAreaCode
 * and getCityName see the latest save. Login state here is the appId and accessToken strings.
 */
package com.lormevio.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lormevio.data.SourceMsg;
import com.lormevio.data.SupportCity;
import com.lormevio.funds.LormevioFund;
import com.lormevio.push.util.PushUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;

/**
 * 杂项工具。字符串偏好都读写 PrefsUtils 的同一个 FundAppSP。
 */
public class AppUtils {
    /** CityChangeEvent.post 保存的当前城市(SupportCity.ListEntity 的 JSON) */
    public static final String CURRENT_CITY_KEY = "LOCAL_CURRENT_CITY";
    /**
     * Static for the process lifetime and 0 until setTimeDiff is called.
     */
    private static long timeDiff;

    // region 偏好
    public static String getString(String key) {
        // A missing key reads as an empty string.
        return PrefsUtils.getString(key, "");
    }

    public static String getString(Context context, String key) {
        return getString(key);
    }

    public static String getStringPref(String key, String def) {
        return PrefsUtils.getString(key, def);
    }

    public static String getStringPref(Context context, String key, String def) {
        return PrefsUtils.getString(key, def);
    }

    public static void putString(String key, String value) {
        PrefsUtils.putString(key, value);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtils.putString(key, value);
    }

    /**
     * 登录后清掉上一个用户的资料缓存(昵称、头像);登录凭证 appId/accessToken 保留。
     */
    public static void clearUserData(Context context, String userId) {
        // userId is not used; only these two keys are removed.
        PrefsUtils.remove("LOCAL_USER_NICKNAME");
        PrefsUtils.remove("LOCAL_USER_INFO_PHOTO_KEY");
    }
    // endregion

    // region 城市与请求参数
    private static SupportCity.ListEntity currentCity() {
        // May be null; the callers below treat null as having no city.
        return PrefsUtils.getObject(CURRENT_CITY_KEY, SupportCity.ListEntity.class);
    }

    public static String getAddressCode() {
        SupportCity.ListEntity city = currentCity();
        return city == null || city.ccitycode == null ? "" : city.ccitycode;
    }

    /** 当前城市的电话区号(贷款测算按区号存取),表中没有的城市返回城市代码 */
    public static String getAreaCode() {
        String code = getAddressCode();
        // Flat pairs: an even index holds a city code and the next index holds its area code. For
        // example, "310000" matches at index 2 and returns the value at index 3.
        String[] areas = {"110000", "010", "310000", "021", "330100", "0571", "440300", "0755"};
        for (int i = 0; i < areas.length; i += 2) if (areas[i].equals(code)) return areas[i + 1];
        return code;
    }

    public static String getCityName() {
        SupportCity.ListEntity city = currentCity();
        return city == null || city.ccityname == null ? "" : city.ccityname;
    }

    /**
     * 应用来源编号:清单 meta-data APP_SOURCE,没有时为 def。
     */
    public static String getSource(String def) {
        // Values are converted with String.valueOf, so a number stored in the metadata still comes
        // back as a string.
        Object source = getAppInfo().meta.get("APP_SOURCE");
        return source == null ? def : String.valueOf(source);
    }

    public static SourceMsg getSourceMsg() {
        return new SourceMsg(getSource("10001"));
    }

    public static AppInfo getAppInfo() {
        // Each call builds a new AppInfo, which queries the package manager again.
        return new AppInfo();
    }

    public static String getUserId() {
        return getString("appId");
    }

    /**
     * 已登录时给网页地址带上 appId 与 accessToken。
     */
    public static String appendParams(String url) {
        // The URL is returned unchanged when it is blank or no access token is stored.
        if (StringUtils.isBlank(url) || StringUtils.isBlank(getString("accessToken"))) return url;
        // The separator depends on whether a query already exists. Only "+" in the token is
        // encoded, as %2b, so the server does not read it as a space; other characters pass
        // through as they are.
        return url + (url.contains("?") ? "&" : "?") + "appId=" + getString("appId")
                + "&accessToken=" + getString("accessToken").replace("+", "%2b");
    }

    /**
     * 未登录时去掉地址里的 appId/accessToken 参数。
     */
    public static String fixUrl(String url) {
        if (url == null) return null;
        // The lookbehind keeps the preceding ? or & while removing the parameter and its trailing
        // &; the second pass drops a dangling ? or &. Example: "p?appId=1&accessToken=2" becomes
        // "p?" and then "p".
        return url.replaceAll("(?<=[?&])(appId|accessToken)=[^&]*&?", "").replaceAll("[?&]$", "");
    }

    public static String buildPhotoUrl(String path) {
        // Blank paths and absolute http or https addresses are returned as they are.
        if (StringUtils.isBlank(path) || path.startsWith("http")) return path;
        // Example: "img/a.png" becomes the base host followed by "/img/a.png".
        return ApiUrls.getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    /** 服务器时间 - 本地时间(毫秒) */
    public static void setTimeDiff(long diff) {
        timeDiff = diff;
    }

    public static long getTimeDiff() {
        return timeDiff;
    }
    // endregion

    // region 界面
    public static void showKeyboard(Context context, View view) {
        // The view is focused first, since the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Notification buildNotification(Context context, PendingIntent intent, String title, String content) {
        return PushUtil.buildNotification(context, intent, title, content);
    }
    // endregion

    /**
     * 日期换格式,解析失败时原样返回。
     */
    public static String formatDate(String fromPattern, String toPattern, String value) {
        try {
            // Both patterns use the Chinese locale. A null value or an invalid pattern throws a
            // RuntimeException, which is caught here, so a null value returns null.
            return new java.text.SimpleDateFormat(toPattern, java.util.Locale.CHINA)
                    .format(new java.text.SimpleDateFormat(fromPattern, java.util.Locale.CHINA).parse(value));
        } catch (java.text.ParseException | RuntimeException e) {
            return value;
        }
    }

    /**
     * MD5 的 32 位十六进制(UTF-8);upperCase 为 true 时大写。
     */
    public static String encode(String text, boolean upperCase) {
        try {
            // A null text is not caught here and throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %032x pads with leading zeros, so the
            // result is 32 hex characters.
            String hex = String.format("%032x", new BigInteger(1, digest));
            return upperCase ? hex.toUpperCase() : hex;
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 清单 meta-data 与渠道。渠道取安装包 zip 注释(MarketUtils),没有时取 meta-data UMENG_CHANNEL。
     */
    public static class AppInfo {
        final Bundle meta;

        AppInfo() {
            Bundle data = null;
            try {
                LormevioFund app = LormevioFund.getInstance();
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                data = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // 无 meta-data
            }
            // An empty Bundle stands in when there is no metadata, so meta is never null.
            meta = data != null ? data : new Bundle();
        }

        public String getUmengChannel() {
            // The UMENG_CHANNEL metadata, or an empty string, is passed as the fallback channel.
            String channel = MarketUtils.getChannel(LormevioFund.getInstance(), meta.getString("UMENG_CHANNEL", ""));
            // A blank channel is reported as null.
            return StringUtils.isBlank(channel) ? null : channel;
        }
    }
}
