package com.lormevio.rx.rxlife.event;

public final class ActivityEvent {
    public static final LifecycleEvent DESTROY = LifecycleEvent.DESTROY;
}
