// Stand-in for the Weibo share SDK (SDK not available).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
