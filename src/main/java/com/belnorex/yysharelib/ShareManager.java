/*
 * Each public share method maps its arguments to a platform number and stores the request in one
 * static slot. It then launches ShareActivity for a result, and ShareActivity takes the request
 * back out of that slot. A second call made before ShareActivity starts overwrites the first
 * request.
 */
package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sina.weibo.sdk.api.share.BaseRequest;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 分享入口:请求交给 ShareActivity 发出,结果回到调用方的 onActivityResult,由 ShareHelper.handleActivityResult 读取。
 * 平台:0 微信好友,1 朋友圈,2 微博,3 QQ。
 */
public class ShareManager {
    public static final int REQUEST_CODE = 0x5A5;
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Holds the request between start and ShareActivity.onCreate. Because it is static and not put
     * in the Intent, it exists only in memory for as long as the process lives.
     */
    private static Object pending;

    public static void shareWeChat(Activity activity, WXMediaMessage message, boolean timeline) {
        start(activity, null, timeline ? 1 : 0, message);
    }

    public static void shareWeChat(Fragment fragment, WXMediaMessage message, boolean timeline) {
        start(null, fragment, timeline ? 1 : 0, message);
    }

    public static void shareWeibo(Activity activity, BaseRequest request) {
        start(activity, null, 2, request);
    }

    public static void shareWeibo(Fragment fragment, BaseRequest request) {
        start(null, fragment, 2, request);
    }

    public static void shareQq(Activity activity, Bundle params) {
        start(activity, null, 3, params);
    }

    public static void shareQq(Fragment fragment, Bundle params) {
        start(null, fragment, 3, params);
    }

    private static void start(Activity activity, Fragment fragment, int platform, Object request) {
        pending = request;
        Context context = fragment != null ? fragment.getContext() : activity;
        Intent intent = new Intent(context, ShareActivity.class).putExtra("platform", platform);
        if (fragment != null) {
            // Starting from the fragment sends the result to that fragment's onActivityResult,
            // where ShareHelper.handleActivityResult must be called.
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Reading clears the slot, so a relaunched ShareActivity finds null and reports 1 instead of
     * sending the same request twice.
     */
    static Object takePending() {
        Object request = pending;
        pending = null;
        return request;
    }
}
