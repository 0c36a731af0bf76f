/*
 * Fetches one image per call on a new background thread through DownloadManager, then hands the
 * file to the callback on the main looper.
 */
package com.lormevio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lormevio.common.DownloadManager;

import java.io.File;
import java.io.IOException;

/**
 * 把图片下载到缓存目录(按 url 命名,已有则直接用),在主线程回调文件。
 */
public class ImageDownloader {

    public interface DownloadCallback {
        void onDownloaded(File file);
    }

    public static void download(Context context, final String url, final DownloadCallback callback) {
        // A null context or blank url starts no thread and never calls back.
        if (context == null || StringUtils.isBlank(url)) return;
        final File file = new File(new File(context.getCacheDir(), "images"), AppUtils.encode(url, false));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An existing cache file skips the fetch. Otherwise the url first goes through
                    // AppUtils.buildPhotoUrl.
                    if (!file.exists()) DownloadManager.fetch(AppUtils.buildPhotoUrl(url), file, 8192);
                } catch (IOException e) {
                    // On I/O failure the callback is never called.
                    return;
                }
                // Posting to the main looper lets the callback touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloaded(file);
                    }
                });
            }
        }).start();
    }
}
