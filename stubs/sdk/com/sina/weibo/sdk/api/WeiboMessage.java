// Stand-in for the Weibo share SDK (SDK not available).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
