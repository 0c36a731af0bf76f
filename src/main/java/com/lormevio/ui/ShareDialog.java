/*
 * Shows a panel of four share buttons and sends the current content to ShareHelper with the tapped
 * button's target code. Content is either a link (mode 0: title, summary, url) or an image (mode
 * 1: summary, image url), set by the last setShareLink or setShareImage call. The dialog is built
 * from either an Activity or a Fragment. The one-argument constructors also load default link
 * content, while the mode constructors leave the fields null until a setter runs.
 */
package com.lormevio.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lormevio.promo.ShareHelper;
import com.lormevio.youyugjj.R;

/**
 * 分享的Dialog
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private String shareTitle, shareSummary, shareUrl, imageUrl;
    private int shareMode = 0;
    private Activity activity;
    private Fragment fragment;

    public ShareDialog(Activity activity, int shareMode) {
        super(activity);
        this.activity = activity;
        this.shareMode = shareMode;
        setContentView(R.layout.view_share);
        bindClicks();
    }

    /**
     * The base dialog uses fragment.getContext(). activity stays null here, so share relies on the
     * fragment branch.
     */
    public ShareDialog(Fragment fragment, int shareMode) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.shareMode = shareMode;
        setContentView(R.layout.view_share);
        bindClicks();
    }

    public ShareDialog(Activity activity) {
        this(activity, 0);
        loadDefaults();
    }

    public ShareDialog(Fragment fragment) {
        this(fragment, 0);
        loadDefaults();
    }

    private void bindClicks() {
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_pengyouquan).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
    }

    public void loadDefaults() {
        // The title comes from the app_name string of the com.belnorex.yystat resource class, not
        // from this app's R.
        shareTitle = getContext().getResources().getString(com.belnorex.yystat.R.string.app_name);
        shareSummary = getContext().getResources().getString(R.string.default_share_summary);
        shareUrl = "http://app.example/";
    }

    public void setShareLink(String title, String summary, String url) {
        shareMode = 0;
        shareTitle = title;
        shareSummary = summary;
        shareUrl = url;
    }

    /**
     * Leaves shareTitle and shareUrl unchanged; only the image path in share reads imageUrl.
     */
    public void setShareImage(String summary, String url) {
        shareMode = 1;
        shareSummary = summary;
        this.imageUrl = url;
    }

    @Override
    public void onClick(View v) {
        // Target codes are share_weixin 0, share_pengyouquan 1, share_weibo 2 and share_qq 3.
        switch (v.getId()) {
            case R.id.share_weibo:
                share(2);
                break;
            case R.id.share_weixin:
                share(0);
                break;
            case R.id.share_pengyouquan:
                share(1);
                break;
            case R.id.share_qq:
                share(3);
                break;
        }
    }

    private void share(int target) {
        // Any mode other than 1 takes the link path. Whichever of fragment or activity was given
        // to the constructor is passed on.
        if (shareMode == 1) {
            if (fragment != null) {
                ShareHelper.shareMediaToPlatform(fragment, target, shareSummary, imageUrl);
            } else {
                ShareHelper.shareMediaToPlatform(activity, target, shareSummary, imageUrl);
            }
        } else {
            if (fragment != null) {
                ShareHelper.shareToPlatform(fragment, target, shareTitle, shareSummary, shareUrl);
            } else {
                ShareHelper.shareToPlatform(activity, target, shareTitle, shareSummary, shareUrl);
            }
        }
    }

}
