/*
 * Holds one pushed message parsed from JSON by fromJson; the getters only return the parsed
 * fields.
 */
package com.lormevio.push.data;

import org.json.JSONObject;

/**
 * 透传消息：type 0 以 title 打开网页 target，其他按 target 的 intent uri 打开.
 */
public class PushRecord {
    private int pushid;
    private int type;
    private String title;
    private String desc;
    private String target;

    /**
     * optInt and optString do not throw on missing keys: a missing pushid or type becomes 0 and a
     * missing string becomes an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        pushid = jsonObject.optInt("pushid");
        type = jsonObject.optInt("type");
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        target = jsonObject.optString("target");
    }

    public int getPushid() {
        return pushid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTarget() {
        return target;
    }
}
