package com.lormevio.rx.rxlife.event;

/**
 * bindUntilEvent 的结束事件；FragmentEvent、FragmentLifecycleEvent、ActivityEvent 是它的别名.
 */
public enum LifecycleEvent {
    DESTROY_VIEW, DESTROY
}
