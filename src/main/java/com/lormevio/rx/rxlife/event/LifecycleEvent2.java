package com.lormevio.rx.rxlife.event;

public final class LifecycleEvent2 {
    public static final LifecycleEvent DESTROY_VIEW = LifecycleEvent.DESTROY_VIEW;
}
