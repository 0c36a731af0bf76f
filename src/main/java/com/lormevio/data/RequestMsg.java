/*
 * Holds a response's code and desc plus the full JSON body. The JSON constructor fills these, and
 * setters cover the rest.
 */
package com.lormevio.data;

import org.json.JSONObject;

/**
 * NetClient 的返回: {"code":int,"desc":String,"results":...}，getResult 为整个返回体.
 */
public class RequestMsg {
    private int code;
    private String desc;
    private JSONObject result;
    private String resultStr;
    private String updateTime; //返回头 Date

    /**
     * Leaves code at 0 and result null.
     */
    public RequestMsg() {
    }

    public RequestMsg(JSONObject json) {
        this.result = json;
        // optInt gives -1 when code is missing or not a number, so -1 here means the body carried
        // no usable code.
        this.code = json.optInt("code", -1);
        // optString returns an empty string, not null, when desc is missing.
        this.desc = json.optString("desc");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
