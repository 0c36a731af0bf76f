/*
 * Serializable holder for one customer-service message: its text, a type code and a time in
 * milliseconds, all read-only through getters; toString prints all three.
 */
package com.lormevio.push.data;

import java.io.Serializable;

/**
 * 客服消息.
 */
public class MessageData implements Serializable {
    private String content;
    private int type;
    private long timemillis;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public long getTimemillis() {
        return timemillis;
    }

    @Override
    public String toString() {
        return "MessageData{type=" + type + ", timemillis=" + timemillis + ", content=" + content + "}";
    }
}
