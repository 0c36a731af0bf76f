// Stand-in for the WeChat open SDK (SDK not available): hands the message to the WeChat app as a share intent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Shares the title, description and link as a plain-text intent and drops thumbData. The WeChat
 * SDK instead delivers the full message to WeChat, thumbnail included.
 */
public class IWXAPI {
    private final Context context;
    private final String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        WXMediaMessage m = req.message;
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, m.title)
                .putExtra(Intent.EXTRA_TEXT, m.description + (m.mediaObject != null ? " " + m.mediaObject.webpageUrl : ""))
                .putExtra("appId", appId).putExtra("scene", req.scene).putExtra("transaction", req.transaction)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!isWXAppInstalled() || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
