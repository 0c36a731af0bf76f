/*
 * Shows a web page in a WebView, with the title and URL taken from intent extras. The static start
 * helpers build that intent, and initLayout is a hook that subclasses can override to supply
 * another layout, which still needs the toolbar and web_view ids. Back steps through the page
 * history before leaving the screen.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevio.util.AppUtils;
import com.lormevio.youyugjj.R;

/**
 * 网页:标题取 WEBPAGE_TITLE,地址取 WEBPAGE_URL.
 */
public class WebActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("WEBPAGE_TITLE"));
        setSupportActionBar(toolbar);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("WEBPAGE_URL"));
    }

    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * cls lets a subclass start itself with the same two extras.
     */
    static void start(Context context, Class<?> cls, String title, String url) {
        Intent intent = new Intent(context, cls).putExtra("WEBPAGE_TITLE", title).putExtra("WEBPAGE_URL", url);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** withParams: 已登录时地址带上 appId/accessToken */
    public static void start(Context context, String title, String url, boolean withParams) {
        start(context, WebActivity.class, title, withParams ? AppUtils.appendParams(url) : url);
    }

    public static void open(Context context, String title, String url) {
        start(context, WebActivity.class, title, url);
    }
}
