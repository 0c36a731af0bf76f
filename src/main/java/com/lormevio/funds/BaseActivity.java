/*
 * Subclasses hook in through readIntent, hasBackButton and onClick. The loading dialog is created
 * once and reused, and streams composed with bindUntilEvent end when onDestroy fires DESTROY.
 * Toast helpers fall back to a second text and skip empty messages.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lormevio.common.EventBus;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.rx.rxlife.RxLifecycle;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.util.NetworkUtils;
import android.text.TextUtils;
import com.lormevio.youyugjj.R;

import io.reactivex.ObservableTransformer;

/**
 * Base of the app's screens: reads the intent before the subclass body, keeps the screen on the
 * event bus while it lives, and offers toasts, loading, click wiring and lifecycle-bound requests.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * The source of the DESTROY event for bindUntilEvent streams.
     */
    private final RxLifecycle lifecycle = new RxLifecycle();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity = this;
        // readIntent runs before any subclass onCreate body and before bus registration, so the
        // fields it sets are ready for both.
        readIntent(getIntent());
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        // Fired before super.onDestroy so bound requests stop first; the loading dialog is then
        // dismissed so it does not outlive the screen.
        lifecycle.onEvent(LifecycleEvent.DESTROY);
        hideLoading();
        super.onDestroy();
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected void readIntent(Intent intent) {
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (toolbar != null) {
            // The up arrow appears only when hasBackButton is true, and onOptionsItemSelected uses
            // the same check.
            getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackButton());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && hasBackButton()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Streams composed with this stop at the given event; this class fires only DESTROY.
     */
    public <T> ObservableTransformer<HttpResults<T>, HttpResults<T>> bindUntilEvent(LifecycleEvent event) {
        return lifecycle.bindUntilEvent(event);
    }

    public Context getActivityContext() {
        return this;
    }

    public Object getIntentData(String key) {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.get(key) : null;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void setOnClickListeners(int... ids) {
        for (int id : ids) {
            // Each id must exist in the current layout. Clicks go to this activity's onClick,
            // which subclasses override.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void showLoading() {
        // One dialog per activity, created on first use and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.gjjProgressDialog);
        }
        loadingDialog.showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * False, with a toast, when offline.
     */
    public boolean checkNetwork() {
        if (!isNetworkConnected()) {
            showToast(R.string.gjj_network_not_connected);
            return false;
        }
        return true;
    }

    /**
     * Shows msg, or fallback when msg is blank; nothing when both are blank.
     */
    public void showToast(String msg, String fallback) {
        // Example: msg null with fallback "x" shows x, and msg "" with fallback "" shows nothing.
        String text = !TextUtils.isEmpty(msg) ? msg : fallback;
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg, int fallbackRes) {
        showToast(msg, getString(fallbackRes));
    }

    public void showToast(String msg) {
        // The fallback is empty, so a null or empty msg shows nothing.
        showToast(msg, "");
    }

    public void showToast(int res) {
        showToast(getString(res));
    }
}
