package com.lormevio.retrofit.subscriber;

import com.lormevio.retrofit.callback.ResponseCallback;

public abstract class ApiSubscriber<T> extends ResponseCallback<T> {
}
