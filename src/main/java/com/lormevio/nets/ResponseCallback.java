/*
 * Receives one RequestMsg per request through onResponse, which subclasses implement.
 */
package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/**
 * NetClient 的结果回调(主线程).
 */
public abstract class ResponseCallback {
    public abstract void onResponse(RequestMsg msg);
}
