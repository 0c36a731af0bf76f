/*
 * Hands a value from one thread to another: setValue and finish each store their state, then wake
 * one thread waiting on this holder's monitor.
 */
package com.lormevio.nets;

/**
 * 保存结果,设置值或结束时唤醒在该对象上等待的线程
 */

public class ResultHolder<T> {

    private boolean finished = false;
    private T value;

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
        synchronized (this) {
            this.notify();
        }
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        synchronized (this) {
            this.notify();
        }
    }
}
