// Stand-in for the Weibo share SDK (SDK not available).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify, title, actionUrl, description, defaultText;
    public Bitmap thumb;

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
