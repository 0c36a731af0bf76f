package com.lormevio.common;

import android.app.NotificationManager;
import android.content.Context;

import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件;完成后置 APK_DOWNLOAD_SUCCESS 并按需发通知。
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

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
                        nm.notify(request.url.hashCode(), AppUtils.buildNotification(context, null, request.fileName, "下载完成"));
                    }
                } catch (IOException e) {
                    file.delete();
                }
            }
        }).start();
    }

    /**
     * 把 url 的内容写入 file(先写临时文件,成功后改名)。
     */
    public static void fetch(String url, File file, int bufferSize) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode());
            byte[] buf = new byte[bufferSize];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            conn.disconnect();
        }
        if (!tmp.renameTo(file)) throw new IOException("rename failed");
    }

    public static class DownloadRequest {
        final String url;
        final String dir;
        final String fileName;
        boolean showNotification;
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
