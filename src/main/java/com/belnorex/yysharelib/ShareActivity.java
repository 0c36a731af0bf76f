/*
 * Runs with no layout: it reads the platform number from its launch Intent and takes the single
 * request that ShareManager left pending. It hands that request to the WeChat, Weibo or QQ path
 * that the number selects. It then finishes at once with RESULT_OK and an Intent carrying the
 * platform and a result code. The caller's onActivityResult therefore gets a reply on every
 * launch, and ShareHelper.handleActivityResult decodes it.
 */
package com.belnorex.yysharelib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/** 无界面:发出 ShareManager 交来的请求,结果(0 成功,1 取消,2 失败)连同平台放回 Intent。 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int platform = getIntent().getIntExtra("platform", -1);
        Object request = ShareManager.takePending();
        // With no pending request, for example on a second launch after takePending cleared the
        // slot, the result is 1. Otherwise a true from send gives 0 and a false gives 2. A 0 means
        // only that the request was handed off, not that the user finished sharing.
        int result = request == null ? 1 : send(platform, request) ? 0 : 2;
        setResult(RESULT_OK, new Intent().putExtra("platform", platform).putExtra("result", result));
        finish();
    }

    private boolean send(int platform, Object request) {
        switch (platform) {
            case 0:
            case 1:
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = (WXMediaMessage) request;
                // Platform 1 goes to Timeline and 0 to a chat session. The cast works because
                // ShareManager stores a WXMediaMessage for both numbers.
                req.scene = platform == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                return WXAPIFactory.createWXAPI(this, ShareManager.WECHAT_APP_ID, false).sendReq(req);
            case 2:
                return WeiboShareSDK.createWeiboAPI(this, ShareManager.WEIBO_APP_KEY).sendRequest(this, (BaseRequest) request);
            case 3:
                return shareQq((Bundle) request);
            default:
                return false;
        }
    }

    /** req_type 5 分享本地图片,其余分享标题、摘要和链接 */
    private boolean shareQq(Bundle params) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq");
        if (params.getInt("req_type") == 5) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getString("imageLocalUrl"))));
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                    .putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
        }
        // Without an app in that package that can take the Intent, startActivity would throw.
        // Returning false reports result 2 instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        startActivity(intent);
        return true;
    }
}
