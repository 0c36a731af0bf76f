/*
 * Generic response wrapper filled by the Gson converter; ResponseCallback reads code, desc and
 * results through the getters.
 */
package com.lormevio.retrofit.model;

/**
 * 接口返回的外层结构: {"code":int,"desc":String,"results":T}，code 1 为成功.
 */
public class HttpResults<T> {
    private int code;
    private String desc;
    private T results;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getResults() {
        return results;
    }
}
