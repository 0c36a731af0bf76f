/*
 * Shows the app version. When the cached update record says a newer version exists, it also shows
 * an update row that opens UpdateDialog; otherwise the row says the app is up to date. The record
 * is read once in onCreate and kept for the click.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.busevents.AppUpdateEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.UpdateModel;
import com.lormevio.promo.AppUpdateHelper;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.util.AppConfig;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;

/**
 * 关于我们:当前版本;有新版本(APP_UPDATE_INFO)时显示更新入口,打开更新框。
 */
public class AboutActivity extends BaseActivity {
    /**
     * Read from APP_UPDATE_INFO in onCreate and reused by onClick for the dialog.
     */
    private UpdateModel update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_title);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, AppConfig.getInstance().getVersionName()));
        update = PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
        TextView updateView = (TextView) findViewById(R.id.tv_update);
        // Only this branch attaches the click listener, so onClick opens the dialog only with a
        // record that passed isUpdateAvailable.
        if (AppUpdateHelper.isUpdateAvailable(update)) {
            // The row label includes the new version string from the cached record.
            updateView.setText(getString(R.string.about_update, update.appversion));
            updateView.setOnClickListener(this);
        } else {
            updateView.setText(R.string.about_latest);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update) {
            new UpdateDialog(this, update).show();
            // 已看过更新,用户中心的角标随之隐藏
            EventBus.getInstance().post(new AppUpdateEvent());
        }
    }
}
