/*
 * Opens a web page through WebActivity's start with this subclass as the target, so loan pages run
 * as their own activity class.
 */
package com.lormevio.funds;

import android.content.Context;

/**
 * 贷款产品等网页,同 WebActivity.
 */
public class LoanWebActivity extends WebActivity {

    public static void start(Context context, String title, String url) {
        start(context, LoanWebActivity.class, title, url);
    }
}
