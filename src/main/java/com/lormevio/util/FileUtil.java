/*
 * File helpers: a named subdirectory of the application cache dir, and path-to-File checks that
 * treat blank paths as absent.
 */
package com.lormevio.util;

import com.lormevio.funds.LormevioFund;

import java.io.File;

public class FileUtil {

    public static File getCacheDir(String name) {
        File dir = new File(LormevioFund.getInstance().getCacheDir(), name);
        // Also creates missing parents; an existing directory is left as is.
        dir.mkdirs();
        return dir;
    }

    public static File getFile(String path) {
        return StringUtils.isBlank(path) ? null : new File(path);
    }

    public static boolean isFileExists(File file) {
        // isFile, so directories and missing paths both count as not existing.
        return file != null && file.isFile();
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFile(path));
    }
}
