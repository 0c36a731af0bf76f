/*
 * Parses and formats date strings with SimpleDateFormat. The difference methods parse in UTC and
 * turn any failure into 0, while the formatting methods use the device's default time zone and the
 * clock shifted by AppUtils.getTimeDiff.
 */
package com.lormevio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具。差值按两段时间的钟面读数计算(统一按 UTC 解析,不受夏令时影响);空串或无法解析时差值为 0。
 */
public class DateUtil {
    /**
     * Milliseconds in one day; with UTC parsing every day has exactly this length.
     */
    private static final long DAY = 86400000L;

    private static SimpleDateFormat utc(String pattern) {
        // Each call builds its own formatter, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /**
     * t2 - t1 的毫秒数,两者都按 pattern 解析。
     */
    public static long getTimeDiff(String pattern, String t1, String t2) {
        try {
            SimpleDateFormat f = utc(pattern);
            return f.parse(t2).getTime() - f.parse(t1).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0L;
        }
    }

    /**
     * t2 - t1 的天数:两者按 parsePattern 解析,再只保留 dayPattern 的部分(如 yyyy-MM-dd)。
     */
    public static long getDayDiff(String parsePattern, String dayPattern, String t1, String t2) {
        try {
            SimpleDateFormat in = utc(parsePattern);
            SimpleDateFormat day = utc(dayPattern);
            // Reformatting with dayPattern drops the time of day: 23:59 on one day and 00:01 on
            // the next become consecutive dates and give 1, not 0.
            String d1 = day.format(in.parse(t1));
            String d2 = day.format(in.parse(t2));
            // Integer division truncates, and a t2 earlier than t1 gives a negative count.
            return getTimeDiff(dayPattern, d1, d2) / DAY;
        } catch (ParseException | RuntimeException e) {
            return 0L;
        }
    }

    /**
     * 当前时间(加上与服务器的时差)。
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + AppUtils.getTimeDiff();
    }

    public static String formatNow(String pattern) {
        return formatDate(currentTimeMillis(), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // No time zone is set here, so the output follows the device's default zone, unlike the
        // UTC parsing above.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
