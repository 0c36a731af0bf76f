/*
 * Shows a web page under a toolbar whose title and URL come from the TITLE and URL extras that
 * newIntent puts on the intent; the back arrow finishes the activity.
 */
package com.lormevio.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Web page opened from a type 0 push notification.
 */
public class PushWebActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, String title, String url) {
        return new Intent(context, PushWebActivity.class).putExtra("TITLE", title).putExtra("URL", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code: a vertical column with the toolbar on top and the WebView
        // taking the rest.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getIntent().getStringExtra("TITLE"));
        toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = new WebView(this);
        // With its own WebViewClient the WebView loads followed links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(toolbar);
        // -1 is MATCH_PARENT for both width and height.
        root.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
