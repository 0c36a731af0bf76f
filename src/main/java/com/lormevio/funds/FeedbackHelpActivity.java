/*
 * Opens a web page screen for questions and help. launch passes the page title and address as
 * extras under WEBPAGE_TITLE and WEBPAGE_URL; onCreate and onDestroy add nothing to WebActivity.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormevio.youyugjj.R;

public class FeedbackHelpActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackHelpActivity.class);
        intent.putExtra("WEBPAGE_TITLE", context.getString(R.string.question_and_help));
        intent.putExtra("WEBPAGE_URL", "http://help.example/app/material/changjianwenti.html");
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
