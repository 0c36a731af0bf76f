/*
 * DESTROY_VIEW is sent from onDestroyView, DESTROY from onDestroy, in RxLifeFragment.
 */
package com.lormevio.rx.rxlife.event;

/**
 * bindUntilEvent 的结束事件.
 */
public enum LifecycleEvent {
    DESTROY_VIEW, DESTROY
}
