/*
 * A single Otto Bus whose post always delivers on the main thread. A post made on the main thread
 * goes straight through; a post from any other thread is queued to the main Looper and delivered
 * later.
 */
package com.lormevio.common;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * 全局事件总线(Otto)。getInstance 返回这一个实例;非主线程的 post 转到主线程。
 */
public class EventBus extends Bus {
    private static final EventBus INSTANCE = new EventBus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // EventBus.super calls Bus.post directly, because calling post here would pass
                    // through this override again.
                    EventBus.super.post(event);
                }
            });
        }
    }
}
