package com.lormevio.rx.rxlife.event;

public final class FragmentEvent {
    public static final LifecycleEvent DESTROY_VIEW = LifecycleEvent.DESTROY_VIEW;
}
