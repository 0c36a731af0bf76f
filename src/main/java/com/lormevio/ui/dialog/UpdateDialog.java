/*
 * Offers a new app version described by an UpdateModel. The constructor fills in the title and
 * notes; for a forced update it also turns off cancelling and hides the cancel button. The update
 * button opens the downloaded package with the system installer, or starts the download through
 * AppUpdateHelper.
 */
package com.lormevio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.lormevio.config.AppConstants;
import com.lormevio.data.UpdateModel;
import com.lormevio.promo.AppUpdateHelper;
import com.lormevio.util.AppConfig;
import com.lormevio.youyugjj.R;

import java.io.File;

/**
 * New-version dialog. Update installs the downloaded APK or starts its download; a forced update
 * (type 1) cannot be closed.
 */
public class UpdateDialog extends Dialog {
    private final UpdateModel update;
    private final boolean forced;

    public UpdateDialog(Context context, UpdateModel update) {
        super(context, R.style.gjjDialog);
        this.update = update;
        setContentView(R.layout.dialog_update);
        forced = AppUpdateHelper.isForcedUpdate(update);
        // When the dialog is not cancelable, back and outside taps leave a forced dialog open.
        setCancelable(!forced);
        ((TextView) findViewById(R.id.tv_update_title)).setText(context.getString(R.string.update_title, update.appversion));
        ((TextView) findViewById(R.id.tv_update_content)).setText(update.content);
        View cancel = findViewById(R.id.tv_update_cancel);
        cancel.setVisibility(forced ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClick();
            }
        });
    }

    private void onUpdateClick() {
        if (AppUpdateHelper.isApkDownloaded(update)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file is shared as a FileProvider content URI under the app's authority, and the
            // installer reads it through the read-permission grant.
            intent.setDataAndType(FileProvider.getUriForFile(getContext(), AppConfig.getFileProviderAuthority(),
                    new File(AppConstants.getDownloadDir(), "fund_update.apk")), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the dialog's context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);
        } else {
            AppUpdateHelper.startApkDownload(getContext(), update);
        }
        // A forced dialog stays open after the tap, so the user cannot return to the app without
        // updating.
        if (!forced) {
            dismiss();
        }
    }
}
