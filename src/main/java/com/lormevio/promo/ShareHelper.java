/*
 * Sends share content to WeChat, Weibo or the shareQq path, either through ShareManager with SDK
 * message objects or through the system chooser with explicit intents aimed at WeChat's own share
 * screens. The platform int selects the target in every switch: 0 is a WeChat chat, 1 the WeChat
 * timeline, 2 Weibo, 3 shareQq, and any other value does nothing. shareToPlatform sends a titled
 * webpage link, and shareMediaToPlatform sends text or a local image. Each has Activity and
 * Fragment overloads with the same branching. The intent-based paths first call isWeChatInstalled,
 * which also shows a toast when WeChat is missing.
 */
package com.lormevio.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lormevio.config.AppConstants;
import com.lormevio.util.BitmapUtil;
import com.lormevio.util.FileUtil;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnorex.yysharelib.ShareManager;

import java.util.UUID;

/**
 * 描述:第三方分享平台工具类
 */
public class ShareHelper {
    /**
     * 检测微信APPID是否已设置
     */
    public static boolean isWeChatAppIdValid() {
        // Only checks that the configured WeChat app id string is not blank; when this is false,
        // the WeChat cases of shareToPlatform fall back to system intents.
        return StringUtils.isNotBlank("YOUR_WECHAT_APP_ID");
    }

    /**
     * 检查手机上是否安装了微信客户端.
     *
     * @param context 上下文
     * @return boolean 是否安装了微信客户端
     */
    public static boolean isWeChatInstalled(Context context) {
        // A new SDK API object is created from the application context on each call and used only
        // for this installed check.
        if (!WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false).isWXAppInstalled()) {
            // The toast is a side effect of the check, so callers that return on false need no
            // message of their own.
            Toast.makeText(context, R.string.hint_no_wechat_client, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 在activity中分享图片，用的是微信默认分享方式
     *
     * @param shareToTimeLine 是否分享到朋友圈
     */
    public static void shareImageFromActivity(Activity activity, String text, boolean shareToTimeLine, String imagePath) {
        if (isWeChatInstalled(activity)) {
            // Wraps the explicit WeChat intent in a chooser titled with the share string.
            activity.startActivity(Intent.createChooser(buildImageIntent(text, shareToTimeLine, imagePath), activity.getString(R.string.share)));
        }
    }

    /**
     * 在fragment中分享图片，用的是微信默认分享方式
     *
     * @param shareToTimeLine 是否分享到朋友圈
     */
    public static void shareImageFromFragment(Fragment fragment, String text, boolean shareToTimeLine, String imagePath) {
        if (isWeChatInstalled(fragment.getContext())) {
            fragment.startActivity(Intent.createChooser(buildImageIntent(text, shareToTimeLine, imagePath), fragment.getString(R.string.share)));
        }
    }

    public static void shareTextFromFragment(Fragment fragment, String text, String url) {
        Context context = fragment.getContext();
        if (!isWeChatInstalled(context)) {
            return;
        }
        Intent chooserIntent = Intent.createChooser(buildTextIntent(text, url), fragment.getString(R.string.share));
        fragment.startActivity(chooserIntent);
    }

    public static void shareTextFromActivity(Activity activity, String text, String url) {
        if (!isWeChatInstalled(activity)) {
            return;
        }
        Intent chooserIntent = Intent.createChooser(buildTextIntent(text, url), activity.getString(R.string.share));
        activity.startActivity(chooserIntent);
    }

    /**
     * 分享图片
     *
     * @param shareToTimeLine 是否分享到朋友圈
     * @param imagePath       分享的图片的路径
     */
    private static Intent buildImageIntent(String text, boolean shareToTimeLine, String imagePath) {
        Intent intent = new Intent();
        if (shareToTimeLine) {
            // The timeline screen receives the caption under the "Kdescription" extra; the chat
            // image screen in the else branch gets no text.
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", text);
        } else {
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        }
        // The stream is attached only if the file exists, so a missing file still sends the
        // intent, just without an image.
        if (FileUtil.isFileExists(FileUtil.getFile(imagePath))) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(FileUtil.getFile(imagePath)));
        }
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.SEND");
        return intent;
    }

    private static Intent buildTextIntent(String text, String url) {
        Intent intent = new Intent();
        if (StringUtils.isNotBlank(url)) {
            // Example: text "Hi" and url "u" give "Hi\nu"; a blank url leaves the text unchanged.
            text += "\n" + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Text goes to the same ShareImgUI screen that is used for chat images.
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.setAction("android.intent.action.SEND");
        return intent;
    }

    /**
     * Builds the bundle for the shareQq webpage case: request type 1, title, summary, target URL,
     * a fixed logo image URL and the app name from the com.belnorex.yystat resources.
     */
    private static Bundle buildQqWebpageParams(Context context, String title, String content, String url) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", "http://share.example/image/logo.png");
        params.putString("appName", context.getResources().getString(com.belnorex.yystat.R.string.app_name));
        return params;
    }

    /**
     * The image case uses request type 5 and carries only the local file path.
     */
    private static Bundle buildQqImageParams(String imagePath) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        return params;
    }

    private static BaseRequest buildWeiboRequest(Context context, String title, String content, String webUrl) {
        BaseRequest weiboRequest;
        // The Weibo API object reports the API level the installed client supports; it is created
        // on each call.
        int supportApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY").getWeiboAppSupportAPI();
        // At or above level 10351 a multi-message with text and a bundled image is sent and the
        // title is unused; below it a single webpage message carries title, link and thumbnail.
        if (supportApi >= 10351) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Example: content "Hi" and url "u" give "Hi u"; the media path passes an empty url,
            // giving "Hi ".
            textObject.text = content + " " + webUrl;
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_share_image));
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.multiMessage = weiboMessage;
            // The transaction id is a random UUID with its dashes removed, 32 hex characters; the
            // other branch uses the current time in milliseconds.
            request.transaction = UUID.randomUUID().toString().replace("-", "");
            weiboRequest = request;
        } else {
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = title;
            webpageObject.actionUrl = webUrl;
            webpageObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_share_image));
            // The description shows the app name, while the content goes into defaultText.
            webpageObject.description = context.getResources().getString(com.belnorex.yystat.R.string.app_name);
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = webpageObject;
            webpageObject.defaultText = content;
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            weiboRequest = request;
        }
        return weiboRequest;
    }

    public static void shareToPlatform(Activity activity, int platform, String title, String content, String url) {
        switch (platform) {
            case 0:
                // Sends a webpage message through ShareManager when the app id is set; otherwise
                // shares content and url as plain text through the chooser, dropping the title.
                if (isWeChatAppIdValid()) {
                    ShareManager.shareWeChat(activity, buildWeChatWebpage(activity, title, content, url), false);
                } else {
                    shareTextFromActivity(activity, content, url);
                }
                break;
            case 1:
                if (isWeChatAppIdValid()) {
                    ShareManager.shareWeChat(activity, buildWeChatWebpage(activity, title, content, url), true);
                } else {
                    // Falls back to the image share, passing AppConstants.shareUrl as the image
                    // path and the content as the caption.
                    shareMediaToPlatform(activity, platform, content, AppConstants.shareUrl);
                }
                break;
            case 2:
                // Weibo and shareQq skip the app id check and go straight to ShareManager.
                ShareManager.shareWeibo(activity, buildWeiboRequest(activity, title, content, url));
                break;
            case 3:
                ShareManager.shareQq(activity, buildQqWebpageParams(activity, title, content, url));
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the Activity overload, taking the context for the message builders from the
     * fragment.
     */
    public static void shareToPlatform(Fragment fragment, int platform, String title, String content, String url) {
        switch (platform) {
            case 0:
                if (isWeChatAppIdValid()) {
                    ShareManager.shareWeChat(fragment, buildWeChatWebpage(fragment.getContext(), title, content, url), false);
                } else {
                    shareTextFromFragment(fragment, content, url);
                }
                break;
            case 1:
                if (isWeChatAppIdValid()) {
                    ShareManager.shareWeChat(fragment, buildWeChatWebpage(fragment.getContext(), title, content, url), true);
                } else {
                    shareMediaToPlatform(fragment, platform, content, AppConstants.shareUrl);
                }
                break;
            case 2:
                ShareManager.shareWeibo(fragment, buildWeiboRequest(fragment.getContext(), title, content, url));
                break;
            case 3:
                ShareManager.shareQq(fragment, buildQqWebpageParams(fragment.getContext(), title, content, url));
                break;
            default:
                break;
        }
    }

    private static WXMediaMessage buildWeChatWebpage(Context context, String title, String content, String url) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = content;
        // The thumbnail is the app logo decoded from resources and compressed as PNG at quality
        // 100.
        mediaMessage.thumbData = BitmapUtil.compressBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo),
                true, Bitmap.CompressFormat.PNG, 100);
        return mediaMessage;
    }

    public static void shareMediaToPlatform(Activity activity, int platform, String text, String imagePath) {
        String shareContent = text;
        switch (platform) {
            case 0:
                shareImageFromActivity(activity, shareContent, false, imagePath);
                break;
            case 1:
                shareImageFromActivity(activity, shareContent, true, imagePath);
                break;
            case 2:
                // Weibo gets the text with an empty title and url, so on the older API level the
                // webpage message has an empty link.
                ShareManager.shareWeibo(activity, buildWeiboRequest(activity, "", shareContent, ""));
                break;
            case 3:
                // shareQq receives only the image path; the text is not sent.
                ShareManager.shareQq(activity, buildQqImageParams(imagePath));
                break;
            default:
                break;
        }
    }

    /**
     * Same branching as the Activity overload, with the fragment used to start the chooser and to
     * reach ShareManager.
     */
    public static void shareMediaToPlatform(Fragment fragment, int platform, String text, String imagePath) {
        String shareContent = text;
        switch (platform) {
            case 0:
                shareImageFromFragment(fragment, shareContent, false, imagePath);
                break;
            case 1:
                shareImageFromFragment(fragment, shareContent, true, imagePath);
                break;
            case 2:
                ShareManager.shareWeibo(fragment, buildWeiboRequest(fragment.getContext(), "", shareContent, ""));
                break;
            case 3:
                ShareManager.shareQq(fragment, buildQqImageParams(imagePath));
                break;
            default:
                break;
        }
    }
}
