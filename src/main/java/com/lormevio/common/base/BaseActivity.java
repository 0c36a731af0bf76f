/*
 * Adds a toolbar frame on top of the funds BaseActivity. The subclass layout goes inside the
 * shared activity_base_toolbar layout. The toolbar becomes the action bar with its built-in title
 * switched off, and a separate TextView shows the title.
 */
package com.lormevio.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.youyugjj.R;

/**
 * Template screen: readArguments, then getLayoutId() under a toolbar titled getTitleText(),
 * then initViews and loadData.
 */
public abstract class BaseActivity extends com.lormevio.funds.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any layout work, so getLayoutId, getTitleText and the later
        // hooks can already use them.
        readArguments(getIntent());
        setContentView(R.layout.activity_base_toolbar);
        // The screen's own layout is inflated and attached as a child of base_content.
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content));
        setSupportActionBar((Toolbar) findViewById(R.id.base_toolbar));
        // The action bar's title is hidden because base_title shows it instead, so the title never
        // appears twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        bindTitleView((TextView) findViewById(R.id.base_title));
        initViews();
        loadData();
    }

    protected abstract int getLayoutId();

    /**
     * The manifest label unless a screen names its own title.
     */
    protected String getTitleText() {
        return String.valueOf(getTitle());
    }

    /**
     * Subclasses override this to keep the title view, as BaseToolbarActivity does.
     */
    protected void bindTitleView(TextView titleView) {
        titleView.setText(getTitleText());
    }

    protected void readArguments(Intent arguments) {
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    /**
     * Returns def when the intent has no string stored under key.
     */
    public String getStringArg(String key, String def) {
        String value = getIntent().getStringExtra(key);
        return value != null ? value : def;
    }
}
