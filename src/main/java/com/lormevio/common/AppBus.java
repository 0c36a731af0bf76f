package com.lormevio.common;

public class AppBus {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
