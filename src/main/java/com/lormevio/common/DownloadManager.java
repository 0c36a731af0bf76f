/*
 * enqueue starts a new thread for each request, which calls fetch to stream the url into
 * dir/fileName. On success the thread sets the APK_DOWNLOAD_SUCCESS preference and, if asked,
 * posts a notification. fetch writes into a ".tmp" sibling file and renames it onto the target
 * only after the whole body has been read. The target name therefore appears only for a complete
 * file. An IOException in the thread deletes the target file.
 */
package com.lormevio.common;

import android.app.NotificationManager;
import android.content.Context;

import com.lormevio.net.ApiClient;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载文件;完成后置 APK_DOWNLOAD_SUCCESS 并按需发通知。
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;

    private DownloadManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept; contexts passed on later calls are not
     * used.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public void enqueue(final DownloadRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(request.dir, request.fileName);
                try {
                    fetch(request.url, file, request.bufferSize);
                    PrefsUtils.putBoolean("APK_DOWNLOAD_SUCCESS", true);
                    if (request.showNotification) {
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the url's hash, so a second download of the same
                        // url replaces the earlier notification.
                        nm.notify(request.url.hashCode(), AppUtils.buildNotification(context, null, request.fileName, "下载完成"));
                    }
                } catch (IOException e) {
                    // Leaves no file under the target name after a failure. A file kept there from
                    // an earlier download is removed as well.
                    file.delete();
                }
            }
        }).start();
    }

    /**
     * 用应用的 OkHttp 客户端(信任应用自带证书)把 url 的内容写入 file(先写临时文件,成功后改名)。
     */
    public static void fetch(String url, File file, int bufferSize) throws IOException {
        // Creates any missing directories. If that fails, opening the temp file below throws an
        // IOException.
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        // try-with-resources closes the response, and with it the connection, whether the copy
        // succeeds or throws.
        try (Response response = ApiClient.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[bufferSize];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        // renameTo reports failure by returning false instead of throwing; this check turns that
        // into an IOException.
        if (!tmp.renameTo(file)) throw new IOException("rename failed");
    }

    public static class DownloadRequest {
        final String url;
        final String dir;
        final String fileName;
        boolean showNotification;
        /**
         * Size of the read buffer used by fetch: 8192 bytes unless setBufferSize changes it.
         */
        int bufferSize = 8192;

        public DownloadRequest(String url, String dir, String fileName) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
        }

        public DownloadRequest setShowNotification(boolean show) {
            this.showNotification = show;
            return this;
        }

        public DownloadRequest setBufferSize(int size) {
            this.bufferSize = size;
            return this;
        }
    }
}
