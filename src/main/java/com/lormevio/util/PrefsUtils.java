/*
 * Wraps SharedPreferences for the app, routing every typed get and put through one private
 * preferences file fetched from the app singleton. Writes go through apply, so they reach disk
 * asynchronously while reads see the new value at once. Lists and objects are stored as JSON
 * strings and parsed back with a target class.
 */
package com.lormevio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.funds.LormevioFund;

import java.util.List;

/**
 * SharedPreferences 相关工具类
 */

public class PrefsUtils {

    private static final String DEFAULT_SP = "FundAppSP";

    public static SharedPreferences getDefaultPrefs() {

        return getPrefs(DEFAULT_SP);
    }

    public static SharedPreferences getPrefs(String name) {
        // A null or whitespace-only name throws a RuntimeException before any file is opened.
        if (StringUtils.isBlank(name)) {
            throw new RuntimeException("sp name not null or empty");
        }

        return LormevioFund.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getDefaultPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {

        return PrefsUtils.getString(key, "");
    }

    public static String getString(String key, String defaultValue) {

        return getDefaultPrefs().getString(key, defaultValue);
    }


    public static void putInt(String key, int value) {
        getDefaultPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }


    public static int getInt(String key, int defaultValue) {
        return getDefaultPrefs().getInt(key, defaultValue);
    }


    public static void putBoolean(String key, boolean value) {
        getDefaultPrefs().edit().putBoolean(key, value).apply();
    }


    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getDefaultPrefs().getBoolean(key, defaultValue);
    }

    public static void remove(String key) {
        getDefaultPrefs().edit().remove(key).apply();
    }

    public static <T> void putList(String key, List<T> data) {
        // A null or empty list writes nothing, so any value already stored under the key stays in
        // place.
        if (!CommonUtils.isEmpty(data)) {
            String str = JsonUtils.toJson(data);
            getDefaultPrefs().edit().putString(key, str).apply();
        }
    }

    public static <T> List<T> getList(String key, Class<T> clazz) {
        // A missing key reads as an empty string, which is what JsonUtils then receives to parse.
        return JsonUtils.parseList(getString(key), clazz);
    }

    public static void putObject(String key, Object o) {

        String s = JsonUtils.toJson(o);

        PrefsUtils.getDefaultPrefs().edit().putString(key, s).apply();
    }

    public static <T> T getObject(String key, Class<T> clz) {

        return JsonUtils.fromJson(PrefsUtils.getString(key), clz);

    }

}
