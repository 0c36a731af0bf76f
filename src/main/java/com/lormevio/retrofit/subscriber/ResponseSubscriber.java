package com.lormevio.retrofit.subscriber;

import com.lormevio.retrofit.callback.ResponseCallback;

public abstract class ResponseSubscriber<T> extends ResponseCallback<T> {
}
