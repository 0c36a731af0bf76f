/*
 * Wraps one shared Gson instance and org.json so that parse failures become null, an empty list or
 * a default instead of exceptions.
 */
package com.lormevio.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 读写;空串或坏 JSON 读成 null(列表读成空列表)。
 */
public class JsonUtils {
    /**
     * A built Gson can be shared across threads, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson's JsonSyntaxException is a RuntimeException, so malformed input lands in the
            // catch.
            return StringUtils.isBlank(json) ? null : GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            List<T> list = StringUtils.isBlank(json) ? null
                    : GSON.<List<T>>fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            // Input "null" parses to null and becomes an empty list, so callers never get null
            // here.
            return list != null ? list : new ArrayList<T>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static JSONObject parseObject(String json) {
        try {
            // A null or malformed string gives null.
            return new JSONObject(json);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    public static int optInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static String optString(JSONObject json, String key) {
        // A null object gives "", as a missing key does.
        return json == null ? "" : json.optString(key);
    }

}
