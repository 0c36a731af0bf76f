/*
 * Parses strings into numbers with a fallback value and formats numbers for display. Parsing
 * returns the default for null, blank or malformed input instead of throwing. Formatting uses the
 * default locale's number format.
 */
package com.lormevio.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 转化
 */
public class NumberUtils {

    /**
     * Shared instance whose pattern is changed on every formatWithPattern call, which is why that
     * method is synchronized.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat();


    public static int parseInt(String s) {
        return parseInt(s, -1);
    }

    /**
     * Blank input skips parsing. " 12" passes the blank check, but Integer.parseInt rejects the
     * spaces, so the default is returned.
     */
    public static int parseInt(String s, int defaultValue) {
        int result = defaultValue;
        if (StringUtils.isNotBlank(s)) {
            try {
                result = Integer.parseInt(s);
            } catch (NumberFormatException e) {

            }
        }

        return result;
    }

    public static long parseLong(String s, long defaultValue) {
        long result = defaultValue;
        if (StringUtils.isNotBlank(s)) {
            try {
                result = Long.parseLong(s);
            } catch (NumberFormatException e) {

            }
        }

        return result;
    }

    public static float parseFloat(String s) {

        return parseFloat(s, -1f);
    }

    public static float parseFloat(String s, float defaultValue) {
        float result = defaultValue;
        if (StringUtils.isNotBlank(s)) {
            try {
                result = Float.parseFloat(s);
            } catch (NumberFormatException e) {

            }
        }

        return result;
    }

    public static double parseDouble(String s) {

        return parseDouble(s, -1f);
    }

    public static double parseDouble(String s, float defaultValue) {
        double result = defaultValue;
        if (StringUtils.isNotBlank(s)) {
            try {
                result = Double.parseDouble(s);
            } catch (NumberFormatException e) {

            }
        }

        return result;
    }

    /**
     * 格式化数字
     */
    public static String formatWithDigits(Double number, int maximumFractionDigits) {
        String result = "";

        try {
            // Grouping and rounding depend on the locale: with 2 digits, 1234.567 becomes
            // "1,234.57" in an English locale. A null number makes format throw, which is
            // swallowed, giving an empty string.
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(maximumFractionDigits);
            result = format.format(number);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 格式化成大于千、万的紧凑型显示
     *
     * @return x千，x万
     */
    public static String formatCompact(Double number) {

        String result = "";
        try {
            // Negative numbers yield an empty string, and so does null, because unboxing it throws
            // inside the try.
            if (number >= 0) {

                String suffix = "";
                // Below 1000 the number is not scaled; 1000 to 9999 is divided by 1000, and 10000
                // up by 10000. One decimal is kept, so 12345 becomes 1.2345 and prints as "1.2万".
                if (number < 1000) {
                    suffix = "";
                } else if (number < 10000) {
                    number /= 1000;
                    suffix = "千";
                } else {
                    number /= 10000;
                    suffix = "万";
                }

                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(1);
                result = format.format(number) + suffix;
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The lock keeps applyPattern and format paired, so another caller cannot swap the pattern
     * between them.
     */
    public synchronized static String formatWithPattern(double value, String pattern) {
        decimalFormat.applyPattern(pattern);
        return decimalFormat.format(value);
    }

}
