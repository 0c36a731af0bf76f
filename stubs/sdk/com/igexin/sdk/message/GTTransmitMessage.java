// Stand-in for the Getui SDK: a transparent (payload) message.
package com.igexin.sdk.message;

/**
 * Carries no message or app id, unlike Getui's message.
 */
public class GTTransmitMessage {
    private final String taskId;
    private final String clientId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String clientId, byte[] payload) {
        this.taskId = taskId;
        this.clientId = clientId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
