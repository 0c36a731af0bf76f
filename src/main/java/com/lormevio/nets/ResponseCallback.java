package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/**
 * NetClient 的结果回调(主线程)，三个名字是同一个回调.
 */
public abstract class ResponseCallback {
    public void onResult(RequestMsg msg) {
        onResponse(msg);
    }

    public void onResponse(RequestMsg msg) {
        onSuccess(msg);
    }

    public void onSuccess(RequestMsg msg) {
    }
}
