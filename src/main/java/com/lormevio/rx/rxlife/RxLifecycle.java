/*
 * Emits lifecycle events through a PublishSubject; bindUntilEvent completes a request stream at
 * the first later event equal to the chosen one. Events sent before a request subscribes are not
 * replayed to it.
 */
package com.lormevio.rx.rxlife;

import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.rx.rxlife.event.LifecycleEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * 组件(Activity/Fragment)持有一个，在生命周期回调里 onEvent，请求用 bindUntilEvent 在该事件时结束.
 */
public class RxLifecycle {
    private final PublishSubject<LifecycleEvent> events = PublishSubject.create();

    public void onEvent(LifecycleEvent event) {
        events.onNext(event);
    }

    public <T> ObservableTransformer<HttpResults<T>, HttpResults<T>> bindUntilEvent(final LifecycleEvent event) {
        return upstream -> upstream.takeUntil(events.filter(event::equals));
    }
}
