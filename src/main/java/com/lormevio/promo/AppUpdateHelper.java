/*
 * Decides whether a server-sent UpdateModel is usable and newer than the installed version, shows
 * the update dialog, and downloads the install package. Every public check starts with
 * isUpdateValid, so a model missing its content, url or appversion is treated as no update at all.
 * startApkDownload clears the APK_DOWNLOAD_SUCCESS flag when it queues the download.
 * isApkDownloaded needs that flag to read true, the file to exist on disk and the model's version
 * to be newer. Versions are always compared by isVersionNewer against the installed version name.
 */
package com.lormevio.promo;

import android.content.Context;

import com.lormevio.common.DownloadManager;
import com.lormevio.config.AppConstants;
import com.lormevio.data.UpdateModel;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.FileUtil;
import com.lormevio.util.NumberUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;

import java.io.File;

public class AppUpdateHelper {
    /**
     * 检查更新内容是否有效
     *
     * @param update 更新内容须包含更新说明、下载的url和安装包版本号
     * @return 是否有效
     */
    public static boolean isUpdateValid(UpdateModel update) {
        // Blank strings count as missing in the same way as null.
        return update != null && StringUtils.noneBlank(update.content, update.url, update.appversion);
    }

    /**
     * 下载APK包
     *
     * @param context 上下文
     * @param update  更新的内容,包含下载链接
     */
    public static void startApkDownload(Context context, UpdateModel update) {
        if (!isUpdateValid(update)) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(context);
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(update.url,
                AppConstants.getDownloadDir(), "fund_update.apk");
        request.setShowNotification(true).setBufferSize(1024);
        manager.enqueue(request);
        // Cleared after enqueueing so a package left from an earlier download is not reported as
        // ready while this one runs.
        PrefsUtils.putBoolean("APK_DOWNLOAD_SUCCESS", false);
    }

    /**
     * 检查是否已经下载了APK包且APK包版本号是最新的
     */
    public static boolean isApkDownloaded(UpdateModel update) {
        // The conditions short-circuit in order, so the file system is touched only after the
        // model and the flag pass.
        return isUpdateValid(update) && PrefsUtils.getBoolean("APK_DOWNLOAD_SUCCESS")
                && FileUtil.isFileExists(AppConstants.getDownloadDir() + File.separator + "fund_update.apk")
                && isVersionNewer(AppConfig.getInstance().getVersionName(), update.appversion);
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(Context context, UpdateModel update, UpdateDialog updateDialog) {
        if (!isUpdateValid(update) || context == null || updateDialog == null) {
            return;
        }
        boolean shouldShowUpdateDialog = false;
        // A forced update shows the dialog on every call and never reads or writes the daily
        // stamp.
        if (isForcedUpdate(update)) {
            shouldShowUpdateDialog = true;
        } else {
            //每天只弹一次
            String lastCheckUpdateTime = AppUtils.getString("CHECK_UPDATE_TIME");
            // Both dates are day-only strings, so a stored date one day before today gives
            // 86400000 ms, which divides to 1 and passes, while the same day gives 0 and fails.
            if (StringUtils.isBlank(lastCheckUpdateTime) || DateUtil.getTimeDiff("yyyy-MM-dd", lastCheckUpdateTime,
                    DateUtil.formatDate(DateUtil.currentTimeMillis(), "yyyy-MM-dd")) / 86400000L >= 1L) {
                shouldShowUpdateDialog = true;
                // The stamp is written only when the dialog is about to show, so a non-forced
                // update is offered again on the first call of a later day.
                AppUtils.putString("CHECK_UPDATE_TIME", DateUtil.formatNow("yyyy-MM-dd"));
            }
        }
        if (shouldShowUpdateDialog) {
            updateDialog.show();
        }
    }

    /**
     * 检查当前安装包版本是否过低(需要强制升级)
     */
    public static boolean isForcedUpdate(UpdateModel updateModel) {
        return isUpdateValid(updateModel) && updateModel.type == 1 &&
                isVersionNewer(AppConfig.getInstance().getVersionName(), updateModel.appversion);
    }

    /**
     * 检测是否有新版本
     */
    public static boolean isUpdateAvailable(UpdateModel updateModel) {
        return isUpdateValid(updateModel) &&
                isVersionNewer(AppConfig.getInstance().getVersionName(), updateModel.appversion);
    }

    public static boolean isVersionNewer(String oldVersion, String newVersion) {
        if (StringUtils.isBlank(oldVersion) || StringUtils.isBlank(newVersion)) {
            return false;
        }
        // Dots are stripped and the digits read as one integer, e.g. "1.2.3" becomes 123 and
        // "1.2.4" becomes 124, so 1.2.4 counts as newer.
        int oldVersionCode = NumberUtils.parseInt(oldVersion.trim().replaceAll("\\.", ""));
        int newVersionCode = NumberUtils.parseInt(newVersion.trim().replaceAll("\\.", ""));
        // A parsed value of -1 marks an unusable version and makes the result false.
        return newVersionCode != -1 && oldVersionCode != -1 &&//异常的版本不参与比较
                newVersionCode > oldVersionCode;
    }
}
