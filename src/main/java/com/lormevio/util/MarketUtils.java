/*
 * Reads a channel string stored at the end of the app's own APK and caches it. getChannel finds
 * the APK through reflection on the passed Context. readZipComment reads a length-prefixed block
 * that sits just before a fixed trailing marker. Any failure along the way falls back to the
 * caller's default. The first result is kept in a static field under a class-wide lock, so later
 * calls skip the file read.
 */
package com.lormevio.util;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 渠道获取
 */

public final class MarketUtils {
    private static final String TAG = MarketUtils.class.getSimpleName();

    /**
     * 默认空渠道
     */
    public static String getChannel(Object apkPathGetter) {
        return getChannel(apkPathGetter, "");
    }

    /**
     * Pairs the channel that was read with the exception that stopped the read, if any; getChannel
     * keeps only the channel.
     */
    public static class MarketInfo {
        // 渠道
        public final String market;

        // error
        public final Exception error;

        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }

        @Override
        public String toString() {
            return "MarketInfo{" +
                    "market='" + market + '\'' +
                    ", error=" + error +
                    '}';
        }
    }

    public static class ApkCommentReader {

        /**
         * Marker expected as the last bytes of the APK; readZipComment rejects the file unless
         * these bytes match exactly.
         */
        static final byte[] ZIP_COMMENT_MAGIC = {0x21, 0x5A, 0x58, 0x4B, 0x21};


        /**
         * Expects a Context. Reflection calls getApplicationInfo and tries publicSourceDir, then
         * sourceDir, then getPackageCodePath, taking the first non-null path. Any other type makes
         * invoke throw, and readMarketInfo turns that into the default channel.
         */
        private static String getApkPath(Object apkPathGetter) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
            Class<?> ctxClz = Class.forName("android.content.Context");
            Class<?> apiClz = Class.forName("android.content.pm.ApplicationInfo");
            Method aiMtd = ctxClz.getMethod("getApplicationInfo");
            Object ai = aiMtd.invoke(apkPathGetter);
            Field sdrFld = apiClz.getField("publicSourceDir");
            String apkSourceDir = (String) sdrFld.get(ai);
            if (apkSourceDir == null) {
                sdrFld = apiClz.getField("sourceDir");
                apkSourceDir = (String) sdrFld.get(ai);
            }
            if (apkSourceDir == null) {
                Method codePathMtd = ctxClz.getMethod("getPackageCodePath");
                apkSourceDir = (String) codePathMtd.invoke(apkPathGetter);
            }
            return apkSourceDir;
        }

        /**
         * True only when data has the marker's length and matches it byte for byte.
         */
        private static boolean hasMagic(byte[] data) {
            if (data.length != ApkCommentReader.ZIP_COMMENT_MAGIC.length) {
                return false;
            } else {
                for (int i = 0; i < ApkCommentReader.ZIP_COMMENT_MAGIC.length; ++i) {
                    if (data[i] != ApkCommentReader.ZIP_COMMENT_MAGIC[i]) {
                        return false;
                    }
                }
                return true;
            }
        }

        /**
         * 读取指定apk文件中的 zip comment 数据
         */
        public static String readZipComment(File apkFile)
                throws IOException {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(apkFile, "r");
                long fileLen = raf.length();
                // Layout read backwards from the end: the marker, then a 2-byte little-endian
                // length, then that many comment bytes. For a 1000-byte file with a 7-byte
                // comment, the marker starts at 995, the length at 993 and the comment at 986.
                long scanOffset = fileLen - ApkCommentReader.ZIP_COMMENT_MAGIC.length;

                raf.seek(scanOffset);
                byte[] magic = new byte[ApkCommentReader.ZIP_COMMENT_MAGIC.length];
                raf.readFully(magic);

                if (!hasMagic(magic)) {
                    throw new IOException("zip comment magic bytes not found");
                }

                scanOffset -= 2;

                raf.seek(scanOffset);
                int commentLen = readShort(raf);
                // readShort is signed, so a stored length above 32767 comes back negative and is
                // rejected here along with zero.
                if (commentLen <= 0) {
                    throw new IOException("zip comment content not found");
                }

                scanOffset -= commentLen;
                raf.seek(scanOffset);
                byte[] zipComment = new byte[commentLen];
                raf.readFully(zipComment);
                return new String(zipComment, "UTF-8");
            } finally {
                if (raf != null)
                    raf.close();
            }
        }

        /**
         * Reads two bytes as a signed little-endian short; bytes 0x07 0x00 give 7.
         */
        private static short readShort(DataInput stream) throws IOException {
            byte[] buffer = new byte[2];
            stream.readFully(buffer);
            ByteBuffer temp = ByteBuffer.wrap(buffer);
            temp.order(ByteOrder.LITTLE_ENDIAN);

            return temp.getShort(0);
        }

    }

    private static String channel;

    /**
     * 获取app安装市场渠道，读取的是apk的 zip comment
     */
    public static synchronized String getChannel(Object apkPathGetter, final String defaultChannel) {
        // A non-null result is cached for the life of the process, even when it is the default.
        // Only a null default after a failed read leaves channel null, so the next call reads
        // again.
        if (channel == null) {

            channel = readMarketInfo(apkPathGetter, defaultChannel).market;
        }
        return channel;
    }

    /**
     * 读取apk文件中的渠道信息
     */
    private static MarketInfo readMarketInfo(Object apkPathGetter, String defaultChannel) {

        String market = null;
        Exception error = null;
        try {
            final String path = ApkCommentReader.getApkPath(apkPathGetter);
            File apk = new File(path);
            market = ApkCommentReader.readZipComment(apk);
        } catch (Exception e) {
            error = e;
        }
        // A bad path and a failed read both land in the catch, leaving market null so the default
        // is used.
        return new MarketInfo(market == null ? defaultChannel : market, error);
    }

}
