// Stand-in for the Weibo share SDK (SDK not available): hands the message to the Weibo app as a share intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

/**
 * Sends only plain text as a share intent: the text object's text, or the page's default text plus
 * its link. Unlike the Weibo SDK, images and thumbnails never reach Weibo.
 */
public class IWeiboShareAPI {
    private final Context context;
    private final String appKey;

    IWeiboShareAPI(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** The installed Weibo app's version code, or -1 without it. */
    public int getWeiboAppSupportAPI() {
        try {
            return context.getPackageManager().getPackageInfo("com.sina.weibo", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public boolean sendRequest(Activity activity, BaseRequest request) {
        String text;
        if (request instanceof SendMultiMessageToWeiboRequest) {
            text = ((SendMultiMessageToWeiboRequest) request).multiMessage.textObject.text;
        } else {
            WebpageObject page = ((SendMessageToWeiboRequest) request).message.mediaObject;
            text = page.defaultText + " " + page.actionUrl;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra("appKey", appKey).putExtra("transaction", request.transaction);
        if (getWeiboAppSupportAPI() < 0 || intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
