/*
 * Carries a status value fixed at construction, read with getStatus.
 */
package com.lormevio.busevents;

/**
 * 消息提醒:status 1 表示有新消息。
 */
public class MessageEvent {
    private final int status;

    public MessageEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
