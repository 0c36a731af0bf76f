/*
 * Adapts RxJava Observer callbacks for HttpResults responses to two methods: onSuccess, which
 * subclasses must implement, and onFailure, which does nothing unless overridden. onNext splits by
 * code; onError turns exceptions into a message with code -1. When autoLogin is on and the last
 * resumed activity is a BaseActivity, a failing code is first passed with that activity to
 * NetClient.handleSessionError, then to onFailure.
 */
package com.lormevio.retrofit.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lormevio.funds.BaseActivity;
import com.lormevio.funds.LormevioFund;
import com.lormevio.nets.NetClient;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.youyugjj.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口结果: code 1 → onSuccess(results, desc); 其他 code 及网络错误(-1) → onFailure.
 */
public abstract class ResponseCallback<T> implements Observer<HttpResults<T>> {
    /** 会话过期(9001-10000，9009 除外)时是否退出登录并弹出登录框 */
    private final boolean autoLogin;
    /** 最近显示的页面，会话过期时在其上弹出登录框 */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    /** 由 Application 注册，记录最近显示的页面 */
    public static final Application.ActivityLifecycleCallbacks ACTIVITY_TRACKER = new Application.ActivityLifecycleCallbacks() {
        // Only resume updates the reference; the WeakReference lets the last activity be collected
        // after it is destroyed, in which case get returns null.
        public void onActivityResumed(Activity activity) { current = new WeakReference<>(activity); }
        public void onActivityCreated(Activity activity, Bundle state) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    };

    /**
     * The no-argument form keeps autoLogin on.
     */
    public ResponseCallback() {
        this(true);
    }

    public ResponseCallback(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public abstract void onSuccess(T data, String desc);

    public void onFailure(int code, String desc) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResults<T> results) {
        if (results.getCode() == 1) {
            onSuccess(results.getResults(), results.getDesc());
        } else {
            // instanceof is false when the reference is empty, so nothing goes to
            // handleSessionError before an activity has resumed.
            if (autoLogin && current.get() instanceof BaseActivity) {
                NetClient.handleSessionError(results.getCode(), results.getDesc(), current.get());
            }
            onFailure(results.getCode(), results.getDesc());
        }
    }

    @Override
    public void onError(Throwable e) {
        String desc;
        if (e instanceof SocketTimeoutException) {
            desc = LormevioFund.getInstance().getString(R.string.gjj_timeout_hint);
        } else if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
            desc = null;
        } else {
            desc = LormevioFund.debug ? e.toString() : LormevioFund.getInstance().getString(R.string.gjj_friendly_error_toast);
        }
        onFailure(-1, desc);
    }

    @Override
    public void onComplete() {
    }
}
