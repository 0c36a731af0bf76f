package com.lormevio.common;

public class BusProvider {
    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
