/*
 * Holds the share landing address and finds a directory for downloads.
 */
package com.lormevio.config;

import android.os.Environment;

import com.lormevio.funds.LormevioFund;

import java.io.File;

public class AppConstants {
    /** 分享落地页 */
    public static String shareUrl = "http://app.example/";

    public static String getDownloadDir() {
        File dir = LormevioFund.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the code falls
        // back to a download folder under internal files.
        if (dir == null) dir = new File(LormevioFund.getInstance().getFilesDir(), "download");
        return dir.getPath();
    }
}
