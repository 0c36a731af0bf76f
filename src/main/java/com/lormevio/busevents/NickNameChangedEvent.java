/*
 * Carries the new nickname, fixed at construction, to bus subscribers.
 */
package com.lormevio.busevents;

public class NickNameChangedEvent {
    private final String nickName;

    public NickNameChangedEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
